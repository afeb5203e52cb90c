/*
 * String-to-string parameter map with lookups by key, membership tests on keys or values, and
 * separate iterators over keys and values.
 */
package com.torberel.utilities.analyzer.interfaces;

import java.util.Iterator;

public interface IParameters {
	
	public int size();
	public boolean isEmpty();
	public Iterator keyIterator();
	public Iterator valuesIterator();
	public boolean containsValue(String value) ;
	public boolean containsKey(String key) ;
	public String get(String name);
	public void put(String name,String value);

}
