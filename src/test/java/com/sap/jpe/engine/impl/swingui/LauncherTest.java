package com.sap.jpe.engine.impl.swingui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.jpe.engine.impl.swingui.j2ee.VerifyUserNamePassword;

import org.junit.jupiter.api.Test;

public class LauncherTest {

    /**
     * Filled by main below when Launcher starts this class as the main class.
     */
    static String[] received;

    public static void main(String[] args) {
        received = args;
    }

    @Test
    public void childMainStartsTheMainClassWithTheArguments() throws Exception {
        // MainClass names this test class, so the arguments must reach main above unchanged.
        System.setProperty("MainClass", LauncherTest.class.getName());
        Launcher.main(new String[] {"-r", "libs/"});
        assertArrayEquals(new String[] {"-r", "libs/"}, received);
    }

    @Test
    public void loginIsCheckedAgainstTheNamingService() {
        // The check reads port, user and password from system properties, so only j2ee.password
        // changes between the two checks.
        System.setProperty("sp.users", "Administrator=secret,guest=guest");
        System.setProperty("j2ee.p4port", "50004");
        System.setProperty("j2ee.userName", "Administrator");
        System.setProperty("j2ee.password", "secret");
        assertTrue(new VerifyUserNamePassword().isValid(false));
        System.setProperty("j2ee.password", "wrong");
        assertFalse(new VerifyUserNamePassword().isValid(false));
    }
}
