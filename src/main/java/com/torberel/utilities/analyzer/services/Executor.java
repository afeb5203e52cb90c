/*
 * Runs external commands through Runtime.exec and captures their standard output and error as
 * strings. Each blocking executeCommand starts one StreamReaderThread per stream before waitFor,
 * so the child is not stalled on a full pipe. It then joins both threads and stores the text in
 * fields read by the two getters, which hold the latest call's result only. executeInUnixAsBatch
 * wraps a command in a temporary shell script, sends its output to a temporary log file and
 * returns that file's text.
 */
package com.torberel.utilities.analyzer.services;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Executor
{
    /**
     * Output of the latest completed executeCommand; empty before the first call.
     */
    private String _outputStream ="";
    private String _errorOutputStream ="";
	/**
	 * Copies characters from one stream into a StringBuffer supplied by the caller until end of
	 * stream; a read failure is appended as text rather than thrown.
	 */
	public class StreamReaderThread extends Thread
	{
		StringBuffer mOut;
		InputStreamReader mIn;

		public StreamReaderThread(InputStream in, StringBuffer out)
		{
			mOut = out;
			mIn = new InputStreamReader(in);
		}

		public void run()
		{
			try
			{
				// Reads one char at a time; InputStreamReader decodes with the platform default
				// charset.
				for (int read; -1 != (read = mIn.read());) mOut.append((char)read);
			}
			catch(Exception e)
			{
				mOut.append("\nRead error:" + e.getMessage());
			}
		}
	}

	public Executor()throws IOException
	{

	}
    public String getErrorOutputStream()
    {
        return _errorOutputStream;
    }
    public String getOutputStream()
    {
        return _outputStream;
    }
	/**
	 * Runtime.exec(String) splits the command on whitespace and runs it without a shell, so
	 * quoting, pipes and redirection are not interpreted.
	 */
	public int executeCommand(String command)	throws IOException, InterruptedException
	{
		StringBuffer err, out;
		Process proc;
		StreamReaderThread outThread, errThread;
		int result;

		err = new StringBuffer();
		out = new StringBuffer();
		proc = null;

		proc = Runtime.getRuntime ().exec(command);
		
		outThread = new StreamReaderThread(proc.getInputStream(), out);
		errThread = new StreamReaderThread(proc.getErrorStream(), err);

		outThread.start();
		errThread.start();

		result = proc.waitFor();

		// Joining after waitFor makes sure each buffer holds the full stream before it is copied
		// into the fields.
		outThread.join();
		errThread.join();
        _outputStream = out.toString();
        _errorOutputStream = err.toString();
		
		return result;
	}

	/**
	 * Same flow, but the child gets env (name=value entries) as its whole environment; null
	 * inherits the current one.
	 */
	public int executeCommand(String command, String[] env) 
		throws IOException, InterruptedException
	{
		StringBuffer err, out;	
		Process proc;
		StreamReaderThread outThread, errThread;
		int result;

		err = new StringBuffer();
		out = new StringBuffer();
		proc = null;
		proc = Runtime.getRuntime ().exec(command, env);

		outThread = new StreamReaderThread(proc.getInputStream(), out);
		errThread = new StreamReaderThread(proc.getErrorStream(), err);

		outThread.start();
		errThread.start();

		result = proc.waitFor();

		outThread.join();
		errThread.join();
        _outputStream = out.toString();
        _errorOutputStream = err.toString();

		return result;
	}

    /**
     * Same flow, with dir as the child's working directory and the inherited environment.
     */
    public int executeCommand(String command,String dir)
        throws IOException, InterruptedException{
        StringBuffer err, out;
        Process proc;
        StreamReaderThread outThread, errThread;
        int result;
        err = new StringBuffer();
        out = new StringBuffer();
        proc = null;
        proc = Runtime.getRuntime().exec(command,null,new File(dir));
        outThread = new StreamReaderThread(proc.getInputStream(), out);
        errThread = new StreamReaderThread(proc.getErrorStream(), err);
        outThread.start();
        errThread.start();
        result = proc.waitFor();
        outThread.join();
        errThread.join();
        _outputStream = out.toString();
        _errorOutputStream = err.toString();
        return result;
        }
        
 /**
  * Returns the started Process without waiting; the caller must drain its streams and wait for its
  * exit.
  */
 public Process executeCommandDontWait(String command,String dir)
        throws IOException, InterruptedException{
        int ret =0;
        Runtime rt = Runtime.getRuntime();
        Process proc = null;
        proc = rt.exec(command, null, new File(dir));
       
        return proc;
        }

    /**
     * Writes command plus " > logfile" to a temporary .sh file, optionally after a shebang line,
     * applies chmod 700, runs it through a new Executor, returns the log text and deletes both
     * temporary files. Only standard output goes to the log, so error text is not returned.
     */
    public String executeInUnixAsBatch(String command, boolean includeShell)
        throws IOException, InterruptedException
    {
        String logResult = "";
        File batchFile = File.createTempFile("file", ".sh");
        File logFile = File.createTempFile("file",".log");

        FileWriter fw = new FileWriter(batchFile);
        if (includeShell)
            fw.write("#!/usr/bin/sh \n\n" + command + " > " + logFile.getAbsolutePath());
        else
            fw.write(command + " > " + logFile.getAbsolutePath());

        fw.close();
        Executor exe = new Executor();
        exe.executeCommand("chmod 700 " + batchFile.getAbsolutePath());
        exe.executeCommand(batchFile.getAbsolutePath());

        logResult = readFileContent(logFile);

        batchFile.delete();
        logFile.delete();

        return logResult;
        
    }

    /**
     * Appends "\n" after every line, the last one included, whatever line endings the file used.
     */
    private String readFileContent(File file) throws IOException{
        FileReader fr = new FileReader(file);
        BufferedReader br = new BufferedReader(fr);
        String logResult = "";
        String line = "";
        while ((line = br.readLine()) != null)
            logResult += line  + "\n";

        br.close();
        fr.close();
        return logResult;
    }

}
