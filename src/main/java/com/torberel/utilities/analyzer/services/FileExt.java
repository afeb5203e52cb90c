/*
 * Wraps one File and adds helpers to list its children, create it or its directory, and copy or
 * read file content. Instance methods act on the file set by a constructor or setter, while
 * copyToTempFile and getFileContent take their own path. AsciiFile uses createDirectory to make
 * the parent directory of a new file.
 */
package com.torberel.utilities.analyzer.services;

import com.torberel.utilities.analyzer.AnalyzerLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilePermission;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileExt
{
	private File file;

	/**
	 * Leaves file null, so a file must be set before the instance methods that use it are called.
	 */
	public FileExt(){
		file = null;
	}
    	 
	public FileExt(String fileName){
	    file = new File(fileName);
	}

	public FileExt(File file){
		this.file = file;
	}

	public  String getFileName() {
		return file.getAbsolutePath();
	}

	public void setFileName(String fileName){
		file = new File (fileName);
	}
        
	public File getFile() {
		return file;
	}

	public void setFile(File newFile){
		this.file = newFile;
	}

	/**
	 * File.list returns null for a non-directory or unreadable path, and names.length then throws
	 * NullPointerException; otherwise each name becomes an absolute File in list's order.
	 */
	public File[] listOfFiles(){
		String[] names = file.list();
        File[] files = new File [names.length];
        for (int i =0; i < names.length; i++)
		{
			files[i]= new File(file.getAbsolutePath()+File.separatorChar+names[i]);
		}
		return files;
	}

	/**
	 * Creates the directory and any missing parents; returns true when it already exists or was
	 * created, and false when mkdirs fails.
	 */
	public boolean createDirectory() {
		boolean result = true;
		if (file.getAbsolutePath().length()<=0) return false;
        File dirFile = new File(file.getAbsolutePath()); 

        if (!dirFile.exists())
		{
           if (!dirFile.mkdirs())
		   {
             dirFile.delete();
             result=false;
           }
		}
       
        return result;
	
	}

    /**
     * Makes sure the directory up to the last separator exists, then creates the file;
     * createNewFile's result is not checked, so an existing file is returned as it is.
     */
    public File createFile() throws IOException{
        File newFile = null;

        String fileName = getFileName();
        StringExt stringExt = new StringExt();
        stringExt.replacePathSeparator(fileName);

        String dir = fileName.substring(0,fileName.lastIndexOf(File.separator));
        FileExt fileExt = new FileExt(dir);
        if(!fileExt.createDirectory())
			throw new IOException("Faild to create directory");

        try
		{
            newFile = new File(fileName);
            newFile.createNewFile();
        }
		catch(IOException ex)
		{
            throw ex;
        }

        return newFile;
    }

    /**
     * Turns both slash kinds into the platform separator, e.g. "a/b\\c" becomes "a/b/c" on Unix.
     */
    public static String normalizeFilePath(String path) {
        path = path.replace('\\',File.separatorChar);
        path = path.replace('/',File.separatorChar);
		return path;
	}
    
    public static boolean makeFileExecutible(String fileName) {
        FilePermission p = new FilePermission(fileName,"execute");
        return p.implies(p);


    }
    
    /**
     * The suffix runs from the first dot, so "data.tar.gz" gives ".tar.gz", and a name without a
     * dot gets "123". Copies byte by byte; the caller deletes the returned temp file.
     */
    public File copyToTempFile(String source) throws IOException {
        File sourceFile = new File(source);
        String name = sourceFile.getName();
        String extension = "123";
        if (name.indexOf(".")!= -1)
            extension = name.substring(name.indexOf("."));
        AnalyzerLogger.out(extension);
        File tmpFile = File.createTempFile("temp",extension);

        FileInputStream fr = new FileInputStream(source);
        FileOutputStream fw = new FileOutputStream(tmpFile);

         int read = 0;
         while ( (read = fr.read()) != -1)
            fw.write(read);
            fr.close();
            fw.close();
        
        return tmpFile;
    }
    
    /**
     * Reads one char while the reader reports ready, decoding with the platform default charset.
     */
    public String getFileContent(String fileName) throws FileNotFoundException,IOException {
        File sourceFile = new File(fileName);
        FileReader fr = new FileReader(sourceFile);
        StringBuffer buffer = new StringBuffer();
        while (fr.ready())
            buffer.append((char)fr.read());
        fr.close();
        return buffer.toString();
    }

}
