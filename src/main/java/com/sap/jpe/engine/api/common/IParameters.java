/*
 * Contract for a String-to-String parameter map, with size and emptiness checks, separate
 * iterators over keys and values, key or value lookup, and put.
 */
package com.sap.jpe.engine.api.common;

import java.util.Iterator;

public interface IParameters {
	
	public int size();
	public boolean isEmpty();
	public Iterator keyIterator();
	public Iterator valuesIterator();

	public boolean containsValue(String _valueToCheck);
	public boolean containsKey(String _keyToCheck);

	public String get(String _key);
	public void put(String _key, String _value); 
	
}
