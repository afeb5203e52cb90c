/*
 * Runs the console front end with several argument sets and checks the report files it writes. The
 * writing happens asynchronously, so each test polls with Gui.eventually until a file ends with
 * its closing tag. The first line of the HTML report holds the overall result as a comment: false
 * after the samples are analyzed, true when -n means nothing is analyzed.
 */
package com.sap.jpe.engine.impl.swingui.console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.jpe.engine.impl.common.Jars;
import com.sap.jpe.engine.impl.common.Samples;
import com.sap.jpe.engine.impl.common.Util;
import com.sap.jpe.engine.impl.swingui.Gui;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

public class MainConsoleTest {

    @Test
    public void reportOfTheSamplesFailsAndSavesTheResultsXml() throws Exception {
        Samples.drop();
        File html = new File(Util.getAnalyzerTempDir(), "report.html");
        File xml = new File(Util.getAnalyzerTempDir(), "report.xml");
        // The report path comes first, and -s names the file for the results XML.
        new MainConsole(new String[] {html.getPath(), "-s", xml.getPath()});

        // Waiting for the closing tag and newline, not only for the file to exist, ensures the
        // file is complete before it is read.
        assertTrue(Gui.eventually(() -> xml.exists() && Files.readString(xml.toPath()).endsWith("</plugins>\n")));
        assertEquals("<!-- false -->", Files.readAllLines(html.toPath()).get(0));
        assertTrue(Files.readString(html.toPath()).contains("Samples/SleepPlugin"));
    }

    @Test
    public void reportIsWrittenWhenNothingIsAnalyzed() throws Exception {
        File html = new File(Util.getAnalyzerTempDir(), "empty.html");
        new MainConsole(new String[] {html.getPath(), "-n"});
        assertTrue(Gui.eventually(() -> html.exists() && Files.readString(html.toPath()).endsWith("</HTML>\n")));
        assertEquals("<!-- true -->", Files.readAllLines(html.toPath()).get(0));
    }

    @Test
    public void excludeAndIncludePatternsPickThePlugins() throws Exception {
        String sleep = "com.sap.jpe.engine.impl.supporttest.SleepPlugin";
        File one = Jars.jar(new File(Util.getAnalyzerTempDir(), "one.jar"), "META-INF/plugins.xml",
            Jars.pluginsXml(Jars.plugin("J2EE/Jobs", sleep), Jars.plugin("J2EE/Other", sleep)));
        File two = Jars.jar(new File(Util.getAnalyzerTempDir(), "two.jar"), "META-INF/plugins.xml",
            Jars.pluginsXml(Jars.plugin("Portal/Main", sleep), Jars.plugin("version", sleep)));
        File html = new File(Util.getAnalyzerTempDir(), "patterns.html");
        // Both jars are given with -p and separated by ";". J2EE/Jobs matches the exclude *J2EE*
        // but also the include *Jobs, and the test expects it to be kept; Portal/Main is kept by
        // Port*, while J2EE/Other and version are excluded.
        new MainConsole(new String[] {html.getPath(), "-n", "-p", one.getPath() + ";" + two.getPath(),
                                      "-e", "*J2EE*;version", "-i", "*Jobs;Port*"});
        assertTrue(Gui.eventually(() -> html.exists() && Files.readString(html.toPath()).endsWith("</HTML>\n")));
        String report = Files.readString(html.toPath());
        assertTrue(report.contains("J2EE/Jobs") && report.contains("Portal/Main"));
        // ">version<" includes the tag brackets so that the word version elsewhere in the report
        // does not count.
        assertFalse(report.contains("J2EE/Other") || report.contains(">version<"));
    }
}
