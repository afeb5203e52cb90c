package com.sap.jpe.engine.impl.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Checks the fixed descriptions that the two sample plug-ins give after a full analysis.
 */
public class AnalyzerTest {

    @Test
    public void consoleStartLoadsAndAnalyzesTheDroppedSamples() throws Exception {
        AnalyzerModel model = Samples.analyzed();
        assertEquals("1:0 1:0 1:0", Samples.descriptions(model, "Samples/SleepPluginFalse"));
        assertEquals("a:3 b:1", Samples.descriptions(model, "Samples/SleepPlugin"));
    }
}
