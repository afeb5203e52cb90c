/*
 * Launches the analyzer UI as a child JVM configured entirely from system properties. The
 * constructor canonicalizes j2ee.path and sets up logging. It derives the system and instance
 * names from the path's grandparent and parent directories, and builds the classpath from the
 * engine jar plus the additional libraries. It then starts the child with the password in its
 * environment, drains both of the child's streams on separate threads, and exits once the child
 * finishes. showDialog fills the credential and path properties from a login frame, then calls
 * setP4 and setPort, which write the port properties that the command line passes on.
 */
package com.torberel.utilities.analyzer.ui.j2ee;

import com.torberel.utilities.analyzer.AnalyzerLogger;
import com.torberel.utilities.analyzer.Util;
import com.torberel.utilities.analyzer.plugin.AdditionalLibraries;
import com.torberel.utilities.analyzer.ui.custom.CustomColor;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Date;

/**
 * Resolves the j2ee path and system/instance names, and then invokes a java process
 * running the analyzer ui launcher with the engine jar and the additional libraries on the classpath.
 */
public class Launcher {
	// the environment variable that hands the password to the child
	static final String PASSWORD_VARIABLE = "J2EE_PASSWORD";

	/**
	 * Created on the first showDialog call and reused afterwards.
	 */
	LoginFrame loginFrame = null;
	/**
	 * On success this ends the JVM through System.exit, so it returns only after a launch failure.
	 */
	public Launcher(String[] args) {


		// j2ee.path must be set, because new File(null) throws NullPointerException.
		File j2eePathFile = new File(System.getProperty("j2ee.path"));
		try {
			// The canonical form resolves relative segments, so the parent names taken below are
			// real directory names; if it fails, the property keeps its original value.
			String j2eePath = j2eePathFile.getCanonicalPath();
			System.setProperty("j2ee.path",j2eePath);

		} catch (IOException e) {
			System.err.println("Could not get the j2ee path");
			e.printStackTrace();
		}
		// True only when the property equals "true", ignoring case; an unset property gives false.
		Boolean debug = new Boolean(System.getProperty("supportplatform.debug"));
		AnalyzerLogger.setupLogging(debug.booleanValue());
        AnalyzerLogger.debug("The j2ee.path: " + System.getProperty("j2ee.path"));
		// For /usr/sap/SAPT1/j2ee8231/j2ee, systemName is SAPT1 and instanceName is j2ee8231; the
		// path needs at least two ancestors, or getParentFile returns null.
		System.setProperty("j2ee.systemName",new File(System.getProperty("j2ee.path")).getParentFile().getParentFile().getName());
		System.setProperty("j2ee.instanceName",new File(System.getProperty("j2ee.path")).getParentFile().getName());



		//additional lib.
		AdditionalLibraries additionalLibs = new AdditionalLibraries(Util.ANALYZER_WORK_PATH + "/additional_lib.txt", Util.J2EE_HOME, Thread.currentThread());
		// add the additional library to the classpath

		URL[] libs = null;
		String libraries = "";
		// On a read failure libs stays null, and the classpath then carries only the engine jar.
		try {
			libs = additionalLibs.getLibUrlsFromFile();
		} catch (IOException e) {
			AnalyzerLogger.err(Util.getStackTrace(e));
		}

		//for each lib file, add the path to the classpath
		if (libs != null)
			for (int i = 0; i < libs.length; i++)
				libraries += libs[i].getPath() + File.pathSeparator;
		// Each library path is followed by a separator, so a.jar and b.jar give a.jar:b.jar: on
		// Unix, and a non-empty list ends with one.
		String expandedLibraries = libraries;

        String mainClass = System.getProperty("MainClass");
        String params = "-Dj2ee.userName=" + System.getProperty("j2ee.userName") + " " +
	                "-Dj2ee.password=" + System.getProperty("j2ee.password") + " " +
					"-Dj2ee.path=" + System.getProperty("j2ee.path") + " " +
					"-DMainClass=com.torberel.utilities.analyzer.ui.EP6Analyzer" + " " +
					"-DappendRelativePath=" + System.getProperty("j2ee.path");
		// All 15 slots must be filled, since ProcessBuilder.start throws NullPointerException on a
		// null element. Unset properties become the text null, as in -Dj2ee.p4port=null when setP4
		// has not run.
		String[] command = new String[15];
		command[0] = System.getProperty("java.home") + "/bin/java" ;
		command[1] = "-DMainClass=com.torberel.utilities.analyzer.ui.EP6Analyzer";
		command[2] = "-Dj2ee.path=" + System.getProperty("j2ee.path");
		command[3] = "-Dj2ee.userName=" + System.getProperty("j2ee.userName");
		// The password goes in the child's environment, which other users cannot list as they can
		// its command line; this names the variable.
		command[4] = "-Dj2ee.passwordVariable=" + PASSWORD_VARIABLE;
		command[5] = "-Dj2ee.p4port=" + System.getProperty("j2ee.p4port");
		command[6] = "-Dj2ee.port=" + System.getProperty("j2ee.port");
		command[7] = "-Dj2ee.systemName=" + System.getProperty("j2ee.systemName");
		command[8] = "-Dj2ee.instanceName=" + System.getProperty("j2ee.instanceName");
		command[9] = "-DappendRelativePath=" + System.getProperty("j2ee.path");
		command[10] = "-Dsupportplatform.debug=" + System.getProperty("supportplatform.debug");
		command[10] = "-Dsupportplatform.offline=" + System.getProperty("supportplatform.offline");
		// Points at cluster/server0 under the j2ee path, built with platform separators.
		command[11] = "-Dcom.sap.jvmdir=" + System.getProperty("j2ee.path") + File.separator +
				"cluster" + File.separator + "server0";

		command[12] = "-classpath";
		// The engine jar comes first, so its classes take precedence over same-named classes in
		// the additional libraries.
		command[13] = Util.SUPPORT_PLATFORM_ENGINE + "/supportplatformengine.jar" +
				File.pathSeparator + expandedLibraries;
		command[14] = "com.torberel.utilities.analyzer.ui.Launcher" ;
			try {

				AnalyzerLogger.debug("About to call: com.torberel.utilities.analyzer.ui.Launcher");
				// The child gets a copy of this process's environment plus the password. A null
				// j2ee.password makes put throw NullPointerException, which the generic catch
				// below logs.
				ProcessBuilder builder = new ProcessBuilder(command);
				builder.environment().put(PASSWORD_VARIABLE, System.getProperty("j2ee.password"));
				Process proc = builder.start();

				// any output?
				new StreamGobbler(proc.getInputStream(), StreamGobbler.OUTPUT_STREAM).start();

				// any error message?
				new StreamGobbler(proc.getErrorStream(), StreamGobbler.ERR_STREAM).start();

				// Blocks until the child exits, then ends this JVM with status 0 whatever the
				// child's exit code.
				proc.waitFor();
				System.exit(0);
			} catch (IOException e) {
				   AnalyzerLogger.err(Util.getStackTrace(e));
			} catch (InterruptedException e) {
				   AnalyzerLogger.err(Util.getStackTrace(e));
			} catch (Exception e) {
				   AnalyzerLogger.err(Util.getStackTrace(e));
			}


	}
	/**
	 * Shows login window with username/password and path field.
	 * @return false if the username and password are already set and the login window was not shown.
	 */
	private boolean showDialog(boolean fource){
        boolean showen = true;
        CustomColor.setUIManager();
        if(loginFrame==null)
		    loginFrame = new LoginFrame();
		//if the j2ee path is set , set it
		if (System.getProperty("j2ee.path") != null) {
			String j2eePath = System.getProperty("j2ee.path");
			try {
				// Same canonicalization as the constructor, so the ports derived below use the
				// resolved path.
				j2eePath = new File(j2eePath).getCanonicalPath();
			}
			catch(IOException ex) {
				AnalyzerLogger.err(Util.getStackTrace(ex));
			}
			System.setProperty("j2ee.path", j2eePath);
			AnalyzerLogger.out("j2ee.path="+System.getProperty("j2ee.path"));
			// j2ee path was set - no reason to show its in the window
			loginFrame.showJ2EEPath(false);
		}
        // A forced display shows the frame without copying its fields into system properties here.
        if(fource){
            loginFrame.show();
        }else{
            //If the username and password are set, continue and don't show the login frame
            if(System.getProperty("j2ee.password") != null && System.getProperty("j2ee.userName") != null ){
                showen = false;
            }else {
                loginFrame.show();
                // A preset j2ee.path takes precedence over the frame's path field.
                if (System.getProperty("j2ee.path") == null) {
                    System.setProperty("j2ee.path", loginFrame.getJ2EEPath());
                }
                System.setProperty("j2ee.userName", loginFrame.getUserName());
                System.setProperty("j2ee.password", loginFrame.getPassword());
            }
        }
        // Both calls need j2ee.path set, with a parent directory whose name ends in two digits.
        setP4();
        setPort();
        // True whenever the frame was shown, whether forced or because credentials were missing.
        return showen;
	}

	/**
	 * Copies a child stream line by line into the analyzer log until the child closes it, stamping
	 * each line with the current time.
	 */
	static class StreamGobbler extends Thread {
		InputStream is;

		int _streamType = OUTPUT_STREAM;
		static final int OUTPUT_STREAM = 1;
		static final int ERR_STREAM = 0;

		StreamGobbler(InputStream is, int streamType) {
			this.is = is;
			_streamType = streamType;
		}

		public void run() {
			try {
				// Decodes the child's output with the platform default charset.
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				String line = null;
				while ((line = br.readLine()) != null) {
					// Output-stream lines go to both the out and err logs; error-stream lines go
					// only to err.
					if (_streamType == OUTPUT_STREAM) {
						AnalyzerLogger.out(line, AnalyzerLogger.sdf.format(new Date()));
						AnalyzerLogger.err(line, AnalyzerLogger.sdf.format(new Date()));
					} else
						AnalyzerLogger.err(line, AnalyzerLogger.sdf.format(new Date()));

				}
			} catch (IOException ioe) {
				AnalyzerLogger.err(Util.getStackTrace(ioe));
			}
		}
	}


	/**
	 * Loads VerifyUserNamePassword through a loader over three admin jars plus this class's own
	 * code location, then asks it to validate.
	 */
	public boolean verifyUserNamePassword() throws MalformedURLException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		String path = System.getProperty("j2ee.path");
		// Expects the admin jars under <j2ee.path>/admin/lib.
		URL adminJar = new File(path + "/admin/lib/admin.jar").toURL();
		URL loggingJar = new File(path + "/admin/lib/logging.jar").toURL();
		URL exceptionJar = new File(path + "/admin/lib/exception.jar").toURL();
		URL thisJarFile = this.getClass().getProtectionDomain().getCodeSource().getLocation();
		URL[] u = {adminJar, loggingJar, exceptionJar,thisJarFile};
		URLClassLoader urlClassLoader = new URLClassLoader(u);
		// This context class loader stays set on the current thread after the method returns.
		Thread.currentThread().setContextClassLoader(urlClassLoader);
		Class cls = Class.forName("com.torberel.utilities.analyzer.ui.j2ee.VerifyUserNamePassword", false, urlClassLoader);
		VerifyUserNamePassword verify = (VerifyUserNamePassword)cls.newInstance();
		return verify.isValid(true);
	}

	/**
	 * Takes the last two characters of the parent directory name: j2ee8240 gives 40, and
	 * 40*100+50000 = 54000; non-digits there throw NumberFormatException.
	 */
	public void setPort(){
				String j2eePath = System.getProperty("j2ee.path"); //SAPT1\j2ee8240\j2ee
				File file = new File(j2eePath);
				String parent = file.getParent(); //SAPT1\j2ee8240
				String result = parent.substring(parent.length() -2);
				int p4 = new Integer(result).intValue();
				p4 = p4 * 100;
				p4 += 50000;
				result = new Integer(p4).toString();
				System.setProperty("j2ee.port", result);

	}

	/**
	 * Same derivation with base 50004, so j2ee8240 gives 54004.
	 */
	public void setP4(){
			String j2eePath = System.getProperty("j2ee.path"); //SAPT1\j2ee8240\j2ee
			File file = new File(j2eePath);
			String parent = file.getParent(); //SAPT1\j2ee8240
			String result = parent.substring(parent.length() -2);
			int p4 = new Integer(result).intValue();
			p4 = p4 * 100;
			p4 += 50004;
			result = new Integer(p4).toString();
			System.setProperty("j2ee.p4port", result);
	}



	/**
	 * The arguments are passed on, but the constructor reads only system properties.
	 */
	public static void main(String[] args) {

		Launcher launcher = new Launcher(args);
	}
}
