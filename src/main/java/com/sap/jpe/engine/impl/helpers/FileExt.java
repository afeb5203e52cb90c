package com.sap.jpe.engine.impl.helpers;

import com.sap.jpe.engine.impl.common.AnalyzerLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilePermission;
import java.io.FileReader;
import java.io.IOException;

public class FileExt {
  private File file = null;

  public FileExt() {
  }

  public FileExt(String fileName) {
    file = new File(fileName);
  }

  public FileExt(File file) {
    this.file = file;
  }

  public String getFileName() {
    return file.getAbsolutePath();
  }

  /**
   * Sets the path of the file
   *
   * @param fileName String
   */
  public void setFileName(String fileName) {
    file = new File(fileName);
  }

  /**
   * Returns the file object of FileExt
   *
   * @return File object
   */
  public File getFile() {
    return file;
  }

  /**
   * Sets the file object of FileExt
   *
   * @param f File
   */
  public void setFile(File f) {
    file = f;
  }

  /**
   * This method iterates over all files in this directory
   * and returns a list of the File objects.
   *
   */
  public File[] listOfFiles() {
    // Throws NullPointerException if the path is not a directory or cannot be read, since
    // File.list() then returns null.
    String[] names = file.list();
    File[] files = new File[names.length];
    for (int i = 0; i < names.length; i++) {
      // Each entry is built from the absolute path, so the result is absolute even when this
      // FileExt was given a relative path.
      files[i] = new File(file.getAbsolutePath() +
                          File.separatorChar + names[i]);
    }
    return files;
  }

  public boolean createDirectory() {
    boolean result = true;

    // getAbsolutePath() resolves against the working directory, so this is non-empty for any path;
    // it is a guard, not a filter.
    if (!(file.getAbsolutePath().length() > 0)) {
      return false;
    }

    File dirFile = new File(file.getAbsolutePath());

    if (!dirFile.exists()) {
      // Returns true without creating anything when the path already exists, even if it is a
      // regular file.
      if (!dirFile.mkdirs()) {
        dirFile.delete();
        result = false;
      }
    }

    return result;
  }

  public File createFile() throws IOException {
    File newFile = null;
    String fileName = getFileName();
    // The returned string is dropped, so fileName keeps its original separators for the substring
    // below.
    StringExt.replacePathSeparator(fileName);

    // Assumes the absolute path holds File.separator; with none, lastIndexOf gives -1 and
    // substring throws StringIndexOutOfBoundsException.
    String dir = fileName.substring(0, fileName.lastIndexOf(File.separator));

    FileExt fileExt = new FileExt(dir);
    if (!fileExt.createDirectory()) {
      throw new IOException("Faild to create directory");
    }

    try {
      newFile = new File(fileName);
      // The return value is ignored, so an existing file is returned as is, not truncated or
      // recreated.
      newFile.createNewFile();
    }
    catch (IOException e) {
      throw e;
    }
    return newFile;
  }

  /** Normalize file path
   *  This method replaces all given separator chars ('\') or ('/')
   *  with the system dependent separatorChar and returns the path.
   *
   *  @param path  the path to change
   *  @return useable file path
   */
  public static String normalizeFilePath(String path) {
    // replace separator chars (ex. '/', '\' )
    path = path.replace('\\', File.separatorChar);
    // Order does not matter here because both characters are mapped to the same target.
    path = path.replace('/', File.separatorChar);
    return path;
  }

  /**
   *	checks an execute permission for the given file
   */
  public static boolean makeFileExecutible(String fileName) {
    // initialize permission
    FilePermission permission = new FilePermission(fileName, "execute");
    // A permission always implies itself, so this returns true for any name and checks nothing on
    // disk.
    return permission.implies(permission);
  }

  public File copyToTempFile(String source) throws IOException {

    File f = new File(source);
        String name = f.getName();
        String extension = "123";
        if(name.indexOf(".")!=-1)
            extension = name.substring(name.indexOf("."));
        AnalyzerLogger.out(extension);

        File tmpFile = File.createTempFile("temp",extension);
        FileInputStream fr = new FileInputStream(source);
        FileOutputStream fw = new FileOutputStream(tmpFile);
        int read =0;
        // Copies one byte at a time, so binary files stay intact; the streams are not closed if a
        // read or write throws.
        while((read=fr.read())!=-1){
          fw.write(read);
        }
        fr.close();
        fw.close();
        return tmpFile;
  }

public String getFileContent(String fileName) throws FileNotFoundException, IOException{
    File f = new File(fileName);
    FileReader fr = new FileReader(f);
    StringBuffer buffer = new StringBuffer();
    // ready() may return false before end of stream, so the content can be cut short for readers
    // that block.
    while(fr.ready()){
        buffer.append((char)fr.read());
    }
    fr.close();
    return buffer.toString();

}
}
