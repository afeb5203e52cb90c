/*
 * Keeps a text file in memory as a list of lines addressed by 1-based line numbers, reading it all
 * at construction and writing it back only on flush. Each edit marks the list dirty through
 * needToFlush, and flush rewrites the whole file with the chosen separator between lines. The
 * file's modification time is captured after each read or write, and flush refuses to write if the
 * file changed on disk since then. Lines are stored without terminators, so the separator on disk
 * is decided at write time, not kept from the original file.
 */
package com.sap.jpe.engine.impl.helpers;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class AsciiFile {
	
	private File file ;
	/**
	 * One String per line with terminators stripped; list index i holds line i+1.
	 */
	private ArrayList lineList = null ;
	/**
	 * Set by edits and checked by flush(int), which skips writing while it is false.
	 */
	private boolean needToFlush = false ;
	/**
	 * Timestamp taken after the last read or write; a different value at flush time means the file
	 * changed outside this object.
	 */
	private long lastModified ;
	/**
	 * -1 means unset: flush() then uses the system separator and writes only when edits are
	 * pending, while any other value makes flush() always rewrite the file.
	 */
	private int lineSeparator = -1 ;
	
	public static final int UNIX_LINE_SEPERAOR  = 1 ;
	public static final int WINDOWS_LINE_SEPERAOR = 2 ;
	public static final int CURRENT_SYSTEM_LINE_SEPERAOR = 3 ;

	/**
	 * Values other than the three constants reach the default branch in flush(int), which writes
	 * lines with no separator between them.
	 */
	public void setLineSeperator(int seperator){
		lineSeparator = seperator ;
	}

	/** Creates a new instance of AsciiFile */
	public AsciiFile(String path,boolean create) throws IOException{

		file = new File(path);
		// With create true an existing file is an error; with create false a missing file is an
		// error.
		if (create){
			if (file.exists())
				throw new IOException("File " + path +" already exist");
			createFile(path);
		}
		else{
			if (!file.exists()){
				throw new IOException("File " + path +" does not exist");
				}
		}		
		// Read before taking the timestamp so lastModified matches the contents now held.
		fillLineList();
		lastModified = file.lastModified() ;         
	}

	/**
	 * Opens the file, first creating it and its parent directory if it is absent, so a missing
	 * file is not an error here.
	 */
	public AsciiFile(String path)  throws IOException{
               	
		file = new File(path);
		if (!file.exists()){
			createFile(path);
        	}  
        
		fillLineList();
		lastModified = file.lastModified() ;        
	}  

	private void createFile(String path) throws IOException{
             
			// The parent directory is prepared before createNewFile, which would fail without it;
			// createNewFile also returns false if the file already exists.
			FileExt fileExt = new FileExt(file.getParent());
			if(!fileExt.createDirectory())
				throw new IOException("Failed to create directory " + file.getParent());

			if (!file.createNewFile()){
				throw new IOException("Failed to create the file " + path);        	
				}
	}

	
	public void deleteLine(int lineNumber) throws IndexOutOfBoundsException{
		
		try{
			checkValidLineNumber(lineNumber);
			lineList.remove(lineNumber -1);
			needToFlush = true ;
            }
		catch (IndexOutOfBoundsException e) {
			throw e ;
		}  		
	}		  	    
	
	  
    public void deleteLine(int from , int to) throws IndexOutOfBoundsException{ 
        checkValidLineNumber(from);
        checkValidLineNumber(to);

        // the indices change after each removal, so always remove at the start of the range
        for (int i = from-1 ; i < to ; i++ ){
                lineList.remove(from-1);
        }
        needToFlush = true;       	    
    }
	
    /**
    return number of lines in file,
    return -1 if no file set.
    */
    public int getNumberOfLines (){
        if (lineList.equals(null))
            return -1;
        else
            return lineList.size();
    }
                  	
	public void replace(String newLine,int lineNumber) throws IndexOutOfBoundsException{
		try{
			checkValidLineNumber(lineNumber);
            lineList.set(lineNumber -1,newLine);
			needToFlush = true ;
		}
		catch (IndexOutOfBoundsException e) {
			throw e ;
		}
	}	       
	
	/**
	 * The substitution is done by StringExt; the line is replaced and marked dirty only when the
	 * result differs, so a replace that finds nothing leaves flush nothing to write.
	 */
	public void replace(String StringToFind , String StringToReplace , int lineNumber) throws IndexOutOfBoundsException{
		try{
			checkValidLineNumber(lineNumber);
			String oldLine = (String)lineList.get(lineNumber-1);
            StringExt strExt = new StringExt();
			String newLine = strExt.replaceSubStrings(oldLine,StringToFind , StringToReplace);
			if (!newLine.equals(oldLine)){
                        lineList.set(lineNumber-1,newLine);
				needToFlush = true ;
			}
		}
		catch (IndexOutOfBoundsException e) {
			throw e ;
		}  	
	}	       

	
	/**
	 * Replaces every occurrence on every line; for example "x-x" with "x" replaced by "xx" becomes
	 * "xx-x", the search resumes at index 2, finds index 3 and gives "xx-xx", then stops.
	 */
	public void replace(String StringToFind , String StringToReplace){
        // An empty StringToFind would match on every pass of the loop below, so it replaces nothing.
        int toFindLen  = StringToFind.length();
        if (toFindLen == 0)
            return;
              
		for (int i = 0 ; i < lineList.size() ; i++ ){
			String oldLine = (String)lineList.get(i);
			int firstOccurPos; 
			String restOfLine = oldLine ; 
			int searchFrom = 0;
            
			// Each pass searches after the last replacement, so a replacement that contains
			// StringToFind is not found again.
			while ((firstOccurPos = restOfLine.indexOf(StringToFind, searchFrom)) != -1){                        
				restOfLine = restOfLine.substring(0, firstOccurPos) + StringToReplace + restOfLine.substring(firstOccurPos + toFindLen);                    
				// Skipping past the inserted text keeps the "x" inside "xx" from matching again
				// and looping forever.
				searchFrom = firstOccurPos + StringToReplace.length();
                lineList.set(i,restOfLine);
				needToFlush = true ;  
			}           
		}      
	}	       

		
	public int search(String stringToFind ) {
		return search(stringToFind, 1, false);
	}

	public int search(String stringToFind , boolean caseSenstitive) {
		return search(stringToFind, 1, caseSenstitive); 
	}	
	
	/**
	 * Returns the number of the first line at or after StartInLine that contains stringToFind, or
	 * -1; without case sensitivity both the target and each line are upper-cased first. Example:
	 * lines "abc", "XyZ", searching "yz" from 1 ignoring case checks "ABC", then "XYZ", and
	 * returns 2.
	 */
	public int search(String stringToFind , int StartInLine , boolean caseSenstitive) throws IndexOutOfBoundsException {		
		if (!caseSenstitive){
			stringToFind = stringToFind.toUpperCase();     	
		}
		int i = StartInLine;
		String line = null; 
		// A file with no lines has nothing to find.
		if (lineList.size() == 0)
			return -1;
		try{
			// Reached only for a non-empty list, so an empty file gives -1 for any start, while
			// otherwise a start outside 1..size throws.
			checkValidLineNumber(StartInLine);
			while (i <= lineList.size()){				
				if (caseSenstitive){ 
          			line = (String)lineList.get(i - 1);          					
		        }
				else{	
		        	line =(String)lineList.get(i - 1);
		        	line = line.toUpperCase() ;
		        }
	    		if (line.indexOf(stringToFind) > -1)
					break ;	
				i++ ;		
			}
		} 
		catch (IndexOutOfBoundsException e) {
			throw e ;
		}  		
		if (i > lineList.size())
			return -1;
		else
			return i ;  
	}
	
	public String getLine(int numLine) throws IndexOutOfBoundsException{
		try{
			checkValidLineNumber(numLine);
			return (String)lineList.get(numLine -1) ;  
		}
		catch (IndexOutOfBoundsException e) {
			throw e ;
		}  
	}
	
	/**
	 * Writes the separator after every line except the last, so the file gets no trailing
	 * terminator, and an empty list writes an empty file. Example: lines "a","b" with
	 * UNIX_LINE_SEPERAOR give "a\nb".
	 */
	private void flush(int lineSeperater)  throws IOException {
		String separator = "" ;
		int cnt = 0 ;

        if (lastModified != file.lastModified())
            throw new IOException("File was previously modified by another program") ;

        // The timestamp check comes first, so an outside change is reported even when there is
        // nothing to write.
        if (!needToFlush) 
            return;        	

		switch (lineSeperater) { 
            case UNIX_LINE_SEPERAOR:
                separator = "\n" ;
                break ;
            case WINDOWS_LINE_SEPERAOR:
                separator = "\r\n" ;
                break ;
            case CURRENT_SYSTEM_LINE_SEPERAOR:
                separator = System.getProperty("line.separator");
                break ;
            default :
                break;
		}
                                
		FileWriter fr = new FileWriter(file) ;
		BufferedWriter bw = new BufferedWriter(fr);

		int last = lineList.size() -1; 
		Iterator it = lineList.iterator();
		while (it.hasNext()){
			bw.write((String)it.next());
			if (cnt != last){
				bw.write(separator);
				cnt ++ ;
			}
		}
		bw.close();
		fr.close();   
		// Refreshed after closing so the next flush compares against this write.
		lastModified = file.lastModified() ;
	}

	/**
	 * With no separator set, writing happens only when edits are pending; with one set, the dirty
	 * flag is forced on so the file is rewritten in that format even with no edits.
	 */
	public void flush()  throws IOException {
            if (lastModified != file.lastModified())
                throw new IOException("File was previously modified by another program") ;                
            if (lineSeparator == -1){            	
                flush(CURRENT_SYSTEM_LINE_SEPERAOR);                	
                lastModified = file.lastModified() ;
                }
            else{
            	needToFlush = true ;
                flush(lineSeparator);
                }
    }

	/**
	 * afterNumLine is used directly as a 0-based insert index, so the new line lands after line
	 * afterNumLine: 0 puts it first and the current size appends it; values outside 0..size throw
	 * from ArrayList.
	 */
	public void addLine(String line , int afterNumLine)  throws IndexOutOfBoundsException {
		try{ 
			lineList.add(afterNumLine , new String(line));  
			needToFlush = true ;
        }
		catch (IndexOutOfBoundsException e) {
			throw e;
		}  		
	}
	
	/**
	 * Adds text to the end of an existing line rather than creating a new line.
	 */
	public void appendLine(String add , int afterNumLine)  throws IndexOutOfBoundsException{
		try{
			checkValidLineNumber(afterNumLine);
			String curLine = (String)lineList.get(afterNumLine - 1);
		    lineList.set((afterNumLine - 1) , new String(curLine + add));   
		    needToFlush = true ;
		}
		catch (IndexOutOfBoundsException e) {
			throw e;
		}  	
	}                 
	
	public void addLine(String line)  {  
        lineList.add(new String(line));	
		needToFlush = true ;
	}
	
    /*
     * param s - Iterator object which contains lines in its lines as strings 
     */  
    public void addLine(Iterator s)  {  
        // Each element is cast to String, so a non-String element throws ClassCastException after
        // earlier elements were already added.
        while(s.hasNext()){
            lineList.add((String)s.next());
            needToFlush = true ;
        }
    }
	
	/**
	 * Valid line numbers are 1 through the current size; anything else throws
	 * IndexOutOfBoundsException.
	 */
	private void checkValidLineNumber (int lineNum)throws IndexOutOfBoundsException {
		if (lineList.equals(null))
			throw new IndexOutOfBoundsException("No file is set");

		if (lineNum < 1)
			throw new IndexOutOfBoundsException("Index " + lineNum + " Out Of Bounds should be grater then 1") ;

		if (lineNum > lineList.size())
			throw new IndexOutOfBoundsException("Index " + lineNum +" Out Of Bounds") ;          
	}
	
	/**
	 * Replaces the list with the file's current contents; readLine accepts \n, \r and \r\n as
	 * terminators, and a final terminator adds no empty line.
	 */
	private void fillLineList() throws IOException, FileNotFoundException {     
		
        // Create a new ArrayList object
        lineList = new ArrayList();

		FileReader fr;
		fr = new FileReader(file) ;
		BufferedReader buf = new BufferedReader(fr); 
		String line;
		while ((line = buf.readLine())!= null)
			lineList.add(new String(line));	
		
		buf.close();
		fr.close() ;	
	}
}
