package com.sap.jpe.engine.impl.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.Test;

public class DeploymentAndSavedResultsTest {

    static File plugins(String name) {
        return new File(Util.EXT_PATH, name);
    }

    @Test
    public void startUpSyncStoresDroppedJarsAndWritesStoredOnesBack() throws Exception {
        Samples.drop();
        // A stored .bak with no package behind it; start-up must move it to the temp folder as
        // gone.jar.
        Files.writeString(plugins("gone.jar.bak").toPath(), "not stored");
        AnalyzerModel model = new AnalyzerModel();
        assertTrue(model.getDeployedPackages().contains("sample-plugins.jar"));
        // The dropped jar is taken over: recorded as deployed, kept only as .bak.
        assertFalse(plugins("sample-plugins.jar").exists());
        assertTrue(plugins("sample-plugins.jar.bak").exists());
        assertFalse(plugins("gone.jar.bak").exists());
        assertTrue(new File(Util.ANALYZER_TEMP_PATH, "gone.jar").exists());

        // With the .bak deleted, the next start-up writes the stored bytes back unchanged.
        plugins("sample-plugins.jar.bak").delete();
        new AnalyzerModel();
        assertArrayEquals(Files.readAllBytes(Samples.jar().toPath()),
                          Files.readAllBytes(plugins("sample-plugins.jar.bak").toPath()));

        // sp.clear at start-up removes every package and its .bak. The finally block clears it and
        // drops the samples again so later tests still find them.
        System.setProperty("sp.clear", "true");
        try {
            assertTrue(new AnalyzerModel().getDeployedPackages().isEmpty());
            assertFalse(plugins("sample-plugins.jar.bak").exists());
        } finally {
            System.clearProperty("sp.clear");
            Samples.drop();
            new AnalyzerModel();
        }
    }

    @Test
    public void packagesDeployListPropertiesAndUndeploy() throws Exception {
        AnalyzerModel model = new AnalyzerModel();
        byte[] bytes = Files.readAllBytes(Samples.jar().toPath());
        assertTrue(model.deployPackage("extra.jar", bytes));
        assertTrue(model.getDeployedPackages().contains("extra.jar"));
        assertArrayEquals(bytes, model.getBinaryPackageContent("extra.jar"));
        assertTrue(((String) model.getPackageProperties("extra.jar").get("XML")).contains("Samples/SleepPlugin"));

        Map properties = new HashMap();
        properties.put("owner", "support");
        assertTrue(model.setPackageProperties("extra.jar", properties));
        assertEquals("support", model.getPackageProperties("extra.jar").get("owner"));
        // Deploying again with properties keeps the stored ones.
        assertTrue(model.deployPackage("extra.jar", bytes, properties));
        assertEquals("support", model.getPackageProperties("extra.jar").get("owner"));

        File noXml = Jars.jar(new File(Util.getAnalyzerTempDir(), "noxml.jar"), "readme.txt", "no plug-ins");
        // A jar with no plug-in XML is refused.
        assertFalse(model.deployPackage("noxml.jar", Files.readAllBytes(noXml.toPath())));

        assertTrue(model.undeployPackage("extra.jar"));
        assertFalse(model.getDeployedPackages().contains("extra.jar"));
        assertNull(model.getPackageProperties("extra.jar"));
        // Undeploying leaves the package's bytes in the temp folder.
        assertArrayEquals(bytes, Files.readAllBytes(new File(Util.ANALYZER_TEMP_PATH, "extra.jar").toPath()));
    }

    @Test
    public void resultsSaveListRestoreAndDelete() throws Exception {
        AnalyzerModel model = Samples.analyzed();
        String name = "Samples/SleepPlugin";
        // Starts from no saved results, whatever earlier runs saved.
        model.deleteResults(name);
        assertFalse(model.restoreAvailable(name));
        model.saveResults(name, "first");
        // The two saves must differ in time, because the save time in milliseconds is the index
        // used to restore and delete.
        Thread.sleep(5);
        model.saveResults((SupportPluginManager) model.getPluginMap().get(name), name, "second");
        Vector dates = model.getPluginDatesByName(name);
        assertEquals(2, dates.size());
        // Dates are listed oldest first.
        assertEquals("first", ((Vector) dates.get(0)).get(1));

        long index = ((Date) ((Vector) dates.get(0)).get(0)).getTime();
        assertEquals(model.getResultsVector(name), model.restoreResults(index));
        assertTrue(model.deleteResults(index));
        assertEquals(1, model.getPluginDatesByName(name).size());
        // Restoring a deleted index gives an empty result rather than an error.
        assertTrue(model.restoreResults(index).isEmpty());
        assertTrue(model.deleteResults(name));
        assertFalse(model.restoreAvailable(name));
    }
}
