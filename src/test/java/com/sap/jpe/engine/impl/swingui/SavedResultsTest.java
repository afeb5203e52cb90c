/*
 * Builds one analyzer window whose model holds a single plug-in, loaded from a generated jar that
 * declares a library with relative="fixed". @BeforeAll analyzes that plug-in once and saves the
 * results as XML. The static fields shared by both tests carry this state. One test checks that
 * the saved file keeps the library element, loads back into a new tab with the same cells and
 * opens in the standalone View. The other checks that a plain text file is refused as a results
 * file.
 */
package com.sap.jpe.engine.impl.swingui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.jpe.engine.impl.common.AnalyzerModel;
import com.sap.jpe.engine.impl.common.Jars;
import com.sap.jpe.engine.impl.common.Samples;
import com.sap.jpe.engine.impl.common.Util;
import com.sap.jpe.engine.impl.swingui.compare.CompareHelper;
import com.sap.jpe.engine.impl.swingui.view.View;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class SavedResultsTest {

    static final String SAMPLES = "com.sap.jpe.engine.impl.supporttest.";
    static AnalyzerModel model;
    static AnalyzerFrame frame;
    static AnalyzerPanel panel;
    static File saved;

    /** A window whose plug-in has a library and an extra column, analyzed and saved. */
    @BeforeAll
    static void analyzeAndSave() throws Exception {
        File jar = Jars.jar(new File(Util.getAnalyzerTempDir(), "withlibrary.jar"), "META-INF/plugins.xml",
            Jars.pluginsXml(Jars.plugin("Lib/Sleep", SAMPLES + "SleepPlugin",
                                        "<library relative=\"fixed\">/opt/lib/extra.jar</library>")));
        model = new AnalyzerModel();
        // Removing every plug-in before loading the jar leaves Lib/Sleep as the only plug-in, so
        // the viewer names and column positions are known.
        model.removeAllPlugins();
        frame = new AnalyzerFrame(new String[0], model);
        panel = Gui.find(frame.getContentPane(), AnalyzerPanel.class).get(0);
        model.loadPlugins(jar.toURI().toURL());
        Samples events = new Samples();
        // The listener is registered before analyze so that the analyzeDone signal cannot be
        // missed.
        model.addModelListener(events);
        model.analyze();
        assertTrue(Samples.await(events.analyzeDone));
        saved = new File(Util.getAnalyzerTempDir(), "withlibrary.xml");
        new PluginsHelper().saveResultAsXMLFile(model, saved.getPath(), frame.getStatusPanel("Analyzer"));
    }

    static PlugInViewer viewer(String tab, String name) {
        // The outer map is keyed by tab title, Analyzer for the live results or the file name for
        // loaded ones; the inner map is keyed by plug-in path.
        return (PlugInViewer) ((HashMap) panel.getPluginMapViewers().get(tab)).get(name);
    }

    static Vector cells(JTable table) {
        Vector rows = new Vector();
        for (int row = 0; row < table.getRowCount(); row++) {
            Vector cells = new Vector();
            // Column 0 is skipped, and each value is paired with its column name, so a shifted
            // column shows up as a mismatch even when the values agree.
            for (int col = 1; col < table.getColumnCount(); col++) {
                cells.add(table.getColumnName(col) + "=" + table.getModel().getValueAt(row, col));
            }
            rows.add(cells);
        }
        return rows;
    }

    @Test
    public void fileWithALibraryAndExtraColumnsLoadsBackWithTheSameCells() throws Exception {
        assertTrue(Files.readString(saved.toPath()).contains("<library relative=\"fixed\">"));
        frame.setShowOutputErrorLogs(true);
        panel.loadXML(saved.getPath());

        JTable running = viewer("Analyzer", "Lib/Sleep").mm_table;
        // A loaded file's viewers sit under a tab named after the file, and their paths are
        // prefixed with the file name.
        JTable loaded = viewer("withlibrary.xml", "withlibrary.xml/Lib/Sleep").mm_table;
        // "left" at index 3 is the plug-in's extra column, and it has to survive the save.
        assertEquals("left", loaded.getColumnName(3));
        assertEquals(cells(running), cells(loaded));
        // setShowOutputErrorLogs(true) was called before loadXML, and the status panel made for
        // the file is expected to hold three tabs.
        assertEquals(3, Gui.find(frame.getStatusPanel("withlibrary.xml"), javax.swing.JTabbedPane.class).get(0).getTabCount());

        View.main(new String[] {saved.getPath()});
        boolean viewerOpen = false;
        for (Window w : Window.getWindows()) {
            // Other tests may leave windows open, so the loop looks for any showing View whose
            // title ends with the file name.
            viewerOpen |= w instanceof View && ((View) w).getTitle().endsWith("withlibrary.xml") && w.isShowing();
        }
        assertTrue(viewerOpen);
    }

    @Test
    public void fileThatIsNotResultsXmlIsRefused() throws Exception {
        File text = new File(Util.getAnalyzerTempDir(), "notes.txt");
        Files.writeString(text.toPath(), "just some notes\n");
        // The answering thread starts first so that it can click the first button of the message
        // box that isValidXMLFile is expected to show; joining it ensures the click happened.
        Thread ok = Gui.answer(0);
        assertFalse(new PluginsHelper().isValidXMLFile(text.getPath(), frame));
        ok.join();
    }
}
