/*
 * Checks how EP6Analyzer starts from an XML plug-in file and with the -r option, and how plug-ins
 * are removed and switched through the window. Removal is tested from the tree's popup menu and
 * from Remove all with its confirmation, followed by reloading the default plug-ins. The test also
 * switches every plug-in off and on through the Active column header. Each window test builds its
 * own model and frame and disposes the frame at the end. Clicks run on the event thread through
 * Gui.onEdt, and modal questions are answered by a thread started beforehand.
 */
package com.sap.jpe.engine.impl.swingui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.jpe.engine.impl.common.AnalyzerModel;
import com.sap.jpe.engine.impl.common.Jars;
import com.sap.jpe.engine.impl.common.Samples;
import com.sap.jpe.engine.impl.common.SupportPluginManager;
import com.sap.jpe.engine.impl.common.Util;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.Test;

public class StartsAndRemoveTest {

    static final String SAMPLES = "com.sap.jpe.engine.impl.supporttest.";

    /** The plug-in paths a window shows in its Plug-in Panel viewers. */
    static Set viewers(AnalyzerFrame frame) {
        AnalyzerPanel panel = Gui.find(frame.getContentPane(), AnalyzerPanel.class).get(0);
        // The keys of the Analyzer tab's viewer map are the plug-in paths.
        return ((HashMap) panel.getPluginMapViewers().get("Analyzer")).keySet();
    }

    static AnalyzerFrame newestFrame() {
        AnalyzerFrame last = null;
        // Keeps the last AnalyzerFrame in the array Frame.getFrames returns, and relies on it
        // being the frame EP6Analyzer just built, because the constructor does not return its
        // frame.
        for (Frame f : Frame.getFrames()) {
            if (f instanceof AnalyzerFrame) {
                last = (AnalyzerFrame) f;
            }
        }
        return last;
    }

    @Test
    public void xmlFileStartLoadsThePluginsTheFileNames() throws Exception {
        File xml = new File(Util.getAnalyzerTempDir(), "start.xml");
        // The file declares an init plug-in and one plug-in, and only the plug-in is expected to
        // get a viewer.
        Files.writeString(xml.toPath(), Jars.pluginsXml(
            "<initPlugin name=\"Init\"><class name=\"" + SAMPLES + "MyPre\"/></initPlugin>",
            Jars.plugin("Xml/SleepPluginFalse", SAMPLES + "SleepPluginFalse")));
        new EP6Analyzer(new String[] {xml.getPath()});
        assertTrue(viewers(newestFrame()).contains("Xml/SleepPluginFalse"));
    }

    @Test
    public void dashRStartReachesAClassListedInAdditionalLib() throws Exception {
        File dir = new File(Util.getAnalyzerTempDir(), "additional");
        Jars.jar(new File(dir, "libs/extra.jar"), "extra/Extra.java", "package extra; public class Extra { }");
        // The line starting with # is a comment line, and extra.jar is expected to be found in the
        // folder given with -r.
        Files.writeString(new File(dir, "additional_lib.txt").toPath(), "# extra libraries\nextra.jar\n");
        String userDir = System.getProperty("user.dir");
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // EP6Analyzer reads additional_lib.txt from user.dir; both user.dir and the context class
        // loader, which the -r start is expected to replace, are restored in finally so later
        // tests are not affected.
        System.setProperty("user.dir", dir.getPath());
        try {
            new EP6Analyzer(new String[] {"-r", new File(dir, "libs").getPath() + "/"});
            assertEquals("extra.Extra", Thread.currentThread().getContextClassLoader().loadClass("extra.Extra").getName());
        } finally {
            System.setProperty("user.dir", userDir);
            Thread.currentThread().setContextClassLoader(loader);
        }
    }

    @Test
    public void removeAndRemoveAllTakePluginsOutOfModelAndWindow() throws Exception {
        Samples.drop();
        AnalyzerModel model = new AnalyzerModel();
        AnalyzerFrame frame = new AnalyzerFrame(new String[0], model);
        model.loadPlugins();
        frame.setVisible(true);
        AnalyzerPanel panel = Gui.find(frame.getContentPane(), AnalyzerPanel.class).get(0);
        PluginTree tree = panel.getPluginTree();
        PluginsFolder folder = frame.getStatusPanel("Analyzer").getPluginFolder();

        Gui.onEdt(() -> {
            tree.showPopUp("Samples/SleepPlugin", 10, 10);
            // The popup opens as a separate window, so every window is searched for the Remove
            // item.
            for (Window w : Window.getWindows()) {
                for (JMenuItem item : Gui.find(w, JMenuItem.class)) {
                    if (item.getText().equals("Remove")) {
                        item.doClick();
                    }
                }
            }
        });
        assertFalse(model.getPluginMap().containsKey("Samples/SleepPlugin"));
        assertFalse(((PluginTreeModel) tree.getModel()).getTreeNodeMap().containsKey("Samples/SleepPlugin"));
        assertFalse(viewers(frame).contains("Samples/SleepPlugin"));
        // Two sample plug-ins were loaded; after removing one, a single row remains in the folder
        // table.
        assertEquals(1, folder.getRowCount());

        // Started before the click because the confirmation is modal, and the onEdt call returns
        // only once it is closed.
        Thread yes = Gui.answer(0);
        Gui.onEdt(() -> {
            JMenu actions = frame.getJMenuBar().getMenu(1);
            for (int i = 0; i < actions.getItemCount(); i++) {
                // Menu 1 is searched by item text; getItem returns null for separators, hence the
                // null check.
                if (actions.getItem(i) != null && actions.getItem(i).getText().equals("Remove all plugins")) {
                    actions.getItem(i).doClick();
                }
            }
        });
        yes.join();
        assertTrue(model.getPluginMap().isEmpty());
        assertTrue(viewers(frame).isEmpty());
        assertEquals(0, folder.getRowCount());

        // the deployed plug-ins were stored as .bak files at start and were read once already
        Gui.onEdt(() -> frame.jMenuLoadDefaultPlugins_actionPerformed(null));
        assertTrue(model.getPluginMap().containsKey("Samples/SleepPlugin"));
        assertTrue(viewers(frame).contains("Samples/SleepPluginFalse"));
        // Both samples are back, so the table again has two rows.
        assertEquals(2, folder.getRowCount());
        frame.dispose();
    }

    @Test
    public void activeHeaderSwitchesEveryPluginOffAndOn() throws Exception {
        Samples.drop();
        AnalyzerModel model = new AnalyzerModel();
        AnalyzerFrame frame = new AnalyzerFrame(new String[0], model);
        model.loadPlugins();
        Samples events = new Samples();
        model.addModelListener(events);
        PluginsFolder folder = frame.getStatusPanel("Analyzer").getPluginFolder();
        JTableHeader header = folder.getTableHeader();
        // Clicks 2 pixels inside the header of column 1, which is expected to hold the switch for
        // all plug-ins; the arguments give no modifiers, a y of 5 and a click count of 1.
        Runnable click = () -> header.dispatchEvent(new MouseEvent(header,
            MouseEvent.MOUSE_CLICKED, 0, 0, header.getHeaderRect(1).x + 2, 5, 1, false));

        Gui.onEdt(click);
        for (Object m : model.getPluginMap().values()) {
            assertFalse(((SupportPluginManager) m).isActive());
        }
        frame.jMenuAnalyze_actionPerformed(null);
        assertTrue(Samples.await(events.analyzeDone));
        // With every plug-in inactive, analysis leaves SleepPlugin without results.
        assertTrue(model.getResultsVector("Samples/SleepPlugin").isEmpty());

        Gui.onEdt(click);
        for (Object m : model.getPluginMap().values()) {
            assertTrue(((SupportPluginManager) m).isActive());
        }
        frame.dispose();
    }
}
