package com.sap.jpe.engine.impl.common;

import com.sap.jpe.engine.api.common.IAnalyzerModelListener;
import com.sap.jpe.engine.api.common.IPluginManager;
import com.sap.jpe.engine.impl.results.supportresults.Result;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test helper: drops the sample plug-in jar into the plugins folder and waits for model events.
 */
public class Samples implements IAnalyzerModelListener {

    /**
     * Counts down once, so only the first onAnalyzeDone releases it. A second analysis needs a new
     * Samples, while analyzeDoneCount keeps counting every one.
     */
    public final CountDownLatch analyzeDone = new CountDownLatch(1);
    public final CountDownLatch fixDone = new CountDownLatch(1);
    public final AtomicInteger analyzeDoneCount = new AtomicInteger();

    /**
     * The path comes from the sample.plugins.jar system property. If it is unset, the File
     * constructor gets null and throws NullPointerException.
     */
    public static File jar() {
        return new File(System.getProperty("sample.plugins.jar"));
    }

    /** Copies the sample jar into the plugins folder as a user drops it there. */
    public static void drop() throws Exception {
        File plugins = new File(Util.EXT_PATH);
        plugins.mkdirs();
        // REPLACE_EXISTING lets every test call drop again instead of failing on the copy left by
        // an earlier one.
        Files.copy(jar().toPath(), new File(plugins, "sample-plugins.jar").toPath(),
                   StandardCopyOption.REPLACE_EXISTING);
    }

    /** The console start's path: drop the samples, start a model, load, analyze and wait. */
    public static AnalyzerModel analyzed() throws Exception {
        drop();
        AnalyzerModel model = new AnalyzerModel();
        Samples events = new Samples();
        // The listener is registered before analyze so a fast analysis cannot end before anyone is
        // listening.
        model.addModelListener(events);
        model.loadPlugins();
        model.analyze();
        if (!await(events.analyzeDone)) {
            throw new IllegalStateException("analysis did not end");
        }
        return model;
    }

    /** "description:status" of each result of the plug-in. */
    public static String descriptions(AnalyzerModel model, String path) {
        String s = "";
        Vector results = model.getResultsVector(path);
        for (int i = 0; i < results.size(); i++) {
            // Each entry ends in a space that trim removes, so two results read "d1:true d2:false"
            // and no results give "".
            s += ((Result) results.get(i)).getDescription() + ":" + ((Result) results.get(i)).isSuccess() + " ";
        }
        return s.trim();
    }

    public static boolean await(CountDownLatch latch) throws InterruptedException {
        // Caps every wait at 20 seconds and returns false on timeout instead of throwing, so
        // callers must check the result.
        return latch.await(20, TimeUnit.SECONDS);
    }

    public void onPluginAdded(IPluginManager m) { }
    public void onPluginRemove(IPluginManager m) { }
    public void onAnalyzeStart() { }
    /**
     * The count goes up before the latch opens, so a thread released by analyzeDone already sees
     * at least 1.
     */
    public void onAnalyzeDone() { analyzeDoneCount.incrementAndGet(); analyzeDone.countDown(); }
    public void onFixStart() { }
    public void onFixDone() { fixDone.countDown(); }
}
