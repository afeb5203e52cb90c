// Stand-in for the application server's user management API (not the real server): see README.
package com.sap.security.api;

public class UMException extends Exception {

    public UMException(String message) {
        super(message);
    }
}
