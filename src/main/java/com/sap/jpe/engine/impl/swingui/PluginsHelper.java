/*
 * Writes an analyzer model's plugin results, log text and per-plugin run times to an XML file,
 * checks whether a file starts the way such a file does, and offers helpers for a timestamp
 * string, text encoding and combining result states. The saver builds the XML by hand line by
 * line, passing most text through encode. The checker reads only the first two lines, so it
 * accepts files the saver writes because their declaration and root tag are written first.
 */
package com.sap.jpe.engine.impl.swingui;

import com.sap.jpe.engine.api.common.IAnalyzerModel;
import com.sap.jpe.engine.api.common.IPluginManager;
import com.sap.jpe.engine.api.results.supportresults.IResult;
import com.sap.jpe.engine.impl.common.AnalyzerLogger;
import com.sap.jpe.engine.impl.common.Util;
import com.sap.jpe.engine.impl.helpers.EncodeDecode;
import com.sap.jpe.engine.impl.swingui.interfaces.ILog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;

public class PluginsHelper {

    //-----------save plugin result as XML file------------
    public void saveResultAsXMLFile(IAnalyzerModel analyzerModel, String fileName, ILog log) throws IOException {
        HashMap pluginMap =   analyzerModel.getPluginMap();
        File f = new File(fileName);
        // FileWriter replaces any existing file and writes in the platform default charset.
        FileWriter fw = new FileWriter(f);
        // The declaration and the plugins root tag must stay on the first two lines, because
        // isValidXMLFile checks only those lines.
        fw.write("<?xml version=\"1.0\" ?>\n");

        fw.write("<plugins>\n");


        //save date time
        fw.write("\t<SavedDate>\n");
        fw.write("\t\t"+ encode(getCurrentDateAndTime())+"\n");
        fw.write("\t</SavedDate>\n");
        //save analyzer version
        fw.write("\t<AnalyzerVersion>\n");
        fw.write("\t\t"+ analyzerModel.getVersion() + "\n");
        fw.write("\t</AnalyzerVersion>\n");
        // save analyzer data from log 
        fw.write("\t<AnalyzerOutput>\n");
        fw.write("\t\t"+encode(log.getOutput()));
        fw.write("\n\t</AnalyzerOutput>\n");
        fw.write("\t<AnalyzerError>\n");
        fw.write("\t\t"+encode(log.getError()));
        fw.write("\n\t</AnalyzerError>\n");
        fw.write("\t<AnalyzerLoadingPlugins>\n");
        fw.write("\t\t"+encode(log.getPluginsLoading()));
        fw.write("\n\t</AnalyzerLoadingPlugins>\n");
        HashMap timeMap = log.getPluginAnalyzeTime();
        // Plugins come out in the map's iteration order, which a HashMap does not fix.
        Iterator it =   pluginMap.values().iterator();
        while (it.hasNext()) {
            IPluginManager pm = (IPluginManager)it.next();
            fw.write("\t<plugin name=\""+encode(pm.getTreePath())+"\" ");
            fw.write("version=\""+pm.getVersion()+"\">\n");

            // The time map needs an entry for every plugin's tree path, since the value is used
            // without a null check.
            PluginAnalyzeTime pluginAnalyzeTime = (PluginAnalyzeTime)timeMap.get(pm.getTreePath());
            fw.write("\t<startTime>"+ encode(pluginAnalyzeTime.getStart()) + "</startTime>\n");
            fw.write("\t<endTime>" + encode(pluginAnalyzeTime.getEnd()) + "</endTime>\n");
            
            fw.write("\t<class name=\"" + pm.getPluginClassName() + "\"/>");
            for (int i=0; i<pm.getLibraries().length; i++){
                fw.write("\t<library relative=\"fixed\">" );
                fw.write(encode(pm.getLibraries()[i].toString()));
                fw.write("</library>");
            }
            fw.write("\n\t\t<Description>\n");
            fw.write("\t\t\t" + encode(pm.getDescription()) + "\n");
            fw.write("\t\t</Description>\n");
            String messages = "";
            Iterator iterator = pm.getMessagesVector().iterator();
            while (iterator.hasNext()) {
                // Every message, including the last, is followed by a newline before the whole
                // text is encoded once.
                messages = messages + (String) iterator.next() + "\n";
            }
            fw.write("\n\t\t<Messages>\n");
            fw.write("\t\t\t" + encode(messages) + "\n");
            fw.write("\t\t</Messages>\n");
            fw.write("\t\t<Results>\n");
            Iterator it2 = pm.getResultsVector().iterator();
            // Result IDs are positions in the results vector, starting at 0, written as decimal
            // strings.
            int i = 0;
            while (it2.hasNext()) {
               IResult r = (IResult)it2.next();
                fw.write(resultInXML(r, pm.getColumnNames(), new Integer(i).toString()));
                i++;
            }
            fw.write("\t\t</Results>\n");
            fw.write("\t</plugin>\n");
        }
        fw.write("</plugins>\n");
        fw.close();
    }

    private String resultInXML(IResult result, Vector cols, String id) {
        // Builds one Result element: status from isSuccess, the ID, an encoded description, then
        // one element per column name holding the row cell at the same index. With null cols only
        // the description is written; with null row data each column element is left empty.
        String resultStr = "";
        resultStr = resultStr + "\t\t\t<Result status=\"" + result.isSuccess() + "\" ID=\"" + id + "\">\n";
        resultStr = resultStr + "\t\t\t\t<Description>\n";
        resultStr = resultStr + "\t\t\t\t\t" + encode(result.getDescription()) + "\n";
        resultStr = resultStr + "\t\t\t\t</Description>\n";
        if (cols != null) {
            for (int i=0; i<cols.size(); i++) {
                String colName = (String)cols.get(i);
                resultStr = resultStr + "\t\t\t\t<" + encode(colName) + ">\n";
                Vector rowDataResult = result.getRowData();
                if (rowDataResult != null) {
                   // Row data must have at least as many cells as there are column names. For cols
                   // [File, Line] and cells [A.java, null], File holds the encoded text and Line
                   // holds a single space.
                   Object cell = rowDataResult.get(i);
                   String oneResult = cell == null ? null : cell.toString();
                    if (oneResult != null) {
                        resultStr = resultStr + "\t\t\t\t\t" +
                                encode(oneResult) + "\n";
                    } else {
                        resultStr = resultStr + "\t\t\t\t\t \n";
                    }
                }
                resultStr = resultStr + "\t\t\t\t</" + encode(colName) + ">\n";
           }
        }
        resultStr = resultStr + "\t\t\t</Result>\n";
        return resultStr;
    }

    //get the current system date & time and return it as a string
    public String getCurrentDateAndTime(){
        GregorianCalendar calendar = new GregorianCalendar();
        String year = new Integer(calendar.get(Calendar.YEAR)).toString();
        // Calendar months count from 0, hence the added 1.
        String month = new Integer(calendar.get(Calendar.MONTH) + 1).toString();
        String day = new Integer(calendar.get(Calendar.DAY_OF_MONTH)).toString();
        String hour = new Integer(calendar.get(Calendar.HOUR_OF_DAY)).toString();
        String minute = new Integer(calendar.get(Calendar.MINUTE)).toString();
        String second = new Integer(calendar.get(Calendar.SECOND)).toString();
        // Parts are not zero-padded, so hour 9, minute 7 and second 3 end the string as _at_9_7_3.
        String result = year + "_" + month + "_" + day + "_at_" + hour + "_" + minute + "_" + second;
        return result;
    }

    //check if a file is a valid xml analyzer file
    public boolean isValidXMLFile(String path, JFrame frame){
        GuiHelper gui = new GuiHelper();
        try{
            File f = new File(path);
            // Each failed check shows a dialog with a message naming the path and returns false;
            // only a pass returns true without a dialog.
            if (!f.exists()){
                gui.showDialog(Messages.getMessage("fileDoesNotExist", path) , frame);
                return false;
            }
            RandomAccessFile raf = new RandomAccessFile(path, "r");
            String line = raf.readLine();
            //check if its a xml file
            if (line == null || line.indexOf("<?xml version=")==-1){
                raf.close();
                gui.showDialog(Messages.getMessage("notValidXMLFile", path) , frame);
                return false;
            }
            //second line should be with <plugins>
            line = raf.readLine();
            if (line == null || line.indexOf("<plugins>")==-1){
                raf.close();
                gui.showDialog(Messages.getMessage("notValidXMLFile", path) , frame);
                return false;
            }
            raf.close();
            return true;
        }catch (FileNotFoundException e){
            AnalyzerLogger.err(Util.getStackTrace(e));
            gui.showDialog(Messages.getMessage("notValidXMLFile", path) , frame);
            return false;
        }catch (IOException e){
            AnalyzerLogger.err(Util.getStackTrace(e));
            gui.showDialog(Messages.getMessage("notValidXMLFile", path) , frame);
            return false;
        }
    }

    public static String decode(String s) {
        // Both helpers only delegate to EncodeDecode.
        return EncodeDecode.decode(s);
    }

    public static String encode(String s) {
        return EncodeDecode.encode(s);
    }	
	
    // combines a new result state with the current one and returns the resulting state
    public static int resolveState(int newState, int currentState) {
        // Precedence is 1 over 2 over 0 over 3: a new 1 always wins, a new 2 wins unless the
        // current is 1, a new 0 wins unless it is 1 or 2, and a new 3 only replaces a value
        // outside 0 to 2. For example (0, 3) gives 0, (3, 0) gives 0 and (2, 1) gives 1. A
        // newState outside 0 to 3 leaves the current state unchanged.
        switch (newState) {
            case 0:
                if (currentState != 1 && currentState != 2) {
                    currentState = 0;
                }
                break;
            case 1:
                currentState = 1;
                break;
            case 2:
                if (currentState != 1) {
                    currentState = 2;
                }
                break;
            case 3:
                if (currentState != 1 && currentState != 0 && currentState != 2) {
                    currentState = 3;
                }
                break;
        }
        return currentState;
    }
    

    public static void main(String args[]) {
        // Only creates an instance; the class declares no constructor, so nothing else runs.
        new PluginsHelper();
        
    }
}
