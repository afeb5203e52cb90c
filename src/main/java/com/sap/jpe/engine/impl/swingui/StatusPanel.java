package com.sap.jpe.engine.impl.swingui;

import com.sap.jpe.engine.api.common.IEngineLogLIstener;
import com.sap.jpe.engine.impl.swingui.custom.CustomColor;
import com.sap.jpe.engine.impl.swingui.custom.CustomJScrollPane;
import com.sap.jpe.engine.impl.swingui.custom.CustomTabbedPane;
import com.sap.jpe.engine.impl.swingui.custom.Icons;
import com.sap.jpe.engine.impl.swingui.interfaces.ILog;
import com.sap.jpe.engine.impl.swingui.view.General;
import com.sap.jpe.engine.impl.swingui.view.Plugin;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

/**
 * StatusPanel holds plugin folder, output area and error area.
 */
public class StatusPanel extends JPanel implements ILog {

    private PluginsFolder mm_pluginsFolder = null;
    private CustomTabbedPane mm_jtabbedPane = new CustomTabbedPane();
    /**
     * Each area gets this panel passed in while the panel's own fields are still being
     * initialized; the areas only store the reference.
     */
    private ErrorArea mm_errorArea = new ErrorArea(this);
    private OutArea mm_outputArea = new OutArea(this);
    private PluginLoadingArea mm_loadingPluginsLog = new PluginLoadingArea(this);
    /**
     * Field initializers run in textual order, so the areas above must be declared before the
     * scroll panes that wrap them.
     */
    private CustomJScrollPane mm_outputAreaComponent = new CustomJScrollPane(mm_outputArea);
    private CustomJScrollPane mm_errorAreaComponent = new CustomJScrollPane(mm_errorArea);
    private CustomJScrollPane mm_pluginsFolderComponent = null;
    private CustomJScrollPane mm_loadingPluginsLogComponent = new CustomJScrollPane(mm_loadingPluginsLog);
    /**
     * Divider position of the parent split pane, saved before a tab change hides this panel and
     * restored when it is shown again.
     */
    private int mm_dividerLocation = 0;

    /**
     * Constructor: builds the plug-in table and fills the log areas.
     * @param generalData general data
     * @param pluginsVector plugins vector
     */
    public StatusPanel(General generalData, Vector pluginsVector) {
        Icons icnos = new Icons();

        Vector cols = new Vector();
        cols.add("Result");
        cols.add("Name");
        cols.add("Start");
        cols.add("End");
        Vector rows = new Vector();

        for (Iterator it = pluginsVector.iterator(); it.hasNext();) {
            Vector row = new Vector();
            Plugin plugin = (Plugin)it.next();
            // The icon comes from the plug-in state, so the "Result" column holds an image rather
            // than text.
            row.add(icnos.getImageByResult(plugin.getState()));
            row.add(plugin.name());
            row.add(plugin.getStartTime());
            row.add(plugin.getEndTime());
            rows.add(row);
        }

        // Columns are Result, Name, Start, End; the plug-in name is at index 1, which the next
        // line declares.
        mm_pluginsFolder = new PluginsFolder(new DefaultTableModel(rows, cols));
        this.mm_pluginsFolder.setPluginNameColumnIndex(1);
        // A value of -1 matches no column, so double clicks are handled on every column.
        this.mm_pluginsFolder.setIgnoreDoubleClickOnColumn(-1);

        mm_outputArea.setText(generalData.getAnalyzerOutput());
        mm_errorArea.setText(generalData.getAnalyzerError());
        mm_loadingPluginsLog.setText(generalData.getAnalyzerLoadingPlugins());

        init();
    }

    /**
     * Constructor: builds the plug-in folder from the given map.
     * @param map the plug-ins map.
     */
    public StatusPanel(HashMap map) {
        // This constructor leaves the text areas empty; only the other constructor fills them from
        // the general data.
        this.mm_pluginsFolder = new PluginsFolder(map);
        this.setBackground(CustomColor.backGroundBlue);
        init();
    }

    /**
     * create and arrange result panel objects.
     */
    public void init() {
        this.setLayout(new BorderLayout());
        add(mm_jtabbedPane, BorderLayout.CENTER);
        mm_outputArea.setEditable(false);
        mm_errorArea.setEditable(false);
        mm_loadingPluginsLog.setEditable(false);
        // The scroll pane is created here, not at declaration, because the plug-in folder is only
        // built inside the constructors before init() runs.
        mm_pluginsFolderComponent = new CustomJScrollPane(mm_pluginsFolder);
        mm_jtabbedPane.addTab("Plug-in Panel", null, mm_pluginsFolderComponent, "See plug-in status and results");
    }

    /**
     * set the loading log visible or not.
     */
    public void setLoadingLogVisible(boolean visible) {
        // Saved before the tab change, since removing the last tab hides the panel, and the
        // divider location is read only while the panel is visible.
        this.saveSplitDivider();

        // Removing a tab that is not present does nothing, but showing twice adds the same
        // component again, which moves it rather than duplicating it.
        if(false == visible) {
            mm_jtabbedPane.remove(mm_loadingPluginsLogComponent);
        }
        else {
            mm_jtabbedPane.addTab("Plug-in Load Status", null, mm_loadingPluginsLogComponent, "Show if plug-in is loaded for current test");
        }

        setPanelVisiable();
    }

    /**
     * set the output and error components visible or not.
     */
    public void setOutputErrorVisible(boolean visible) {
        this.saveSplitDivider();

        // Both tabs are toggled together, so output and errors are always shown or hidden as a
        // pair.
        if(false == visible) {
            mm_jtabbedPane.remove(mm_errorAreaComponent);
            mm_jtabbedPane.remove(mm_outputAreaComponent);
        }
        else {
            mm_jtabbedPane.addTab("Output", null, mm_outputAreaComponent, "Show testing output");
            mm_jtabbedPane.addTab("Errors", null, mm_errorAreaComponent, "Show errors and stack traces");
        }

        setPanelVisiable();
    }

    /**
     * set the plug-in panel visible or not.
     */
    public void setNavigationPanelVisible(boolean visible) {
        this.saveSplitDivider();

        int index = mm_jtabbedPane.indexOfComponent(mm_pluginsFolderComponent);

        if(false == visible) {
            mm_jtabbedPane.remove(mm_pluginsFolderComponent);
        }
        else {
            // Inserted at index 0 so the plug-in tab always comes back as the first tab.
            mm_jtabbedPane.insertTab("Plug-in Panel", null, mm_pluginsFolderComponent, "See plug-in status and results", 0);
        }

        setPanelVisiable();
    }

    /**
     * save the divider location of the parent split pane.
     */
    private void saveSplitDivider() {
        //check if it is visible
        if(this.isVisible()) {
            // Assumes the parent is a JSplitPane; any other parent type throws ClassCastException.
            JSplitPane splitPane = (JSplitPane)this.getParent();
            if(null != splitPane) {
                this.mm_dividerLocation = splitPane.getDividerLocation();
            }
        }
    }

    /**
     * if no tab in the panel then set the panel invisible, otherwise set the panel
     * visible and set the split pane divider location by the saved information.
     */
    private void setPanelVisiable() {
        JSplitPane splitPane = (JSplitPane)this.getParent();

        // With no tabs left the panel hides itself, so the split pane gives all its space to the
        // other side.
        if(0 == mm_jtabbedPane.getTabCount()) {
            this.setVisible(false);
        }
        else {
            this.setVisible(true);
            // The parent is looked up again after setVisible, and the saved location is applied
            // only when a parent exists.
            splitPane = (JSplitPane)this.getParent();
            if(null != splitPane) {
                splitPane.setDividerLocation(this.mm_dividerLocation);
            }
        }
    }

    /**
    * Get the Plug-ins panel instance.
    * @return PluginsFolder instance.
    */
    public PluginsFolder getPluginFolder() {
        return mm_pluginsFolder;
    }

    /**
    * Get the error output instance.
    * @return error output instance.
    */
    public ErrorArea getErrorArea() {
        return mm_errorArea;
    }

    /**
     * Get the plug-in output instance.
     * @return plug-in output instance.
     */
    public OutArea getOutputArea() {
        return mm_outputArea;
    }

    /**
     * Get the loading log instance.
     * @return loading logs instance.
     */
    public PluginLoadingArea getLoadingPluginsArea() {
        return this.mm_loadingPluginsLog;
    }

    /**
     * plug-in loading log handler.
     */
    static class PluginLoadingArea extends JTextArea implements IEngineLogLIstener {
        /**
         * Kept for each area but never read by the handlers below.
         */
        private final StatusPanel statusPanel;

        PluginLoadingArea(final StatusPanel statusPanel) {
            this.statusPanel = statusPanel;
        }

        public void onError(String message) {
        // ignore
        }

        public void onOutput(String message) {
        // ignore
        }

        /**
         * Only plug-in load and remove messages are kept here; output and errors go to their own
         * areas.
         */
        public void onPluginLoadedRemoved(String message) {
            this.append(message);
        }
    }

    /**
    * error output handler.
    */
    static class ErrorArea extends JTextArea implements IEngineLogLIstener {
        private final StatusPanel statusPanel;

        ErrorArea(final StatusPanel statusPanel) {
            this.statusPanel = statusPanel;
        }

        /**
         * Only error messages are appended; the other listener events are dropped.
         */
        public void onError(String message) {
            this.append(message);
        }

        public void onOutput(String message) {
        // ignore
        }

        public void onPluginLoadedRemoved(String message) {
        // ignore
        }
    }

    /**
    * Output handler.
    */
    static class OutArea extends JTextArea implements IEngineLogLIstener {
        private final StatusPanel statusPanel;

        OutArea(final StatusPanel statusPanel) {
            this.statusPanel = statusPanel;
        }

        public void onError(String message) {
            // ignore error
        }

        /**
         * Only output messages are appended; errors and load messages are dropped.
         */
        public void onOutput(String message) {
            this.append(message);
        }

        public void onPluginLoadedRemoved(String message) {
        // ignore
        }
    }

    /**
     * get error log in analyze.
     */
    public String getError() {
        return getErrorArea().getText();
    }

    /**
     * get output log in analyze.
     */
    public String getOutput() {
        return getOutputArea().getText();
    }

    /**
     * get loading log in analyze.
     */
    public String getPluginsLoading() {
        return getLoadingPluginsArea().getText();
    }

    /**
     * get the analyze times of the plug-ins, keyed by plug-in name.
     */
    public HashMap getPluginAnalyzeTime() {
        int count = getPluginFolder().getRowCount();
        // Rows are walked from the last to the first; with no rows the count becomes -1 and the
        // map comes back empty.
        count = count - 1;
        HashMap map = new HashMap();

        while(-1 < count) {
            // Columns 2, 3 and 4 are read as name, start and end, and each value must be a String
            // or the cast fails.
            String name = (String)getPluginFolder().getValueAt(count, 2);
            String startTime = (String)getPluginFolder().getValueAt(count, 3);
            String endTime = (String)getPluginFolder().getValueAt(count, 4);
            // Plug-ins with the same name overwrite each other, and since rows are walked
            // backwards, the lowest row wins.
            map.put(name, new PluginAnalyzeTime(startTime, endTime, name));
            count--;
        }

        return map;
    }

}
