/*
 * Runs the analyzer from the command line and writes its findings as an HTML report, with an
 * optional XML file. The constructor derives port and system properties from j2ee.path, builds the
 * model and attaches an inner logger that records per-plugin timing. It then parses switches to
 * load, exclude or include plugins, and starts analysis. When the model reports that analysis is
 * done, onAnalyzeDone renders every plugin manager with failing results into HTML and, if -s was
 * given, saves an XML file. Plugin selection uses a small wildcard matcher that understands only
 * '*', with several patterns joined by '@'.
 */
package com.torberel.utilities.analyzer.ui.console;

import com.torberel.utilities.analyzer.AnalyzerLogger;
import com.torberel.utilities.analyzer.AnalyzerModel;
import com.torberel.utilities.analyzer.PluginManager;
import com.torberel.utilities.analyzer.Result;
import com.torberel.utilities.analyzer.Util;
import com.torberel.utilities.analyzer.event.PluginManagerEvent;
import com.torberel.utilities.analyzer.interfaces.IAnalyzerModelListener;
import com.torberel.utilities.analyzer.interfaces.IEngineLogLIstener;
import com.torberel.utilities.analyzer.interfaces.IPluginManager;
import com.torberel.utilities.analyzer.interfaces.IPluginManagerListener;
import com.torberel.utilities.analyzer.ui.PluginAnalyzeTime;
import com.torberel.utilities.analyzer.ui.PluginsHelper;
import com.torberel.utilities.analyzer.ui.interfaces.ILog;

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

/**
 * Analyzer console provide a basic utility to run Analyzer from command line. 
 * 
 */
public class MainConsole implements IAnalyzerModelListener
{
    /**
     * Created in the constructor before ConsoleLogger, whose constructor reads it through the
     * enclosing instance.
     */
    private com.torberel.utilities.analyzer.AnalyzerModel mm_analyzerModel = null;
    /**
     * Report path taken from the first argument; dumpResults writes to it when analysis finishes.
     */
    private String           mm_htmlFileName = "";
    /**
     * Set by -s; while it stays empty, onAnalyzeDone skips the XML export.
     */
    private String           mm_saveResultPath = "";
    /**
     * Collects engine output, errors and plugin timings; onAnalyzeDone passes it to the XML
     * export.
     */
    private ConsoleLogger    mm_consoleLogger = null;
   
    public MainConsole(String[] args)
    {
        //if there are no params
        if(args.length < 1)
        {
            // With no arguments there is no report path, so usage is printed and the process ends
            // with status 0 before any property or model is touched.
            printUsage();
            System.exit(0);
        }    
      //set port number       
        setP4();
        // Both port setters read j2ee.path, so that property must be set; setPort shows how the
        // numbers are derived.
        setPort();

		// set system name and instance values
       System.setProperty("j2ee.systemName", (new java.io.File(System.getProperty("j2ee.path"))).getParentFile().getParentFile().getName());
		// Trace: j2ee.path c:/usr/sap/J100/j2ee gives instanceName J100, the parent directory, and
		// systemName sap, the grandparent.
		System.setProperty("j2ee.instanceName", (new java.io.File(System.getProperty("j2ee.path"))).getParentFile().getName());
        
		// create instance of AnalyzerModel and add this instance as listener
        mm_analyzerModel = new com.torberel.utilities.analyzer.AnalyzerModel();
        // ConsoleLogger's constructor reads mm_analyzerModel, so it must be created after the
        // model is assigned.
        mm_consoleLogger = new ConsoleLogger();
        mm_analyzerModel.getEngineLog().addLogListener(mm_consoleLogger);
        mm_analyzerModel.getEngineLog().start();
        
        // Registering here lets onAnalyzeDone write the report once the model reports that
        // analysis is done.
        mm_analyzerModel.addModelListener(this);
        
        //set file name and load plugins
        mm_htmlFileName = args[0];
        
        // "-?" only prints usage and execution continues; switches never reads args[0], so "-?" is
        // still taken as the report path.
        if(args[0].equals("-?"))
            printUsage();
        
        // Switches run after the logger is registered, so plugins loaded here reach its
        // onPluginAdded if the model reports them.
        switches(args);

        //start analyzer procedure
		mm_analyzerModel.getEngineLog().setThrowToConsole(true);
        // Analysis starts only after plugin loading and the include and exclude lists are applied,
        // so the active flags are already set when it begins.
        mm_analyzerModel.analyze();
    }    
    /**
    *   process command line
    */
    private void switches(String[] args)
    {
        // Scanning starts at index 1 because args[0] is always the report path.
        int i = 1;
        boolean loadLocalPlugins = true;
        String excludeList = "";
        String includeList = "";
        
        for(int j=1; j<args.length; ++j)
            com.torberel.utilities.analyzer.AnalyzerLogger.out("arg["+j+"]="+args[j]);
            
        while(i < args.length)
        {
            // Arguments not starting with '-' are skipped, and an unknown letter after '-' falls
            // through and is ignored; a lone "-" makes charAt(1) throw
            // StringIndexOutOfBoundsException.
            if(args[i].startsWith("-"))
            {
                switch(args[i].charAt(1))
                {
                    case 'n'    : loadLocalPlugins = false;
                                  break;
                    // Value-taking switches advance i to consume the next argument; if such a
                    // switch is the last argument, args[i] throws ArrayIndexOutOfBoundsException.
                    case 'p'    : i++;
                                  addPlugins(args[i]);
                                  break;  
                    // A repeated -e or -i overwrites the earlier list, so only the last one
                    // counts.
                    case 'e'    : i++;
                                  excludeList = args[i];
                                  com.torberel.utilities.analyzer.AnalyzerLogger.out("Exclude list: "+excludeList);
                                  break;  
                    case 'i'    : i++;
                                  includeList = args[i];
                                  break;
                    case 's'    : i++;
                                  mm_saveResultPath = args[i];
                                  break;
                };
            }
            // Moves past the switch, or past its value after a value-taking case.
            i++;
        }
        
        // Local plugins load after any -p plugins and before the lists are applied, so exclude and
        // include see both sets.
        if(loadLocalPlugins)
            mm_analyzerModel.loadPlugins();
        
        // Exclusion runs before inclusion, so a plugin matching both lists ends up active.
        if(!excludeList.equals(""))
            exludeInclude(excludeList,false);
            
        if(!includeList.equals(""))
            exludeInclude(includeList,true);
            
    }
    
    /**
    *   load plug-ins from file, direct to plugin jar file or 
    *   direct to directory that contains jar files
    */
    private void addPlugins(String list)
    {
        // Entries are separated by '@', and each is loaded on its own so one bad entry does not
        // stop the rest.
        StringTokenizer tok = new StringTokenizer(list,"@");
        while(tok.hasMoreElements())
        {
            String str = (String)tok.nextElement();
            URL url = null;
            try
            {
                File f = new File(str);
                // An existing local path becomes a file URL; anything else must parse as a URL
                // such as an ftp or http address, or a MalformedURLException is logged.
                if(f.exists())
                    url = f.toURL();
                else
                    url = new URL(str);
                    
                mm_analyzerModel.loadPlugins(url);
            }
            catch(MalformedURLException e)
            {
                // MalformedURLException extends IOException, so it has to be caught first; either
                // way the stack trace is logged and the loop moves on to the next entry.
                com.torberel.utilities.analyzer.AnalyzerLogger.err(com.torberel.utilities.analyzer.Util.getStackTrace(e));
            }
            catch(IOException e)
            {
                com.torberel.utilities.analyzer.AnalyzerLogger.err(com.torberel.utilities.analyzer.Util.getStackTrace(e));
            }
        }
    } 
    
    /**
    *   exclude or include plugin list
    */
    private void exludeInclude(String list, boolean include)
    {
        com.torberel.utilities.analyzer.AnalyzerLogger.out("exludeInclude function: "+list);
        // Every manager in the plugin map is tested; matching ones get setActive(include), and the
        // rest keep their current flag.
        Iterator it = mm_analyzerModel.getPluginMap().values().iterator();
        while(it.hasNext())
        {
            PluginManager manager = (PluginManager)it.next();
            if(isMatch(list,manager.getTreePath()))
            {
                manager.setActive(include);
                if(include)
                    com.torberel.utilities.analyzer.AnalyzerLogger.out("Includeing - '"+manager.getTreePath() +"'");
                else
                    com.torberel.utilities.analyzer.AnalyzerLogger.out("Exclude - '"+manager.getTreePath() +"'");
            }
        }
    }   
    
    /**
    *   compare string, it support only * character
    */
    private boolean isMatch(String list, String name)
    {
        boolean t = true;
        StringTokenizer listTok = new StringTokenizer(list,"@");
        boolean result = false;
        // Patterns are split on '@' and ORed, so list "*J2EE*@version" matches "MyJ2EECheck"
        // through the first pattern; once result is true, || skips the remaining comparisons.
        while(listTok.hasMoreElements())
        {
            String compareTo = (String)listTok.nextElement();
            result = result || comapareNames(compareTo,name);
        }
        return result;
    }    
    
    /**
    *   compare string, it support only * character
    */
    private boolean comapareNames(String wildCard, String name)
    {
        int startFrom=0;
        
        // Without '*' the pattern must equal the name exactly, case included.
        if(wildCard.indexOf("*") == -1)
            return wildCard.equals(name);
        
        if(wildCard.startsWith("*"))
        {
            wildCard = wildCard.substring(1);
            // A '*' with nothing after it matches any remainder, including an empty one.
            if(wildCard.equals(""))
                return true;
            // The first character of the remaining pattern anchors the search, and each place it
            // occurs in name is tried recursively, so a later occurrence is tried when an earlier
            // one fails.
            String tmp = wildCard.substring(0,1);
            // try every position where the rest of the pattern may start
            startFrom = name.indexOf(tmp);
            // Trace: "*Req" against "Requirements" tries only position 0, where "Req" has no '*'
            // and must equal "Requirements" whole, so it fails; a pattern not ending in '*' must
            // match the end of the name.
            while(startFrom != -1)
            {
                if(comapareNames(wildCard,name.substring(startFrom)))
                    return true;
                startFrom = name.indexOf(tmp, startFrom + 1);
            }
            return false;
        }
            
        // pattern begins with a literal prefix followed by *
        
        startFrom = wildCard.indexOf("*");
        // Literal text before the first '*' must prefix the name, and the rest, now starting with
        // '*', is matched recursively. Trace: "J2EE*" against "J2EECheck" strips "J2EE", then "*"
        // matches "Check".
        String tmp = wildCard.substring(0,startFrom);
        if(name.startsWith(tmp))
        {
            String newName = name.substring(tmp.length());
            return comapareNames(wildCard.substring(tmp.length()),newName);
        }
        else
            return false;
    }
    /**
     * dump analyzer result to html code
     * @param filePath - html file name to be create
     * @return true - if all result return successful , false - otherwise
     * @see com.torberel.utilities.analyzer.Result
     */
    public boolean dumpResults(String filePath)
    {
        // The whole page is built in memory as one string before the file is opened.
        String htmlCode = "<HTML>\n";
        htmlCode += "<TITLE>Analyzer Results</TITLE>\n";
        htmlCode += "<BODY TOPMARGIN=\"0\" LEFTMARGIN=\"0\">\n";
        htmlCode += "<FONT SIZE=\"3\"><B>Analyzer found the following mismatches<B></FONT><BR>\n";
        boolean result = true;
        Iterator it = mm_analyzerModel.getPluginMap().values().iterator();
        while(it.hasNext())
        {
            PluginManager manager = (PluginManager)it.next();
            // Managers whose results are all OK are left out, and any failing one makes result
            // false; with no plugins or no failures the page holds only the heading and result
            // stays true.
            if(manager.isAllResultsOK() == false)
            {
                result = result && manager.isAllResultsOK();
                htmlCode += getOneResult(manager);
            }
        } 
        
        htmlCode += "</BODY>\n";
        htmlCode += "</HTML>\n";
        
        // The first line of the file records the overall outcome as an HTML comment, <!-- true -->
        // or <!-- false -->.
        if(result == true)
            htmlCode = "<!-- true -->\n"+htmlCode;
        else
            htmlCode = "<!-- false -->\n"+htmlCode;
            
        try
        {
            // A write failure is only logged; the return value still reflects the analysis
            // results, not whether the file was written.
            FileWriter fw = new FileWriter(filePath);
            fw.write(htmlCode);
            fw.close();
        }
        catch(IOException e)
        {
            com.torberel.utilities.analyzer.AnalyzerLogger.err(com.torberel.utilities.analyzer.Util.getStackTrace(e));
        }
        
        return result;
    } 
    
    /**
     * dump html code for one pluginManager result
     * @param manager - the plugin manager which results return from
     * @return html code 
     * @see com.torberel.utilities.analyzer.Result
     */
    private String getOneResult(PluginManager manager)
    {
        // Each manager gets an outer two-cell table with its tree path and description, wrapping
        // an inner table of its messages and then its results.
        String result = "";
        //put column
        int leftLength = 1;
        int rightLength = 1;
        if(manager.getColumnNames() != null)
        {
            leftLength = manager.getColumnNames().size()/2;
            rightLength = manager.getColumnNames().size() - leftLength;
        }
        
        result += "<TABLE BORDER=\"0\" WIDTH=\"100%\" BORDERCOLOR=\"#283C82\" CELLSPACING=\"1\" CELLPADDING=\"2\">\n";
        result += "<TR>\n";
        result += "<TD BGCOLOR=\"#283C82\" NOWRAP><B> <FONT COLOR=\"#FFFFFF\" FACE=\"Arial\" SIZE=\"3\">"+manager.getTreePath() +"</FONT></B></TD>\n";
        result += "<TD BGCOLOR=\"#283C82\" NOWRAP ALIGN=\"left\" WIDTH=\"80%\"><FONT SIZE=\"2\" FACE=\"Arial\" color=\"#FFFFFF\">"+manager.getDescription()+"</FONT></TD>\n";
        result += "</TR>\n";
        result += "<TR>\n";
        result += "<TD COLSPAN=\"2\">\n";
        
        result += "<TABLE BORDER=\"1\" WIDTH=\"100%\" BORDERCOLOR=\"#9CADC6\" CELLSPACING=\"0\" CELLPADDING=\"2\">\n";
        result += "<TR>\n";
        result += "<TH ALIGN=\"left\" BGCOLOR=\"#9CADC6\" colspan=\"2\">\n";
        result += "<B><FONT FACE=\"Arial\" SIZE=\"3\">Messages</FONT></B></TH>\n";
        result += "</TR>\n";
        
        for(int i=0;i<manager.getMessagesVector().size();++i)
        {
            result += "<TR>\n";
            // Message rows span 20 columns so they stretch across the status, description and any
            // extra data columns.
            result += "<TD COLSPAN=\"20\"><FONT SIZE=\"2\" FACE=\"Arial\">"+(String)manager.getMessagesVector().get(i)+"</FONT></TD>\n";
            result += "</TR>\n";
        }
        
        result += "<TR>\n";
        result += "<TD ALIGN=\"left\" BGCOLOR=\"#9CADC6\" colspan=\"2\"><B><FONT SIZE=\"3\">Results</FONT></B></TD>\n";
        result += "</TR>\n";
        result += "<TR>\n";
        result += "<TD BGCOLOR=\"#9CADC6\"><FONT COLOR=\"#283C82\" SIZE=\"3\"><B>Status</B></FONT></TD>\n";
        result += "<TD BGCOLOR=\"#9CADC6\" WIDTH=\"100%\"><FONT COLOR=\"#283C82\" SIZE=\"3\"><B>Description</B></FONT></TD>\n";
        
        
        // One extra header cell per column name follows Status and Description, in list order,
        // lining up with each result's row data.
        if(manager.getColumnNames() != null)
        {
             Iterator it = manager.getColumnNames().iterator(); 
             while(it.hasNext())
                 result += "<TD BGCOLOR=\"#9CADC6\"><FONT COLOR=\"#283C82\" SIZE=\"3\"><B>"+(String)it.next()+"</B></FONT></TD>\n";
        }
        result += "</TR>\n";
       
        
        Iterator it = manager.getResultsVector().iterator();
        while(it.hasNext())
        {
            Result r = (Result)it.next();
            result += "<TR>\n";
            // isSuccess() returning 0 marks a passed check, shown as a green V; any other value
            // shows a red X.
            if(r.isSuccess() == 0)
                result += "<TD ALIGN=\"center\"><B><FONT SIZE=\"3\" COLOR=\"#008000\">V</FONT></B></TD>\n";
            else   
                result += "<TD ALIGN=\"center\"><B><FONT FACE=\"Arial\" SIZE=\"3\" COLOR=\"#800000\">X</FONT></B></TD>";
            
            result += "<TD><FONT SIZE=\"2\" FACE=\"Arial\">"+r.getDescription()+"</FONT></TD>\n"; 
            // Row data cells follow the description in order; a null list leaves just the two
            // fixed cells.
            if(r.getRowData() != null)
            {
                Iterator dataIt = r.getRowData().iterator();
                while(dataIt.hasNext())
                    result += "<TD><FONT SIZE=\"2\" FACE=\"Arial\">"+(String)dataIt.next()+"</FONT></TD>\n";
            }
            result += "</TR>\n";
        }
        
        result += "</TABLE>\n";
        result += "</TD>\n";
        result += "</TABLE>\n";
        return result;
    } 
    
    /**
    *   override the class loader with additional url list
    */
    public void addLibraries(URL[] urls)
    {
        try 
        {
            // The new loader's parent is the parent of the current context loader, so lookups go
            // to that parent and then to urls, not through the current context loader itself; only
            // this thread's context loader changes.
            ClassLoader parentClassLoader     = Thread.currentThread().getContextClassLoader().getParent();
            ClassLoader appLoader = new URLClassLoader(urls, parentClassLoader);
            Thread.currentThread().setContextClassLoader(appLoader);
        } 
        catch(SecurityException e) 
        {
            com.torberel.utilities.analyzer.AnalyzerLogger.err(com.torberel.utilities.analyzer.Util.getStackTrace(e));
        }
    }
    
     /**
     *  read all plugin paths from the file, prefix each with the relative path and return them as url array.
     *  @param filePath name of the file that contains the path list, one per line; lines starting with # are skipped
     *  @param relativePath the prefix path
     *  @return url array of the plugin jar files
     */
    private URL[] getLibUrlsFromFile(String filePath, String relativePath) throws IOException
    {
        // A missing list file is not an error; it yields an empty array.
        if(!(new File(filePath)).exists())
        {
            URL[] empty_url = new URL[0];
            return empty_url;
        }
        ArrayList urls = new ArrayList();
        FileReader fr = new FileReader(filePath);
        BufferedReader br = new BufferedReader(fr);
        String line = "";
        
        while((line = br.readLine()) != null)
        {
            line = line.trim();
            // Each non-comment line is appended to relativePath by plain concatenation, so
            // relativePath needs its own trailing separator: "lib/" plus "a.jar" gives lib/a.jar.
            // A blank line is not skipped and yields the URL of relativePath itself.
            if(!line.startsWith("#"))
                urls.add((new File(relativePath+line)).toURL());
        }
        URL[] urlArray = new URL[urls.size()];
         Iterator it = urls.iterator();
         for(int i=0;i<urls.size();i++)
         {
            // Each URL is logged as it is copied into the array, in file order.
            com.torberel.utilities.analyzer.AnalyzerLogger.out(((URL)urls.get(i)).toString());
            urlArray[i] = (URL)urls.get(i);
         }
        return urlArray;
    }   
    
    private void printUsage()
    {
        String usage = "";
        usage+= "usage: [html file] [options...]\n";
        usage+="where options include:\n";
        usage+="-e exclude plug-ins - all plug-in names can be sperate by ';' character, it also support * charater\n";
        usage+="-i include plug-ins - all plug-in names can be sperate by ';' character, it also support * charater\n";
        usage+="-p direct to jar files - seperate each jar by ';' charater, support http, ftp or local hard drive\n";
        usage+="-n specify not to load local plugins\n";
        usage+="Examples:\n";
        usage+="1.    General Example\n";
        usage+="      java -classpath \".;...\" -Dj2ee.userName=<Administrator> -Dj2ee.password=<password> -Dj2ee.path=c:/usr/sap/J100/j2ee com.torberel.utilities.analyzer.ui.console.MainConsole <html file name> -e <plug-in_name_1;plug-in_name_2;...> -i <plug-in_name_1;plug-in_name_2;...> -p <plugin1.jar;plugin2.jar;...>\n";
        usage+="2.\texclude all plug-ins named *J2EE* and portal, and include all plug-inst named *PORTAL* and *Requirements*:\n"; 
        usage+="\t/tmp/myfile.html -e \"*J2EE*;version\" -i \"*PORTAL*;*Requirements*\"\n";
        usage+="3.\tload plug-ins from ftp and local disk only:\n";
        usage+="\t/tmp/myfile.html -n -p \"ftp://mysite/myplugin.jar;/usr/sap/analyzer/CheckRequirements.jar\"\n";
        // The help text goes through AnalyzerLogger.out like the rest of the console messages.
        com.torberel.utilities.analyzer.AnalyzerLogger.out(usage);
    }
    
    
	 /*
	 *	set port number in system properties based on j2ee path
	 */

	public void setPort() 
	{
		// Trace: j2ee.path c:/usr/sap/J123/j2ee has a parent ending in "23", giving 23*100+50000 =
		// 52300 for j2ee.port.
		String j2eePath = System.getProperty("j2ee.path");
		java.io.File file = new java.io.File(j2eePath);
		String parent = file.getParent();
		// The last two characters of the parent directory must be digits or new Integer throws
		// NumberFormatException; a parent shorter than two characters throws
		// StringIndexOutOfBoundsException.
		String result = parent.substring(parent.length() - 2);
		int p4 = (new Integer(result)).intValue() * 100 + 50000;
		result = (new Integer(p4)).toString();
		System.setProperty("j2ee.port", result);
	}
	/*
	 *	set p4 port number in system properties based on j2ee path
	 */

	public void setP4() 
	{
		String j2eePath = System.getProperty("j2ee.path");
		java.io.File file = new java.io.File(j2eePath);
		String parent = file.getParent();
		String result = parent.substring(parent.length() - 2);
		// Same derivation as setPort with offset 50004, so a parent ending in "23" gives
		// j2ee.p4port 52304, always four above j2ee.port.
		int p4 =  (new Integer(result)).intValue() * 100 + 50004;
		result = (new Integer(p4)).toString();
		System.setProperty("j2ee.p4port", result);
	}
	
	/**
	 * Inner, non-static class, so its constructor and callbacks use the enclosing
	 * mm_analyzerModel. It buffers engine output and errors and keeps a map from plugin tree path
	 * to PluginAnalyzeTime, with start and end held as Date.toString text.
	 */
	class ConsoleLogger implements ILog,IEngineLogLIstener, IPluginManagerListener,IAnalyzerModelListener
	{
	    /**
	     * Messages are appended as they arrive with no separator added, so any line breaks must
	     * come with the messages themselves.
	     */
	    private StringBuffer    mm_error = new StringBuffer();
	    private StringBuffer    mm_output = new StringBuffer();
	    private StringBuffer    mm_loading = new StringBuffer();
	    private HashMap         mm_timesMap = new HashMap();

	    public ConsoleLogger()
	    {
		    // Only managers already in the map get a listener and an empty timing entry here; ones
		    // added later are handled by onPluginAdded.
		    HashMap pluginsMap = mm_analyzerModel.getPluginMap();
			if(pluginsMap != null)
			{
				Iterator it = pluginsMap.values().iterator();
				while(it.hasNext())
				{
					IPluginManager manager = (IPluginManager)it.next();
					manager.addAnalyzerListener(this);
					PluginAnalyzeTime newTime = new PluginAnalyzeTime("","",manager.getTreePath());
                    mm_timesMap.put(manager.getTreePath(), newTime);
				}
			}
	        mm_analyzerModel.addModelListener(this);
	    }
	    public void onError(String message)
	    {
	        mm_error.append(message);
	    }
	    public void onOutput(String message)
	    {
	        mm_output.append(message);
	    }
	    
	    public void onPluginLoadedRemoved(String message)
	    {
	        mm_loading.append(message);
	    }
	    
	    public String getError()
	    {
	        return mm_error.toString();
	    }
	    public String getOutput()
	    {
	        return mm_output.toString();
	    }
	    
	    public String getPluginsLoading()
	    {
	        return mm_loading.toString();
	    }
	        
	    public HashMap getPluginAnalyzeTime()
	    {
	        // Returns the live map, not a copy, so callers see later updates.
	        return mm_timesMap;
	        
	    }
    	    
	    /*
	     *  IPluginManagerListener implementation
        */
    	    
	    public void onAnalyzerDone(PluginManagerEvent e)
	    {
	        String name = e.getPluginManager().getTreePath();
	        PluginAnalyzeTime time = (PluginAnalyzeTime)mm_timesMap.get(e.getPluginManager().getTreePath());
            // Only plugins with an existing entry are updated: the entry is replaced, keeping the
            // start time and setting the end time to now.
            if(time != null)
            {
	            PluginAnalyzeTime newTime = new PluginAnalyzeTime(time.getStart(),(new Date()).toString(),name);
    	        mm_timesMap.put(name, newTime);                
    	    }
	    }
	    
	    public void onBeforeAnalyzerStart(PluginManagerEvent e)
	    {
	        String name = e.getPluginManager().getTreePath();
	        // Start and end both begin as the current time, so a run that never reports done shows
	        // zero duration.
	        PluginAnalyzeTime newTime = new PluginAnalyzeTime((new Date()).toString(),(new Date()).toString(),name);
	        mm_timesMap.put(name, newTime); 
	    }
	    
	    public void onFixAllDone(PluginManagerEvent e)
	    {
	    }
	    
	    public void onBeforeFixAllStart(PluginManagerEvent e)
	    {
	    }
	    
	    public void onFixComponentDone(PluginManagerEvent e, com.torberel.utilities.analyzer.Result data)
	    {
	    }
	    
	    public void onBeforeFixComponentStart(PluginManagerEvent e, com.torberel.utilities.analyzer.Result data)
	    {	    
	    }
	    
	    public void onMessageAdded(String status)
	    {
	    }
	    
	    public void onResultAdded(PluginManagerEvent e, com.torberel.utilities.analyzer.Result data)
	    {
	    }
	    
	    public void onResultChanged(PluginManagerEvent e, com.torberel.utilities.analyzer.Result data)
	    {
	    }
	    
	    public void onReloadResults(PluginManagerEvent e)
	    {
	    }
	    
	    public void onPluginCleared(PluginManagerEvent e)
	    {
	    }
	    /*
	     *  IAnalyzerModelListener implementation
	     */
	    public void onPluginAdded(IPluginManager e)
	    {
	        // Does for later plugins what the constructor does for existing ones: attaches the
	        // listener and seeds an empty timing entry, replacing any entry with the same tree
	        // path.
	        e.addAnalyzerListener(this);
		    PluginAnalyzeTime newTime = new PluginAnalyzeTime("","",e.getTreePath());
            mm_timesMap.put(e.getTreePath(), newTime);
	        
	    }
	    public void onPluginRemove(IPluginManager e)
	    {
	        
	    }
	    public void onAnalyzeStart()
	    {
	    }
	    public void onAnalyzeDone()
	    {
	    }
	    public void onFixStart()
	    {
	        
	    }
	    public void onFixDone()
	    {
	    }
	}
    /*
     *  IAnalyzerModelListener implementation
     */
    public void onPluginAdded(IPluginManager e)
    {
        
        
    }
    public void onPluginRemove(IPluginManager e)
    {
        
        
    }
    public void onAnalyzeStart()
    {
        
    }
    public void onAnalyzeDone()
    {
        // The HTML report is written on every completed analysis; its boolean result is not used
        // here.
        dumpResults(mm_htmlFileName);
        
        if(!mm_saveResultPath.equals(""))
        {
            // The XML export runs only when -s supplied a path; an IOException is logged and not
            // rethrown.
            PluginsHelper pluginsHelper = new PluginsHelper();
            try
            {
                pluginsHelper.saveResultAsXMLFile(mm_analyzerModel,mm_saveResultPath,mm_consoleLogger);
            }
            catch(IOException e)
            {
                com.torberel.utilities.analyzer.AnalyzerLogger.err(com.torberel.utilities.analyzer.Util.getStackTrace(e));
            }
        }
    }
    public void onFixStart()
    {
        
    }
    public void onFixDone()
    {
        
    }
    public static void main(String[] args)
    {
        // All work happens in the constructor; the new instance is not kept.
        new MainConsole(args);
    }
}
