/*
 * Keeps support plugin package archives in the SP_STORAGE table, one row per package name holding
 * the archive bytes, a serialized properties map and an update time in epoch milliseconds.
 * Deploying reads META-INF/plugins.xml out of the archive, through a temporary file, into the
 * map's "XML" entry, then deletes any row with the same name before inserting the new one.
 * Undeploying first writes the stored archive into the analyzer temp folder, refusing names that
 * resolve outside it, and then deletes the row. Every query runs on the single connection opened
 * in the constructor, and failures are logged and reported as false, null or an empty list rather
 * than thrown.
 */
package com.sap.jpe.engine.impl.deploy;

import com.sap.jpe.engine.api.common.deploy.IDeployment;
import com.sap.jpe.engine.impl.common.AnalyzerLogger;
import com.sap.jpe.engine.impl.common.Util;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/*
 * Database storage for deployed support plugin packages
 */
public class SPStorage implements IDeployment, Serializable {

    DBClient dbc;
    Connection conn;

    static final String TABLE_NAME = "SP_STORAGE";
    static final String NAME = "NAME";
    static final String FILE = "FILE";
    static final  String PROPERTIES = "PROPERTIES";
    static final  String UPDATE_TIME = "UPDATE_TIME";

    /**
     * The connection is opened once here and shared by every method; if opening fails the error is
     * logged and conn stays null, so later queries throw inside their own try blocks and are
     * logged there.
     */
    public SPStorage() {
        try {
            dbc = new DBClient();
            conn = dbc.getConnection();
        } catch (Exception e) {
            AnalyzerLogger.err(Util.getStackTrace(e));
        }
    }

    /*
     * Get list of deployed packages from plugins storage
     */
    public List getDeployedPackages() {
        // Stays empty when the table has no rows or the query fails, so callers cannot tell an
        // empty store from a database error.
        List names = new ArrayList();
        String query = "select NAME from SP_STORAGE";
        try {
            PreparedStatement ps = conn.prepareStatement(query);
            try {
                ResultSet rs = ps.executeQuery();
                try {
                    while (rs.next()) {
                        String name = rs.getString(1);
                        names.add(name);
                    }

                } finally {
                    rs.close();
                }

            } finally {
                ps.close();
            }
        } catch (Exception e) {
            AnalyzerLogger.err(Util.getStackTrace(e));
        }

        return names;
    }

    /**
     * Unlike the three-argument overload, this one refuses to deploy when plugins.xml cannot be
     * read, so nothing is stored for an archive without it.
     */
    public boolean deployPackage(String packageName, byte[] binaryPackageContent) {
        String xmlString = getPluginsXmlString(binaryPackageContent);
        if(xmlString == null) {
            // error inside
            return false;
        }

        Map properties = new HashMap();
        properties.put("XML", xmlString);

        return deployPackage(packageName, binaryPackageContent, properties);
    }

    /**
     * Reads META-INF/plugins.xml from the given package archive.
     *
     * @param bytes the package archive content
     * @return the plugins.xml content, or null if it cannot be read
     */
    private String getPluginsXmlString(byte[] bytes) {
        JarFile jarFile = null;
        try{
            // The archive is written to disk because JarFile opens a file path, not a byte array.
            File tempFile = File.createTempFile("sptemp", "tmp");
            String fileName = tempFile.getAbsolutePath();

            //write archive to a temp file
            writeBytesToFile(fileName, bytes);

            jarFile = new JarFile(fileName);

            JarEntry pluginsXMLJarEntry =  jarFile.getJarEntry("META-INF/plugins.xml");
            if(pluginsXMLJarEntry == null) {
                AnalyzerLogger.err("META-INF/plugins.xml is not found in " + jarFile.getName());
                return null;
            }

            InputStream inputStream = jarFile.getInputStream(pluginsXMLJarEntry);
            //read pluginsXML from archive
            InputStreamReader isr = new InputStreamReader(inputStream);
            BufferedReader br = new BufferedReader(isr);
            // readLine drops line terminators, so the returned XML is every line joined with no
            // line breaks between them.
            StringBuffer sb = new StringBuffer("");
            String line="";
            while ((line = br.readLine()) != null){
                sb.append(line);
            }

            br.close();
            isr.close();
            inputStream.close();
            jarFile.close();

            //remove tempFile
            tempFile.delete();

            return sb.toString();
        }catch (IOException e) {
            // jarFile is still null when the failure happens before the archive is opened, so the
            // message then names null.
            AnalyzerLogger.err("Cannot open META-INF/plugins.xml file from " + jarFile + ".");
            AnalyzerLogger.err(Util.getStackTrace(e));
            return null;
        }

    }

    public boolean deployPackage(String packageName, byte[] binaryPackageContent, Map properties) {

        // undeploy package in case it's already deployed
        undeployPackage(packageName);
        // Copying into a HashMap gives a Serializable map for objectToBytes and lets the XML entry
        // be filled in without changing the caller's map.
        HashMap hashMap = new HashMap(properties);

        //insert new plugins
        String xmlString = (String)hashMap.get("XML");
        //If Plugin xml string is not set get it from package binary
        if(xmlString == null || xmlString.length() == 0) {
            // If the archive has no readable plugins.xml this yields null, and the row is still
            // inserted with a null XML entry.
            xmlString = getPluginsXmlString(binaryPackageContent);
            hashMap.put("XML", xmlString);
        }

        try {
            String insertStmt = "insert into SP_STORAGE" +
                    "(NAME,FILE, PROPERTIES, UPDATE_TIME) VALUES (?, ?, ?, ?)";
            PreparedStatement ps = null;
            ps = conn.prepareStatement(insertStmt);
            ps.setString(1, packageName);
            ps.setBytes(2, binaryPackageContent);

            // The whole properties map is stored as one Java-serialized blob; getPackageProperties
            // reverses it with bytesToObject.
            byte[] bytes = objectToBytes(hashMap);
            ps.setBytes(3, bytes);

            ps.setLong(4, System.currentTimeMillis());
            ps.executeUpdate();
            ps.close();
        } catch (Exception e) {
            AnalyzerLogger.err(Util.getStackTrace(e));
            return false;
        }

        return true;
    }

    /**
     * Returns null when no row matches or the query fails; if several rows matched, the loop would
     * keep the last one read.
     */
    public byte[] getBinaryPackageContent(String packageName) {
        byte[] bytes = null;
        String query = "select FILE from SP_STORAGE where NAME = ?";
        try {
            PreparedStatement ps = conn.prepareStatement(query);
            try {
                ps.setString(1, packageName);
                ResultSet rs = ps.executeQuery();
                try {
                    while (rs.next()) {
                        bytes = rs.getBytes(1);
                    }

                } finally {
                    rs.close();
                }
            } finally {
                ps.close();
            }
        } catch (Exception e) {
            AnalyzerLogger.err(Util.getStackTrace(e));
        }

        return bytes;
    }

    public boolean undeployPackage(String packageName) {

        //undeploy package
        byte[] bytes = getBinaryPackageContent(packageName);
        if(bytes != null) {
            String tempFolder = Util.ANALYZER_TEMP_PATH + File.separator;
            String targetName = tempFolder + packageName;
            // The package name becomes part of a path, so the check keeps it from resolving
            // outside the temp folder; the row is deleted either way.
            if (isInsideFolder(new File(tempFolder), new File(targetName))) {
                writeBytesToFile(targetName, bytes);
            } else {
                AnalyzerLogger.err("Cannot write package " + packageName + " outside " + tempFolder);
            }
        }
        String query = "delete from SP_STORAGE where NAME = ?";
        try {
            PreparedStatement ps = conn.prepareStatement(query);
            try {
                ps.setString(1, packageName);
                ps.executeUpdate();
            } finally {
                ps.close();
            }
        } catch (Exception e) {
            AnalyzerLogger.err(Util.getStackTrace(e));
            return false;
        }

        return true;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links; for example with folder
     * /tmp/a and file /tmp/a/../b the file resolves to /tmp/b, which lacks the prefix /tmp/a/ and
     * is rejected.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            // Appending the separator stops a sibling such as /tmp/ab from passing as inside
            // /tmp/a.
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            AnalyzerLogger.err(Util.getStackTrace(e));
            return false;
        }
    }

    /**
     * Replaces the whole stored properties map rather than merging into it, and returns false
     * without writing when no package of that name is stored.
     */
    public boolean setPackageProperties(String packageName, Map properties) {
        byte[] bytes;
        boolean result;

        // check if there is package with specified package name
        result = (getPackageProperties(packageName) == null) ? false : true;
        if (!result)
            return false;

        HashMap hashMap = new HashMap(properties);

        //update plugins
        String xmlString = (String)hashMap.get("XML");
        //If Plugin xml string is not set get it from package binary
        if(xmlString == null || xmlString.length() == 0) {
            // Falls back to the XML in the stored archive, so the XML entry is present even when
            // the caller passes a map without one.
            xmlString = getPluginsXmlString(getBinaryPackageContent(packageName));
            hashMap.put("XML", xmlString);
        }

        bytes = objectToBytes(hashMap);
        try {
            String updateStmt = "update SP_STORAGE " +
                    "set PROPERTIES = ? where NAME = ?";
            PreparedStatement ps = null;
            ps = conn.prepareStatement(updateStmt);
            ps.setBytes(1, bytes);
            ps.setString(2, packageName);
            ps.executeUpdate();
            ps.close();
        } catch (Exception e) {
            AnalyzerLogger.err(Util.getStackTrace(e));
            return false;
        }
        return true;
    }

    public HashMap getPackageProperties(String packageName) {
        AnalyzerLogger.debug("Entering: getPackageProperties(String packageName)");
        byte[] bytes = null;
        String query = "select PROPERTIES from SP_STORAGE where NAME = ?";
        try {
            PreparedStatement ps = conn.prepareStatement(query);
            try {
                ps.setString(1, packageName);
                ResultSet rs = ps.executeQuery();
                try {
                    while (rs.next()) {
                        bytes = rs.getBytes(1);
                    }
                } finally {
                    rs.close();
                }
            } finally {
                ps.close();
            }
        } catch (Exception e) {
            AnalyzerLogger.err(Util.getStackTrace(e));
        }
        AnalyzerLogger.debug("Exiting: getPackageProperties(String packageName)");
        // no stored properties means the package is not deployed
        if (bytes == null) {
            return null;
        }
        // bytesToObject returns null if deserialization fails, so a null result can also mean
        // unreadable properties.
        return (HashMap) bytesToObject(bytes);
    }

    /**
     * Deploys under the file's base name without its directory, through the overload that requires
     * plugins.xml.
     */
    public void storeFile(String fileName) {
        try {
            File f = new File(fileName);
            byte[] bytes;
            bytes = getBytesFromFile(f);
            deployPackage(f.getName(), bytes);
        } catch (Exception e) {
            AnalyzerLogger.err(Util.getStackTrace(e));
        }
    }

    public static byte[] getBytesFromFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        long length = file.length();
        // The file length is cast to int, so the whole file is read into one array in memory.
        byte[] bytes = new byte[(int)length];
        int offset = 0;
        int numRead = 0;
        // read may return fewer bytes than asked, so the loop continues from offset until the
        // array is full or read returns -1 at end of file.
        while ((offset < bytes.length)
                && ((numRead = is.read(bytes, offset, bytes.length-offset)) >= 0)) {
            offset += numRead;
        }
        // The file shrank while being read, so the array is only partly filled and the method
        // fails instead of returning zero-padded bytes.
        if (offset < bytes.length) {
            throw new IOException("Could not completely read file "+file.getName());
        }
        is.close();
        return bytes;
    }

    /**
     * Failures are only logged, so callers such as getPluginsXmlString go on to open whatever file
     * exists at that path.
     */
    public static void writeBytesToFile(String fileName, byte[] bytes) {
        try {
            File f = new File(fileName);
            if(f.exists())
                f.delete();
        } catch (Exception e) {
            AnalyzerLogger.err(Util.getStackTrace(e));
        }
        try {
            BufferedOutputStream bufferedoutputstream=new BufferedOutputStream(new FileOutputStream(fileName));
            bufferedoutputstream.write(bytes);
            bufferedoutputstream.close();
        } catch (Exception e) {
            AnalyzerLogger.err(Util.getStackTrace(e));
        }
    }

    public byte[] objectToBytes(Serializable o) {
        byte[] serializedBytes = null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(o);
            oos.flush();
        } catch (IOException e) {
            AnalyzerLogger.err(Util.getStackTrace(e));
        }
        // On a serialization error this returns whatever the buffer holds at that point, which may
        // be empty or partial, instead of null.
        serializedBytes = baos.toByteArray();
        return serializedBytes;
    }

    /**
     * Returns null when the bytes cannot be read as an object or name a class that cannot be
     * found.
     */
    public Object bytesToObject(byte[] bytes) {
        AnalyzerLogger.debug("Entering: bytesToObject(byte[] bytes)");
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        ObjectInputStream ois;
        try {
            ois = new ObjectInputStream(bais);
            Object otherObject = ois.readObject();
            AnalyzerLogger.debug("Exiting: bytesToObject(byte[] bytes)");
            return otherObject;
        } catch (IOException e) {
            AnalyzerLogger.err(Util.getStackTrace(e));
        } catch (ClassNotFoundException e) {
            AnalyzerLogger.err(Util.getStackTrace(e));
        }
        AnalyzerLogger.debug("Exiting: bytesToObject(byte[] bytes)");
        return null;
    }
}
