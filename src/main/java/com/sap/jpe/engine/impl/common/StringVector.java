package com.sap.jpe.engine.impl.common;

import com.sap.jpe.engine.api.common.IStringVector;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Class that represents a Vector of Strings.
 */
public class StringVector implements IStringVector, Serializable
{
	/** the vector object string vector uses to represent the strings vector */
	private Vector m_stringsVector = new Vector();
	
	/**
	 * Appends a string to the end of the vector.
	 */
    public boolean add(String string)
    {
        // Duplicates and nulls are accepted; the result is always true.
        return m_stringsVector.add(string);
    }
    
	/**
	 * Inserts a string at the given index.
	 */
    public void add(int index, String string)
    {
        m_stringsVector.add(index, string);
    }
    
    public void clear()
    {
        m_stringsVector.clear();    
    }
    
    public boolean isEmpty()
    {
        return m_stringsVector.isEmpty();
    }
    
    public Iterator iterator()
    {
        return m_stringsVector.iterator();
    }
    
    /** 
     * @return the string array represented by the vector
     */
    public String[] toArray()
    {
        // The typed array is sized exactly, so the result is a String[] whose length equals
        // size(); an empty vector gives an empty array.
        return (String[]) m_stringsVector.toArray(new String[m_stringsVector.size()]);
    }
    
    public int size()
    {
        return m_stringsVector.size();    
    }
    
    public String set(int index, String string)
    {
        return (String) m_stringsVector.set(index,string);
    }
    
    public String remove(int index)
    {
        return (String) m_stringsVector.remove(index);
    }
    
    /**
     * Removes the first occurrence of the vector that equals the string.
     * @param string the string to remove
     * @return true if the vector contained the string
     */
    public boolean remove(String string)
    {
        return m_stringsVector.remove(string);  
    }
    
    /**
     * Get the string at the index'th place
     * @param index
     * @return The string at the index'th place
     */
    public String get(int index)
    {
        return (String) m_stringsVector.get(index);
    }
    
    /**
     * Compares element by element against any IStringVector; order matters. A null element in this
     * vector throws NullPointerException.
     */
    public boolean equals(Object stringVector){
    	if(!(stringVector instanceof IStringVector))
    		return false;
    	IStringVector other = (IStringVector)stringVector;
    	if(this.m_stringsVector.size()!=other.size())
    		return false;
    	for(int i=0; i<m_stringsVector.size(); i++){
    		if(!((String)this.m_stringsVector.get(i)).equals(other.get(i)))
				return false;
    	}
    	
    return true;    
    }
    
    /**
     * Delegates to Vector.hashCode, which matches equals only when the other side is also a
     * StringVector holding equal strings.
     */
    public int hashCode(){
    	return this.m_stringsVector.hashCode();
    }
    
}
