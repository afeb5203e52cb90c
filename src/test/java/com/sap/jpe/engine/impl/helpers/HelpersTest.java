/*
 * Runs the engine's helper classes against the naming context, user store and operating system of
 * the test environment. ContextHelper's lookups are checked by using what they return: a database
 * connection, the MBean server and the admin and deploy objects. UserHelper's choice of user
 * depends on the sp.users system property. Executor, FileExt, StringExt and AsciiFile work on real
 * commands and files under the analyzer temp directory. The system properties set here stay set
 * for the rest of the JVM.
 */
package com.sap.jpe.engine.impl.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.jpe.engine.impl.common.Util;
import com.sap.security.api.IUser;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.NamingException;

import org.junit.jupiter.api.Test;

public class HelpersTest {

    @Test
    public void contextHelperLooksUpTheServerServices() throws Exception {
        ContextHelper ctx = new ContextHelper();
        Connection conn = ctx.getJDBC().getConnection();
        // count(*) always yields exactly one row, so rs.next() being true proves only that
        // SP_STORAGE exists and the query ran, not that it holds rows.
        ResultSet rs = conn.createStatement().executeQuery("select count(*) from SP_STORAGE");
        assertTrue(rs.next());
        conn.close();
        assertNotNull(ctx.getMBeanServer().getMBeanCount());
        // The two admin getters take the object getAdminInterface returns, so that lookup has to
        // succeed first.
        assertNotNull(ctx.getClusterAdmin(ctx.getAdminInterface()));
        assertNotNull(ctx.getConvenienceAdmin(ctx.getAdminInterface()));
        assertNotNull(ctx.getDeployService());
        assertNotNull(ctx.getLogConfiguratorInterface());
        assertTrue(ctx.listContext("").contains("jmx"));
        // Listing below jdbc/SAP names the data source relative to that path, so it appears as
        // JPE_DS rather than jdbc/SAP/JPE_DS.
        assertTrue(ctx.listContext("jdbc/SAP").contains("JPE_DS"));

        // Set before getContext so that the user store holds Administrator with this password.
        System.setProperty("sp.users", "Administrator=secret");
        Context userContext = ctx.getContext("Administrator");
        assertEquals("Administrator", ((IUser) userContext.getEnvironment().get(Context.SECURITY_PRINCIPAL)).getDisplayName());
    }

    @Test
    public void userHelperPrefersAdministratorAndJ2eeConnectChecksThePassword() throws Exception {
        System.setProperty("sp.users", "J2EE_ADMIN=admin,guest=guest");
        // Clearing the static _iUser before each getIUser makes the user be chosen again from the
        // sp.users value just set.
        UserHelper._iUser = null;
        assertEquals("J2EE_ADMIN", UserHelper.getIUser().getDisplayName());
        System.setProperty("sp.users", "J2EE_ADMIN=admin,Administrator=secret");
        UserHelper._iUser = null;
        // Administrator is preferred even though J2EE_ADMIN comes first in the list; without
        // Administrator, J2EE_ADMIN wins over guest.
        assertEquals("Administrator", UserHelper.getIUser().getDisplayName());
        assertNull(UserHelper.getIUserByName("nobody"));

        J2EE j2ee = new J2EE(System.getProperty("j2ee.path"));
        assertNotNull(j2ee.connect("50004", "Administrator", "secret"));
        assertThrows(NamingException.class, () -> j2ee.connect("50004", "Administrator", "wrong"));
    }

    @Test
    public void mbeanPatternsMatchTheirKeyAndNode() throws Exception {
        // The pattern matches any name of type Service whatever its other keys are; the node
        // variant also requires node=n1, so node=n2 fails.
        ObjectName pattern = MBeanHelper.getMBeanPattern("Service");
        assertTrue(pattern.apply(new ObjectName("engine:type=Service,name=log")));
        ObjectName node = MBeanHelper.getMBeanPatternNode("Service", "n1");
        assertTrue(node.apply(new ObjectName("engine:type=Service,node=n1,name=log")));
        assertTrue(!node.apply(new ObjectName("engine:type=Service,node=n2,name=log")));
    }

    @Test
    public void osExecutorAndFileHelpers() throws Exception {
        // Assumes the tests run on Linux.
        assertEquals(OSHelper.LINUX, new OSHelper().getOSType());
        assertTrue(!OS.isWindowsOperatingSystem());
        Executor executor = new Executor();
        assertEquals(0, executor.executeCommand("echo hello"));
        assertEquals("hello", executor.getOutputStream().trim());
        // A failing command gives a non-zero exit code, and its message is captured as error
        // output.
        assertTrue(executor.executeCommand("ls /no/such/folder") != 0);
        assertTrue(executor.getErrorOutputStream().length() > 0);

        File dir = new File(Util.getAnalyzerTempDir(), "helpers/a/b");
        // createDirectory has to create the missing parents a and b as well.
        assertTrue(new FileExt(dir).createDirectory() && dir.isDirectory());
        // Despite its name, decodeString escapes each of & < > and " into its XML entity.
        assertEquals("x&amp;y&lt;z&gt;&quot;", StringExt.decodeString("x&y<z>\""));
        // Each of the two a's in "aab" becomes "aa" once, without the inserted text being scanned
        // again, which gives "aaaab".
        assertEquals("aaaab", new StringExt().replaceSubStrings("aab", "a", "aa"));
    }

    @Test
    public void asciiFileCreatesEditsAndFlushes() throws Exception {
        File file = new File(Util.getAnalyzerTempDir(), "ascii/new.txt");
        // The true argument creates a new file; the same call on a file that exists throws
        // IOException, as the last assertion expects.
        AsciiFile created = new AsciiFile(file.getPath(), true);
        created.addLine("one a");
        created.addLine("two");
        created.setLineSeperator(AsciiFile.UNIX_LINE_SEPERAOR);
        created.flush();
        // With the UNIX separator the lines are joined by "\n", and no separator follows the last
        // line.
        assertEquals("one a\ntwo", Files.readString(file.toPath()));

        AsciiFile edited = new AsciiFile(file.getPath());
        edited.appendLine("!", 2);
        edited.flush();
        assertEquals("two!", new AsciiFile(file.getPath()).getLine(2));

        edited = new AsciiFile(file.getPath());
        edited.addLine(java.util.List.of("three", "four").iterator());
        edited.replace("a", "aa");
        edited.flush();
        AsciiFile read = new AsciiFile(file.getPath());
        // Two lines were on disk and the iterator adds two more, giving 4.
        assertEquals(4, read.getNumberOfLines());
        // replace applies to every line, but only "one a" contains an a.
        assertEquals("one aa", read.getLine(1));
        assertThrows(java.io.IOException.class, () -> new AsciiFile(file.getPath(), true));
    }
}
