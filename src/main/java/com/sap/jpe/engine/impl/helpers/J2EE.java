/*
 * Opens a JNDI naming context on a server at the local host from a port, user name and password.
 * The constructor only stores the given home path, and the other two fields are paths built from
 * system properties when an instance is made.
 */
package com.sap.jpe.engine.impl.helpers;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/* 
   This class contains helper methods to connect to J2EE server 
   using a plain java application.
*/
public class J2EE {
    private String libPath = 
    FileExt.normalizeFilePath(System.getProperty("user.dir")+"/lib");
    private String java_home = 
    FileExt.normalizeFilePath(System.getProperty("java.home")+"/bin/java");
    private String mm_inqmy_home = "";

    public J2EE(String inqmy_home) {
        mm_inqmy_home = inqmy_home;
    }

    public Context connect(String p4Port, String usr, String password) throws NamingException {
        
        Properties p = new Properties();
        p.put("java.naming.factory.initial", "com.sap.engine.services.jndi.InitialContextFactoryImpl");
        // The host is fixed to localhost; only the port comes from the caller.
        p.put("java.naming.provider.url", "localhost:"+p4Port);        
        p.put("java.naming.security.principal", usr);
        p.put("java.naming.security.credentials", password);
        Context myContext = new InitialContext(p);
        return myContext;
    }
}
