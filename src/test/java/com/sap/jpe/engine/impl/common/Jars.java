package com.sap.jpe.engine.impl.common;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

/**
 * Test helper: writes small jars, with classes compiled from source against the engine.
 */
public class Jars {

    /** Writes a jar of name/content pairs; a ".java" content is compiled and stored as its class. */
    public static File jar(File file, String... entries) throws Exception {
        file.getParentFile().mkdirs();
        JarOutputStream out = new JarOutputStream(new FileOutputStream(file));
        // Entries alternate between name and content. An odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < entries.length; i += 2) {
            String name = entries[i];
            byte[] bytes = entries[i + 1].getBytes("UTF-8");
            if (name.endsWith(".java")) {
                bytes = compile(name, entries[i + 1]);
                // Only the class named after the file is stored, so the source must not produce
                // other class files.
                name = name.replace(".java", ".class");
            }
            out.putNextEntry(new JarEntry(name));
            out.write(bytes);
        }
        out.close();
        return file;
    }

    private static byte[] compile(String name, String source) throws Exception {
        File dir = Files.createTempDirectory("src").toFile();
        File java = new File(dir, name);
        java.getParentFile().mkdirs();
        Files.writeString(java.toPath(), source);
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        // Compiled against the test class path so the engine's interfaces resolve.
        String cp = System.getProperty("java.class.path");
        // Null streams send compiler messages to the standard output and error streams.
        if (compiler.run(null, null, null, "-cp", cp, "-d", dir.getPath(), java.getPath()) != 0) {
            throw new IllegalStateException("cannot compile " + name);
        }
        return Files.readAllBytes(new File(dir, name.replace(".java", ".class")).toPath());
    }

    /** A plugins.xml with the given elements under the root. */
    public static String pluginsXml(String... elements) {
        return "<?xml version=\"1.0\"?>\n<plugins>\n" + String.join("\n", elements) + "\n</plugins>\n";
    }

    public static String plugin(String name, String className, String... children) {
        // Children follow the class element in the given order.
        return "<plugin name=\"" + name + "\"><class name=\"" + className + "\"/>"
               + String.join("", Collections.nCopies(1, String.join("", children))) + "</plugin>";
    }
}
