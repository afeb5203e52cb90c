/*
 * Opens one analyzer window over a model loaded with the sample plug-ins and analyzes once in
 * @BeforeAll; all four tests share that window and model. The tests check the plug-in tree and
 * filled results, saving and reloading results, applying the settings dialog, and the View menu
 * toggles together with the capture of standard output and error. State carries over between
 * tests: a message is added to SleepPlugin, proxy system properties are set, and status tabs are
 * toggled.
 */
package com.sap.jpe.engine.impl.swingui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.jpe.engine.impl.common.AnalyzerModel;
import com.sap.jpe.engine.impl.common.Samples;
import com.sap.jpe.engine.impl.common.SupportPluginManager;
import com.sap.jpe.engine.impl.common.Util;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class WindowTest {

    static AnalyzerModel model;
    static AnalyzerFrame frame;
    /**
     * Created statically so that it can be registered before analysis starts and the analyzeDone
     * signal is not missed.
     */
    static Samples events = new Samples();

    /** Builds the window over a model as EP6Analyzer does, with the sample plug-ins, and analyzes. */
    @BeforeAll
    static void openWindowAndAnalyze() throws Exception {
        Samples.drop();
        model = new AnalyzerModel();
        frame = new AnalyzerFrame(new String[0], model);
        model.loadPlugins();
        model.addModelListener(events);
        // The Analyze menu action is called directly, off the event thread, with a null event.
        frame.jMenuAnalyze_actionPerformed(null);
        assertTrue(Samples.await(events.analyzeDone));
    }

    static String column(JTable table, int col) {
        String s = "";
        for (int row = 0; row < table.getRowCount(); row++) {
            // Joins a column's values with spaces; a null cell gives "null", and trim removes the
            // last space, so an empty table gives "".
            s += table.getModel().getValueAt(row, col) + " ";
        }
        return s.trim();
    }

    static AnalyzerPanel panel() {
        return Gui.find(frame.getContentPane(), AnalyzerPanel.class).get(0);
    }

    static PlugInViewer viewer(String tab, String name) {
        return (PlugInViewer) ((HashMap) panel().getPluginMapViewers().get(tab)).get(name);
    }

    @Test
    public void windowShowsTheSamplesAndAnalyzeAllFillsTheirResults() throws Exception {
        PluginTreeModel tree = (PluginTreeModel) panel().getPluginTree().getModel();
        assertTrue(tree.getTreeNodeMap().containsKey("Samples/SleepPlugin"));
        assertTrue(tree.getTreeNodeMap().containsKey("Samples/SleepPluginFalse"));

        PluginsFolder panel = frame.getStatusPanel("Analyzer").getPluginFolder();
        // Polls because results fill in asynchronously; column 4 must be non-empty with no null
        // cell, and SleepPlugin's column 2 must read "a b", its two result rows.
        assertTrue(Gui.eventually(() -> !column(panel, 4).contains("null") && column(panel, 4).length() > 0));
        assertTrue(Gui.eventually(() -> column(viewer("Analyzer", "Samples/SleepPlugin").mm_table, 2).equals("a b")));
    }

    @Test
    public void savedResultsLoadBackIntoAResultsTab() throws Exception {
        SupportPluginManager sleep = (SupportPluginManager) model.getPluginMap().get("Samples/SleepPlugin");
        // The message holds each XML special character, so the save has to escape them and the
        // load has to restore them unchanged.
        sleep.notifyMessageAdded("x < y & \"z\" > 'w'");
        File file = new File(Util.getAnalyzerTempDir(), "saved.xml");
        panel().saveAsXMLFile(file.getPath(), frame.getStatusPanel("Analyzer"));

        panel().loadXML(file.getPath());
        assertEquals("Results", panel().getTreeTabbedPane().getTitleAt(1));
        // Loaded viewers sit under the file's tab, with paths prefixed by "saved.xml/".
        PlugInViewer loaded = viewer("saved.xml", "saved.xml/Samples/SleepPlugin");
        PlugInViewer running = viewer("Analyzer", "Samples/SleepPlugin");
        assertEquals(column(running.mm_table, 2), column(loaded.mm_table, 2));
        assertEquals(running.getMessagesArea().getText().trim(), loaded.getMessagesArea().getText().trim());
        assertTrue(loaded.getMessagesArea().getText().contains("x < y & \"z\" > 'w'"));
        assertEquals(sleep.getDescription(), loaded.getDescriptionArea().getText().trim());
        assertTrue(viewer("saved.xml", "saved.xml/Samples/SleepPluginFalse") != null);
    }

    @Test
    public void settingsOkAppliesChecksPriorityAndProxies() throws Exception {
        // The dialog built with true is expected to stay open until closed, so the answering
        // thread starts first and fills the fields and presses OK on the event thread.
        Thread answer = Gui.whenShown(GeneralSettingsFrame.class, dialog -> {
            dialog.fieldHttpAddress.setText("proxy.local");
            dialog.fieldHttpPort.setText("3128");
            java.util.List<JComboBox> boxes = Gui.find(dialog.getContentPane(), JComboBox.class);
            boxes.get(0).setSelectedIndex(2);
            // Index 2 is expected to mean 3 simultaneous checks, and "Maximum" a thread priority
            // of 10, which is Thread.MAX_PRIORITY.
            boxes.get(1).setSelectedItem("Maximum");
            dialog.okButton.doClick();
        });
        new GeneralSettingsFrame(frame, model, true);
        answer.join();
        assertEquals(3, model.getMaximumSimultaneouslyChecks());
        assertEquals(10, model.getThreadsPriority());
        // OK is expected to write the proxy fields to the proxyHost and proxyPort system
        // properties, which stay set for the JVM.
        assertEquals("proxy.local", System.getProperty("proxyHost"));
        assertEquals("3128", System.getProperty("proxyPort"));
    }

    @Test
    public void viewTogglesAddAndRemoveTabsAndLogsReachThem() throws Exception {
        StatusPanel status = frame.getStatusPanel("Analyzer");
        JTabbedPane tabs = Gui.find(status, JTabbedPane.class).get(0);
        // Menu 2 is the View menu, and its items 0 to 2 each toggle one tab; every expected count
        // depends on the clicks before it, so reordering them changes the counts.
        JMenu view = frame.getJMenuBar().getMenu(2);
        ((JCheckBoxMenuItem) view.getItem(0)).doClick();
        assertEquals(3, tabs.getTabCount());
        ((JCheckBoxMenuItem) view.getItem(2)).doClick();
        assertEquals(4, tabs.getTabCount());
        ((JCheckBoxMenuItem) view.getItem(1)).doClick();
        assertEquals(3, tabs.getTabCount());
        assertEquals("Output", tabs.getTitleAt(0));

        System.out.println("engine output line");
        System.err.println("engine error line");
        // Lines printed to System.out and System.err are expected to reach the status panel's
        // output and error text.
        assertTrue(status.getOutput().contains("engine output line"));
        assertTrue(status.getError().contains("engine error line"));

        ((JCheckBoxMenuItem) view.getItem(0)).doClick();
        ((JCheckBoxMenuItem) view.getItem(1)).doClick();
        ((JCheckBoxMenuItem) view.getItem(2)).doClick();
        assertEquals(1, tabs.getTabCount());
    }
}
