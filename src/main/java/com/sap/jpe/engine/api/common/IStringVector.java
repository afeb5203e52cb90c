/*
 * Contract for a list of Strings modelled on java.util.List, with access and removal by index or
 * by value and conversion to a String array.
 */
package com.sap.jpe.engine.api.common;

import java.util.Iterator;

public interface IStringVector {

	public boolean add(String _element);
	public void add(int _index, String _element);
	public void clear();
	public boolean isEmpty();
	public Iterator iterator();
	public String [] toArray();
	public int size();
	
	public String set(int index, String element);
	/**
	 * remove(int) and remove(String) are separate overloads, so an int argument removes by
	 * position and a String argument removes by value.
	 */
	public String remove(int index);
	public boolean remove(String element);
	public boolean equals(Object o);
	public String get(int index);

}
