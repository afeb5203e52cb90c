/*
 * Runs AnalyzerModel's analyze, fix and stop calls against plug-ins loaded from jars that the test
 * writes into the analyzer temp dir. Each test gets its model from model(), which clears the
 * plug-ins and attaches a Samples listener before loading, so the listener sees every event of the
 * runs that follow. A test then starts a run, waits on the listener's analyzeDone or fixDone
 * signal, and checks result vectors or descriptions. A signal already reached stays reached, so
 * each later run gets a fresh Samples listener to wait on.
 */
package com.sap.jpe.engine.impl.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;


import java.io.File;

import org.junit.jupiter.api.Test;

public class RunsTest {

    /**
     * Package prefix of the sample plug-in classes; each test appends a class name such as
     * SleepPlugin (fails) or SleepPluginFalse (passes).
     */
    static final String SAMPLES = "com.sap.jpe.engine.impl.supporttest.";

    /** A model with only the plug-ins of the given plugins.xml elements, and its listener. */
    private static AnalyzerModel model(Samples events, String name, String... plugins) throws Exception {
        AnalyzerModel model = new AnalyzerModel();
        // Clearing first means only the jar's plug-ins take part, so the counts asserted below
        // don't depend on whatever the model starts with.
        model.removeAllPlugins();
        model.addModelListener(events);
        // With no plug-ins, no jar is written and the model stays empty, which
        // runWithNothingToRunIsDone relies on.
        if (plugins.length > 0) {
            // The jar is named after the test, so every test loads its own plugins.xml and none
            // picks up another test's entries.
            File jar = Jars.jar(new File(Util.getAnalyzerTempDir(), name + ".jar"),
                                "META-INF/plugins.xml", Jars.pluginsXml(plugins));
            model.loadPlugins(jar.toURI().toURL());
        }
        return model;
    }

    @Test
    public void analyzeRunsTheSelectedPluginsAndTheirAncestorsAndEndsOnce() throws Exception {
        Samples events = new Samples();
        AnalyzerModel model = model(events, "selection",
            Jars.plugin("Sel/Parent", SAMPLES + "SleepPluginFalse"),
            Jars.plugin("Sel/A/B", SAMPLES + "SleepPluginFalse", "<dependency>Sel/Parent</dependency>"),
            Jars.plugin("Sel/A/BC", SAMPLES + "SleepPluginFalse"));
        // Sel/A/BC shares the string prefix Sel/A/B, so its zero results show that a selection
        // matches the whole path, while Sel/Parent runs because B depends on it.
        model.analyze("Sel/A/B");
        assertTrue(Samples.await(events.analyzeDone));
        // The pause gives a second analyzeDone time to arrive; the count of 1 shows the run ended
        // once, not once per plug-in.
        Thread.sleep(300);
        assertEquals(1, events.analyzeDoneCount.get());
        assertEquals(3, model.getResultsVector("Sel/Parent").size());
        assertEquals(3, model.getResultsVector("Sel/A/B").size());
        assertEquals(0, model.getResultsVector("Sel/A/BC").size());

        Samples all = new Samples();
        model.addModelListener(all);
        // With no path, every loaded plug-in runs, so BC now gets its 3 results as well.
        model.analyze();
        assertTrue(Samples.await(all.analyzeDone));
        assertEquals(3, model.getResultsVector("Sel/A/BC").size());
    }

    @Test
    public void dependantOfAFailedPluginGetsFailedDependency() throws Exception {
        Samples events = new Samples();
        AnalyzerModel model = model(events, "failed",
            Jars.plugin("Dep/Failing", SAMPLES + "SleepPlugin"),
            Jars.plugin("Dep/Child", SAMPLES + "SleepPluginFalse", "<dependency>Dep/Failing</dependency>"));
        model.analyze();
        assertTrue(Samples.await(events.analyzeDone));
        // Child is a passing plug-in, so this description comes only from its dependency having
        // failed.
        assertTrue(Samples.descriptions(model, "Dep/Child").startsWith("Failed dependency!"));

        // the failing plug-in removed and added again from another jar, now passing
        model.removePlugin("Dep/Failing");
        // After removePlugin the same path can be registered again from a new jar, this time with
        // the passing class.
        model.loadPlugins(Jars.jar(new File(Util.getAnalyzerTempDir(), "passing.jar"), "META-INF/plugins.xml",
            Jars.pluginsXml(Jars.plugin("Dep/Failing", SAMPLES + "SleepPluginFalse"))).toURI().toURL());
        Samples again = new Samples();
        model.addModelListener(again);
        model.analyze();
        assertTrue(Samples.await(again.analyzeDone));
        // With both plug-ins now the same passing class, equal descriptions show the child ran
        // normally.
        assertEquals(Samples.descriptions(model, "Dep/Failing"), Samples.descriptions(model, "Dep/Child"));
    }

    @Test
    public void runWithNothingToRunIsDone() throws Exception {
        Samples empty = new Samples();
        // Even with no plug-ins at all the run must report done, or await would fail.
        model(empty, "none").analyze();
        assertTrue(Samples.await(empty.analyzeDone));

        Samples orphan = new Samples();
        AnalyzerModel model = model(orphan, "orphan",
            Jars.plugin("Orphan/Child", SAMPLES + "SleepPluginFalse", "<dependency>Missing/Plugin</dependency>"));
        // Orphan/Child depends on a path that no loaded plug-in provides; the run must still end.
        model.analyze("Orphan/Child");
        assertTrue(Samples.await(orphan.analyzeDone));
        // Unknown paths start nothing; the fix call must still send fixDone.
        model.analyze("No/Such/Path");
        model.fix("No/Such/Path");
        assertTrue(Samples.await(orphan.fixDone));
    }

    @Test
    public void fixTurnsTheFailedResultAndElevenFixesAllEnd() throws Exception {
        Samples analyzed = new Samples();
        AnalyzerModel model = model(analyzed, "fix",
            Jars.plugin("Fix/Parent", SAMPLES + "SleepPluginFalse"),
            Jars.plugin("Fix/Sleep", SAMPLES + "SleepPlugin", "<dependency>Fix/Parent</dependency>"));
        model.analyze();
        assertTrue(Samples.await(analyzed.analyzeDone));
        // SleepPlugin's failed result shows b:1, against a:3 for the others.
        assertEquals("a:3 b:1", Samples.descriptions(model, "Fix/Sleep"));

        // Each of the 11 fix runs gets its own listener, removed afterwards, so every await waits
        // only for that run's fixDone.
        for (int i = 0; i < 11; i++) {
            Samples fixed = new Samples();
            model.addModelListener(fixed);
            model.fix("Fix/Sleep");
            assertTrue(Samples.await(fixed.fixDone), "fix " + (i + 1) + " ended");
            model.removeModelListener(fixed);
        }
        assertEquals("a:3 b:3", Samples.descriptions(model, "Fix/Sleep"));

        // a result reported twice is held once, so fixing it leaves no failed count behind
        model.loadPlugins(Jars.jar(new File(Util.getAnalyzerTempDir(), "twice.jar"),
            "META-INF/plugins.xml", Jars.pluginsXml(Jars.plugin("Fix/Twice", "twice.Twice")),
            "twice/Twice.java", "package twice; public class Twice extends " + SAMPLES + "SleepPlugin {"
            + " public void analyze(com.sap.jpe.engine.api.common.IPluginAction e) { super.analyze(e); super.analyze(e); } }")
            .toURI().toURL());
        Samples twice = new Samples();
        model.addModelListener(twice);
        model.analyze("Fix/Twice");
        assertTrue(Samples.await(twice.analyzeDone));
        model.fix("Fix/Twice");
        assertTrue(Samples.await(twice.fixDone));
        // Had the result been held twice, one failed count would remain after the single fix.
        assertEquals(3, ((SupportPluginManager) model.getPluginMap().get("Fix/Twice")).getResult());
    }

    @Test
    public void stopReachesAPluginThatAllowsIt() throws Exception {
        Samples events = new Samples();
        AnalyzerModel model = model(events, "stop", Jars.plugin("Stop/Plugin", StopPlugin.class.getName()));
        model.analyze("Stop/Plugin");
        SupportPluginManager manager = (SupportPluginManager) model.getPluginMap().get("Stop/Plugin");
        // Polls at most 200 times 25 ms, about 5 seconds, until the plug-in reports it can be
        // stopped, so the stop reaches a running plug-in.
        for (int i = 0; i < 200 && !manager.isStopAvailable(); i++) {
            Thread.sleep(25);
        }
        model.stopAnalyzing("Stop/Plugin");
        assertTrue(Samples.await(events.analyzeDone));
        assertEquals("stopped:0", Samples.descriptions(model, "Stop/Plugin"));
    }
}
