/*
 * Wraps a Vector so callers add, read, replace and remove String entries by index or value, with
 * equality and hash taken from the ordered contents.
 */
package com.torberel.utilities.analyzer;

import com.torberel.utilities.analyzer.interfaces.IStringVector;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Implementation of the IStringVector interface ,that gets a vector of Strings
 */
public class StringVector implements IStringVector, Serializable {
    private Vector m_stringsVector = new Vector();

    public boolean add(String newEntry) {
        return m_stringsVector.add(newEntry);
    }

    public void add(int index, String newEntity) {
        m_stringsVector.add(index, newEntity);
    }

    public void clear() {
        m_stringsVector.clear();
    }

    public boolean isEmpty() {
        return m_stringsVector.isEmpty();
    }

    public Iterator iterator() {
        return m_stringsVector.iterator();
    }

    /**
     * Passing a String[0] makes toArray return a String[], so the cast holds; an empty vector
     * gives an empty array.
     */
    public String[] toArray() {
        return (String[]) m_stringsVector.toArray(new String[0]);
    }

    public int size() {
        return m_stringsVector.size();
    }

    public String set(int index, String value) {
        return (String) m_stringsVector.set(index, value);
    }

    public String remove(int index) {
        return (String) m_stringsVector.remove(index);
    }

    public boolean remove(String value) {
        return m_stringsVector.remove(value);
    }

    /**
     * Equal when the other IStringVector has the same size and equal strings at each index in
     * order; an argument of another type throws ClassCastException, and a null entry here throws
     * NullPointerException.
     */
    public boolean equals(Object vector) {
        IStringVector objVector = (IStringVector) vector;
        if (this.m_stringsVector.size() != objVector.size()) {
            //different len
            return false;
        }
        for (int i = 0; i < this.m_stringsVector.size(); i++) {
            if (!((String) this.m_stringsVector.get(i)).equals(objVector.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Vector's hashCode is built from the entries in order, so two StringVectors that are equal
     * give the same hash.
     */
    public int hashCode() {
        return m_stringsVector.hashCode();
    }

    public String get(int index) {
        return (String) m_stringsVector.get(index);
    }
}
