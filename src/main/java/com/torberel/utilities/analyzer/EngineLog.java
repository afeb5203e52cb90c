/*
 * Captures text written to System.out and System.err by replacing both with wrapping streams that
 * pass every write to registered listeners and, when echoing is on, also to the original stream.
 * start installs the wrappers before starting the thread. The notify methods call listeners while
 * holding this object's lock, the same lock that the add and remove methods take.
 */
package com.torberel.utilities.analyzer;

import com.torberel.utilities.analyzer.interfaces.IEngineLog;
import com.torberel.utilities.analyzer.interfaces.IEngineLogLIstener;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

public class EngineLog extends Thread
  implements IEngineLog, Serializable
{
    private Vector mm_logListeners = new Vector();

    /**
     * Streams that were current at construction; they are transient, so a deserialized instance
     * has them null.
     */
    private transient PrintStream mm_originalError = null;

    private transient PrintStream mm_originalOut = null;
    /**
     * Each wrapper reads this on every chunk, so a change takes effect for later writes.
     */
    private boolean mm_throwToConsole = true;

    private boolean isOriginal()
    {
        return false;
    }

    public EngineLog()
    {
        this.mm_originalError = System.err;
        this.mm_originalOut = System.out;
    }

    public void setThrowToConsole(boolean b)
    {
        this.mm_throwToConsole = b;
    }

    public synchronized void addLogListener(IEngineLogLIstener l)
    {
        this.mm_logListeners.add(l);
    }

    public synchronized void removeLogListener(IEngineLogLIstener l) {
        this.mm_logListeners.remove(l);
    }

    public synchronized void notifyError(String message) {
        Iterator it = this.mm_logListeners.iterator();
        while (it.hasNext()) {
            IEngineLogLIstener engineLogLIstener = (IEngineLogLIstener)it.next();
            engineLogLIstener.onError(message);
        }
    }

    public synchronized void notifyOutput(String message) {
        Iterator it = this.mm_logListeners.iterator();
        while (it.hasNext()) {
            IEngineLogLIstener engineLogLIstener = (IEngineLogLIstener)it.next();
            engineLogLIstener.onOutput(message);
        }
    }

    public synchronized void notifyPluginLoadedRemoved(String message) {
        Iterator it = this.mm_logListeners.iterator();
        while (it.hasNext()) {
            IEngineLogLIstener engineLogLIstener = (IEngineLogLIstener)it.next();
            engineLogLIstener.onPluginLoadedRemoved(message);
        }
    }

    public void start()
    {
        // isOriginal always returns false, so the streams are always swapped; each wrapper wraps
        // whatever stream was installed when start ran.
        if (!isOriginal()) {
            // 0 = error stream, 1 = output stream
            System.setErr(new OutStuff(this, System.err, 0));

            System.setOut(new OutStuff(this, System.out, 1));

            super.start();
        }
    }

    class OutStuff extends PrintStream
      implements Runnable
    {
        /**
         * These match the type codes 0 and 1 passed from start.
         */
        public int ERROR = 0; public int OUTPUT = 1;
        private int type = 0;
        private PrintStream mm_originalPrintStream = null;
        private final EngineLog engineLog;

        public OutStuff(EngineLog engineLog, PrintStream ps, int type)
        {
            super(ps);
            this.engineLog = engineLog;
            this.mm_originalPrintStream = ps;
            this.type = type;
        }

        /**
         * Each byte goes to the original stream when echoing is enabled; the whole chunk is then
         * decoded and passed to the listeners.
         */
        public void write(byte[] buf, int off, int len) {
            for (int i = 0; i < len; i++) {
                if (engineLog.mm_throwToConsole) {
                    this.mm_originalPrintStream.write(buf[(int)off + i]);
                }
            }
            // Each chunk is decoded with the platform default charset, so a multibyte character
            // split across two writes arrives as two separate pieces.
            String s = new String(buf, off, len);
            if (this.type == this.ERROR) {
                engineLog.notifyError(s);
            } else {
                engineLog.notifyOutput(s);
            }
        }

        public void write(int b) {
            // Keeps the low eight bits as one char, so byte 0x41 becomes "A"; this overload
            // notifies listeners without echoing.
            char ch = (char)(b & 0xFF);
            StringBuffer sb = new StringBuffer();
            sb.append(ch);
            if (this.type == this.ERROR) {
                engineLog.notifyError(sb.toString());
            } else {
                engineLog.notifyOutput(sb.toString());
            }
        }

        public void run() {
        }
    }
}
