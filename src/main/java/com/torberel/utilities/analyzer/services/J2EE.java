/*
 * Builds a JNDI InitialContext for a naming service at localhost on the given port, authenticating
 * with the supplied user and password. If the factory class named in the properties is not on the
 * classpath, creating the context throws NamingException. The constructor only stores inqmy_home.
 */
package com.torberel.utilities.analyzer.services;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class J2EE 
{
	private String libPath = FileExt.normalizeFilePath (System.getProperty("user.dir")+"/lib");
    private String java_home = FileExt.normalizeFilePath(System.getProperty("java.home")+"/bin/java");

	private String mm_inqmy_home = "";

	public J2EE(String inqmy_home)
	{
		mm_inqmy_home = inqmy_home;
	}

	public Context connect(String p4Port, String usr, String password) throws NamingException
	{
		Properties props = new Properties();
		props.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY, "com.sap.engine.services.jndi.InitialContextFactoryImpl"); 
		props.put(javax.naming.Context.PROVIDER_URL, "localhost:"+p4Port); 
		props.put(javax.naming.Context.SECURITY_PRINCIPAL, usr); 
		props.put(javax.naming.Context.SECURITY_CREDENTIALS, password); 

		return(new InitialContext(props));
	}
}
