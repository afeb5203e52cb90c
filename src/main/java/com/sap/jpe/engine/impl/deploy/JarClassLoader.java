package com.sap.jpe.engine.impl.deploy;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Loads classes from a list of jar files. The parent is asked first, then the jars in the order
 * they were given, so the engine's own interfaces stay one class.
 */
public class JarClassLoader extends ClassLoader {

    /**
     * Search order of findClass: only non-null jars, each file name at most once.
     */
    private Vector mm_jars = new Vector();

    /**
     * @param parent the class loader asked first
     * @param jars the jars to search; a null entry (a jar that failed to open) is skipped
     */
    public JarClassLoader(ClassLoader parent, JarFile[] jars) {
        super(parent);
        for (int i = 0; i < jars.length; i++) {
            if (jars[i] != null) {
                addJar(jars[i]);
            }
        }
    }

    /**
     * Adds a jar to the end of the search list; a jar with the same file name is added once.
     */
    public synchronized void addJar(JarFile jar) {
        for (int i = 0; i < mm_jars.size(); i++) {
            // Duplicates are found by file name rather than by object, so a second JarFile opened
            // on the same path is not added.
            if (((JarFile) mm_jars.get(i)).getName().equals(jar.getName())) {
                return;
            }
        }
        mm_jars.add(jar);
    }

    /**
     * Reached only when the parent has not found the class. The first jar holding the entry wins,
     * so earlier jars shadow later ones.
     */
    protected synchronized Class findClass(String name) throws ClassNotFoundException {
        // For example, "a.b.C" gives the entry "a/b/C.class".
        String entryName = name.replace('.', '/') + ".class";
        for (int i = 0; i < mm_jars.size(); i++) {
            JarFile jar = (JarFile) mm_jars.get(i);
            JarEntry entry = jar.getJarEntry(entryName);
            if (entry != null) {
                try {
                    byte[] bytes = getFileBytes(jar, entry);
                    return defineClass(name, bytes, 0, bytes.length);
                } catch (IOException e) {
                    // A read error on a found entry ends the search; later jars are not tried.
                    throw new ClassNotFoundException(name, e);
                }
            }
        }
        throw new ClassNotFoundException(name);
    }

    /**
     * Reads the whole content of a jar entry.
     */
    public static byte[] getFileBytes(JarFile jar, JarEntry entry) throws IOException {
        // The stream is closed even when reading fails.
        InputStream in = jar.getInputStream(entry);
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }
}
