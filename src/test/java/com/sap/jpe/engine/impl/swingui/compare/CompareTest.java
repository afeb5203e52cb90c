/*
 * Drives the compare window from start to end: a frame whose plug-ins are analyzed, saved as
 * compare.xml and loaded back, so the panel holds a live Analyzer tree and a loaded compare.xml
 * tree. On the event dispatch thread it checks which paths enable CompareDialog's OK button and
 * that BrowseForFolder keeps a file loaded twice. A fix run on Samples/SleepPlugin then makes the
 * live plug-in differ from the saved copy. MergeTowPlugins is checked on those two plug-ins and on
 * two hand-made rows of unequal width.
 */
package com.sap.jpe.engine.impl.swingui.compare;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.jpe.engine.impl.common.AnalyzerModel;
import com.sap.jpe.engine.impl.common.Samples;
import com.sap.jpe.engine.impl.common.Util;
import com.sap.jpe.engine.impl.swingui.AnalyzerFrame;
import com.sap.jpe.engine.impl.swingui.AnalyzerPanel;
import com.sap.jpe.engine.impl.swingui.Gui;
import com.sap.jpe.engine.impl.swingui.PlugInViewer;
import com.sap.jpe.engine.impl.swingui.view.Plugin;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

public class CompareTest {

    @Test
    public void pathCheckAndChangedRowAgainstALoadedFile() throws Exception {
        Samples.drop();
        AnalyzerModel model = new AnalyzerModel();
        AnalyzerFrame frame = new AnalyzerFrame(new String[0], model);
        // Unlike RunsTest, the model keeps the plug-ins it finds by default, which include
        // Samples/SleepPlugin used below.
        model.loadPlugins();
        AnalyzerPanel panel = Gui.find(frame.getContentPane(), AnalyzerPanel.class).get(0);
        Samples analyzed = new Samples();
        model.addModelListener(analyzed);
        model.analyze();
        assertTrue(Samples.await(analyzed.analyzeDone));
        File file = new File(Util.getAnalyzerTempDir(), "compare.xml");
        panel.saveAsXMLFile(file.getPath(), frame.getStatusPanel("Analyzer"));
        // Loading the saved file adds a second tree named after the file, compare.xml, which is
        // the other side of each comparison below.
        panel.loadXML(file.getPath());

        // The dialog and its fields are built and queried on the event dispatch thread, where
        // Swing expects it.
        Gui.onEdt(() -> {
            CompareDialog dialog = new CompareDialog(frame, panel);
            List<JTextField> fields = Gui.find(dialog, JTextField.class);
            JButton ok = Gui.find(dialog, JButton.class).stream().filter(b -> "OK".equals(b.getText())).findFirst().get();
            fields.get(0).setText("Analyzer");
            // The second path may name the live tree, a folder in it, or a plug-in inside the
            // loaded file; each enables OK, and an unknown root disables it.
            for (String path : new String[] {"Analyzer", "Analyzer/Samples", "compare.xml/Samples/SleepPlugin"}) {
                fields.get(1).setText(path);
                assertTrue(ok.isEnabled(), path);
            }
            fields.get(1).setText("Unknown/Samples/SleepPlugin");
            assertFalse(ok.isEnabled());

            // the same file loaded twice for comparing is kept twice, under two names
            BrowseForFolder browse = new BrowseForFolder(dialog, null, panel, new TreeMap());
            new JFrame().add(browse);
            // The size before loading is kept, so the check below counts only the two new entries.
            int loaded = dialog.getPluginsMap().size();
            browse.loadXML(file.getPath());
            browse.loadXML(file.getPath());
            assertEquals(loaded + 2, dialog.getPluginsMap().size());
        });

        Samples fixed = new Samples();
        model.addModelListener(fixed);
        // The fix run changes the live results, while the compare.xml copy keeps the results of
        // the first analyze.
        model.fix("Samples/SleepPlugin");
        assertTrue(Samples.await(fixed.fixDone));
        HashMap viewers = panel.getPluginMapViewers();
        Plugin running = ((PlugInViewer) ((HashMap) viewers.get("Analyzer")).get("Samples/SleepPlugin")).getPluginInfo();
        Plugin loaded = ((PlugInViewer) ((HashMap) viewers.get("compare.xml")).get("compare.xml/Samples/SleepPlugin")).getPluginInfo();
        Vector key = new Vector(List.of(Integer.valueOf(2)));
        MergeTowPlugins merge = new MergeTowPlugins(key, 1, running.getRows(), running.getColumns().size(),
                                                    loaded.getRows(), loaded.getColumns().size());
        // Of the rows compared, only row 1 differs between the live plug-in and its saved copy.
        assertEquals(new Vector(List.of(Integer.valueOf(1))), merge.getNotEqualRowNumbers());

        // rows of unequal width: the right flag is where the right cells start
        MergeTowPlugins wider = new MergeTowPlugins(new Vector(List.of(Integer.valueOf(2))), 1,
            new Vector(List.of(new Vector(List.of("x", "s", "k")))), 3,
            new Vector(List.of(new Vector(List.of("y", "s", "k", "more")))), 4);
        // Seven flags are three left cells followed by four right ones: index 0 marks x and index
        // 3 marks y as different, while s, k and the unmatched more stay 0.
        assertArrayEquals(new int[] {1, 0, 0, 1, 0, 0, 0}, wider.getBadCells()[0]);
        // The frame is disposed so its window does not outlive the test.
        frame.dispose();
    }
}
