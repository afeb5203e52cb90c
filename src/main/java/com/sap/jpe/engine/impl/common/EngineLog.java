/*
 * Mirrors the process's standard output and error streams to listeners. start replaces System.err
 * and System.out with OutStuff wrappers that pass each written chunk to every registered listener
 * as error or output text, echoing it to the replaced stream while throwToConsole is true.
 * Listeners are called while holding this object's lock.
 */
package com.sap.jpe.engine.impl.common;

import com.sap.jpe.engine.api.common.IEngineLog;
import com.sap.jpe.engine.api.common.IEngineLogLIstener;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

public class EngineLog extends Thread implements IEngineLog, Serializable {
	private Vector mm_logListeners = new Vector();
	/**
	 * Saved in the constructor; transient, so they are not serialized.
	 */
	private transient PrintStream mm_originalError =null;
	private transient PrintStream mm_originalOut =null;
	
	private boolean mm_throwToConsole =true;

        /**
         * Always false, so start always swaps the streams.
         */
        private boolean isOriginal() {
            return false;
        }
        public EngineLog() {
            mm_originalError =System.err;
            mm_originalOut =System.out;
        }

	/**
	 * Read by the wrappers on every write, so a change takes effect from the next chunk.
	 */
	public void setThrowToConsole(boolean b) {
		mm_throwToConsole =b;
	}

	public synchronized void addLogListener(IEngineLogLIstener l) {
		mm_logListeners.add(l);
	}
	public synchronized void removeLogListener(IEngineLogLIstener l) {
		mm_logListeners.remove(l);
	}
	/**
	 * Synchronized, so adding a listener while this loop runs waits until it is done.
	 */
	public synchronized void notifyError(String errorLine) {
		for(Iterator it=mm_logListeners.iterator(); it.hasNext();) {
			IEngineLogLIstener engineLogLIstener=(IEngineLogLIstener)it.next();
			engineLogLIstener.onError(errorLine);
		}
	}
	public synchronized void notifyOutput(String outputLine) {
		for(Iterator it=mm_logListeners.iterator(); it.hasNext();) {
			IEngineLogLIstener engineLogLIstener=(IEngineLogLIstener)it.next();
			engineLogLIstener.onOutput(outputLine);
		}
	}
	public synchronized void notifyPluginLoadedRemoved(String message) {
		for(Iterator it=mm_logListeners.iterator(); it.hasNext();) {
			IEngineLogLIstener engineLogLIstener=(IEngineLogLIstener)it.next();
			engineLogLIstener.onPluginLoadedRemoved(message);
		}
	}
        
	public void start() {
		if(!isOriginal()) {
			// The err wrapper gets type 0 and the out wrapper type 1, matching OutStuff's ERROR
			// and OUTPUT, which select notifyError or notifyOutput.
			System.setErr(new OutStuff(this, System.err, 0));
			System.setOut(new OutStuff(this, System.out, 1));
			super.start();
		}
	}

	
	/**
	 * Each wrapper remembers the stream it replaced and routes text by its type.
	 */
	static class OutStuff extends PrintStream implements Runnable {
		public int ERROR =0;
		public int OUTPUT =1;

		private int type =ERROR;
		private PrintStream mm_originalPrintStream =null;
                private final EngineLog engineLog;

		public OutStuff(EngineLog engineLog,  PrintStream ps, int type) {
			super(ps);
                        this.engineLog=engineLog;
			mm_originalPrintStream =ps;this.type =type;
		}
		/**
		 * Each byte is echoed to the wrapped stream only while throwToConsole is set; the whole
		 * chunk is then decoded and passed to the listeners.
		 */
		public void write(byte[] buf, int off, int len) {
			for(int i=0; i<len; i++) {
				if(engineLog.mm_throwToConsole) 
					mm_originalPrintStream.write(buf[off+i]);
			}
			// Decoded with the platform default charset.
			String s =new String(buf, off, len);
			if(type ==ERROR)
				engineLog.notifyError(s);
			else
				engineLog.notifyOutput(s);
		}

		/**
		 * A single byte becomes the character of its low 8 bits and goes to listeners only; unlike
		 * the array form it is not echoed.
		 */
		public void write(int b) {
				char ch =(char)(b & 0xFF);
				
				StringBuffer sb =new StringBuffer();
				sb.append(ch);
				if(type ==ERROR)
					engineLog.notifyError(sb.toString());
				else
					engineLog.notifyOutput(sb.toString());
		}
		
		public void run() {
		}
	}
	
}
