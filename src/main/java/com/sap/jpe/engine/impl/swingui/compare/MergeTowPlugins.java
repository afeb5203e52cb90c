/*
 * Compares two tables of rows and builds one side-by-side table from them, with each output row
 * holding the left cells followed by the right cells. The constructor does all the work. It keys
 * each row by the values in the key columns and pairs left and right rows whose keys match. Rows
 * with no partner are set against a blank row, and the result is ordered by the value in one sort
 * column. Each pair is a ComparableRows, which computes per-cell difference flags. The getters
 * expose the merged rows, the per-side rows, the flag matrix and the positions of rows that
 * differ. A second group of private methods pairs rows by position and by forward search, writing
 * through addToRow into the same result vectors.
 */
package com.sap.jpe.engine.impl.swingui.compare;

import com.sap.jpe.engine.impl.common.AnalyzerLogger;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class MergeTowPlugins  {

    /**
     * Source lists for the positional merge methods, which read them through mm_leftIndex and
     * mm_rightIndex as cursors that only move forward.
     */
    private Vector mm_left = null ;
    private Vector mm_right = null ;
    /**
     * Merged output, one entry per displayed row, each the left cells followed by the right cells.
     */
    private Vector mm_rows = new Vector() ;
    private int mm_leftIndex = 0 ;
    private int mm_rightIndex = 0 ;
    
    private int mm_leftColumnsNumber = 0 ;
    private int mm_rightColumnsNumber = 0 ;
    private boolean mm_isEqueal = true ;
    /**
     * Positions in mm_rows of the rows whose two sides differ, as Integer values.
     */
    private Vector mm_notEqualRowNumbers = new Vector() ;
    /**
     * Rows of "" with one cell per column of that side, sized by the column counts. The same
     * instance stands in for every missing left or right row.
     */
    private Vector mm_leftEmptyRow = null ;
    private Vector mm_rightEmptyRow = null ;
    /**
     * One flag array per output row, in output order. Stays null when there are no rows.
     */
    private int[][] mm_badCells = null ;
    /**
     * Kept parallel to mm_rows, so index n here is the left or right half of mm_rows entry n.
     */
    private Vector mm_leftSideRows = new Vector() ;
    private Vector mm_rightSideRows = new Vector() ;

    /**
     * keyIndexesVector lists the Integer column positions that form the key, and sortedKeyIndex is
     * the column that orders the output. The column numbers only size the blank rows used for
     * unmatched rows.
     */
    public MergeTowPlugins(Vector keyIndexesVector, int sortedKeyIndex, Vector left, int leftColumnNumber, Vector right, int rightColumnNumber){
        mm_leftColumnsNumber = leftColumnNumber ;
        mm_rightColumnsNumber = rightColumnNumber ;

      // tree of the left vector
        TreeMap leftSortedMap = new TreeMap() ;
        TreeMap rightSortedMap = new TreeMap() ;
        // Integer keys sort before all other keys, and within each kind the natural order applies.
        // Numeric sort values therefore come first in ascending order, followed by text values in
        // string order.
        TreeMap resutsMap = new TreeMap(new Comparator() {
            public int compare(Object a, Object b) {
                if ((a instanceof Integer) != (b instanceof Integer)) {
                    return (a instanceof Integer) ? -1 : 1 ;
                }
                return ((Comparable)a).compareTo(b) ;
            }
        }) ;
        int i = 0 ;
        mm_leftIndex = 0 ;
        while (mm_leftIndex < left.size()) {
            Vector v = (Vector)left.get(mm_leftIndex) ;
            // getKeyValue returns a fresh vector, so appending counters below changes only this
            // row's key.
            ComparableVector key = getKeyValue(keyIndexesVector, v) ;
            ComparableVector tmpKey = key ;
            int con = 1 ;
            // make duplicate keys unique by appending a counter
            while (leftSortedMap.containsKey(tmpKey)) {
                // The counter is appended to the same key each time, so the key keeps growing.
                // Three rows keyed [a] get [a], [a,1] and [a,1,2]. Duplicates on each side
                // therefore pair with each other in the order they appear.
                tmpKey.add(new Integer(con)) ;
                con++ ;
            }
            key = tmpKey ;
            leftSortedMap.put(tmpKey, v) ;

            mm_leftIndex++ ;
        }
        // tree of the right vector
        mm_rightIndex = 0 ;
        while (mm_rightIndex < right.size()) {
            Vector v = (Vector)right.get(mm_rightIndex) ;
            ComparableVector key = getKeyValue(keyIndexesVector, v) ;
            ComparableVector tmpKey = key ;
            int con = 1 ;
            while (rightSortedMap.containsKey(tmpKey)) {
                tmpKey.add(new Integer(con)) ;
                con++ ;
            }
            key = tmpKey ;
            rightSortedMap.put(tmpKey, v) ;
            mm_rightIndex++ ;
        }
        //merge rows.
        Iterator iter = leftSortedMap.keySet().iterator() ;

        while (iter.hasNext()) {
            ComparableVector currentKey = (ComparableVector)iter.next() ;
            if(rightSortedMap.containsKey(currentKey)) {
                // The cell at sortedKeyIndex must be a String, or the cast fails. It is read from
                // the left row even when both sides match.
                String sortedKey = (String)((Vector)leftSortedMap.get(currentKey)).get(sortedKeyIndex) ;
                ComparableRows row = new ComparableRows(currentKey, sortedKey, (Vector)leftSortedMap.get(currentKey),(Vector)rightSortedMap.get(currentKey)) ;
                // A numeric sort value that is already taken moves up by one until it is free. Two
                // rows with "5" land at 5 and 6, and a later row with "6" is pushed to 7.
                try {
                    Integer integer = new Integer(sortedKey) ;
                    while (resutsMap.containsKey(integer)) {
                        integer = new Integer(integer.intValue() + 1) ;
                    }
                    resutsMap.put(integer, row) ;
                } catch (NumberFormatException ex) {
                    while (resutsMap.containsKey(sortedKey)) {
                        sortedKey = sortedKey + 1 ;
                    }
                    resutsMap.put(sortedKey, row) ;
                }
            }

        }
        // At this point resutsMap holds only matched pairs. Removing their keys leaves just the
        // unmatched rows in each tree.
        iter = resutsMap.values().iterator() ;

        // remove matched rows
        while (iter.hasNext()) {
            ComparableRows row = (ComparableRows)iter.next() ;
            leftSortedMap.remove(row.key) ;
            rightSortedMap.remove(row.key) ;
        }
        mm_rightEmptyRow = new Vector();
        for ( i=0 ; i < mm_rightColumnsNumber ; i++ ) {
            mm_rightEmptyRow.add(new String("")) ;
        }
        mm_leftEmptyRow = new Vector() ;
        for ( i=0 ; i < mm_leftColumnsNumber ; i++ ) {
            mm_leftEmptyRow.add(new String("")) ;
        }
        //merge rows did not match
        iter = leftSortedMap.keySet().iterator() ;
        while (iter.hasNext()) {

            ComparableVector currentKey = (ComparableVector)iter.next() ;
            String sortedKey = (String)((Vector)leftSortedMap.get(currentKey)).get(sortedKeyIndex) ;
            ComparableRows row = new ComparableRows(currentKey, sortedKey, (Vector)leftSortedMap.get(currentKey), mm_rightEmptyRow) ;
            try {
                Integer integer = new Integer(sortedKey) ;
                while (resutsMap.containsKey(integer)) {
                    integer = new Integer(integer.intValue() + 1) ;
                }
                resutsMap.put(integer, row) ;
            } catch (NumberFormatException ex) {
                while (resutsMap.containsKey(sortedKey)) {
                    sortedKey = sortedKey + 1 ;
                }
                resutsMap.put(sortedKey, row) ;
            }
        }
        // Right-only rows go in the same way against the shared blank left row. They use the same
        // collision rules, so they interleave with earlier rows by sort value.
        iter = rightSortedMap.keySet().iterator() ;
        while (iter.hasNext()) {
            ComparableVector currentKey = (ComparableVector)iter.next() ;
            String sortedKey = (String)((Vector)rightSortedMap.get(currentKey)).get(sortedKeyIndex) ;
            ComparableRows row = new ComparableRows(currentKey, sortedKey, mm_leftEmptyRow, (Vector)rightSortedMap.get(currentKey)) ;
            try {
                Integer integer = new Integer(sortedKey) ;
                while (resutsMap.containsKey(integer)) {
                    integer = new Integer(integer.intValue() + 1) ;
                }
                resutsMap.put(integer, row) ;
            } catch (NumberFormatException ex) {
                while (resutsMap.containsKey(sortedKey)) {
                    sortedKey = sortedKey + 1 ;
                }
                resutsMap.put(sortedKey, row) ;
            }
        }
        Vector badCellsVector = new Vector() ;
        Vector leftBadCellsVector = new Vector() ;
        Vector rightBadCellsVector = new Vector() ;
        mm_rows = new Vector() ;
        mm_leftSideRows = new Vector() ;
        mm_rightSideRows = new Vector() ;
        // Walks the results in comparator order and fills the output vectors in step, so one index
        // addresses the same row in all of them.
        iter = resutsMap.keySet().iterator() ;
        while (iter.hasNext()) {
            Object currentKey = iter.next() ;
            ComparableRows row = (ComparableRows)resutsMap.get(currentKey) ;
            mm_rows.add(row.getRow()) ;
            mm_leftSideRows.add(row.getLeftRow()) ;
            mm_rightSideRows.add(row.getRighRow()) ;
            badCellsVector.add(row.getBadCells()) ;
            leftBadCellsVector.add(row.getLeftBadCells()) ;
            rightBadCellsVector.add(row.getRightBadCells()) ;

            // remember rows that differ
            if(!row.isEqual()) {
                // The row's position is its index in mm_rows just after the add.
                mm_notEqualRowNumbers.add(new Integer(mm_rows.size() - 1)) ;
            }
        }
        // The matrix width comes from the first row's flag array. Shorter arrays leave their
        // trailing cells at 0.
        if (!badCellsVector.isEmpty()) {
            mm_badCells = new int[badCellsVector.size()][((int[])badCellsVector.get(0)).length] ;
            for (i = 0; i< badCellsVector.size(); i++) {
                int[] row = (int[])badCellsVector.get(i) ;
                for (int j = 0; j < row.length; j++) {
                    mm_badCells[i][j] = row[j] ;
                }
            }
        }
    }
    /**
     * Widens a key by one column until the key is not in keys. It takes the first column after the
     * first key index that is not already used. If that runs past the row's end, it searches
     * downward from the column before that index. The column is appended to indexesVector, which
     * the caller sees, and the method recurses while the key still collides. For example, indexes
     * [0] on a row of four cells become [0,1]. If that key is taken, the next call skips 1 and
     * adds 2, giving [0,1,2].
     */
    private ComparableVector getNewKey(Vector keys,Vector indexesVector, Vector row) {
        ComparableVector key = new ComparableVector(this) ;

        int index = ((Integer)indexesVector.get(0)).intValue() ;
        int tmpInt = index ;
        tmpInt++ ;
        while ( indexesVector.contains(new Integer(tmpInt))) {
            tmpInt++ ;
        }
        if(tmpInt >= row.size()) {
            tmpInt = index ;
            tmpInt-- ;
            while ( indexesVector.contains(new Integer(tmpInt)))  {
                tmpInt-- ;
            }
        }
        indexesVector.add(new Integer(tmpInt)) ;
        key = getKeyValue(indexesVector, (Vector)row) ;
        if(keys.contains(key)) {
            return getNewKey(keys,indexesVector,(Vector)row) ;
        } else {
            return getKeyValue(indexesVector,(Vector)row) ;
        }
    }
    /**
     * Returns the left tree at [0] and the right tree at [1], keyed by ComparableVector.
     */
    private TreeMap[] buildTree(Vector left, Vector right, Vector keyIndexesVector) {
        TreeMap[] map = new TreeMap[2] ;
        TreeMap leftTree = new TreeMap() ;
        TreeMap rightTree = new TreeMap() ;
        Vector keysVector = new Vector() ;

        int i = 0 ;
        while (i < left.size()) {
            Vector row = (Vector)left.get(i) ;
            ComparableVector key = getKeyValue(keyIndexesVector, row) ;
            if(!leftTree.containsKey(key) && !keysVector.contains(key)) {
                i++ ;
                continue ;
            }
            keysVector.add(key) ;
            Vector previousRow = (Vector)leftTree.remove(key) ;
            key = getNewKey(keysVector, keyIndexesVector, previousRow) ;
        }

        i = 0 ;
        while (i < right.size()) {
            Vector row = (Vector)right.get(i) ;
            Vector keyVector = new Vector() ;
            for (int j = 0; j < keyIndexesVector.size(); j++) {
                int index = ((Integer)keyIndexesVector.get(j)).intValue() ;
                keyVector.add(row.get(index)) ;
            }

            // put returns the replaced row, so a non-null value means two right rows share the
            // current key.
            Object oldValue = rightTree.put(new ComparableVector(this, keyVector), row) ;
            if (oldValue != null) {
                // The key is widened with the first unused column at or above the first key index,
                // or below it past the row's end. Both trees are then rebuilt with the wider key.
                int tmpKeyIndex = ((Integer)(keyIndexesVector.get(0))).intValue() ;
                while ( keyIndexesVector.contains(new Integer(tmpKeyIndex)))  {
                    tmpKeyIndex ++ ;
                }

                if(tmpKeyIndex >= row.size()) {
                    tmpKeyIndex = ((Integer)(keyIndexesVector.get(0))).intValue() ;
                    while ( keyIndexesVector.contains(new Integer(tmpKeyIndex)))  {
                        tmpKeyIndex -- ;
                    }
                }
                keyIndexesVector.add(new Integer(tmpKeyIndex)) ;
                return buildTree(left, right, keyIndexesVector) ;
            }
        }
        map[0] = leftTree ;
        map[1] = rightTree ;
        return map ;
    }
    /**
     * Copies the row's cells at each listed index in list order. For example, indexes [2,0] on row
     * [a,b,c] give [c,a].
     */
    private ComparableVector getKeyValue(Vector indexesVector, Vector row) {
        ComparableVector keyVector = new ComparableVector(this) ;
        for (int i = 0; i < indexesVector.size(); i++) {
            int index = ((Integer)indexesVector.get(i)).intValue() ;
            keyVector.add(row.get(index)) ;
        }
        return keyVector ;
    }
    /**
     * Logs each flag row as its index followed by its values, then an empty line.
     */
    private void print(int[][] cels) {
        for (int i = 0; i < cels.length; i++) {
            AnalyzerLogger.out(i + ": ") ;
            for (int j = 0; j < cels[i].length; j++) {
                AnalyzerLogger.out(" " + cels[i][j]) ;
            }
            AnalyzerLogger.out("") ;
        }
    }
    /**
     * Logs a separator line, then one "key: value" line per entry in the map's iteration order.
     */
    private void print(Map map) {
        AnalyzerLogger.out("**************************************************************************************************") ;
        Iterator iter = map.keySet().iterator() ;
        while (iter.hasNext()) {
            Object obj = iter.next() ;
            AnalyzerLogger.out(obj.toString() + ": " + map.get(obj).toString()) ;
        }
    }
    /**
     * Fills the row with single-space strings, not the empty strings used for the blank rows in
     * the constructor.
     */
    private Vector getEmptyVector(int number) {
        Vector v = new Vector() ;
        for (int i = 0; i < number; i++) {
            v.add(" ") ;
        }
        return v ;
    }
    /**
     * Returns the field itself, so changes made by a caller show up in this object.
     */
    public Vector getRows() {
        return mm_rows ;
    }
    public Vector getNotEqualRowNumbers() {
        return mm_notEqualRowNumbers ;
    }
    /**
     * Null when the constructor produced no rows.
     */
    public int[][] getBadCells() {
        return mm_badCells ;
    }

    /**
     * Pairs the remaining rows by position and flags every pair as unequal. Whatever is left on
     * the longer side is then set against blank rows.
     */
    private void fillUnmatchColumns() {
        while (mm_leftIndex < mm_left.size() && mm_rightIndex < mm_right.size()) {
            addToRow((Vector)mm_left.get(mm_leftIndex), (Vector)mm_right.get(mm_rightIndex),false) ;
            mm_leftIndex ++ ;
            mm_rightIndex ++ ;
        }
        if (mm_leftIndex < mm_left.size()) {
            fillLeftRowsAndEmptyRowsInRight() ;
        }

        if (mm_rightIndex < mm_right.size()) {
            fillRightRowsAndEmptyRowsInLeft() ;
        }

    }
    /**
     * Sets each row of a non-empty side against blank rows when the other side has no rows at all.
     * This starts from the current cursor.
     */
    private void fillEmty() {
        if (mm_left.isEmpty()) {
            fillRightRowsAndEmptyRowsInLeft() ;
        }

        if (mm_right.isEmpty()) {
            fillLeftRowsAndEmptyRowsInRight() ;
        }
    }
    /**
     * Drains the right list from mm_rightIndex. Each row is set against the blank left row and
     * flagged unequal.
     */
    private void fillRightRowsAndEmptyRowsInLeft() {
        while (mm_rightIndex < mm_right.size()) {
            addToRow((Vector)mm_leftEmptyRow, (Vector)mm_right.get(mm_rightIndex), false) ;
            mm_rightIndex ++ ;
        }
    }

    /**
     * Drains the left list from mm_leftIndex against the blank right row, flagging each row
     * unequal.
     */
    private void fillLeftRowsAndEmptyRowsInRight() {
        while (mm_leftIndex < mm_left.size()) {
            addToRow((Vector)mm_left.get(mm_leftIndex), (Vector)mm_rightEmptyRow, false) ;
            mm_leftIndex ++ ;
        }
    }

    /**
     * Walks both lists together. For each current pair, it searches forward for the left row among
     * the remaining right rows and the right row among the remaining left rows. It then consumes
     * rows up to the chosen match, so identical rows end up on the same output line.
     */
    private void merge() {
        while (mm_leftIndex < mm_left.size() && mm_rightIndex < mm_right.size()) {
            Vector leftRow = (Vector)mm_left.get(mm_leftIndex) ;
            Vector rightRow = (Vector)mm_right.get(mm_rightIndex) ;
            int matchInRightRow = isVectorInVectorRows(leftRow, mm_right, mm_rightIndex) ;
            int matchInLeftRow = isVectorInVectorRows(rightRow, mm_left, mm_leftIndex) ;
            // Only the left row reappears on the right, so the right rows before that match are
            // emitted alone.
            if ((matchInRightRow != -1) && matchInLeftRow == -1) {

                fillMatchInRightRow(matchInRightRow);
            } else if (matchInLeftRow != -1 && matchInRightRow == -1) {

                fillMatchInLeftRow(matchInLeftRow);
            } else if(matchInLeftRow < matchInRightRow) {
                fillMatchInLeftRow(matchInLeftRow);

            } else {
                fillMatchInRightRow(matchInRightRow);
                // When neither row is found, fillMatchInRightRow(-1) skips its loop and pairs the
                // two current rows as equal. This step then records the new row as unequal. For
                // example, with rows [x] and [y] and no match on either side, they share one
                // output line and its index is added.
                if(matchInRightRow == -1 && matchInLeftRow == -1) {
                    mm_notEqualRowNumbers.add(new Integer(mm_rows.size() - 1)) ;
                }
            }
        }
        if (mm_leftIndex < mm_left.size()) {
            fillLeftRowsAndEmptyRowsInRight() ;
        }

        if (mm_rightIndex < mm_right.size()) {
            fillRightRowsAndEmptyRowsInLeft() ;
        }
        fillEmty() ;
    }
    /**
     * Emits the left rows before the match against the blank right row. It then pairs the matching
     * left row with the current right row as equal and moves both cursors past them.
     */
    private void fillMatchInLeftRow(int matchInLeftRow) {


        Vector row = null ;

        while (mm_leftIndex < matchInLeftRow) {
            addToRow((Vector)mm_left.get(mm_leftIndex), (Vector)mm_rightEmptyRow,false) ;
            mm_leftIndex ++ ;
        }
        addToRow((Vector)mm_left.get(mm_leftIndex), (Vector)mm_right.get(mm_rightIndex), true) ;

        mm_leftIndex ++ ;
        mm_rightIndex ++ ;
    }
    /**
     * The mirror of fillMatchInLeftRow. Right rows before the match are emitted against the blank
     * left row before the matched pair is added.
     */
    private void fillMatchInRightRow(int matchInRightRow) {

        Vector row = null ;

        while (mm_rightIndex < matchInRightRow) {
            addToRow((Vector)mm_leftEmptyRow, (Vector)mm_right.get(mm_rightIndex), false) ;
            mm_rightIndex ++ ;
        }
        addToRow((Vector)mm_left.get(mm_leftIndex), (Vector)mm_right.get(mm_rightIndex), true) ;
        mm_leftIndex ++ ;
        mm_rightIndex ++ ;
    }
    /**
     * Returns the first index at or after startFrom whose row isEqual says matches v, or -1 if
     * there is none.
     */
    private int isVectorInVectorRows(Vector v, Vector vectorOfVectors, int startFrom) {
        for (int i = startFrom ; i < vectorOfVectors.size(); i++) {
            if (isEqual(v, (Vector)vectorOfVectors.get(i))) {

                return i ;
            }
        }
        return -1 ;
    }
    /**
     * Rows of different lengths never match. Cells are compared as trimmed strings and column 1 is
     * ignored, so ["a ","x"] and ["a","y"] count as equal.
     */
    private boolean isEqual(Vector v1, Vector v2) {
        if (v1.size() != v2.size()) {
            return false ;
        }
        for (int i = 0; i < v1.size(); i++) {
            if ( i != 1 ) {
                String val1 = v1.get(i).toString().trim() ;
                String val2 = v2.get(i).toString().trim() ;
                boolean result = val1.equals(val2) ;
                if ( !result ) {
                    return false ;
                }
            }
        }
        return true ;
    }
    /**
     * Appends one output line and keeps the side vectors aligned with mm_rows. The unequal flag
     * records the new line's index.
     */
    private void addToRow(Vector leftRow, Vector rightRow, boolean isEqual) {
        Vector row = new Vector() ;
        mm_leftSideRows.add(leftRow) ;
        mm_rightSideRows.add(rightRow) ;

        row.addAll(leftRow) ;
        row.addAll(rightRow) ;
        mm_rows.add(row) ;
        if(!isEqual) {
            mm_notEqualRowNumbers.add(new Integer(mm_rows.size() - 1)) ;
        }
    }
    public Vector getLeftRows() {
        return mm_leftSideRows ;
    }
    public Vector getRightRows() {
        return mm_rightSideRows ;
    }


    // inner class
    class ComparableRows {
        /**
         * key is the tree key the pair was built from. The constructor uses it to remove matched
         * rows from both trees.
         */
        public Object key = "";
        public boolean isEqual = true ;
        public String sortedKey = "" ;

        public ComparableRows(Object key,String sortedKey ,Vector left, Vector right) {
            this.key = key ;
            this.sortedKey = sortedKey ;
            mm_left = left ;
            mm_right = right ;
            // Field initializers run before this body, so mm_row already exists here even though
            // it is declared below. mm_left and mm_right here are this class's own fields, not the
            // outer ones.
            mm_isEquals = checkIfEqual(left, right) ;
            mm_row.addAll(left) ;
            mm_row.addAll(right) ;
        }

        private Vector mm_row = new Vector() ;
        public boolean mm_isEquals = true ;
        private int[] mm_badCellsArray = null ;
        private int[] mm_leftBadCells = null ;
        private int[] mm_rightBadCells = null ;
        private Vector mm_left = null ;
        private Vector mm_right = null ;
        public Vector getRow() { return mm_row ;}
        public Vector getLeftRow() { return mm_left ;}
        public Vector getRighRow() { return mm_right ;}
        public boolean isEqual() { return mm_isEquals ;}
        public int[] getBadCells() {
            return mm_badCellsArray ;
        }
        public int[] getLeftBadCells() {
            return mm_leftBadCells ;
        }
        public int[] getRightBadCells() {
            return mm_rightBadCells ;
        }

        /**
         * Returns true only when both rows have the same length and every compared cell matches.
         * It fills the combined, left and right flag arrays as a side effect.
         */
        private boolean checkIfEqual(Vector v1, Vector v2) {
            //if the size of the [v1] and [v2] are equal then isEqualresult = true
            // else isEqualresult = false ;
            
            boolean isEqualResult = v1.size() == v2.size() ;
            // the right cells start after the left ones in the combined row
            int rightStart = v1.size() ;
            // After the swap, v1 is the shorter row. The loop then covers only columns that both
            // rows can hold, and leftBadCells and rightBadCells are sized by the shorter and
            // longer row.
            if(v1.size() > v2.size()) {
                Vector tmpV = v1 ;
                v1 = v2 ;
                v2 = tmpV ;
            }
            // Flags are 1 for differing and 0 for matching. Column 1 keeps the default 0. The
            // combined array has the left flag at i and the right flag at i + rightStart.
            mm_badCellsArray = new int[v1.size() + v2.size()] ;
            mm_leftBadCells = new int[v1.size()] ;
            mm_rightBadCells = new int[v2.size()] ;
            
            // mark the cells that differ, column 1 is not compared
            
            for (int i = 0; i < v1.size(); i++) {
                // Column 1 is skipped and its flags keep the default 0. For left ["a","x","b"] and
                // right ["a","y","c"], rightStart is 3 and only column 2 differs, giving flags
                // [0,0,1,0,0,1] and a result of false.
                if ( i != 1 ) {
                    String val1 = "" ;
                    if(v1.get(i) != null) {
                        val1 = v1.get(i).toString().trim() ;
                    }
                    String val2 = "" ;
                    // A null cell, or a column past the end of v2, counts as "". A blank
                    // counterpart therefore matches only blank cells.
                    if( i < v2.size() && v2.get(i) != null) {
                        val2 = v2.get(i).toString().trim() ;
                    }
                    boolean result = val1.equals(val2) ;
                    if ( !result ) {
                        isEqualResult = false ;
                        mm_badCellsArray[i] = 1 ;
                        mm_badCellsArray[i + rightStart] = 1 ;
                        mm_leftBadCells[i] = 1 ;
                        mm_rightBadCells[i] = 1 ;
                    } else {
                        mm_badCellsArray[i] = 0 ;
                        mm_badCellsArray[i + rightStart] = 0 ;
                        mm_leftBadCells[i] = 0 ;
                        mm_rightBadCells[i] = 0 ;
                    }
                }
            }
            
            
            return  isEqualResult ;
        }
    }
    // inner class
    
    static class ComparableVector extends Vector implements Comparable {
        /**
         * Set by every constructor.
         */
        private final MergeTowPlugins owner;

        public ComparableVector(MergeTowPlugins owner) {
            super();
            this.owner = owner;
        }

        public ComparableVector(MergeTowPlugins owner, Collection c) {
            super(c);
            this.owner = owner;
        }

        public ComparableVector(MergeTowPlugins owner, int initialCpacity) {
            super(initialCpacity);
            this.owner = owner;
        }
        
        public ComparableVector(MergeTowPlugins owner, int initialCpacity, int capacotuIncrement) {
            super(initialCpacity, capacotuIncrement);
            this.owner = owner;
        }
      

        /**
         * Compares the argument's elements against this one's, which reverses the usual order, so
         * a TreeMap holds these keys in descending order. With this [a] and argument [b],
         * "b".compareTo("a") is positive, so [b] sorts first. An empty argument always yields 1.
         */
        public int compareTo(Object o) {
            int compareResult = 0 ;
            ComparableVector v1 = (ComparableVector)o ;
            if (v1.isEmpty()) {
                return 1 ;
            }else if (this.isEmpty()) {
                return -1 ;
            }
            // Only the common prefix is compared element by element. Elements that are not
            // Comparable are compared by their toString values.
            for (int i = 0; i < v1.size() && i < this.size(); i++) {
                Object o_1 = v1.get(i) ;
                Object o_2 = this.get(i) ;
                if (o_1 instanceof Comparable) {
                    compareResult = ((Comparable)o_1).compareTo(o_2) ;
                } else {
                    compareResult = v1.get(i).toString().compareTo(this.get(i).toString()) ;
                }
                if (compareResult != 0) {
                    return compareResult ;
                }
            }
            // With an equal prefix, the longer vector sorts first, so [a,1] comes before [a].
            if(v1.size() < this.size()) {
                return -1 ;
            } else if (this.size() < v1.size()) {
                return 1 ;
            }
            return 0 ;
        }
        /**
         * Two vectors are equal when they have the same length and each element pair has compareTo
         * 0, or equal toString values when the element is not Comparable.
         */
        public boolean equals(Object obj) {
            ComparableVector v = (ComparableVector)obj ;
            if (v.size() != this.size()) {
                return false ;
            }
            for (int i = 0; i < v.size(); i++) {
                Object o_1 = v.get(i) ;
                Object o_2 = this.get(i) ;
                if (o_1 instanceof Comparable) {
                    if(((Comparable)o_1).compareTo(o_2) != 0) {
                        return false ;
                    }
                } else {
                    String val_1 = v.get(i).toString() ;
                    String val_2 = this.get(i).toString() ;
                    if(!val_1.equals(val_2)) {
                        return false ;
                    }
                }
            }
            return true ;
        }
    }
}// MergeTowPlugins
