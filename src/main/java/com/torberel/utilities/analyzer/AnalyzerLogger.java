/*
 * Static logging helper that prints lines to replaceable output and error streams, falling back to
 * System.out and System.err while none is set; setupLogging points both streams at files from
 * Util, and a flag gates debug messages.
 */
package com.torberel.utilities.analyzer;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AnalyzerLogger
{
    /**
     * Null means the current System stream is used; a stream is set by setOut, setErr or
     * setupLogging.
     */
    private static PrintStream _out = null;
    private static PrintStream _err = null;

    public static SimpleDateFormat sdf = new SimpleDateFormat("MMM dd - HH:mm:ss  ");

    private static boolean _debug = false;

    public static void out(String message)
    {
        String _message = message;
        if (_out == null)
            System.out.println(_message);
        else
            _out.println(_message);
    }

    /**
     * The date text is prepended as given, with no separator added.
     */
    public static void out(String message, String date)
    {
        out(date + message);
    }

    public static void err(String message)
    {
        String _message = message;
        if (_err == null)
            System.err.println(_message);
        else
            _err.println(_message);
    }

    public static void err(String message, String date)
    {
        err(date + message);
    }

    public static void debug(String message)
    {
        if (_debug) {
            out(message);
        }
    }

    public static void setDebug(boolean debug)
    {
        _debug = debug;
    }

    public static void setOut(PrintStream out)
    {
        _out = out;
    }

    public static void setErr(PrintStream err)
    {
        _err = err;
    }

    public static PrintStream getOut()
    {
        return _out;
    }

    public static PrintStream getErr()
    {
        return _err;
    }

    public String createTimeStamp()
    {
        return sdf.format(new Date());
    }

    /**
     * The log paths are printed to System.out before redirection, so they still appear on the
     * console; if the error file cannot be opened, output stays redirected while errors keep their
     * previous stream.
     */
    public static void setupLogging()
    {
        try {
            System.out.println("\n************* Console log location ************\n" + com.torberel.utilities.analyzer.Util.getStdOutLogPath());

            System.out.println("\n************* Error log location ************\n" + com.torberel.utilities.analyzer.Util.getStdErrLogPath());

            PrintStream stdout = new PrintStream(new FileOutputStream(com.torberel.utilities.analyzer.Util.getStdOutLogPath()));

            setOut(stdout);

            PrintStream stderr = new PrintStream(new FileOutputStream(com.torberel.utilities.analyzer.Util.getStdErrLogPath()));

            setErr(stderr);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void setupLogging(boolean debug)
    {
        if (debug) {
            // Written before setupLogging runs, so this line goes to the previous stream rather
            // than to the new file.
            out("Debug mode is enabled");
        }

        _debug = debug;
        setupLogging();
    }
}
