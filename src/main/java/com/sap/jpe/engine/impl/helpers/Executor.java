package com.sap.jpe.engine.impl.helpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Executor {
	
	/**
	 * Copies a stream into a buffer one character at a time until end of stream. Read errors are
	 * appended to the output as text.
	 */
	public class StreamReaderThread extends Thread {
            StringBuffer mOut;
            InputStreamReader mIn;

            public StreamReaderThread(InputStream in , StringBuffer out) {
                mOut = out;
                // Uses the platform default charset to decode the process output.
                mIn = new InputStreamReader(in);
            }

            public void run() {
                int read;
                try {
                    while((read = mIn.read()) != -1) {
                        mOut.append((char) read);
                    }
                }
                catch (Exception e) {                            
                    mOut.append("\nRead error:" + e.getMessage());
                }
            }
	}

	public Executor() throws IOException {
		super();
	}

	private String _outputStream = "";
	private String _errorOutputStream = "";
	
	
	public String getErrorOutputStream() {
		return _errorOutputStream;
	}

	public String getOutputStream() {
		return _outputStream;
	}

	/**
	 * Returns the process exit code; stdout and stderr are kept for the getters. The command
	 * string is split on whitespace, so quoted arguments are not kept together.
	 */
	public int executeCommand(String command) throws IOException , InterruptedException {          
		int res;
        StringBuffer err = new StringBuffer();
        StringBuffer out = new StringBuffer();          
        Process proc = Runtime.getRuntime().exec(command);
        StreamReaderThread  outThread = new StreamReaderThread(proc.getInputStream(), out);
        StreamReaderThread errThread = new StreamReaderThread(proc.getErrorStream() , err);
        // Both streams are drained on their own threads before waitFor, because a child that fills
        // an unread pipe buffer blocks and waitFor never returns.
        outThread.start();
        errThread.start();          
        res = proc.waitFor();
        // Joining after waitFor ensures all output has been read before it is copied.
        outThread.join();
        errThread.join();     
		_outputStream = out.toString();
		_errorOutputStream = err.toString();  
		return res ;
	}


	/**
	 * Works exactly the same as the regular command, but with the given environment.
	 * @param command
	 * @param env
	 * @return resultInt
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public int executeCommand(String command, String[] env) throws IOException , InterruptedException {
		int res;
		StringBuffer err = new StringBuffer();
		StringBuffer out = new StringBuffer();
		Process proc = Runtime.getRuntime().exec(command, env);

		StreamReaderThread outThread = new StreamReaderThread(proc.getInputStream(), out);
		StreamReaderThread errThread = new StreamReaderThread(proc.getErrorStream() , err);
		outThread.start();
		errThread.start();
		res = proc.waitFor();
		outThread.join();
		errThread.join();
		_outputStream = out.toString();
		_errorOutputStream = err.toString();
		return res ;
	}


    public int executeCommand(String command,String dir) throws IOException , InterruptedException {
    	int res;
		StringBuffer err = new StringBuffer();
		StringBuffer out = new StringBuffer();
           
		// A null environment makes the child inherit this process's environment.
		Process proc = Runtime.getRuntime().exec(command, null , new File(dir));
        
		StreamReaderThread outThread = new StreamReaderThread(proc.getInputStream(), out);
		StreamReaderThread errThread = new StreamReaderThread(proc.getErrorStream() , err);      
		
		outThread.start();
		errThread.start();              
		res = proc.waitFor() ;
		outThread.join();
		errThread.join();
		_outputStream = out.toString();
		_errorOutputStream = err.toString();       
    	return res ;
    }
    
    /**
    * this method is different than executeCommand method above because it dont wait until be process finished.
    * return the process object so that caller method may check for its status when he see the that it's important
    * for him to see the result.
    * @param command - the process command
    * @param dir - the working directory for the given process.
    * @return the started process
    */
    public Process executeCommandDontWait(String command,String dir) throws IOException , InterruptedException {
    	
    	int ret = 0;
    	Runtime rt = Runtime.getRuntime();
		Process proc = null;
		// Output streams are not read here, so the caller must drain them or the process may
		// block.
		proc = rt.exec(command, null , new File(dir));

		return proc;
    }
    
    /**
     * this method creates a new batch file in the tmp directory, appends the command to the new batch,
     * execute it and retrieve the result by write the screen output to a log file and then send it
     * back to the caller method.
     * @param command - the command
     * @param showShell - boolean value which tells us if to append the shell line in the batch file (#!/usr/bin/sh)
     * @return String - proc script result
     * @throws IOException
     * @throws InterruptedException
     */
    public String executeInUnixAsBatch(String command, boolean showShell) throws IOException, InterruptedException{
    	
    	File batchFile = File.createTempFile("file", ".sh");
    	File logFile = File.createTempFile("file", ".log");
		   	
		FileWriter fw = new FileWriter(batchFile);
		if (showShell)
			fw.write("#!/usr/bin/sh \n\n" +  command + " > " + logFile.getAbsolutePath());
		else
			fw.write(command + " > " + logFile.getAbsolutePath());
		fw.close();

		Executor exe = new Executor();
		//changing the new batch file permissions and running it
		exe.executeCommand("chmod 700 " + batchFile.getAbsolutePath());
		exe.executeCommand(batchFile.getAbsolutePath());
		
		// Read only after executeCommand has returned, so the script has finished writing the log.
		String logResult = readFileContent(logFile);
		
		batchFile.delete();
		logFile.delete();
		
		return logResult;
    }
    
    private String readFileContent(File file) throws IOException{
    	
    	String line = "";
		String logResult = "";  
		FileReader fr = new FileReader(file) ;
			
		BufferedReader br = new BufferedReader(fr);
		while ((line = br.readLine())!= null)
			logResult += line + "\n" ;		
		br.close();
		fr.close() ;   
		
		return logResult;
    }
}
