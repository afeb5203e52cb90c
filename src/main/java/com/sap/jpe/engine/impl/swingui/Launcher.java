package com.sap.jpe.engine.impl.swingui;

/**
 * Main class of the analyzer's child JVM (see j2ee.Launcher): starts the class that the MainClass
 * system property names, with the arguments.
 */
public class Launcher {

    public static void main(String[] args) throws Exception {
        // j2ee.Launcher hands the password on in the environment variable that this names
        String passwordVariable = System.getProperty("j2ee.passwordVariable");
        if (passwordVariable != null) {
            System.setProperty("j2ee.password", System.getenv(passwordVariable));
        }
        Class.forName(System.getProperty("MainClass")).getMethod("main", String[].class).invoke(null, (Object) args);
    }
}
