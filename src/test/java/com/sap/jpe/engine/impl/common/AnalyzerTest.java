package com.sap.jpe.engine.impl.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.jpe.engine.impl.results.supportresults.Result;

import java.util.Vector;

import org.junit.jupiter.api.Test;

public class AnalyzerTest {

    private static String descriptions(Vector results) {
        String s = "";
        for (int i = 0; i < results.size(); i++) {
            s += ((Result) results.get(i)).getDescription() + ":" + ((Result) results.get(i)).isSuccess() + " ";
        }
        return s.trim();
    }

    @Test
    public void consoleStartLoadsAndAnalyzesTheDroppedSamples() throws Exception {
        Samples.drop();
        AnalyzerModel model = new AnalyzerModel();
        Samples events = new Samples();
        model.addModelListener(events);
        model.loadPlugins();
        model.analyze();

        assertTrue(Samples.await(events.analyzeDone));
        assertEquals("1:0 1:0 1:0", descriptions(model.getResultsVector("Samples/SleepPluginFalse")));
        assertEquals("a:3 b:1", descriptions(model.getResultsVector("Samples/SleepPlugin")));
    }
}
