package com.torberel.utilities.analyzer.plugin.helpers;

import com.sap.engine.services.adminadapter.interfaces.ClusterAdministrator;
import com.sap.engine.services.adminadapter.interfaces.ConvenienceEngineAdministrator;
import com.sap.engine.services.adminadapter.interfaces.RemoteAdminInterface;
import com.sap.engine.services.deploy.DeployService;
import com.sap.engine.services.log_configurator.admin.LogConfigurator;
import com.sap.security.api.IPrincipal;
import com.sap.security.api.IUser;
import com.torberel.utilities.analyzer.AnalyzerLogger;
import com.torberel.utilities.analyzer.Util;

import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.management.MBeanServer;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * All the nastiness of getting connections should be here.
 * <p>
 * It creates new InitialContext when it is null.
 * <br><br>
 */
public class ContextHelper {
  /**
   * Only the constructors, the getters and createContext assign this; if InitialContext creation
   * fails it stays null and the next getter tries again.
   */
  private Context _ctx = null;

  public ContextHelper() {
    if (_ctx == null) {
      createContext();
    }
  }

  /**
   * The user is resolved through UserHelper.getIUserByName; an unknown name leaves the context
   * null, and later getters without a name then fall back to an anonymous context.
   */
  public ContextHelper( String userName ) {
    if (_ctx == null) {
      createContext(userName);
    }

  }

  public Context getContext() {
    if (_ctx == null) {
      createContext();
    }
    return (_ctx);
  }

  /**
   * Gets the context.
   * <p>
   * If there is no context create one for the username given. If there is already a context
   * check if the username is the same. If not create a new context for the give username.
   * <br><br>
   * @param userName
   * the user name which is used to get the context.
   * @return the new context
   */
  public Context getContext( String userName ) {
    AnalyzerLogger.debug("Entering: getContext(String username)");
      AnalyzerLogger.debug("Requested username for context: " + userName);
    // A null context is always rebuilt for the requested user, even after an earlier failure.
    if (_ctx == null) {
      createContext(userName);
    } else {

      try {
        // The principal stored in the environment is the IUser object put there by
        // createContext(String), not a plain name string.
        Object tempObj = _ctx.getEnvironment().get(javax.naming.Context.SECURITY_PRINCIPAL);
        IUser tmpIUser = (IUser) tempObj;

        // Make sure that there is an IUser
        if (tempObj != null) {

          // Get the username
          String username = ((IPrincipal) tmpIUser).getDisplayName();
          AnalyzerLogger.debug("Existing username for context: " + username);

          // If the current username does not match the requested new one
          // changing the current context
          if (!username.equalsIgnoreCase(userName)) {
            // The old context is closed and cleared before a new one is created; if the new
            // creation fails, _ctx stays null and the next getter tries again.
            _ctx.close();
            _ctx = null;
            createContext(userName);
          }

        } else {
          _ctx.close();
          createContext(userName);
        }
      } catch (NamingException ne) {
        // On a naming failure the existing context is returned unchanged, so the caller may get a
        // context for another user.
        AnalyzerLogger.err(Util.getStackTrace(ne));
      }

    }
    AnalyzerLogger.debug("Exiting: getContext(String username)");
    return (_ctx);
  }

  /**
   * List the bindings on the context under the given path
   * <br><br>
   * @param oid
   * the path whose bindings are listed
   * @return output the listing
   */
  public String listContext(String oid) {

    String output = "JNDI list of '" + oid + "': \n";

    // Get context
    if (_ctx == null) {
      createContext();
    }

    // Get context list
    try {
      int count = 0;
      // listBindings is used but only name and class name are read, so each binding could as well
      // be a NameClassPair.
      NamingEnumeration list = _ctx.listBindings(oid);

      // Traverse the list
      while (list.hasMore()) {
        NameClassPair ncp = (NameClassPair) list.next();
        output += (ncp.getName() + " - " + ncp.getClassName() + "\n");

        // Stops after 252 entries: count is checked before incrementing, so entries with count 0
        // to 251 are appended before the return.
        if (count > 250) {
          return(output);
        }
        count++;
      }

    } catch (Exception ex) {
      AnalyzerLogger.err("Problem while listing context: " + Util.getStackTrace(ex));
    }

    return(output);
  }

  /**
   * Close the context
   */
  public void closeContext() {

      try {
        // Nothing is closed if no context was ever created.
        if (_ctx != null) {
          _ctx.close();
        }
      } catch (NamingException ne) {
        AnalyzerLogger.err(Util.getStackTrace(ne));
      }
    
  }

  /**
   * Create a initial context.
   * <br><br>
   */
  private void createContext() {
    AnalyzerLogger.debug("Entering: createContext()");


    // Environment for the InitialContext
    Hashtable env = new Hashtable();

    // Get the current contextClassLoader to make sure that no one interferes
    // with us
    ClassLoader cl = Thread.currentThread().getContextClassLoader();

    try {

      // Set our classloader to be the context class loader
      Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());

      //setting the reference object resolver to the root (to support getting clusterwide configuration) :
      env.put("domain", "true");

      _ctx = new InitialContext(env);

    } catch (NamingException ne) {
      // Failures are only logged; _ctx keeps its previous value, which may be null.
      AnalyzerLogger.err("Problem while creating InitialContext: \n" + Util.getStackTrace(ne));
    } catch (Exception ex) {
      AnalyzerLogger.err("Exception while creating InitialContext: \n" + Util.getStackTrace(ex));

    } finally {

      // Set the classloader to its original contextClassLoader
      Thread.currentThread().setContextClassLoader(cl);
    }
    AnalyzerLogger.debug("Opened InitialContext: " + ContextHelper.class);
    AnalyzerLogger.debug("Exiting: createContext()");
  }

  /**
   * Create a initial context for the given username.
   * <p>
   * The username will be used
   * to create an InitialContext for the user.
   * <br><br>
   * @param userName
   * the user the context should be created for
   */
  private void createContext( String userName ) {
    AnalyzerLogger.debug("Entering: createContext(String username)");

    // Security environment for logging on as the given user
    Hashtable env = new Hashtable();

    // Get the current contextClassLoader to make sure that no one interferes
    // with us
    ClassLoader cl = Thread.currentThread().getContextClassLoader();

    try {

      // Set our classloader to be the context class loader
      Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());

      // A null user from UserHelper makes getDisplayName throw; that is caught below and no
      // context is created.
      IUser iUser = UserHelper.getIUserByName(userName);
      AnalyzerLogger.debug("Using user: " + ((IPrincipal) iUser).getDisplayName());

      // Tell the InitialContext to use this user
      env.put(javax.naming.Context.SECURITY_PRINCIPAL, iUser);
      //setting the reference object resolver to the root (to support getting clusterwide configuration) :
      env.put("domain", "true");

      // Get the context
      _ctx = new InitialContext(env);

    } catch (NamingException ne) {
      AnalyzerLogger.err("Problem while creating InitialContext: \n" + Util.getStackTrace(ne));
    } catch (Exception ex) {
      AnalyzerLogger.err("Exception while creating InitialContext: \n" + Util.getStackTrace(ex));

    } finally {

      // Set the classloader to its original contextClassLoader
      Thread.currentThread().setContextClassLoader(cl);
    }
    AnalyzerLogger.debug("Opened InitialContext: " + ContextHelper.class);
    AnalyzerLogger.debug("Exiting: createContext(String username)");
  }

  /**
   * Getting the MBeanServer
   * <br><br>
   * @return mbs the MBeanServer
   */
  public MBeanServer getMBeanServer() {
    MBeanServer mbs = null;

    // Get context
    if (_ctx == null) {
      createContext();
    }

    try {

      // Getting the MBeanServer
      mbs = (MBeanServer) _ctx.lookup("jmx");
      return(mbs);
    } catch (NamingException ne) {
      AnalyzerLogger.err("Problem while getting MBeanServer: \n" + Util.getStackTrace(ne));
    } catch (Exception ex) {
      AnalyzerLogger.err("Exception while getting MBeanServer: \n" + Util.getStackTrace(ex));
    }

    return(mbs);
  }

  /**
   * Getting an admin interface
   * <br><br>
   * @return adminInterface the RemoteAdminInterface
   */
  public RemoteAdminInterface getAdminInterface() {
    RemoteAdminInterface adminInterface = null;

    // Get context
    if (_ctx == null) {
      createContext();
    }

    try {

      // Get admin interface
      adminInterface = (RemoteAdminInterface) _ctx.lookup("adminadapter");
      return(adminInterface);
    } catch (NamingException ne) {
      AnalyzerLogger.err("Problem while getting RemoteAdminInterface: \n" + Util.getStackTrace(ne));
    } catch (Exception ex) {
      AnalyzerLogger.err("Exception while getting RemoteAdminInterface: \n" + Util.getStackTrace(ex));
    }

    return(adminInterface);
  }

  /**
   * Getting a cluster admin interface
   * <br><br>
   * @param adminInterface
   * the RemoteAdminInterface form which the cAdmin is requested
   * @return cAdmin the ClusterAdministrator
   */
  public ClusterAdministrator getClusterAdmin( RemoteAdminInterface adminInterface ) {
    ClusterAdministrator cAdmin = null;

    // A null adminInterface, as returned when the lookup fails, ends in the generic Exception
    // branch and yields null.
    try {
      cAdmin =  adminInterface.getClusterAdministrator();
    } catch (RemoteException ne) {
      AnalyzerLogger.err("Problem while getting ClusterAdministrator: \n" + Util.getStackTrace(ne));
    } catch (Exception ex) {
      AnalyzerLogger.err("Exception while getting ClusterAdministrator: \n" + Util.getStackTrace(ex));
    }

    return(cAdmin);
  }

  /**
   * Getting a ConvenienceEngineAdministrator
   * <br><br>
   * @param adminInterface
   * the RemoteAdminInterface form which the ceAdmin is requested
   * @return ceAdmin the ConvenienceEngineAdministrator
   */
  public ConvenienceEngineAdministrator getConvenienceAdmin(RemoteAdminInterface adminInterface) {
    ConvenienceEngineAdministrator ceA = null;

    try {
      ceA = adminInterface.getConvenienceEngineAdministrator();
    } catch (RemoteException ne) {
      AnalyzerLogger.err("Problem while getting ConvenienceEngineAdministrator: \n" + Util.getStackTrace(ne));
    } catch (Exception ex) {
      AnalyzerLogger.err("Exception while getting ConvenienceEngineAdministrator: \n" + Util.getStackTrace(ex));
    }

    return(ceA);
  }

  /**
   * Getting deploy service interface
   * <br><br>
   * @return deployService the deployService
   */
  public DeployService getDeployService() {
    DeployService deployService = null;

    // Unlike the other lookups this one does not create a missing context, so a null _ctx ends in
    // the Exception branch and returns null. "Got deploy service" is logged even then.
    try {
        AnalyzerLogger.debug("Looking up deploy service");
      deployService = ( DeployService )_ctx.lookup( "deploy" );
    }
    catch( NamingException ne ) {
      AnalyzerLogger.err( "NamingException while getting DeployService: \n" + Util.getStackTrace( ne ) );
    }
    catch( Exception ex ) {
      AnalyzerLogger.err( "Exception while getting DeployService: \n" + Util.getStackTrace( ex ) );
    }
    AnalyzerLogger.debug("Got deploy service");

    // Done getting references
    return deployService;
  }

  /**
   * Getting log configurator interface
   * <br><br>
   * @return log_configurator the LogConfigurator
   */
  public LogConfigurator getLogConfiguratorInterface() {
    LogConfigurator log_configurator = null;

    // Get context
    if (_ctx == null) {
      createContext();
    }

    try {

      // Get log configurator
      log_configurator = (LogConfigurator) _ctx.lookup("log_configurator");
      return(log_configurator);
    } catch (NamingException ne) {
      AnalyzerLogger.err("Problem while getting LogConfigurator: \n" + Util.getStackTrace(ne));
    } catch (Exception ex) {
      AnalyzerLogger.err("Exception while getting LogConfigurator: \n" + Util.getStackTrace(ex));
    }

    return(log_configurator);
  }

  /**
   * Getting the JDBC DataSource
   * <br><br>
   * @return the DataSource
   */
  public DataSource getJDBC() {

    DataSource JPEDataSource = null;

    // Get context
    if (_ctx == null) {
      createContext();
    }

    try {
      // Look up the data source
       JPEDataSource  = (DataSource) _ctx.lookup("jdbc/SAP/JPE_DS");
       // If the lookup binds null, toString throws and the Exception branch logs it and returns
       // null.
       AnalyzerLogger.debug("got datasource: " + JPEDataSource.toString());
      return(JPEDataSource);
    } catch (NamingException ne) {
      AnalyzerLogger.err("Problem while getting DataSource: \n" + Util.getStackTrace(ne));
    } catch (Exception ex) {
      AnalyzerLogger.err("Exception while getting DataSource: \n" + Util.getStackTrace(ex));
    }

    return(JPEDataSource);

  }

}
