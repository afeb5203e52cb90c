package com.sap.jpe.engine.impl.swingui;

import com.sap.jpe.engine.api.common.IAnalyzerModelListener;
import com.sap.jpe.engine.api.common.IPluginManager;
import com.sap.jpe.engine.api.common.ISupportPluginManagerListener;
import com.sap.jpe.engine.impl.common.AnalyzerLogger;
import com.sap.jpe.engine.impl.common.SupportPluginManager;
import com.sap.jpe.engine.impl.common.Util;
import com.sap.jpe.engine.impl.event.SupportPluginManagerEvent;
import com.sap.jpe.engine.impl.results.supportresults.Result;
import com.sap.jpe.engine.impl.swingui.custom.CustomJTable;
import com.sap.jpe.engine.impl.swingui.custom.Icons;
import com.sap.jpe.engine.impl.swingui.listeners.IPluginFolderListener;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;

/**
 * Gui element for displaying a folder from the plugins tree.
 * Used for showing a list of all the plugins under a folder with their status.
 */
public class PluginsFolder extends CustomJTable implements IAnalyzerModelListener,
        ISupportPluginManagerListener, MouseListener {
    /**
     * Keyed by tree path; lookups by the name shown in a row depend on that.
     */
    private HashMap mm_pluginMap = null;
    private Vector mm_listeners = new Vector();
    // icons for result display in table
    private Icons mm_icons = new Icons();
    /**
     * Taken from the table as soon as it is constructed, before any constructor body runs.
     */
    private DefaultTableModel mm_defaultTableModel = (DefaultTableModel)this.getModel();
    //column state: 0=icon, 1=plugin name (for model without active check box, plugin name located in column 1)
    private boolean mm_showActive = true;
    //column state: 0=icon, 1=active 2=plugin name (for model with active check box)
    private int mm_pluginNameColumnIndex = 2;
    /**
     * Defaults to the Active column; double clicks there toggle the check box and should not open
     * the plugin.
     */
    private int mm_ignoreDoubleClickOnColumn = 1;
    public void setShowActive(boolean b){
        mm_showActive = b;
    }

    /**
     * Table built on a caller-supplied model; mm_showActive is cleared before init, so no Active
     * column is assumed and the caller sets the name and ignore columns.
     */
    public PluginsFolder(DefaultTableModel defaultTableModel){
        super(defaultTableModel);
        //in the case of external plugins no active check box
        mm_showActive = false;
        init();

        // Narrows the icon column; needs the model to already have at least one column.
        this.getColumnModel().getColumn(0).setMaxWidth(56);
        this.getColumnModel().getColumn(0).setWidth(55);
        this.getColumnModel().getColumn(0).setPreferredWidth(55);
    }
    /**
     * Constructor
     * @param map HashMap The plugin map (from Key to SupportPluginManager).
     */
    public PluginsFolder(HashMap map) {
        mm_pluginMap = map;

        init();
        // create table headers
        mm_defaultTableModel.addColumn("Result");
        // Added even though mm_showActive may later be false; the column order here matches the
        // default mm_showActive of true.
        mm_defaultTableModel.addColumn("Active");
        mm_defaultTableModel.addColumn("Name");
        // Start and End columns are created here but not in reloadPlugins, so the start and end
        // time writes to columns 3 and 4 are skipped after a reload.
        mm_defaultTableModel.addColumn("Start");
        mm_defaultTableModel.addColumn("End");


        // add the plugins
        Iterator it = mm_pluginMap.keySet().iterator();
        while (it.hasNext()) {
            String key = (String)it.next();
            SupportPluginManager mng = (SupportPluginManager)mm_pluginMap.get(key);
            // Each row registers this table as an analyzer listener of its manager.
            addPluginRow(mng);
        }

        this.getColumnModel().getColumn(0).setMaxWidth(56);
        this.getColumnModel().getColumn(0).setWidth(55);
        this.getColumnModel().getColumn(0).setPreferredWidth(55);
        if (mm_showActive){
            this.getColumnModel().getColumn(1).setWidth(54);
            this.getColumnModel().getColumn(1).setMaxWidth(55);
            this.getColumnModel().getColumn(1).setPreferredWidth(55);
        }
    }

    // initialization
    private void init() {
        this.addMouseListener(this);
        new GuiHelper().addMouseListenerToHeaderInTable(this);
    }

    public void setPluginNameColumnIndex(int nColumIndex){
        mm_pluginNameColumnIndex = nColumIndex;
    }

    public void setIgnoreDoubleClickOnColumn(int nColumIndex){
        mm_ignoreDoubleClickOnColumn = nColumIndex;
    }
    // add a plugin
    private void addPluginRow(IPluginManager mng) {
        Vector row = new Vector();
        // Row cells must follow column order: icon, optional Active flag, then name.
        row.add(mm_icons.getImageEmpty());
        if (mm_showActive)
            row.add(new Boolean(mng.isActive()));
        row.add(mng.getTreePath());
        mm_defaultTableModel.addRow(row);
        // Called again on each reload, so the same table may be added as listener more than once.
        mng.addAnalyzerListener(this);
    }

    /**
     * Reload the plugins in the table according to the starting path given in parameter.
     * For example: reloadPlugins("abaploop") will show all plugins starting with "abaploop".
     */
    public void reloadPlugins(String startWith) {
        // clear all values
        mm_defaultTableModel.setDataVector(new Vector(), new Vector());
        // re-create columns
        mm_defaultTableModel.addColumn("Result");
        if (mm_showActive)
            mm_defaultTableModel.addColumn("Active");

        mm_defaultTableModel.addColumn("Name");


        // add the plugins
        Iterator it = mm_pluginMap.values().iterator();
        while (it.hasNext()) {
            SupportPluginManager mng = (SupportPluginManager)it.next();
            String rootPath = mng.getTreePath();
            // A plain prefix match, so "abap" also matches "abaploop/x".
            if (rootPath.startsWith(startWith))
                addPluginRow(mng);
        }
    }

    /**
     * override class for column
     */
    public Class getColumnClass(int col) {
        if (col == 0)
            return ImageIcon.class;
        else if (col == 1 & mm_showActive)    //we have the active check box
            return Boolean.class;
        return String.class;
    }

    /**
     * override editable cells
     */
    public boolean isCellEditable(int row, int column) {
        if (column == 1 && mm_showActive)
            return true;
        return false;
    }

    //   setting new value to JTable (override)
    public void setValueAt(Object obj, int row, int col) {
        if (col == 1 & mm_showActive){
            SupportPluginManager pmg = getPluginManagerFromMap(row);
            // The map lookup uses the name in column 2, so the edit reaches the manager before the
            // table cell changes.
            pmg.setActive((Boolean) obj);
            }
        try {
            // Writes to rows or columns that do not exist are silently ignored; onAnalyzerDone
            // depends on this to skip the end time when there is no column 4.
            if (super.getRowCount()>row && super.getColumnCount()>col)
                super.setValueAt(obj, row, col);
        } catch ( ArrayIndexOutOfBoundsException ex ) {
            AnalyzerLogger.err(Util.getStackTrace(ex));
        }
    }

    //   return the Plugin Manager from the MAP for the plugin name shown in row num
    private SupportPluginManager getPluginManagerFromMap(int num){
       // Unused iterator; the lookup below is a direct map get by the row's name.
       Iterator it = mm_pluginMap.values().iterator();

       String name = "";
       if (mm_showActive)
           name = (String)getValueAt(num,2);
       else
           name = (String)getValueAt(num,1);

       SupportPluginManager pluginMng = (SupportPluginManager)mm_pluginMap.get(name);
       return pluginMng;
   }

    /**
     * Linear scan for the row whose name equals treePath; returns -1 when no row matches.
     */
    private int getRowNumber(String treePath) {
        DefaultTableModel model = (DefaultTableModel)this.getModel();
        for (int i = 0 ; i < model.getRowCount() ; i++) {
            String name = "";
            if (mm_showActive)
                name = (String)model.getValueAt(i, 2);
            else
                name = (String)model.getValueAt(i, 1);
            if (treePath.equals(name))
                return i;
        }

        return -1;
    }

    // overide IAnalyzerModelListener
    public void onPluginAdded(IPluginManager e) {
        addPluginRow(e);
    }

    // overide IAnalyzerModelListener
    public void onPluginRemove(IPluginManager e) {
        int row = getRowNumber(e.getTreePath());
        // removeRow is called only for a row shown in this table.
        if (row != -1)
            mm_defaultTableModel.removeRow(row);
    }

    // overide IAnalyzerModelListener
    public void onAnalyzeStart() {}

    // overide IAnalyzerModelListener
    public void onAnalyzeDone() {}

    // overide IAnalyzerModelListener
    public void onFixStart() {}

    // overide IAnalyzerModelListener
    public void onFixDone() {}

    // overide ISupportPluginManagerListener
    public void onAnalyzerDone(SupportPluginManagerEvent e) {
        String treePath = e.getPluginManager().getTreePath();
        int rowNum = getRowNumber(treePath);

        // Guards against plugins not shown in this folder, e.g. ones filtered out by
        // reloadPlugins.
        if (rowNum != -1) {

            boolean allResultsOK = e.getPluginManager().isAllResultsOK();
            boolean canContinue = e.getPluginManager().canContinueToDependencies();
            boolean badResult = e.getPluginManager().isThereBadResult();
            ImageIcon myimg = mm_icons.getImageByResult(e.getPluginManager().getResult());
            // set icon result
            setValueAt(myimg, rowNum, 0);
            // set end time
            setValueAt(new Date().toString(), rowNum, 4);
        }
    }

    // overide ISupportPluginManagerListener
    public void onBeforeAnalyzerStart(SupportPluginManagerEvent e)  {
        String treePath = e.getPluginManager().getTreePath();
        int rowNum = getRowNumber(treePath);
        // for margins errors
        if (rowNum != -1) {
            //set icon "working"
            setValueAt(mm_icons.getImageWorking(), rowNum, 0);
            //set start time
            setValueAt(new Date().toString(), rowNum, 3);
        }
    }

    ///////////////////////////fix plugin

    // overide ISupportPluginManagerListener
    public void onFixComponentDone(SupportPluginManagerEvent e, Result data){

    }
    // overide ISupportPluginManagerListener
    public void onBeforeFixComponentStart(SupportPluginManagerEvent e, Result data){

    }
    // overide ISupportPluginManagerListener
    public void onMessageAdded(String status){

    }
    // overide ISupportPluginManagerListener
    public void onFixAllDone(SupportPluginManagerEvent e) {
        String treePath = e.getPluginManager().getTreePath();
        int rowNum = getRowNumber(treePath);

        // Results are computed only for the icon, and the row is not checked for -1 here.
        boolean allResultsOK = e.getPluginManager().isAllResultsOK();
        boolean canContinue = e.getPluginManager().canContinueToDependencies();
        boolean badResult = e.getPluginManager().isThereBadResult();
        ImageIcon myimg = mm_icons.getImageByResult(e.getPluginManager().getResult());
        // set icon result
        setValueAt(myimg, rowNum, 0);
    }

    // overide ISupportPluginManagerListener
    public void onBeforeFixAllStart(SupportPluginManagerEvent e)  {
        String treePath = e.getPluginManager().getTreePath();
        int rowNum = getRowNumber(treePath);
        // for margins errors
        if (rowNum != -1) {
            //set icon "working"
            setValueAt(mm_icons.getImageWorking(), rowNum, 0);    
        }
    }

    ////////////////////////////////////////////////////////////////
    /////////////////      MOUSE   HANDLERS      ///////////////////
    ////////////////////////////////////////////////////////////////
    /**
     *  MouseListener click for plugin double click
     *  if you double click you view the plugin window
     */
    public void mouseClicked(MouseEvent e) {
        // Only double clicks act; single clicks fall through to normal table selection.
        if (e.getClickCount() == 2) {
            
            //dont do anything if you clicked in active column (if necessary)
            if (this.getSelectedColumn() == mm_ignoreDoubleClickOnColumn){
                return;
            }
            // Uses the selected row, which the first click of the double click has already set.
            String name = (String)this.getValueAt(this.getSelectedRow(), this.mm_pluginNameColumnIndex);
            notifyMouseDoubleClicked(name);
        }
    }

    /**
     * Add a listener for this class event.
     */
    public synchronized void addPluginListener(IPluginFolderListener l) {
        mm_listeners.addElement(l);
    }

    /**
     * Remove a listener from this class.
     */
    public synchronized void removePluginListener(IPluginFolderListener l) {
        mm_listeners.removeElement(l);
    }

    /**
     * Notify all listeners that double click was done.
     */
    private synchronized void notifyMouseDoubleClicked(String pluginName) {
   		// for all listeners
        for (int i = 0; i < mm_listeners.size(); i++) {
            IPluginFolderListener l = (IPluginFolderListener)mm_listeners.elementAt(i);
            l.onMouseDoubleClicked(pluginName);
       }
    }

    public void mousePressed(MouseEvent e) {}

    public void mouseReleased(MouseEvent e) {}

    public void mouseEntered(MouseEvent e) {}

    public void mouseExited(MouseEvent e) {}

    public void onPluginCleared(SupportPluginManagerEvent e) {
        int row = getRowNumber(e.getPluginManager().getTreePath());
        if (row != -1){
            // Clears start and end; writes are dropped when those columns are absent.
            setValueAt("", row, 3);//start
            setValueAt("", row, 4);//end
            //set empty icon
            setValueAt(mm_icons.getImageEmpty(), row, 0);
        }
    }
    public void onResultAdded(SupportPluginManagerEvent e, Result data){

    }
    public void onResultChanged(SupportPluginManagerEvent e, Result data){

    }
    public void onReloadResults(SupportPluginManagerEvent e){

    }

}   // end class PluginsFolder
