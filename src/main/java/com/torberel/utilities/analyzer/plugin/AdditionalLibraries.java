package com.torberel.utilities.analyzer.plugin;

import com.torberel.utilities.analyzer.AnalyzerLogger;
import com.torberel.utilities.analyzer.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;

/**
 * Builds a URLClassLoader over extra jar files and installs it as the context class loader of the
 * current thread, parented on the given worker thread's loader.
 */
public class AdditionalLibraries {
    // worker thread
    private Thread mm_thread = null;
    // path, where libraries could be found (jar files)
    private String mm_appendPath = "";
    // name of file containing names of additional libraries
    private String mm_libfile = "";

    public AdditionalLibraries() {
    }

    public AdditionalLibraries(String libfile, String appendPath, Thread thrd) {
        mm_libfile = libfile;
        mm_appendPath = appendPath;
        mm_thread = thrd;
    }

    public AdditionalLibraries(String libfile, Thread thrd) {
        mm_libfile = libfile;
        // The list file's own directory becomes the prefix; a separator is appended to it,
        // so each listed name is joined to it with one.
        mm_appendPath = new File(libfile).getParent() + File.separator;
        mm_thread = thrd;
    }

    /**
     * The file specified with libfile is either a single library file or a
     * directory whose ".jar" files (not searched recursively) are added.
     *
     * @param libfile A library file or a directory containing these.
     * @param thrd    The Thread the classloader is appended to.
     */
    public AdditionalLibraries(File libfile, Thread thrd) {
        try {
            mm_thread = thrd;
            // If libfile is neither a file nor a directory, getLibUrls returns null, which is
            // replaced by an empty array before it is handed to addLibraries.
            URL[] libUrls = getLibUrls(libfile);
            addLibraries(libUrls != null ? libUrls : new URL[0]);
        } catch (MalformedURLException e) {
            AnalyzerLogger.err(Util.getStackTrace(e));
        }
    }

    public void addLibraries() {
        try {
            addLibraries(getLibUrlsFromFile());
        } catch (IOException e) {
            AnalyzerLogger.err(Util.getStackTrace(e));
        }
    }


    /**
     * add additional libraries to classpath
     */
    public void addLibraries(URL[] libURLs) {
        try {
            // add to contextClassLoader
            ClassLoader parentClassLoader = mm_thread.getContextClassLoader();
            ClassLoader appLoader = new URLClassLoader(libURLs, parentClassLoader);
            Thread.currentThread().setContextClassLoader(appLoader);
        } catch (SecurityException e) {
            AnalyzerLogger.err(Util.getStackTrace(e));
        }

    }

    public URL[] getLibUrlsFromFile() throws IOException {
        return getLibUrlsFromFile(mm_libfile);
    }

    /**
     * Read list of jar file names from file (one per line, appended to the library path)
     */
    public URL[] getLibUrlsFromFile(String fileName) throws IOException {
        // A missing list file is not an error: it gives an empty array, so no libraries are added.
        if (!new File(fileName).exists()) { // if no additional library file exists
            URL[] empty_url = new URL[0]; // empty URL array
            return empty_url;
        }
        String line = "";
        ArrayList libraries = new ArrayList(); // ArrayList with (jarpath + jarName)
        //read jar file names from file libfile
        FileReader fr = new FileReader(fileName);
        BufferedReader br = new BufferedReader(fr);
        try {
            while ((line = br.readLine()) != null) {
                line = line.trim(); // delete preceding and trailing whitespaces
                // check if line starts with "#" => comment
                if (!line.startsWith("#")) {
                    // mm_appendPath and the line are joined as plain strings, so the path needs
                    // its own trailing separator; a blank line is not skipped and yields the
                    // prefix directory itself.
                    libraries.add(new File(mm_appendPath + line).toURL());
                }
            }
        } finally {
            br.close();
        }
        // generate (empty) array (jarName & path)
        URL[] libArray = new URL[libraries.size()];

        libraries.iterator();
        for (int i = 0; i < libraries.size(); i++) {
            // Every resolved library URL is written to the error log.
            AnalyzerLogger.err(((URL) libraries.get(i)).toString());
            // add jar file to class url array
            libArray[i] = (URL) libraries.get(i);

        }
        return libArray;
    }

    /**
     * A directory gives its direct ".jar" entries, matched case-insensitively, "LIB.JAR" included;
     * a file gives a one-element array; anything else gives null.
     */
    private URL[] getLibUrls(File libFile)
            throws MalformedURLException {
        ArrayList libraries = new ArrayList(); // ArrayList with (jarpath + jarName)
        if (libFile.isDirectory()) { // Check if file is a directory.
            File[] dirFiles = libFile.listFiles();

            for (int i = 0; i < dirFiles.length; i++) {
                if (dirFiles[i].getAbsolutePath().toLowerCase().endsWith(".jar")) {
                    libraries.add(dirFiles[i].toURL()); // add Jar-files
                }
            }
            // generate (empty) array (jarName & path)
            URL[] libArray = new URL[libraries.size()];

            libraries.iterator();
            for (int i = 0; i < libraries.size(); i++) {
                libArray[i] = (URL) libraries.get(i);
            }
            return libArray;
        } else if (libFile.isFile()) { // file
            URL[] libArray = new URL[1];
            libArray[0] = libFile.toURL();
            return libArray;
        } else {
            return null;
        }
    }

}
