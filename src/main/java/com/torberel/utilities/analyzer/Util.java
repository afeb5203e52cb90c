/*
 * Builds the analyzer's working, plugin, temp, log and library paths from the j2ee.path system
 * property, and offers helpers that create directories, name timestamped log files and turn a
 * stack trace into text.
 */
package com.torberel.utilities.analyzer;

import java.io.File;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util implements Serializable {
    public static String USER_DIR = System.getProperty("user.dir");
    /**
     * When j2ee.path is unset this is null, and every path built from it begins with the text
     * null.
     */
    public static String J2EE_HOME = System.getProperty("j2ee.path");
    /**
     * Built with literal forward slashes, unlike the paths below, which use File.separatorChar.
     */
    public static String SUPPORT_PLATFORM_ENGINE = J2EE_HOME + "/cluster/server0/bin/ext/tc~supportplatform~engine";
    
    public static String ANALYZER_WORK_PATH = J2EE_HOME + File.separatorChar + "support_platform";
    public static String EXT_PATH = ANALYZER_WORK_PATH + File.separatorChar + "plugins";
    public static String ANALYZER_TEMP_PATH = ANALYZER_WORK_PATH + File.separatorChar + "temp";
    public static String ANALYZER_LOGS_PATH = ANALYZER_WORK_PATH + File.separatorChar + "logs";
    public static String ANALYZER_LIBS_PATH = ANALYZER_WORK_PATH + File.separatorChar + "libs";
    
    /**
     * Set by the first getAnalyzerTempDir call and reused after that.
     */
    public static File ANALYZER_TEMP_DIR = null;
    
    public static File getAnalyzerTempDir() {
        // Created once, in a subfolder named by the current time as
        // year-month-day_hour-minute-second; later calls return the same File.
        if (ANALYZER_TEMP_DIR == null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            String stringDateFormat = sdf.format(new Date());
            ANALYZER_TEMP_DIR = new File(ANALYZER_TEMP_PATH + File.separator + stringDateFormat);
            ANALYZER_TEMP_DIR.mkdirs();
        }
        return ANALYZER_TEMP_DIR;
    }
    
    public static String getStdOutLogPath() {
        File f = new File(ANALYZER_LOGS_PATH);
        if (!f.exists()) {
            try {
                if (!f.mkdirs()) {
                    AnalyzerLogger.err("Could not create log dir: " + ANALYZER_LOGS_PATH);
                }
                
            } catch (Exception e) {
                AnalyzerLogger.err("Could not create log dir: " + ANALYZER_LOGS_PATH + " \n" + getStackTrace(e));
            }
        }
        // The name comes from the time of the call, so two calls in the same second return the
        // same path; the file itself is not created here.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        String stringDateFormat = sdf.format(new Date());
        String stdout = ANALYZER_LOGS_PATH + File.separator + stringDateFormat + "_output.log";
        return stdout;
    }
    
    /**
     * Same as getStdOutLogPath with an _error.log suffix, but a directory that cannot be made is
     * not logged.
     */
    public static String getStdErrLogPath() {
        File f = new File(ANALYZER_LOGS_PATH);
        if (!f.exists()) {
            f.mkdirs();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        String stringDateFormat = sdf.format(new Date());
        String stderr = ANALYZER_LOGS_PATH + File.separator + stringDateFormat + "_error.log";
        return stderr;
    }
    
    public static void createDirectoryIfNotExists(String path) {
        File dir = new File(path);
        // A path that is already a directory is left alone; otherwise mkdirs also creates any
        // missing parents.
        if (dir.isDirectory()) return;
        dir.mkdirs();
    }
    
    /**
     * Renders printStackTrace, including any causes, into a String for log messages.
     */
    public static String getStackTrace(Throwable aThrowable) {
        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        aThrowable.printStackTrace(printWriter);
        return result.toString();
    }
}
