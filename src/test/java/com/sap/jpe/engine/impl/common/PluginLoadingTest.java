package com.sap.jpe.engine.impl.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;

import org.junit.jupiter.api.Test;

public class PluginLoadingTest {

    static final String SAMPLES = "com.sap.jpe.engine.impl.supporttest.";

    /**
     * removeAllPlugins empties what construction loaded, so a test sees only the plug-ins it
     * loads.
     */
    private static AnalyzerModel emptyModel() {
        // EXT_PATH must exist before the model is built.
        new File(Util.EXT_PATH).mkdirs();
        AnalyzerModel model = new AnalyzerModel();
        model.removeAllPlugins();
        return model;
    }

    @Test
    public void jarLoadedByUrlAddsItsPluginsAndReloadBringsThemBack() throws Exception {
        AnalyzerModel model = emptyModel();
        model.loadPlugins(Samples.jar().toURI().toURL());
        assertTrue(model.getPluginMap().containsKey("Samples/SleepPlugin"));
        // One jar loaded by URL counts as one plug-in folder.
        assertEquals(1, model.getPluginFolders().size());

        // Reloading brings back every plug-in of the loaded jar, SleepPluginFalse included.
        model.reloadPlugins();
        assertTrue(model.getPluginMap().containsKey("Samples/SleepPlugin"));
        assertTrue(model.getPluginMap().containsKey("Samples/SleepPluginFalse"));

        model.removeAllPlugins();
        model.loadPlugins(Samples.jar().toURI().toURL());
        assertTrue(model.getPluginMap().containsKey("Samples/SleepPlugin"));

        // a file URL escapes the space of the folder name
        File spaced = new File(Util.getAnalyzerTempDir(), "a folder/samples.jar");
        spaced.getParentFile().mkdirs();
        Files.copy(Samples.jar().toPath(), spaced.toPath(), StandardCopyOption.REPLACE_EXISTING);
        model.removeAllPlugins();
        model.loadPlugins(spaced.toURI().toURL());
        assertTrue(model.getPluginMap().containsKey("Samples/SleepPlugin"));
    }

    @Test
    public void pluginWithALibraryBesideItsJarOrTheAnalyzerLoads() throws Exception {
        File dir = new File(Util.getAnalyzerTempDir(), "relative");
        // The plug-in class lives only in this library; withlib.jar holds just the XML, so loading
        // works only through the library element.
        File lib = Jars.jar(new File(dir, "lib.jar"), "lib/LibPlugin.java",
                 "package lib; public class LibPlugin implements com.sap.jpe.engine.api.plugins.ISupportPlugin {"
                 + " public String getDescription() { return \"from lib\"; }"
                 + " public void analyze(com.sap.jpe.engine.api.common.IPluginAction a) { }"
                 + " public void fix(com.sap.jpe.engine.api.results.supportresults.IResult r) { }"
                 + " public java.util.Vector getColumnNames() { return null; } }");
        // "analyzer" resolves against the folder of the engine's code source (target/classes here)
        File classes = new File(PluginLoadingTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // The copy sits beside the classes folder, where "../analyzerlib.jar" points.
        Files.copy(lib.toPath(), new File(classes.getParentFile(), "analyzerlib.jar").toPath(),
                   StandardCopyOption.REPLACE_EXISTING);
        File jar = Jars.jar(new File(dir, "withlib.jar"), "META-INF/plugins.xml", Jars.pluginsXml(
                 Jars.plugin("Lib/LibPlugin", "lib.LibPlugin", "<library relative=\"plugin\">lib.jar</library>"),
                 Jars.plugin("Lib/AnalyzerLib", "lib.LibPlugin", "<library relative=\"analyzer\">../analyzerlib.jar</library>")));
        AnalyzerModel model = emptyModel();
        model.loadPlugins(jar.toURI().toURL());
        // Both names use the same class, and each finds it through its own library element.
        assertEquals("from lib", model.getSupportPluginDescription("Lib/LibPlugin"));
        assertEquals("from lib", model.getSupportPluginDescription("Lib/AnalyzerLib"));
    }

    @Test
    public void badJarDoesNotStopTheOthers() throws Exception {
        Samples.drop();
        AnalyzerModel model = emptyModel();
        File bad = new File(Util.EXT_PATH, "bad.jar.bak");
        // A .bak that is not a jar must not stop the other jars from loading.
        Files.writeString(bad.toPath(), "not a jar");
        try {
            model.loadPlugins();
        } finally {
            bad.delete();
        }
        assertTrue(model.getPluginMap().containsKey("Samples/SleepPlugin"));
    }

    @Test
    public void pluginIsSkippedWhenItsConditionsDoNotHold() throws Exception {
        // Only C/Loaded has no condition. Each of the others fails one: a javaProperty, an
        // AnalyzerVersion bound, a check given NO, and a refusing check after a passing one.
        File jar = Jars.jar(new File(Util.getAnalyzerTempDir(), "conditions.jar"), "META-INF/plugins.xml", Jars.pluginsXml(
            Jars.plugin("C/Loaded", SAMPLES + "SleepPluginFalse"),
            Jars.plugin("C/Property", SAMPLES + "SleepPluginFalse", "<javaProperty abcd=\"no such value\"/>"),
            Jars.plugin("C/Version", SAMPLES + "SleepPluginFalse", "<AnalyzerVersion greater=\"2.0\"/>"),
            Jars.plugin("C/Check", SAMPLES + "SleepPluginFalse",
                        "<preLoadingCheck name=\"" + SAMPLES + "PreLoadingTest\"><parameter>NO</parameter></preLoadingCheck>"),
            // the passing check comes first in the map's order; the refusing one must still run
            Jars.plugin("C/Checks", SAMPLES + "SleepPluginFalse",
                        "<preLoadingCheck name=\"" + SAMPLES + "PreLoadingTest\"><parameter>OK</parameter></preLoadingCheck>",
                        "<preLoadingCheck name=\"checks.Refuse\"><parameter>x</parameter></preLoadingCheck>")),
            "checks/Refuse.java", "package checks; public class Refuse implements com.sap.jpe.engine.api.common.IPrePluginLoader {"
            + " public boolean loadPlugin(String[] a) { return false; } }");
        AnalyzerModel model = emptyModel();
        model.loadPlugins(jar.toURI().toURL());
        // Comparing the whole key list also proves that nothing else was loaded.
        assertEquals(new Vector(java.util.List.of("C/Loaded")), new Vector(model.getPluginMap().keySet()));
    }
}
