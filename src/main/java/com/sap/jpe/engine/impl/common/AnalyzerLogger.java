package com.sap.jpe.engine.impl.common;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static logger that writes to redirected streams when they are set and to the System streams
 * otherwise.
 */
public class AnalyzerLogger {
	private static PrintStream _out = null;
	private static PrintStream _err = null;
	
	/** SimpleDateFormat instantiated for use through-out for timestamping entries */
	public static SimpleDateFormat sdf = new SimpleDateFormat("MMM dd - HH:mm:ss  ");

	/**
	 * Debug output is off until setDebug or setupLogging(true) turns it on.
	 */
	private static boolean _debug = false;

	/**
	 * Output for Normal messages
	 */
	public static void out(String message) {
		String _message = message;

		if( _out == null ) {
			System.out.println(_message);
		} else {
			_out.println(_message);
		}
	}

	/**
	 * Output for Normal messages
	 */
	public static void out(String message, String date) {
		// The date text is put in front of the message with no separator, so callers add their own
		// spacing.
		out(date + message);
	}

	/**
	 * Output for Errors
	 */
	public static void err(String message) {
		String _message = message;

		if( _err == null ) {
			System.err.println(_message);
		} else {
			_err.println(_message);
		}
	}

	/**
	 * Output for Errors
	 */
	public static void err(String message, String date) {
		err(date + message);
	}

	/**
	 * Output for Debug messages
	 * These can be turned off by setting the _debug flag.
	 */
	public static void debug(String message) {
		if( _debug ) {
			out(message);
		}
	}

	/**
	 * Sets the _debug flag to true or false
	 */
	public static void setDebug(boolean debug) {
		_debug = debug;
	}

	public static void setOut(PrintStream out) {
		_out = out;	
	}
	public static void setErr(PrintStream err) {
		_err = err;
	}

	public static PrintStream getOut() {
		return _out;	
	}
	public static PrintStream getErr() {
		return _err;
	}

	/**
	 * Uses the shared static SimpleDateFormat, which is not thread-safe, so calls from several
	 * threads at once can garble output.
	 */
	public String createTimeStamp() {
		return sdf.format(new Date());
	}

	/**
	 * Prints both log paths to the console first, then sends all later out and err calls to those
	 * files.
	 */
	public static void setupLogging() {
		// setup console logging

		try {
			System.out.println("\n************* Console log location "
				+ "************\n"
				+ Util.getStdOutLogPath());
			System.out.println("\n************* Error log location "
					+ "************\n"
					+ Util.getStdErrLogPath());


			PrintStream stdout = new PrintStream(new FileOutputStream(Util.getStdOutLogPath()));
			AnalyzerLogger.setOut(stdout);

			PrintStream stderr = new PrintStream(new FileOutputStream(Util.getStdErrLogPath()));
			AnalyzerLogger.setErr(stderr);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	public static void setupLogging(boolean debug) {
		// This message is written before the streams are redirected, so it goes to the console.
		if( debug )
			AnalyzerLogger.out("Debug mode is enabled");

		_debug = debug;
		setupLogging();
	}
}
