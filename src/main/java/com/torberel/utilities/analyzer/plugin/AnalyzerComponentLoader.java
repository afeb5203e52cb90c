/*
 * Loads a component class from one path and reads values from that path's jar manifest. The
 * constructor builds a URLClassLoader over m_path, and loadClass looks the class up through it,
 * creates an instance and keeps it for getObject. GetManifestValueJarFile collects the main
 * manifest attributes whose names start with a prefix and pairs each value with a tree path built
 * by getTreePath. getClassNameFromManifestFile reads the raw manifest text through
 * getFileContentFromJar and takes the value of the first matching line.
 */
package com.torberel.utilities.analyzer.plugin;

import com.torberel.utilities.analyzer.AnalyzerLogger;
import com.torberel.utilities.analyzer.Util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Iterator;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AnalyzerComponentLoader {
    /**
     * Path given to the constructor; it is both the class loader's root and the jar file read for
     * manifest data, and while it is empty loadClass returns null without loading anything.
     */
    private String m_path = "";
    private String m_classPath = "";
    /**
     * Instance made by the latest loadClass call; it is null after a failed call.
     */
    private Object m_obj = null;
    private URLClassLoader m_urlLoader;

    public Object getObject() {

        return m_obj;
    }

    /**
     * Looks the class up through m_urlLoader and creates it with its no-argument constructor;
     * lookup, access and instantiation errors are logged, and null is returned.
     */
    public Object loadClass(String classPath) {
        m_classPath = classPath;
        // Cleared first so that a failed load does not leave the previous call's instance for
        // getObject.
        m_obj = null;
        try {
            if (m_path.equals("")) {
                return null;
            }
            Class cls = m_urlLoader.loadClass(m_classPath);
            m_obj = cls.newInstance();

        } catch (ClassNotFoundException e) {
            AnalyzerLogger.err(Util.getStackTrace(e));
        } catch (IllegalAccessException e) {
            AnalyzerLogger.err(Util.getStackTrace(e));
        } catch (InstantiationException e) {
            AnalyzerLogger.err(Util.getStackTrace(e));
        }
        return m_obj;
    }

    public AnalyzerComponentLoader(String directory) {
        m_path = directory;
        try {
            // File.toURL ends the URL with a slash for an existing directory, so the loader treats
            // a directory as a class folder and anything else as a jar.
            URL url = new File(m_path).toURL();
            URL[] urls = {url};
            // No parent is given, so the loader delegates to the system class loader before
            // searching this URL.
            m_urlLoader = new URLClassLoader(urls);
        } catch (MalformedURLException e) {
            AnalyzerLogger.err(Util.getStackTrace(e));
        }
    }

    public Vector GetManifestValueJarFile(String attributeName) {
        return GetManifestValueJarFile(m_path, attributeName);
    }

    /**
     * Returns a Vector of String[2] entries, each holding an attribute value and a tree path; it
     * is empty when the jar has no manifest or cannot be read.
     */
    public Vector GetManifestValueJarFile(String jarFilePath, String attributeName) {
        String result = "";
        Vector classesNames = new Vector();
        try {
            JarFile jarfile = new JarFile(jarFilePath);
            try {
                Manifest manifest = jarfile.getManifest();
                if (manifest == null) {
                    return classesNames;
                }
                // Note: at the manifest file every name of an attrbute can only be used once.
                // e.g. UUID... Extension-3333, UUID - Extenstion 4444, UUID-Extension-5555.
                // you can only store one value...
                Attributes attrs = manifest.getMainAttributes();
                // Names are matched by case-sensitive prefix, for example prefix "Plugin" with
                // attribute "Plugin-Tools-My_Check: a.b.Check" yields the remainder
                // "-Tools-My_Check" and the entry {"a.b.Check", "Tools/My Check"}.
                for (Iterator it = attrs.keySet().iterator(); it.hasNext();) {
                    Attributes.Name attrName = (Attributes.Name) it.next();
                    if (attrName.toString().startsWith(attributeName)) {
                        String attrValue = attrs.getValue(attrName);
                        String[] v = {attrValue, getTreePath(attrName.toString().substring(attributeName.length())) };
                        classesNames.add(v);
                    }
                }
            } finally {
                // Closing in finally also covers the early return taken when there is no manifest.
                jarfile.close();
            }
        } catch (IOException e) {
            AnalyzerLogger.err(Util.getStackTrace(e));
        }
        return classesNames;
    }

    /**
     * Removes at most one leading dash after trimming, then turns each remaining dash into a slash
     * and each underscore into a space.
     */
    public String getTreePath(String classNamePart) {
        String path = classNamePart;
        path = path.trim();
        if (path.startsWith("-")) {
            path = path.substring(1);
        }
        path = path.trim();
        path = path.replace('-', '/');
        path = path.replace('_', ' ');
        return path;
    }

    /**
     * Compares line starts without regard to case and returns the trimmed text after the first
     * colon; it returns an empty string when no line matches or the jar cannot be read.
     */
    public String getClassNameFromManifestFile(String value) {
        String descript = value.toUpperCase();
        String fileContent = getFileContentFromJar("META-INF/MANIFEST.MF");
        StringReader reader = new StringReader(fileContent);
        String className = "";
        try {
            BufferedReader buffer = new BufferedReader(reader);
            String line = "";
            while ((line = buffer.readLine()) != null) {
                if (line.toUpperCase().startsWith(descript)) {
                    // A matching line without a colon gives indexOf -1, so the whole line is
                    // returned.
                    className = line.substring(line.indexOf(":") + 1);
                    className = className.trim();
                    break;
                }
            }
        } catch (IOException e) {
            AnalyzerLogger.err(Util.getStackTrace(e));
        }
        return className;
    }

    /**
     * Opens m_path as a jar: URL and reads its manifest through a JarURLConnection; errors are
     * logged, and an empty string is returned in every case.
     */
    private String getFileContentFromJar1(String fileName) {

        String jarFile = "jar:file:" + m_path + "!/";
        // Backslashes become forward slashes so that a Windows path forms a usable jar URL.
        jarFile = jarFile.replace('\\', '/');
        try {
            URL url = new URL(jarFile);
            JarURLConnection jarConnection =
                    (JarURLConnection) url.openConnection();
            Manifest manifest = jarConnection.getManifest();
        } catch (MalformedURLException e) {
            AnalyzerLogger.err(Util.getStackTrace(e));
        } catch (IOException e) {
            AnalyzerLogger.err(Util.getStackTrace(e));
        }
        return "";
    }

    /**
     * Walks the zip entries of m_path in order until one's name equals fileName exactly, then
     * copies that entry's bytes one by one as characters; it returns an empty string if the entry
     * is absent or an error occurs.
     */
    private String getFileContentFromJar(String fileName) {
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        ZipInputStream zis = null;
        String fileContent = "";
        try {
            boolean foundIt = false;
            fis = new FileInputStream(m_path);
            bis = new BufferedInputStream(fis);
            zis = new ZipInputStream(bis);
            ZipEntry ze = null;
            while (((ze = zis.getNextEntry()) != null) && foundIt == false) {
                // Logs the name of each entry visited up to and including the match.
                AnalyzerLogger.out(ze.getName());
                if (ze.getName().equals(fileName)) {
                    StringWriter s = new StringWriter();
                    int read = 0;
                    // read returns -1 at the end of the current entry, not at the end of the
                    // archive.
                    while ((read = zis.read()) != -1) {
                        s.write(read);
                    }
                    fileContent = s.toString();
                    break;
                }
            }
            zis.close();
            bis.close();
            fis.close();
        } catch (FileNotFoundException e) {
            AnalyzerLogger.err(Util.getStackTrace(e));
        } catch (IOException e) {
            AnalyzerLogger.err(Util.getStackTrace(e));
        }
        return fileContent;
    }


}
