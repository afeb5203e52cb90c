/*
 * Keeps a text file's lines in memory, lets callers read, search, edit, insert and delete them by
 * 1-based line number, and writes them back on flush. Both constructors resolve or create the
 * file, load its lines through fillLineList and record its modification time. flush refuses to
 * write if that time has changed on disk since then. Edits change only the in-memory list, and
 * nothing reaches disk until flush. flush joins the lines with the chosen separator and puts no
 * separator after the last line.
 */
package com.torberel.utilities.analyzer.services;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class AsciiFile 
{
	/**
	 * Lines without their terminators, in file order, where index i holds line number i+1; the
	 * list is untyped, so readers cast each element to String.
	 */
	private ArrayList mm_lineList;
	private File mm_file;
	/**
	 * The private flush writes only when this is true.
	 */
	private boolean mm_needToFlush;
	/**
	 * Time stamp taken after loading and after each write; flush compares it with the file's
	 * current time to detect changes made elsewhere.
	 */
	private long mm_lastModified;
	/**
	 * One of the three constants below, or -1 (set by the constructors), which means the platform
	 * separator is used at flush.
	 */
	private int mm_lineSeperator;

	/**
	 * Selectors for the private flush; any other value leaves the separator empty, so lines are
	 * written back to back.
	 */
	public final static int UNIX_LINE_SEPERAOR = 1;
	public final static int WINDOWS_LINE_SEPERAOR = 2;
	public final static int CURRENT_SYSTEM_LINE_SEPERAOR = 3;

	
	public void setLineSeperator(int separator)
	{
		mm_lineSeperator = separator;
	}

	/**
	 * With create true the file must not exist and is created empty; with create false it must
	 * already exist; either way its lines are then loaded.
	 */
	public AsciiFile(String fileName, boolean create) throws IOException
	{
		mm_lineList = null;
		mm_needToFlush = false;
		mm_lineSeperator = -1;

		
		mm_file = new File(fileName);

		if (create)
		{
			if (mm_file.exists())
			{
				throw new IOException("File " + fileName +" already exist");
			}
			if (!mm_file.createNewFile())
			{
				throw new IOException("Failed to create the file " + fileName);
			}
		}
		else
		{
			if (!mm_file.exists())
			{
				throw new IOException("File " + fileName +" does not exist");
			}			
		}

		fillLineList();
		// This time stamp is the baseline that flush checks before writing.
		mm_lastModified = mm_file.lastModified();
	}

		
	/**
	 * Opens the file, creating it and its parent directories first if it does not exist, so a new
	 * file starts with zero lines.
	 */
	public AsciiFile(String fileName) throws IOException
	{
		mm_lineList = null;
		mm_needToFlush = false;
		mm_lineSeperator = -1;

		
		mm_file = new File(fileName);

		if (!mm_file.exists())
		{
			// createDirectory also returns true when the directory already exists.
			FileExt fileExt = new FileExt (mm_file.getParent());

			if(fileExt.createDirectory()==false)
			{				
				throw new IOException("Failed to create directory " 
									  + mm_file.getParent());
			}

			boolean ok = mm_file.createNewFile();
			if (!ok)
			{
				throw new IOException("Failed to create the file " + fileName);
			}
		}		

		fillLineList();
		mm_lastModified = mm_file.lastModified();
	}

	/**
	 * Later lines shift up by one; the catch only rethrows the IndexOutOfBoundsException from
	 * checkValidLineNumber.
	 */
	public void deleteLine(int lineNumber) 
		throws IndexOutOfBoundsException
	{
		try
		{
			checkValidLineNumber(lineNumber);
			mm_lineList.remove(lineNumber - 1);
			mm_needToFlush = true;
		}
		catch (IndexOutOfBoundsException e)
		{
			throw e;
		}
	}

	/**
	 * Removes lines from..to inclusive by deleting the same index repeatedly, since each removal
	 * shifts the next target into that slot; e.g. 2 to 4 runs i = 1, 2, 3 and removes index 1
	 * three times.
	 */
	public void deleteLine(int lineNumberFrom, int lineNumberTo) 
		throws IndexOutOfBoundsException
	{
		checkValidLineNumber(lineNumberFrom);
		checkValidLineNumber(lineNumberTo);
    
		int i;
		for (i = lineNumberFrom - 1; i < lineNumberTo; i++)
		{
			mm_lineList.remove(lineNumberFrom - 1);
		}
		mm_needToFlush = true;
	}

	public int getNumberOfLines()
	{
		if (mm_lineList.equals(null))
		{
			return -1;
		}

		return mm_lineList.size();
	}

	public void replace(String newLine, int lineNumber) 
		throws IndexOutOfBoundsException
	{
		try
		{
			checkValidLineNumber(lineNumber);
			mm_lineList.set(lineNumber - 1, newLine);
			mm_needToFlush = true;
		}
		catch (IndexOutOfBoundsException e)
		{
			throw e;
		}
	}
			
	/**
	 * Replaces occurrences within one line through StringExt.replaceSubStrings and marks a write
	 * pending only if the text changed.
	 */
	public void replace(String stringToFind, String StringToReplace, int lineNumber) 
		throws IndexOutOfBoundsException
	{
		try
		{
			checkValidLineNumber(lineNumber);
			String str = (String)mm_lineList.get(lineNumber - 1);
      StringExt s = new StringExt();
      String newStr = s.replaceSubStrings (str, stringToFind, StringToReplace);

			if (!newStr.equals(str))
			{
				mm_lineList.set(lineNumber - 1, newStr);
				mm_needToFlush = true;
			}
		}
		catch (IndexOutOfBoundsException e)
		{
			throw e;
		}
	}

	/**
	 * An empty search string returns at once, because indexOf would match it at every position.
	 */
	public void replace(String stringToFind, String stringToreplace)
	{
		int i;
		String str;

		int strToFindLen = stringToFind.length();
		if (strToFindLen == 0)
		{
			return;
		}

		for (i = 0; i < mm_lineList.size(); i++)
		{
			str = (String)mm_lineList.get(i);
			int indexOf;
			int from = 0;

			// Scanning resumes after each inserted replacement, so the replacement itself is
			// never rescanned.
			while ((indexOf=str.indexOf(stringToFind, from)) != -1)
			{
				str = str.substring(0, indexOf) + stringToreplace +
					  str.substring(indexOf + strToFindLen);
				// E.g. replacing "a" with "aa" in "aXa": the match at 0 gives "aaXa" and from = 2,
				// the next match at 3 gives "aaXaa", and from = 5 ends the loop.
				from = indexOf + stringToreplace.length();
				mm_lineList.set(i, str);
				mm_needToFlush = true;
			}
		}
	}

	public int search(String stringToFind)
	{
		return search(stringToFind, 1, false);
	}

	public int search(String stringToFind, boolean caseSensitive)
	{
		return search(stringToFind, 1, caseSensitive);
	}

	/**
	 * Returns the 1-based number of the first line at or after startInLine that contains
	 * stringToFind, or -1. Without case sensitivity both the pattern and each line are upper-cased
	 * before comparing. An empty file returns -1 before startInLine is checked.
	 */
	public int search(String stringToFind, int startInLine, boolean caseSensitive) 
		throws IndexOutOfBoundsException
	{
		if (!caseSensitive)  
		{
			stringToFind = stringToFind.toUpperCase();
		}
		int lineNumber = startInLine;
		if (mm_lineList.size() == 0)
		{
			return -1;
		}
    
		try
		{
			checkValidLineNumber(startInLine);
			for (lineNumber = startInLine; lineNumber <= mm_lineList.size(); lineNumber++)
			{
				String s;

				if (caseSensitive)
				{
					s = (String)mm_lineList.get(lineNumber - 1);
				}
				else
				{
					s = (String)mm_lineList.get(lineNumber - 1);
					s = s.toUpperCase();
				}
				if (s.indexOf(stringToFind) > -1) 
				{
					break;
				}
			}

			// lineNumber passes size only when the loop ran out without a match.
			if (lineNumber > mm_lineList.size()) 
			{
				return -1;
			}
		}
		catch (IndexOutOfBoundsException e)
		{
			throw e;
		}

		return lineNumber;
	}

	public String getLine(int lineNumber) 
		throws IndexOutOfBoundsException
	{
		try
		{
			checkValidLineNumber(lineNumber);
			return (String)(mm_lineList.get(lineNumber - 1));
		}
		catch (IndexOutOfBoundsException e)
		{
			throw e;
		}
	}

	/**
	 * Joins the lines with the selected separator, so lines "a","b" with UNIX give "a\nb". Throws
	 * if the time stamp no longer matches, returns early when no change is pending, and records
	 * the new time stamp after writing.
	 */
	private void flush (int seperator) throws IOException 
	{
    String newLine = "";
		int i = 0;

		if (mm_lastModified != mm_file.lastModified())
		{
			throw new IOException("File was previously modified by another program");
		}

		if (mm_needToFlush == false) {return;}

		switch (seperator)
		{
			case UNIX_LINE_SEPERAOR:
				newLine = "\n";
				break;
			case WINDOWS_LINE_SEPERAOR:
				newLine = "\r\n";
				break;
			case CURRENT_SYSTEM_LINE_SEPERAOR:
				newLine = System.getProperty("line.separator");
				break;
		}

		FileWriter fr = new FileWriter(mm_file);    
    BufferedWriter bw = new BufferedWriter (fr);
	
		String s;
		Iterator	it = mm_lineList.iterator();
		int last = mm_lineList.size() - 1;

		while (it.hasNext())
		{
			s = (String) (it.next());

			bw.write(s);

			// i counts the separators written; stopping at last (size-1) skips the one after the
			// final line, and an empty list truncates the file to zero bytes.
			if (i != last)
			{
				bw.write(newLine);
				i++;
			}
		}

		bw.close();
		fr.close();
		mm_lastModified = mm_file.lastModified();
	}

	/**
	 * Uses the platform separator when none was set; an explicitly set separator forces a write
	 * even with no pending edit.
	 */
	public void flush() throws IOException 
	{
		if (mm_lastModified != mm_file.lastModified())
		{
			throw new IOException("File was previously modified by another program");
		}
		if (mm_lineSeperator == -1)
		{
			flush(CURRENT_SYSTEM_LINE_SEPERAOR);
			mm_lastModified = mm_file.lastModified();
		}
		else
		{
			mm_needToFlush = true;
			flush(mm_lineSeperator);
		}
	}

	/**
	 * Inserts at list index afterLineNumber, so the text becomes line afterLineNumber+1; 0 puts it
	 * first and size appends, with only the list's own bounds check.
	 */
	public void addLine(String newLine, int afterLineNumber) 
		throws IndexOutOfBoundsException
	{
		mm_lineList.add(afterLineNumber, new String(newLine));
		mm_needToFlush = true;
	}

	/**
	 * Adds string to the end of an existing line without any separator.
	 */
	public void appendLine(String string, int lineNumber) 
		throws IndexOutOfBoundsException
	{
		String s;

		checkValidLineNumber(lineNumber);
		s = (String)mm_lineList.get(lineNumber - 1);
		mm_lineList.set(lineNumber - 1, new String(s + string));
		mm_needToFlush = true;
	}

	public void addLine(String newLine)
	{
		mm_lineList.add(new String(newLine));
		mm_needToFlush = true;
	}

	/**
	 * Appends each element, cast to String, at the end; unlike addLine(String) it does not set
	 * mm_needToFlush.
	 */
	public void addLine(Iterator iterator)
	{
		while (iterator.hasNext())
		{
			mm_lineList.add((String)(iterator.next()));
		}
	}

	/**
	 * Accepts 1..size inclusive and throws IndexOutOfBoundsException otherwise; the 1-based
	 * accessors call it before using index n-1.
	 */
	private void checkValidLineNumber(int lineNumber)
		throws IndexOutOfBoundsException
	{
		if (mm_lineList.equals(null))
		{
			throw new IndexOutOfBoundsException("No file is set");
		}

		if (lineNumber < 1)
		{
			throw new IndexOutOfBoundsException("Index " + lineNumber + 
												" Out Of Bounds should be grater then 1");
		}

		if (lineNumber > mm_lineList.size())
		{
			throw new IndexOutOfBoundsException("Index " +
												lineNumber + " Out Of Bounds");
		}
	}

	/**
	 * BufferedReader.readLine strips \n, \r\n or \r, so the file's original separators are not
	 * kept and flush chooses one anew; a final newline yields no extra empty line.
	 */
	private void fillLineList()
		throws IOException, FileNotFoundException
	{

		mm_lineList = new  java.util.ArrayList();

		FileReader fr = new FileReader(mm_file);        
		BufferedReader buf = new BufferedReader(fr);

		String s;
		while ((s = buf.readLine()) !=null) 
		{
			mm_lineList.add (new String(s));
		}

		buf.close();
		fr.close();
	}

}
