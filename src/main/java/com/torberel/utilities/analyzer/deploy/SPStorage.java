/*
 * Keeps plugin packages in the SP_STORAGE table, one row per package name holding the jar bytes, a
 * Java-serialised HashMap of properties and an update time in milliseconds. The constructor opens
 * one connection through DBClient that all database methods share; if that fails conn is null and
 * each database call fails, is logged and yields an empty list, null or false. Deploying first
 * undeploys, which writes any stored bytes to the analyzer temp directory and deletes the row,
 * then inserts a new row whose properties hold the text of META-INF/plugins.xml from the jar under
 * the XML key. Errors are logged through AnalyzerLogger rather than thrown, except by
 * getBytesFromFile.
 */
package com.torberel.utilities.analyzer.deploy;

import com.torberel.utilities.analyzer.AnalyzerLogger;
import com.torberel.utilities.analyzer.Util;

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

public class SPStorage implements IDeployment, Serializable
{
	DBClient dbc;
	/**
	 * Shared by every database method; null when getConnection failed.
	 */
	Connection conn;
	static final String TABLE_NAME = "SP_STORAGE";
	
	/**
	 * Column names of TABLE_NAME, used to build each statement.
	 */
	static final String NAME = "NAME";	
	static final String FILE = "FILE";
	static final String PROPERTIES = "PROPERTIES";
	static final String UPDATE_TIME = "UPDATE_TIME";
	
	public SPStorage()
	{
		try
		{
			dbc = new DBClient();
			conn = dbc.getConnection();
		}
		catch(Exception e)
		{
			AnalyzerLogger.err(Util.getStackTrace(e));
		}
	}

	public List getDeployedPackages()
	{
		List names = new ArrayList();
		// No ORDER BY, so names come back in whatever order the database returns them.
		String query = "select NAME from " + TABLE_NAME;
		
		try
		{
			PreparedStatement ps = conn.prepareStatement(query);
			try
			{
				ResultSet rs = ps.executeQuery();
				try
				{
					while (rs.next())
					{
						String name = rs.getString(1);
						names.add(name);
					}
				}finally{
					// Nested finally blocks close the result set and then the statement even when
					// reading fails.
					rs.close();
				}
			} finally {
				ps.close();
			}
		}
		catch(Exception e)
		{
			AnalyzerLogger.err(Util.getStackTrace(e));
		}
		
		return names;
	}
	
	public boolean deployPackage(String packageName, byte[] binaryPackageContent)
	{
		//Parse XML
		String xmlString = getPluginsXmlString(binaryPackageContent);
		// Without a readable plugins.xml nothing is stored and any existing row is left untouched.
		if (xmlString == null)
		{

			return false;
		}
		
		//Store file in binary
		Map properties = new HashMap();
		// The literal "XML" is the same key as IDeployment.XML, which the three-argument overload
		// reads.
		properties.put("XML",xmlString);
		
		return deployPackage(packageName,binaryPackageContent,properties);
	}

	private String getPluginsXmlString(byte[] bytes )
	{
		//Parse XML
                JarFile jarFile=null;
		try
		{
			// put the bytes into a temporary file. 
			File tempFile = File.createTempFile("sptemp", "tmp");
			// JarFile opens a file by path, so the bytes are first written to a temporary file.
			String fileName = tempFile.getAbsolutePath();
			writeBytesToFile(fileName, bytes);
			jarFile = new JarFile(fileName);
			
			// Entry names are case-sensitive, so the file must be exactly META-INF/plugins.xml.
			JarEntry pluginsXMLJarEntry = jarFile.getJarEntry( "META-INF/plugins.xml");
			if (pluginsXMLJarEntry == null)
			{
				AnalyzerLogger.err(new StringBuffer().append("META-INF/plugins.xml is not found in ").append(jarFile.getName()).toString());
				return null;
			}
			
			InputStream is = jarFile.getInputStream(pluginsXMLJarEntry);
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			
			StringBuffer sb = new StringBuffer("");
			String line = "";
			// readLine drops line terminators and lines are joined without them, so a multi-line
			// document comes back as one line.
			while ((line = br.readLine()) != null)
				sb.append(line);
			
			br.close();
			isr.close();
			is.close();
			jarFile.close();
			tempFile.delete();
			
			return sb.toString();
		}
		catch(IOException e)
		{
			// String.valueOf prints "null" when jarFile was never opened, for example if the temp
			// file could not be created.
			AnalyzerLogger.err(new StringBuffer().append("Cannot open META-INF/plugins.xml file from ").append(String.valueOf(jarFile)).append(".").toString());
			AnalyzerLogger.err(Util.getStackTrace(e));
		}
		
		return null;		
	}
	
	public boolean deployPackage(String packageName, byte[] binaryPackageContent, Map properties)
	{
		//Redeploy - delete old file
		undeployPackage(packageName);
		
		// The copy keeps the caller's map unchanged when XML is added. Because the undeploy above
		// already deleted the row, a failing insert leaves the package unstored, its old bytes
		// kept only in the temp directory.
		HashMap soleProperties = new HashMap(properties);
		String xmlString = (String)soleProperties.get(XML);
		
		//Parse XML and get the plugins list
		if ((xmlString == null) || (xmlString.length() == 0))
		{
			//Get plugins list:
			xmlString = getPluginsXmlString(binaryPackageContent);
			// A jar without plugins.xml stores null under XML and the insert still goes ahead,
			// unlike the two-argument overload.
			soleProperties.put(XML, xmlString);
		}
		
		//Store file in binary
		try
		{
			String insertStmt = "insert into " + TABLE_NAME + "(" + 
			NAME + "," + 
			FILE + ", " +
			PROPERTIES + ", " +
			UPDATE_TIME + ") VALUES (" +
			"?, ?, ?, ?)";
			
			PreparedStatement ps = null;
			
			ps = conn.prepareStatement(insertStmt);
			ps.setString(1,packageName);
			ps.setBytes(2,binaryPackageContent);
			
			// Serialize properties as bytes
			byte[] bytes = objectToBytes(soleProperties);
			ps.setBytes(3,bytes);
			// UPDATE_TIME comes from the local clock in milliseconds, not from the database.
			ps.setLong(4,System.currentTimeMillis());
			ps.executeUpdate();
			ps.close();
		}
		catch(Exception e)
		{
			AnalyzerLogger.err(Util.getStackTrace(e));
			return false;
		}
		
		return true;
	}

	public byte[] getBinaryPackageContent(String packageName)
	{
		byte[] bytes = null;
		String query = "select " + FILE + " from " + TABLE_NAME + " where " + NAME + " = ?";
		
		try
		{
			PreparedStatement ps = conn.prepareStatement(query);
			try
			{
				ps.setString(1,packageName);
				ResultSet rs = ps.executeQuery();
				try
				{
					// If several rows share a name the last one read wins; with no row bytes stay
					// null.
					while (rs.next())
					{
						bytes = rs.getBytes(1);
					}
				}finally{
					rs.close();
				}
			} finally {
				ps.close();
				}
		}
		catch(Exception e)
		{
			AnalyzerLogger.err(Util.getStackTrace(e));
		}
		
		return bytes;
	}

	public boolean undeployPackage(String packageName)
	{
		//write file back to temp directory
		byte[] bytes = getBinaryPackageContent(packageName);
		// The stored bytes are kept as a backup in the temp directory before the row is deleted.
		if (bytes != null)
		{
			String backupPath = new StringBuffer().append(Util.ANALYZER_TEMP_PATH).append(File.separator).append(packageName).toString();
			// For example, a name "../x" resolves outside the temp directory, so no backup is
			// written, though the row is still deleted.
			if (isInsideFolder(Util.ANALYZER_TEMP_PATH, backupPath))
			{
				writeBytesToFile(backupPath, bytes);
			}
			else
			{
				AnalyzerLogger.err(new StringBuffer().append("Invalid package name: ").append(packageName).toString());
			}
		}
		
		//Delete entry
		String query = "delete from " + TABLE_NAME + " where " + NAME + " = ?";
		
		try
		{
			PreparedStatement ps = conn.prepareStatement(query);
			try
			{
				ps.setString(1,packageName);
				// A name with no row deletes nothing and the method still returns true.
				ps.executeUpdate();
			} finally {
				ps.close();
				}
		}
		catch(Exception e)
		{
			AnalyzerLogger.err(Util.getStackTrace(e));
			return false;
		}
		
		return true;
	}

	public boolean setPackageProperties(String packageName, Map properties)
	{
		HashMap oldProperties = getPackageProperties(packageName);
		// No row, or a row without properties, gives false and changes nothing.
		if (oldProperties == null){
			return false;
		}
		
		//Get XML from properties
		HashMap soleProperties = new HashMap(properties);
		// The new map replaces the stored one whole rather than merging with oldProperties; only
		// XML is refilled from the jar when empty.
		String xmlString = (String)soleProperties.get(XML);
		
		//Parse XML and get the plugins list
		if ((xmlString == null) || (xmlString.length() == 0)){
			//Get plugins list:
			byte[] binaryFile = getBinaryPackageContent(packageName);
			xmlString = getPluginsXmlString(binaryFile);
			soleProperties.put(XML, xmlString);
		}
		
		byte[] bytes = objectToBytes(soleProperties);
		
		try
		{
			String updateStmt = "update " + TABLE_NAME + " set " + PROPERTIES + " = ? where " + NAME + " = ?";
			PreparedStatement ps = null;
			
			ps = conn.prepareStatement(updateStmt);
			ps.setBytes(1,bytes);
			ps.setString(2,packageName);
			ps.executeUpdate();
			ps.close();
		}
		catch(Exception e)
		{
			AnalyzerLogger.err(Util.getStackTrace(e));
			return false;
		}
		
		return true;
	}

	public HashMap getPackageProperties(String packageName)
	{
		AnalyzerLogger.debug("Entering: getPackageProperties(String packageName)");
		byte[] bytes = null;
		String query = "select " + PROPERTIES + " from " + TABLE_NAME + " where " + NAME + " = ?";
		
		try
		{
			PreparedStatement ps = conn.prepareStatement(query);
			try
			{
				ps.setString(1,packageName);
				ResultSet rs = ps.executeQuery();
				try
				{
					while (rs.next())
					{
						bytes = rs.getBytes(1);
					}
				}finally{
					rs.close();
				}
			} finally {
				ps.close();
				}
		}
		catch(Exception e)
		{
			AnalyzerLogger.err(Util.getStackTrace(e));
		}
		
		AnalyzerLogger.debug("Exiting: getPackageProperties(String packageName)");
		
		// Null covers both a missing row and a failed query.
		if (bytes == null)
		{
			return null;
		}
		return (HashMap)bytesToObject(bytes);
	}
	
	public void storeFile(String fullPath)
	{
		try
		{
			File file = new File(fullPath);
			byte[] bytes = getBytesFromFile(file);
			
			// The package name is the file's bare name, without its directory.
			deployPackage(file.getName(),bytes);
		}
		catch(Exception e)
		{
			AnalyzerLogger.err(Util.getStackTrace(e));
		}
	}
	
	public static byte[] getBytesFromFile(File file) throws IOException 
	{
	    InputStream is = new FileInputStream(file);
	    long length = file.length();
	    byte[] bytes = new byte[(int)length];
	    int offset = 0;
	    int numRead = 0;
	    // read may return fewer bytes than asked, so the loop repeats; for example, a 10-byte file
	    // might arrive as 6 bytes and then 4.
	    while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length-offset)) >= 0) 
	    {
	        offset += numRead;
	    }// Throw an exception if was not able to read all over the file 
	    
	    // Raised when the stream ends before length() bytes were read, such as when the file
	    // shrank while being read.
	    if (offset < bytes.length)
	        throw new IOException(new StringBuffer().append("Could not completely read file ").append(file.getName()).toString());

		is.close();
	    return bytes;
	}

	public static void writeBytesToFile(String fullPath, byte[] bytes)
	{
		try
		{
			File file = new File(fullPath);
			
			if(file.exists())
			{
				// A failed delete is only logged and the write below is still attempted.
				file.delete();	
			}
		}
		catch(Exception e)
		{
			AnalyzerLogger.err(Util.getStackTrace(e));
		}
		
		try
		{
			// FileOutputStream creates or truncates the file, so only the bytes given remain.
			BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(fullPath));
			os.write(bytes);
			os.close();
		}
		catch(Exception e)
		{
			AnalyzerLogger.err(Util.getStackTrace(e));
		}
	}

	private static boolean isInsideFolder(String folder, String fullPath)
	{
		try
		{
			// For example, folder "/tmp/a" with name "../b" canonicalises to "/tmp/b", which lacks
			// the "/tmp/a/" prefix and is rejected.
			String base = new File(folder + File.separator).getCanonicalPath();
			String target = new File(fullPath).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		}
		catch(IOException e)
		{
			AnalyzerLogger.err(Util.getStackTrace(e));
			return false;
		}
	}

	public byte[] objectToBytes(Serializable o)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
	
		try
		{
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(o);
			oos.flush();
		}
		catch(IOException e)
		{
			AnalyzerLogger.err(Util.getStackTrace(e));
		}
	
		// After an IOException the buffer holds only what was written before it, possibly nothing.
		byte[] serializedBytes = baos.toByteArray();
		
		return serializedBytes;
	}
	
	public Object bytesToObject(byte[] bytes)
	{
		AnalyzerLogger.debug("Entering: bytesToObject(byte[] bytes)");
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		Object otherObject;
		
		try
		{
			ObjectInputStream ois = new ObjectInputStream(bais);
			otherObject = ois.readObject();
			AnalyzerLogger.debug("Exiting: bytesToObject(byte[] bytes)");
			return otherObject;
		}
		catch(IOException e)
		{
			AnalyzerLogger.err(Util.getStackTrace(e));
		}
		catch(ClassNotFoundException e)
		{
			AnalyzerLogger.err(Util.getStackTrace(e));
		}
		AnalyzerLogger.debug("Exiting: bytesToObject(byte[] bytes)");
		// Null on a read or class-loading failure; getPackageProperties then returns null.
		return null;
	}
}
