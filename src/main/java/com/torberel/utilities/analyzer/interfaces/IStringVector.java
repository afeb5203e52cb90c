/*
 * String-only list contract modeled on java.util.List operations: add, insert, set, remove by
 * index or by value, get, and conversion to a String array.
 */
package com.torberel.utilities.analyzer.interfaces;

import java.util.Iterator;

public interface IStringVector {

	public boolean add(String e) ;
	public void add(int index, String element);
	public void clear();
	public boolean isEmpty();
	  
	public Iterator iterator();
	public String[] toArray() ;
	public int size();
	public String set(int index, String element) ;
	public String remove(int index);
	public boolean remove(String obj);
	public boolean equals(Object obj) ;
	public String get(int index);
	

}
