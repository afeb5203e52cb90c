// Stand-in for the application server's naming service (not the real server): see README.
// It serves in-process: the provider URL is not contacted. A String principal with credentials is
// checked against the stand-in user store (com.sap.security.api.UMFactory, setting sp.users); an
// IUser principal is taken as it is. The data source is an embedded H2 database: its URL is the
// system property sp.db.url, by default a file under <j2ee.path>/support_platform/db; the schema
// shipped with the engine runs when the tables are missing.
package com.sap.engine.services.jndi;

import com.sap.engine.services.adminadapter.interfaces.RemoteAdminInterface;
import com.sap.engine.services.deploy.DeployService;
import com.sap.engine.services.log_configurator.admin.LogConfigurator;
import com.sap.security.api.UMFactory;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

import org.h2.jdbcx.JdbcDataSource;

public class InitialContextFactoryImpl implements InitialContextFactory {

    private static final String DATA_SOURCE = "jdbc/SAP/JPE_DS";

    private static JdbcDataSource mm_dataSource = null;

    public Context getInitialContext(Hashtable environment) throws NamingException {
        Object principal = environment.get(Context.SECURITY_PRINCIPAL);
        if (principal instanceof String) {
            Object password = UMFactory.users().get(principal);
            if (password == null || !password.equals(environment.get(Context.SECURITY_CREDENTIALS))) {
                throw new NamingException("Wrong user name or password for the user " + principal);
            }
        }
        final Hashtable env = new Hashtable(environment);
        final Map bindings = new TreeMap();
        bindings.put(DATA_SOURCE, null); // opened on first use, so a login alone opens no database
        bindings.put("jmx", ManagementFactory.getPlatformMBeanServer());
        bindings.put("adminadapter", new RemoteAdminInterface());
        bindings.put("deploy", new DeployService());
        bindings.put("log_configurator", new LogConfigurator());

        InvocationHandler handler = new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                String name = method.getName();
                if (name.equals("lookup")) {
                    // The whole name is looked up as one key, so jdbc/SAP gives
                    // NameNotFoundException in this stub, whereas a hierarchical naming service
                    // would return a subcontext for it.
                    Object bound = bound(bindings, args[0].toString());
                    if (bound == null) {
                        throw new NameNotFoundException(args[0].toString());
                    }
                    return bound;
                } else if (name.equals("listBindings")) {
                    return listBindings(bindings, args[0].toString());
                } else if (name.equals("getEnvironment")) {
                    return env;
                } else if (name.equals("close")) {
                    return null;
                } else if (name.equals("toString")) {
                    return "stand-in naming context";
                }
                // Every other Context method, such as list, bind or createSubcontext, throws
                // OperationNotSupportedException in this stub, whereas a full naming service
                // implements them.
                throw new OperationNotSupportedException(name);
            }
        };
        return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class[] {Context.class}, handler);
    }

    /**
     * The bindings below the path ("" lists every one), named relative to the path.
     */
    private static Object bound(Map bindings, String name) throws NamingException {
        return DATA_SOURCE.equals(name) ? getDataSource() : bindings.get(name);
    }

    private static NamingEnumeration listBindings(Map bindings, String path) throws NamingException {
        final Vector list = new Vector();
        String prefix = path.length() == 0 ? "" : path + "/";
        for (Iterator it = bindings.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            String name = (String) entry.getKey();
            if (name.startsWith(prefix)) {
                // Deeper names come back whole, so listing "" gives jdbc/SAP/JPE_DS as one
                // binding; a naming service would list only the next level, here jdbc.
                list.add(new Binding(name.substring(prefix.length()), bound(bindings, name)));
            }
        }
        final Iterator it = list.iterator();
        return new NamingEnumeration() {
            public boolean hasMore() {
                return it.hasNext();
            }

            public Object next() {
                return it.next();
            }

            public boolean hasMoreElements() {
                return it.hasNext();
            }

            public Object nextElement() {
                return it.next();
            }

            public void close() {
            }
        };
    }

    private static synchronized JdbcDataSource getDataSource() throws NamingException {
        if (mm_dataSource == null) {
            String url = System.getProperty("sp.db.url");
            if (url == null) {
                File db = new File(System.getProperty("j2ee.path"), "support_platform/db/jpe");
                url = "jdbc:h2:" + db.getAbsolutePath();
            }
            JdbcDataSource dataSource = new JdbcDataSource();
            dataSource.setURL(url);
            dataSource.setUser("sa");
            try {
                Connection conn = dataSource.getConnection();
                try {
                    conn.createStatement().execute(
                        "RUNSCRIPT FROM 'classpath:/com/sap/jpe/engine/impl/deploy/sp_schema.sql'");
                } finally {
                    conn.close();
                }
            } catch (Exception e) {
                NamingException ne = new NamingException("Cannot open the database " + url);
                ne.setRootCause(e);
                throw ne;
            }
            mm_dataSource = dataSource;
        }
        return mm_dataSource;
    }
}
