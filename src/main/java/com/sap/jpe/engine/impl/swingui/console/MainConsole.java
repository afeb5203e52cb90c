/*
 * Runs the analyzer from the command line and writes what it finds as an HTML report. The
 * constructor checks the arguments and derives port and name system properties from j2ee.path. It
 * then creates the model and the inner ConsoleLogger, reads the switches that load, exclude and
 * include plug-ins, and starts the analysis. When the model reports that analysis is done,
 * onAnalyzeDone writes the HTML file named by the first argument and, if -s was given, an XML copy
 * of the results. Names in -e and -i lists are matched by a recursive wildcard matcher in which
 * '*' stands for any run of characters.
 */
package com.sap.jpe.engine.impl.swingui.console;

import com.sap.jpe.engine.api.common.IAnalyzerModelListener;
import com.sap.jpe.engine.api.common.IEngineLogLIstener;
import com.sap.jpe.engine.api.common.IPluginManager;
import com.sap.jpe.engine.api.common.ISupportPluginManagerListener;
import com.sap.jpe.engine.impl.common.AnalyzerLogger;
import com.sap.jpe.engine.impl.common.AnalyzerModel;
import com.sap.jpe.engine.impl.common.SupportPluginManager;
import com.sap.jpe.engine.impl.common.Util;
import com.sap.jpe.engine.impl.event.SupportPluginManagerEvent;
import com.sap.jpe.engine.impl.results.supportresults.Result;
import com.sap.jpe.engine.impl.swingui.PluginAnalyzeTime;
import com.sap.jpe.engine.impl.swingui.PluginsHelper;
import com.sap.jpe.engine.impl.swingui.interfaces.ILog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

public class MainConsole implements IAnalyzerModelListener  {
	/**
	 * Created in the constructor before the ConsoleLogger, because the inner logger reads this
	 * field from its own constructor.
	 */
	private AnalyzerModel mm_analyzerModel = null;
	/**
	 * Target of the HTML report; always the first command-line argument.
	 */
	private String mm_htmlFileName = "";
	/**
	 * Set only by the -s switch; while it stays empty, onAnalyzeDone writes no XML file.
	 */
	private String mm_saveResultPath = "";
	private ConsoleLogger mm_consoleLogger = null;
	
public MainConsole(String[] args) {
	// With no arguments or a lone "-?", the usage text is printed and the process exits before any
	// property is read.
	if (args.length < 1 || args[0].equals("-?")) {
		this.printUsage();
		System.exit(0);
	}
	
	// Both port setters read j2ee.path, so that property must be set before launch; new File(null)
	// would throw a NullPointerException.
	this.setP4 ();
	this.setPort ();

	// For j2ee.path "/a/b/c/j2ee" this yields j2ee.systemName "b" (the grandparent directory) and
	// j2ee.instanceName "c" (the parent directory).
	System.setProperty("j2ee.systemName", new File(
		System.getProperty("j2ee.path")).getParentFile().getParentFile().getName());
	System.setProperty("j2ee.instanceName", new File(
		System.getProperty("j2ee.path")).getParentFile().getName());
	
	mm_analyzerModel = new AnalyzerModel();
	mm_consoleLogger = new ConsoleLogger ();
	// The listener is attached before the engine log is started, so the logger receives output
	// from the start.
	mm_analyzerModel.getEngineLog().addLogListener(mm_consoleLogger);
	mm_analyzerModel.getEngineLog().start();
	
	mm_analyzerModel.addModelListener(this);
	mm_htmlFileName = args[0];
		
	// Switches are read only after the model exists, because they load plug-ins into it and flag
	// plug-ins as active or inactive.
	this.switches (args);
	
	mm_analyzerModel.getEngineLog().setThrowToConsole(true);	
	// The HTML and XML files are not written here; they are written when the model calls
	// onAnalyzeDone.
	mm_analyzerModel.analyze();	
}
/**
 * Scans args from index 1, since index 0 is the HTML file name. A switch that takes a value
 * consumes the next argument through ++i, and any unrecognised switch letter is skipped. Plug-ins
 * named by -p are loaded during the scan. Local plug-ins are loaded after the scan unless -n was
 * given, and only then are exclusion and inclusion applied.
 */
private void switches(String[] args) {
	int i = 1;
	boolean loadLocalPlugins = true;
	String excludeList = "";
	String includeList = "";
	
	for (int j=1; j < args.length; j ++) {
		AnalyzerLogger.out("arg["+j+"]=" + args[j]);	
	}	
	
	while (i < args.length){
		if (args[i].startsWith("-")) {
			switch (args[i].charAt(1)) {
			case 's':
				mm_saveResultPath = args[++i];
				break;
			case 'p':
					
				this.addPlugins (args[++i]);
				break;
			case 'e':
				excludeList = args[++i];
				AnalyzerLogger.out("Exclude list: " + excludeList);
				
				break;
			case 'i':
				includeList = args[++i];
				break;
			case 'n':
				loadLocalPlugins = false;
				break;
			}
		}
		i ++;
	}
	
	if (loadLocalPlugins) {
		mm_analyzerModel.loadPlugins();
	}
	if (!excludeList.equals ("")) {
		// Exclusion runs before inclusion, so a plug-in that matches both lists ends up active.
		// For example, with -e "*J2EE*" and -i "J2EE/Jobs", J2EE/Jobs is switched off and then on
		// again.
		this.exludeInclude (excludeList, false);
	}
	if (!includeList.equals ("")) {
		this.exludeInclude (includeList, true);
	}	
}
/**
 * Entries are split on ';'. An entry naming an existing local file is turned into a file URL; any
 * other entry is parsed as a URL. A bad entry is logged and the remaining entries are still
 * loaded.
 */
private void addPlugins(String list) {
	StringTokenizer tok = new StringTokenizer (list,";");
	String str;
	while (tok.hasMoreElements()) {
		str = (String)tok.nextElement();
		URL url = null;
		try {
			File f = new File (str);
			if (f.exists())
				url = f.toURL();		
			else
				url = new URL (str);

			mm_analyzerModel.loadPlugins (url);
		} 
		catch (MalformedURLException e) {	
			AnalyzerLogger.err(Util.getStackTrace(e));
		} 
		catch (IOException e) {
			AnalyzerLogger.err(Util.getStackTrace(e));
		} 
	}
}
/**
 * Walks every plug-in manager in the model and sets the active flag to include on those whose tree
 * path matches one of the ';'-separated patterns. Managers that match no pattern keep their
 * current flag.
 */
private void exludeInclude(String exludeList, boolean include) {
	AnalyzerLogger.out("exludeInclude function: " + exludeList);
	Iterator it = mm_analyzerModel.getPluginMap().values().iterator();
	SupportPluginManager manager = null;
	while (it.hasNext()) {
		manager = (SupportPluginManager)it.next();
		if (isMatch(exludeList, manager.getTreePath()))	{
			
			manager.setActive(include);
			if (include)
				AnalyzerLogger.out("Includeing - '"+ manager.getTreePath() + "'");
			else
				AnalyzerLogger.out("Exclude - '"+ manager.getTreePath() + "'");
		}
	}
}


/**
 * Builds the whole page in memory and writes it out. The report holds one table for each manager
 * whose results are not all OK, so a run in which everything passes gives a page with only the
 * heading. The first line is "<!-- true -->" when every manager is OK and "<!-- false -->"
 * otherwise. A write error is logged, and the return value still reflects the analysis outcome.
 */
public boolean dumpResults(String filePath) {
	String htmlCode = "<HTML>\n";
	htmlCode += "<TITLE>Analyzer Results</TITLE>\n";
	htmlCode += "<BODY TOPMARGIN=\"0\" LEFTMARGIN=\"0\">\n";
	htmlCode += "<FONT SIZE=\"3\"><B>Analyzer found the following mismatches<B></FONT><BR>\n";
	boolean result = true;

	Iterator it = mm_analyzerModel.getPluginMap().values().iterator();
	SupportPluginManager manager = null;
	while (it.hasNext()) {
		manager = (SupportPluginManager)it.next();
		if (manager.isAllResultsOK() == false) {
			// This branch is entered only for a manager that is not OK, so result becomes false
			// the first time and stays false after that.
			result = result && manager.isAllResultsOK();
			htmlCode += this.getOneResult (manager);			
		}
	}
	htmlCode += "</BODY>\n";
	htmlCode += "</HTML>\n";
	if (result)
		htmlCode = "<!-- true -->\n" + htmlCode;
	else
		htmlCode = "<!-- false -->\n" + htmlCode;
	
	try {
	FileWriter fw = new FileWriter (filePath);
		fw.write (htmlCode);
		fw.close();
	} 
	catch (IOException e) {
		AnalyzerLogger.err(Util.getStackTrace(e));
	}	
	return result;
}
/**
 * Produces a two-row outer table. The first row holds the tree path and description; the second
 * nests a table with the manager's messages, a header row (Status, Description, then any column
 * names) and one row for each Result.
 */
private String getOneResult(SupportPluginManager manager) {
	String result = "";
	int leftLength = 1;
	int rightLength = 1;
	
	if (manager.getColumnNames() != null ) {
		leftLength = manager.getColumnNames().size() / 2;
		rightLength = manager.getColumnNames().size() - leftLength;
	}
	
	result += "<TABLE BORDER=\"0\" WIDTH=\"100%\" BORDERCOLOR=\"#283C82\" CELLSPACING=\"1\" CELLPADDING=\"2\">\n";
	result += "<TR>\n";

	result += "<TD BGCOLOR=\"#283C82\" NOWRAP><B> <FONT COLOR=\"#FFFFFF\" FACE=\"Arial\" SIZE=\"3\">" + manager.getTreePath() + "</FONT></B></TD>\n";
	result += "<TD BGCOLOR=\"#283C82\" NOWRAP ALIGN=\"left\" WIDTH=\"80%\"><FONT SIZE=\"2\" FACE=\"Arial\" color=\"#FFFFFF\">" + manager.getDescription() + "</FONT></TD>\n";


	result += "</TR>\n";

	result += "<TR>\n";
	result += "<TD COLSPAN=\"2\">\n";
	result += "<TABLE BORDER=\"1\" WIDTH=\"100%\" BORDERCOLOR=\"#9CADC6\" CELLSPACING=\"0\" CELLPADDING=\"2\">\n";	

	result += "<TR>\n";
	result += "<TH ALIGN=\"left\" BGCOLOR=\"#9CADC6\" colspan=\"2\">\n";
	result += "<B><FONT FACE=\"Arial\" SIZE=\"3\">Messages</FONT></B></TH>\n";
	result += "</TR>\n";
	for (int i=0; i < manager.getMessagesVector().size();i++) {
		result += "<TR>\n";
		result += "<TD COLSPAN=\"20\"><FONT SIZE=\"2\" FACE=\"Arial\">" + (String)manager.getMessagesVector().get(i) + "</FONT></TD>\n";
		result += "</TR>\n";
	}


	result += "<TR>\n";
	result += "<TD ALIGN=\"left\" BGCOLOR=\"#9CADC6\" colspan=\"2\"><B><FONT SIZE=\"3\">Results</FONT></B></TD>\n";
	result += "</TR>\n";

	result += "<TR>\n";
	result += "<TD BGCOLOR=\"#9CADC6\"><FONT COLOR=\"#283C82\" SIZE=\"3\"><B>Status</B></FONT></TD>\n";
	result += "<TD BGCOLOR=\"#9CADC6\" WIDTH=\"100%\"><FONT COLOR=\"#283C82\" SIZE=\"3\"><B>Description</B></FONT></TD>\n";
	if (manager.getColumnNames() != null ) 	{
		for (Iterator it = manager.getColumnNames().iterator();it.hasNext();)
			result += "<TD BGCOLOR=\"#9CADC6\"><FONT COLOR=\"#283C82\" SIZE=\"3\"><B>" + (String)it.next() + "</B></FONT></TD>\n";	
	}
	result += "</TR>\n";

	for (Iterator it = manager.getResultsVector().iterator();it.hasNext();) {
		Result r = (Result)it.next();
		result += "<TR>\n";
		// An isSuccess() value of 0 gives a green V; any other value gives a red X.
		if (r.isSuccess() == 0) {
			result += "<TD ALIGN=\"center\"><B><FONT SIZE=\"3\" COLOR=\"#008000\">V</FONT></B></TD>\n";
		}
		else
			result += "<TD ALIGN=\"center\"><B><FONT FACE=\"Arial\" SIZE=\"3\" COLOR=\"#800000\">X</FONT></B></TD>";

		result += "<TD><FONT SIZE=\"2\" FACE=\"Arial\">" + r.getDescription() + "</FONT></TD>\n";
		// Extra cells come from the result's row data, in the same order as the column names in
		// the header.
		if (r.getRowData() != null ) 	{
			for (Iterator dataIt = r.getRowData().iterator();dataIt.hasNext();)
				result += "<TD><FONT SIZE=\"2\" FACE=\"Arial\">" + (String)dataIt.next() + "</FONT></TD>\n";			
		}
		result += "</TR>\n";
	}

	
	result += "</TABLE>\n";
	result += "</TD>\n";
	result += "</TABLE>\n";

	return result;
		
}
/**
 * Installs a new URLClassLoader as the thread's context loader. Its parent is the parent of the
 * current context loader, so classes that only the current context loader can see are not found
 * through it.
 */
public void addLibraries(URL[] urls) {
	try {
		ClassLoader parentClassLoader =
			Thread.currentThread ().getContextClassLoader().getParent();
	
	  	ClassLoader appLoader = new URLClassLoader (urls, parentClassLoader);
		Thread.currentThread ().setContextClassLoader (appLoader);
	}
	catch (SecurityException e) {	
		AnalyzerLogger.err(Util.getStackTrace(e));
	}
	

}

/**
 * Returns an empty array when the file does not exist. Otherwise each line is trimmed and, unless
 * it starts with '#', is appended directly to relativePath to form a file URL. relativePath
 * therefore needs its own trailing separator: "lib/" plus "x.jar" gives lib/x.jar.
 */
private URL[] getLibUrlsFromFile(String filePath, String relativePath) throws IOException {
	if (!new File(filePath).exists()) {
		URL[] empty_url = new URL[0];
		return empty_url;	
	}	
	
	ArrayList urls = new ArrayList ();
	FileReader fr = new java.io.FileReader (filePath);
	BufferedReader br = new BufferedReader (fr);
	String line = "";
	
	
	while ((line = br.readLine()) != null) {
		line = line.trim();
		if (!line.startsWith("#"))
				urls.add (new File (relativePath+line).toURL());
	}
	URL[] urlArray = new URL[urls.size()];
	urls.iterator();
	for (int i = 0; i < urls.size(); i++) {
		AnalyzerLogger.out(((URL)urls.get(i)).toString());
		urlArray[i] = (URL)urls.get(i);
	}
	
	return urlArray;
}
/**
 * Patterns are separated by ';'. The name matches if any one pattern matches it.
 */
private boolean isMatch(String list, String name) {
	boolean t = true;
	
	StringTokenizer listTok = new StringTokenizer (list, ";")	;
	String compareTo = "";
	boolean result = false;
	while (listTok.hasMoreElements()){
		compareTo = (String)listTok.nextElement();
		result = result || comapareNames (compareTo, name);	
	}
	return result;
}
// Matches a name against a pattern in which '*' stands for any sequence of characters
private boolean comapareNames(String wildCard, String name) {
	int startFrom = 0;
	// A pattern without '*' must equal the name exactly, including case.
	if (wildCard.indexOf("*") == -1)
		return wildCard.equals (name);
	// A leading '*' takes any run of characters: the rest of the pattern is tried against every
	// tail of the name. Example: "*J2EE*" matches "J2EE/Jobs".
	if (wildCard.startsWith("*")) {
		wildCard =  wildCard.substring (1);
		if (wildCard.equals(""))
			return true;
		// The bound is <= so that the empty tail is also tried; this lets a remaining pattern made
		// only of '*' characters match at the end of the name.
		for (startFrom = 0; startFrom <= name.length(); startFrom++) {
			if (this.comapareNames (wildCard, name.substring(startFrom)))
				return true;
		}
		return false;
	}
	else {
		// The text before the first '*' must be a prefix of the name. The rest of the pattern,
		// which now starts with '*', is matched against what remains. Example: "ab*cd" against
		// "abxcd" strips "ab", then tries "*cd" on "xcd" and matches at the tail "cd".
		startFrom = wildCard.indexOf("*");
		String tmp = wildCard.substring (0,startFrom);
		if (name.startsWith(tmp)) {
			String newName = name.substring (tmp.length());
			return this.comapareNames (wildCard.substring(tmp.length()), newName);
		}
		else
			return false;
	}
	
}
private void printUsage() {
	String usage = "";
	usage += "usage: [html file] [options...]\n";
	usage += "where options include:\n";
	usage += "-e exclude plug-ins - all plug-in names can be sperate by ';' character, it also support * charater\n";
	usage += "-i include plug-ins - all plug-in names can be sperate by ';' character, it also support * charater\n";
	usage += "-p direct to jar files - seperate each jar by ';' charater, support http, ftp or local hard drive\n";
	usage += "-n specify not to load local plugins\n";
	usage += "Examples:\n";
	usage += "1.    General Example\n";	
	usage += "      java -classpath \".;...\" -Dj2ee.userName=<Administrator> -Dj2ee.password=<password> "
		  +  "-Dj2ee.path=c:/usr/sap/J100/j2ee com.sap.jpe.engine.impl.swingui.console.MainConsole <html file name>"
		  + " -e <plug-in_name_1;plug-in_name_2;...> -i <plug-in_name_1;plug-in_name_2;...> -p <plugin1.jar;plugin2.jar;...>\n";
	usage += "2.\texclude all plug-ins named *J2EE* and portal, and include all plug-inst named *PORTAL* and *Requirements*:\n";
	usage += "\t/tmp/myfile.html -e \"*J2EE*;version\" -i \"*PORTAL*;*Requirements*\"\n";
	usage += "3.\tload plug-ins from ftp and local disk only:\n";
	usage += "\t/tmp/myfile.html -n -p \"ftp://mysite/myplugin.jar;/usr/sap/analyzer/CheckRequirements.jar\"\n";

	AnalyzerLogger.out(usage);
}
// Port is derived from the two-digit instance number ending the parent directory of j2ee.path
public void setPort() {

	String j2eePath = System.getProperty ("j2ee.path");
	File file = new File (j2eePath);
	String parent = file.getParent();
	// Takes the last two characters of the parent directory. For a parent ending in "12" this
	// gives 12*100+50000 = 51200; for "J100" it gives "00", which is 50000. A name whose last two
	// characters are not digits throws NumberFormatException.
	String result = parent.substring (parent.length() - 2);
	int p4 = new Integer(result).intValue();
	p4 = (p4*100) + 50000;
	result = new Integer (p4).toString();		
	System.setProperty ("j2ee.port",result);			
}
public void setP4 () {		
	String j2eePath = System.getProperty ("j2ee.path");
	File file = new File (j2eePath);
	String parent = file.getParent();
	String result = parent.substring (parent.length() - 2);
	int p4 = new Integer(result).intValue();
	// Same derivation as setPort with 4 added: a parent ending in "12" gives 51204.
	p4 = (p4*100) + 50004;
	result = new Integer (p4).toString();
		
	System.setProperty ("j2ee.p4port",result);	
}
public  void onPluginAdded(IPluginManager e) {
	
}

public void onPluginRemove(IPluginManager manager) {

}

public void onAnalyzeStart() {
}

/**
 * Runs once the model reports the analysis finished. The HTML report is written first; the XML
 * save, given the model and this console's logger, happens only when -s supplied a path.
 */
public void onAnalyzeDone() {
	this.dumpResults (mm_htmlFileName);
	if ( !mm_saveResultPath.equals("") ) {
		PluginsHelper pluginsHelper = new PluginsHelper ();
		try {
			pluginsHelper.saveResultAsXMLFile( mm_analyzerModel, mm_saveResultPath, mm_consoleLogger);
		} 
		catch (IOException e) {
			AnalyzerLogger.err(Util.getStackTrace(e));
		}
	}
}

public void onFixStart() {
}

public void onFixDone() {
}

public static void main(String[] args) {
        // The constructor does all the work, including starting the analysis.
        new MainConsole(args);
        
}
/**
 * Collects engine error, output and plug-in loading messages into separate buffers. It also keeps
 * a map from each plug-in tree path to a PluginAnalyzeTime with start and end time strings. It
 * listens both to the model, so it can hook plug-ins added later, and to each plug-in manager, so
 * it can time each analysis.
 */
class ConsoleLogger implements ILog, IEngineLogLIstener, ISupportPluginManagerListener, IAnalyzerModelListener {
	private StringBuffer mm_error = new StringBuffer();
	private StringBuffer mm_output = new StringBuffer();
	private StringBuffer mm_loading = new StringBuffer();
	private HashMap mm_timesMap = new HashMap ();
public ConsoleLogger() {
	super();
	// Plug-ins already in the model are hooked here; ones added afterwards are hooked in
	// onPluginAdded. Each starts with empty start and end strings.
	HashMap pluginsMap = mm_analyzerModel.getPluginMap();
	if (pluginsMap != null) {
		IPluginManager manager;
		for (Iterator it = pluginsMap.values().iterator(); it.hasNext();)	{
			manager = (IPluginManager)it.next();
			manager.addAnalyzerListener (this);
			PluginAnalyzeTime newTime = new PluginAnalyzeTime("","",manager.getTreePath());
			mm_timesMap.put (manager.getTreePath(), newTime);
		}
	}
	mm_analyzerModel.addModelListener(this);
}
public void onError(String message) {
	mm_error.append (message);
}
public void onOutput(String message) {
	mm_output.append (message);
}
public void onPluginLoadedRemoved(String message) {
	mm_loading.append (message);
}
public String getError() {
	return mm_error.toString();
}
public String getOutput() {
	return mm_output.toString();
}
public String getPluginsLoading() {
	return mm_loading.toString();
}
public java.util.HashMap getPluginAnalyzeTime() {
	return this.mm_timesMap;
}
public void onAnalyzerDone(SupportPluginManagerEvent e) {
		
		String name = e.getPluginManager().getTreePath();
		// The entry is replaced only when one exists; the new entry keeps the recorded start and
		// stamps the current time as the end.
		PluginAnalyzeTime time = (PluginAnalyzeTime)mm_timesMap.get (e.getPluginManager().getTreePath());
		if (time != null) {
			PluginAnalyzeTime newTime = new PluginAnalyzeTime(time.getStart(),new Date().toString(),name);
			mm_timesMap.put(name, newTime);
		}
	}	

public void onFixAllDone(SupportPluginManagerEvent e) {
}

public void onBeforeFixAllStart(SupportPluginManagerEvent e) {
}

public void onFixComponentDone(SupportPluginManagerEvent e, Result data) {
}

public void onBeforeFixComponentStart(SupportPluginManagerEvent e, Result data) {
}

public void onMessageAdded(String status) {
	
}

public void onBeforeAnalyzerStart(SupportPluginManagerEvent e) {
	String name = e.getPluginManager().getTreePath();

	// Start and end are both set to now; onAnalyzerDone later replaces the end.
	PluginAnalyzeTime newTime = new PluginAnalyzeTime(new Date().toString(),new Date().toString(),name);

	mm_timesMap.put(name, newTime);
}

public void onResultAdded(SupportPluginManagerEvent e, Result data) {
}

public void onResultChanged(SupportPluginManagerEvent e, Result data) {
}

public void onReloadResults(SupportPluginManagerEvent e) {
}

public void onPluginCleared(SupportPluginManagerEvent e) {
}

/**
 * Registers for analyzer events on the new plug-in and resets its timing entry, overwriting any
 * earlier entry with the same tree path.
 */
public void onPluginAdded(IPluginManager manager) {
	manager.addAnalyzerListener (this);
	PluginAnalyzeTime newTime = new PluginAnalyzeTime("","",manager.getTreePath());
	mm_timesMap.put (manager.getTreePath(), newTime);
}

public void onPluginRemove(IPluginManager manager) {
}

public void onAnalyzeStart() {
}

public void onAnalyzeDone() {
}

public void onFixStart() {
}

public void onFixDone() {
}

}
}
