/*
 * Tests the child-JVM Launcher, the login check in VerifyUserNamePassword and how j2ee.Launcher
 * passes the password to its child. This class's own main stores its arguments in received, so the
 * first test can name this class as MainClass and read back what Launcher passed. The last test
 * starts j2ee.Launcher in a separate JVM whose java.home points at a fake java script that records
 * the child's command line and environment.
 */
package com.sap.jpe.engine.impl.swingui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.jpe.engine.impl.common.Util;
import com.sap.jpe.engine.impl.swingui.j2ee.VerifyUserNamePassword;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

public class LauncherTest {

    /**
     * Static because Launcher calls main through reflection with no instance.
     */
    static String[] received;

    public static void main(String[] args) {
        received = args;
    }

    @Test
    public void childMainStartsTheMainClassWithTheArguments() throws Exception {
        // Launcher.main then reflects back into this class's main.
        System.setProperty("MainClass", LauncherTest.class.getName());
        Launcher.main(new String[] {"-r", "libs/"});
        assertArrayEquals(new String[] {"-r", "libs/"}, received);
    }

    @Test
    public void loginIsCheckedAgainstTheNamingService() {
        // Only the password paired with the user name in this list is accepted; the second check
        // shows a wrong one is refused.
        System.setProperty("sp.users", "Administrator=secret,guest=guest");
        System.setProperty("j2ee.p4port", "50004");
        System.setProperty("j2ee.userName", "Administrator");
        System.setProperty("j2ee.password", "secret");
        assertTrue(new VerifyUserNamePassword().isValid(false));
        System.setProperty("j2ee.password", "wrong");
        assertFalse(new VerifyUserNamePassword().isValid(false));
    }

    @Test
    public void childGetsThePasswordInItsEnvironmentAndNotOnItsCommandLine() throws Exception {
        // a java home whose binary records the child's command line and environment
        File java = new File(Util.getAnalyzerTempDir(), "javahome/bin/java");
        java.getParentFile().mkdirs();
        // conf and lib are linked from the real java.home, so the fake home serves as a JDK while
        // its bin/java is the script.
        for (String name : new String[] {"conf", "lib"}) {
            Files.createSymbolicLink(new File(java.getParentFile().getParentFile(), name).toPath(),
                                     new File(System.getProperty("java.home"), name).toPath());
        }
        // The script writes its arguments to java.args and the J2EE_PASSWORD variable to java.env
        // next to itself.
        Files.writeString(java.toPath(), "#!/bin/sh\necho \"$@\" > \"$0.args\"\necho \"$J2EE_PASSWORD\" > \"$0.env\"\n");
        java.setExecutable(true);
        // The parent runs on the real java, but its java.home property points at the fake home, so
        // the child it starts is the script.
        Process launcher = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path"), "-Djava.home=" + java.getParentFile().getParent(),
            "-Dj2ee.path=" + System.getProperty("j2ee.path"), "-Dsp.users=Administrator=secret",
            "-Dj2ee.userName=Administrator", "-Dj2ee.password=secret",
            com.sap.jpe.engine.impl.swingui.j2ee.Launcher.class.getName()).inheritIO().start();
        assertTrue(launcher.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, launcher.exitValue());
        String args = Files.readString(new File(java.getPath() + ".args").toPath());
        assertTrue(args.contains("-Dj2ee.userName=Administrator"), args);
        // The password must appear nowhere among the child's arguments, not even inside another
        // option.
        assertFalse(args.contains("secret"), args);
        // The password reaches the child only through J2EE_PASSWORD, the variable that Launcher
        // looks up by name.
        assertEquals("secret", Files.readString(new File(java.getPath() + ".env").toPath()).trim());
    }
}
