/*
 * Wraps one JNDI naming context, created on construction and again on demand, and uses it to look
 * up server services, an MBean server and a data source by fixed names. Context creation
 * temporarily switches the thread's context class loader to this class's loader and restores it
 * afterwards; the user-specific variant puts an IUser object into the environment as the security
 * principal. Failures are logged through AnalyzerLogger rather than thrown, so callers receive
 * null where a context or lookup could not be obtained. getContext(String) keeps the context while
 * its principal matches the requested user and rebuilds it otherwise.
 */
package com.sap.jpe.engine.impl.helpers;

import com.sap.engine.services.adminadapter.interfaces.ClusterAdministrator;
import com.sap.engine.services.adminadapter.interfaces.ConvenienceEngineAdministrator;
import com.sap.engine.services.adminadapter.interfaces.RemoteAdminInterface;
import com.sap.engine.services.deploy.DeployService;
import com.sap.engine.services.log_configurator.admin.LogConfigurator;
import com.sap.jpe.engine.impl.common.AnalyzerLogger;
import com.sap.jpe.engine.impl.common.Util;
import com.sap.security.api.IPrincipal;
import com.sap.security.api.IUser;

import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.management.MBeanServer;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class ContextHelper {
	/**
	 * Shared by every lookup method; null means no context was created yet or the last creation
	 * failed.
	 */
	private Context _ctx = null;

	/**
	 * The field is always null at this point, so a context is created here; if creation fails _ctx
	 * stays null and the lazy checks in later calls try again.
	 */
	public ContextHelper() {
		if (_ctx == null) {
			createContext();
		}
	}

	public ContextHelper(String username) {
		if (_ctx == null) {
			createContext(username);
		}
	}

	public Context getContext() {
		if (_ctx == null) {
			createContext();
		}
		return _ctx;
	}

	/**
	 * Display names compare ignoring case, so "Admin" and "admin" share one context.
	 */
	public Context getContext(String username) {
		AnalyzerLogger.debug("Entering: getContext(String username)");
		AnalyzerLogger.debug("Requested username for context: " + username);
		if (_ctx == null) {
			createContext(username);
		}
		else {
			try {
				IUser existingIUser = (IUser)_ctx.getEnvironment().get("java.naming.security.principal");				
				if (existingIUser != null) {
					String existingUsername = ((IPrincipal)existingIUser).getDisplayName();
					AnalyzerLogger.debug("Existing username for context: " + existingUsername);
					
					// If the requested username is different than the one of the existing context, then recreate context
					// The closed context is cleared, so a failed creation leaves _ctx null and the
					// next call tries again.
					if (!existingUsername.equalsIgnoreCase(username)) {
						_ctx.close();
						_ctx = null;
						createContext(username);
					}
				}
				else {
					// A context without a principal is replaced by one bound to the requested
					// user.
					_ctx.close();
					createContext(username);
				}
			}
			catch (NamingException e) {
				// A failure while reading or closing the context is only logged, and the current
				// _ctx is returned.
				AnalyzerLogger.err(Util.getStackTrace(e));
			}
		}
		AnalyzerLogger.debug("Exiting: getContext(String username)");		
		return _ctx;
	}


	// Lists the bindings under the given path; stops after a fixed number of entries
	public String listContext(String path) {
		String output = "JNDI list of '" + path + "': \n";
		if (_ctx == null) {
			createContext();
		}
		try {
			// j is tested after each entry is appended, so at most 252 entries appear: the entry
			// added while j is 251 triggers the break.
			int j = 0;
			NamingEnumeration list = _ctx.listBindings(path);
			while (list.hasMore()) {
				NameClassPair ncp = (NameClassPair) list.next();
				output += ncp.getName() + " - " + ncp.getClassName() + "\n";
				if (j > 250)
					break;
				j++;
			}
		} catch (Exception ex) {
			// Any failure is logged and the text collected so far is returned.
			AnalyzerLogger.err("Problem while listing context: " + Util.getStackTrace(ex));
		}
		return output;
	}


	/**
	 * _ctx keeps its reference after closing, and the lazy checks elsewhere test only for null.
	 */
	public void closeContext() {
		try {
			// Nothing is closed if creating the context failed and left _ctx null.
			if (_ctx != null)
				_ctx.close();
		} catch (NamingException e) {
			AnalyzerLogger.err(Util.getStackTrace(e));
		}
	}

    
	private void createContext() {
		AnalyzerLogger.debug("Entering: createContext()");
		// create the InitialContext		
		Hashtable env = new Hashtable();
	    // Saved before switching so the finally block restores the caller's loader whether or not
	    // creation succeeds.
	    ClassLoader savedLoader = Thread.currentThread().getContextClassLoader();
        try {
        	// InitialContext resolves its factory through the thread context class loader, so it
        	// is pointed at the loader that loaded this class during creation.
        	Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());        		        	

            env.put("domain","true");

            // On failure _ctx keeps its previous value, which is null unless a context already
            // existed.
            _ctx = new InitialContext(env);
        } catch (NamingException e) {
            AnalyzerLogger.err("Problem while creating InitialContext: \n" + Util.getStackTrace(e));
        } catch (Exception e) {
            AnalyzerLogger.err("Exception while creating InitialContext: \n" + Util.getStackTrace(e));
        }
        finally {
        	Thread.currentThread().setContextClassLoader(savedLoader);
        }
        // Logs the Class object of ContextHelper, loading it once through loadClass and caching it
        // in contextHelperClass.
        AnalyzerLogger.debug("Opened InitialContext: " + (contextHelperClass == null ? (contextHelperClass = loadClass("com.sap.jpe.engine.impl.helpers.ContextHelper")) : contextHelperClass));
        AnalyzerLogger.debug("Exiting: createContext()");
    }


	private void createContext(String username) {
		AnalyzerLogger.debug("Entering: createContext(String username)");
		// create the InitialContext		
		Hashtable env = new Hashtable();
	    ClassLoader savedLoader = Thread.currentThread().getContextClassLoader();
        try {
			Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
        		
           	// The principal is the IUser object itself, not the name string; getContext(String)
           	// later reads it back as an IUser. If this yields null, getDisplayName throws and the
           	// generic catch logs it, leaving _ctx unchanged.
           	IUser iUser = UserHelper.getIUserByName(username);
           	AnalyzerLogger.debug("Using user: " + iUser.getDisplayName());

        	env.put("java.naming.security.principal", iUser);
        	env.put("domain","true");
            _ctx = new InitialContext(env);
        } catch (NamingException e) {
            AnalyzerLogger.err("Problem while creating InitialContext: \n" + Util.getStackTrace(e));
        } catch (Exception e) {
            AnalyzerLogger.err("Exception while creating InitialContext: \n" + Util.getStackTrace(e));
        }
        finally {
        	Thread.currentThread().setContextClassLoader(savedLoader);
        }
        AnalyzerLogger.debug("Opened InitialContext: " + (contextHelperClass == null ? (contextHelperClass = loadClass("com.sap.jpe.engine.impl.helpers.ContextHelper")) : contextHelperClass));
        AnalyzerLogger.debug("Exiting: createContext(String username)");
    }
	
    
	/**
	 * The lookup methods share one pattern: create the context if missing, look up a fixed name,
	 * cast the result, and return null after logging any failure.
	 */
	public MBeanServer getMBeanServer() {
		MBeanServer mbs = null;
		if (_ctx == null) {
			createContext();
		}
		try {
			mbs = (MBeanServer)_ctx.lookup("jmx");
		} catch (NamingException e) {
			AnalyzerLogger.err("Problem while getting MBeanServer: \n" + Util.getStackTrace(e));
        } catch (Exception e) {
            AnalyzerLogger.err("Exception while getting MBeanServer: \n" + Util.getStackTrace(e));
        }
        return mbs;
	 }

  
	public RemoteAdminInterface getAdminInterface() {
		RemoteAdminInterface adminInterface = null;
		if (_ctx == null) {
			createContext();
		}
		try {                    
            adminInterface = (RemoteAdminInterface)_ctx.lookup("adminadapter");
        } catch (NamingException e) {
            AnalyzerLogger.err("Problem while getting RemoteAdminInterface: \n" + Util.getStackTrace(e));
        } catch (Exception e) {
            AnalyzerLogger.err("Exception while getting RemoteAdminInterface: \n" + Util.getStackTrace(e));
        }
        return adminInterface;
     }
	
	
	/**
	 * Takes the result of getAdminInterface; a null argument makes the call throw, which the
	 * generic catch logs before returning null.
	 */
	public ClusterAdministrator getClusterAdmin(RemoteAdminInterface adminInterface) {
		ClusterAdministrator clusterAdmin = null;
		try {
			clusterAdmin = adminInterface.getClusterAdministrator();
		} 
		catch (RemoteException e) {
			AnalyzerLogger.err("Problem while getting ClusterAdministrator: \n" + Util.getStackTrace(e));
		} 
		catch (Exception e) {
			AnalyzerLogger.err("Exception while getting ClusterAdministrator: \n" + Util.getStackTrace(e));
		}
		return clusterAdmin;
	 }

	
	public ConvenienceEngineAdministrator getConvenienceAdmin(RemoteAdminInterface adminInterface) {
		ConvenienceEngineAdministrator convenienceAdmin = null;
		try {                    			
            convenienceAdmin = adminInterface.getConvenienceEngineAdministrator();
        } catch (RemoteException e) {
            AnalyzerLogger.err("Problem while getting ConvenienceEngineAdministrator: \n" + Util.getStackTrace(e));
        } catch (Exception e) {
            AnalyzerLogger.err("Exception while getting ConvenienceEngineAdministrator: \n" + Util.getStackTrace(e));
        }
        return convenienceAdmin;
     }
	
	
	/**
	 * Does not create a missing context; if _ctx is null the lookup throws, the generic catch logs
	 * it and null is returned, and "Got deploy service" is logged in either case.
	 */
	public DeployService getDeployService() {
		DeployService deployService = null;
		try {
			AnalyzerLogger.debug("Looking up deploy service");
			deployService = (DeployService)_ctx.lookup("deploy");
		} 
		catch (NamingException e) {
			AnalyzerLogger.err("NamingException while getting DeployService: \n" + Util.getStackTrace(e));
		}
        catch (Exception e) {
            AnalyzerLogger.err("Exception while getting DeployService: \n" + Util.getStackTrace(e));
        }
		AnalyzerLogger.debug("Got deploy service");
        return deployService;
	 }
	

	public LogConfigurator getLogConfiguratorInterface() {
		LogConfigurator logConfigurator = null;
		if (_ctx == null) {
			createContext();
		}
		try {                    
			logConfigurator = (LogConfigurator)_ctx.lookup("log_configurator");
		} catch (NamingException e) {
			AnalyzerLogger.err("Problem while getting LogConfigurator: \n" + Util.getStackTrace(e));
		} catch (Exception e) {
			AnalyzerLogger.err("Exception while getting LogConfigurator: \n" + Util.getStackTrace(e));
		}
		return logConfigurator;
	}
    
	
	public DataSource getJDBC() {
		DataSource dataSource = null;
		if (_ctx == null) {
			createContext();
		}
		try {                    
            dataSource = (DataSource)_ctx.lookup("jdbc/SAP/JPE_DS");
            // A null lookup result makes toString throw; the catch logs it and the method still
            // returns null.
            AnalyzerLogger.debug("got datasource: " + dataSource.toString());
        } catch (NamingException e) {
            AnalyzerLogger.err("Problem while getting DataSource: \n" + Util.getStackTrace(e));
        } catch (Exception e) {
            AnalyzerLogger.err("Exception while getting DataSource: \n" + Util.getStackTrace(e));
        }
        return dataSource;
	}
    /**
     * Cache for the ContextHelper Class, used only in the log lines of the two createContext
     * methods.
     */
    static Class contextHelperClass;
    
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked error, so callers need
     * no throws clause.
     */
    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
