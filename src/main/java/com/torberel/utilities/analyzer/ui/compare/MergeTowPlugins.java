/*
 * Merges two tables, each a Vector of row Vectors, into one side-by-side comparison. Rows are
 * matched by the cells at key column indexes, and pairs are ordered by one sort column. A row with
 * no partner is padded with an empty row for the missing side. The constructor does all the work
 * and fills the shared result vectors: combined rows, per-side rows, indexes of unequal rows and a
 * matrix of bad-cell flags, which the getters then hand out. ComparableVector orders key tuples in
 * TreeMaps, and ComparableRows pairs two rows and flags their differing cells. A second,
 * cursor-driven path (merge and the fill helpers) advances mm_leftIndex and mm_rightIndex and
 * appends to the same result vectors through addToRow.
 */
package com.torberel.utilities.analyzer.ui.compare;

import com.torberel.utilities.analyzer.AnalyzerLogger;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Results are computed once, in the constructor, and each getter returns the internal Vector or
 * array itself, so a caller that changes one changes this object's state.
 */
public class MergeTowPlugins
{

	 private Vector mm_left = null;
	 private Vector mm_right = null;
	 /**
	  * Each element is one combined row: the left cells followed by the right cells.
	  */
	 private Vector mm_rows = new Vector();
     /**
      * Used as a loop counter in the constructor and as the left cursor in merge and the fill
      * helpers, so it is shared state between those paths.
      */
     private int mm_leftIndex = 0;
	 private int mm_rightIndex = 0;
	 private int mm_leftColumnsNumber = 0;
	 private int mm_rightColumnsNumber = 0;
	 private boolean mm_isEqueal = true;
	 /**
	  * Holds Integer positions into mm_rows for rows whose two sides differ.
	  */
	 private Vector mm_notEqualRowNumbers = new Vector();
	 private Vector mm_leftEmptyRow = null;
	 private Vector mm_rightEmptyRow = null;
	 /**
	  * One row per entry of mm_rows, holding a 0/1 flag per combined cell; stays null when both
	  * inputs are empty.
	  */
	 private int [][] mm_badCells = null;
	 private Vector mm_leftSideRows = new Vector();
	 private Vector mm_rightSideRows = new Vector();

	 /**
	  * Precondition: every row in both inputs is a Vector, each Integer in keyIndexesVector is a
	  * valid column for every row, and the cell at sortedKeyIndex is cast to String.
	  */
	 public MergeTowPlugins( Vector keyIndexesVector, int sortedKeyIndex, Vector left , int leftColumnNumber,Vector right , int rightColumnNumber )
	 {

		mm_leftColumnsNumber = leftColumnNumber;
		mm_rightColumnsNumber = rightColumnNumber;
		TreeMap leftSortedMap = new TreeMap();
		TreeMap rightSortedMap = new TreeMap();
		// Keeps mixed key types apart: any Integer sorts before any String, and keys of the same
		// class use natural order. For example, sort values 10, "abc" and 9 come out as 9, 10,
		// "abc".
		TreeMap resultsMap = new TreeMap( new Comparator()
		{
			public int compare( Object o1, Object o2 )
			{
				if( o1.getClass() != o2.getClass() )
				{
					return ( o1 instanceof Integer ) ? -1 : 1;
				}
				return ((Comparable)o1).compareTo( o2 );
			}
		} );
		Vector v = null;
		ComparableVector key = null;
		ComparableVector tmpKey = null;
		String sortetKey = null;
		 mm_leftIndex = 0;
		while( mm_leftIndex < left.size()  )
		{
			v = (Vector)left.get( mm_leftIndex);
			key = getKeyValue( keyIndexesVector, v ) ;
			tmpKey = key;
			int i = 1;
			// Duplicate keys are told apart by appending counters to the same key object. A second
			// [k] becomes [k,1], and a third finds [k,1] taken and becomes [k,1,2]. The n-th
			// duplicate on the left therefore meets the n-th duplicate on the right.
			while( leftSortedMap.containsKey( tmpKey  ) )
			{
				tmpKey.add( new Integer( i ));
				i++;
			}
			key = tmpKey;
			leftSortedMap.put( tmpKey, v );
			 mm_leftIndex++;
		}
		 mm_rightIndex = 0;
		while( mm_rightIndex < right.size() )
		{
			v = (Vector)right.get( mm_rightIndex );
			key = getKeyValue( keyIndexesVector, v );
			tmpKey = key;
			int i = 1;
			while( rightSortedMap.containsKey( tmpKey  ) )
			{
				tmpKey.add( new Integer( i ));
				i++;
			}
			key = tmpKey;
			rightSortedMap.put( tmpKey, v );
			  mm_rightIndex++;
		}
		Iterator it = null;
		it = leftSortedMap.keySet().iterator();
		ComparableRows row;
		Integer integer = null;
		while( it.hasNext() )
		{
			key = (ComparableVector)it.next();
			// TreeMap.containsKey matches through ComparableVector.compareTo, not equals.
			if( rightSortedMap.containsKey( key ) )
			{

				// For a matched pair the sort value is taken from the left row.
				sortetKey = (String)((Vector)leftSortedMap.get( key )).get( sortedKeyIndex );
				row = new ComparableRows( key , sortetKey, (Vector)leftSortedMap.get( key), (Vector)rightSortedMap.get( key ) );
				try
				{
					// A numeric sort value becomes an Integer key. If it is taken it is bumped by
					// one, so two rows with 5 become 5 and 6, and a later row whose own value is 6
					// then moves to 7.
					integer = new Integer( sortetKey );
					while( resultsMap.containsKey( integer ) )
					{
						integer = new Integer( integer.intValue()+1 );
					}
					resultsMap.put( integer, row );
				}
				catch( NumberFormatException   ex )
				{
					// A non-numeric sort value that is taken gets "1" appended until it is free:
					// "x", then "x1", then "x11".
					while( resultsMap.containsKey( sortetKey ) )
					{
						sortetKey = new StringBuffer().append(sortetKey).append(1).toString();
					}
					resultsMap.put( sortetKey, row );
				}
			}
		}
		// Dropping the matched keys leaves only unmatched rows in the two side maps for the loops
		// below.
		it = resultsMap.values().iterator();
		while( it.hasNext() )
		{
			row = (ComparableRows)it.next();
			leftSortedMap.remove( row.key );
			rightSortedMap.remove(  row.key );
		}
		 // One padding row of empty strings per side, sized by the column counts. The same
		 // instance is shared by every padded row, so a change to one shows in all of them.
		 mm_rightEmptyRow = new Vector();
		for( int i = 0; i < mm_rightColumnsNumber; i++)
		{
			mm_rightEmptyRow.add( new String( "" ) );
		}
		 mm_leftEmptyRow = new Vector();
		for( int i = 0; i < mm_leftColumnsNumber; i++)
		{
			mm_leftEmptyRow.add( new String( "" ) );
		}
		it = leftSortedMap.keySet().iterator();
		while( it.hasNext() )
		{
			key = (ComparableVector)it.next();
			sortetKey = (String)((Vector)leftSortedMap.get( key )).get( sortedKeyIndex );
			row = new ComparableRows( key , sortetKey, (Vector)leftSortedMap.get( key), mm_rightEmptyRow  );
			try
			{
				integer = new Integer( sortetKey );
				while( resultsMap.containsKey( integer ) )
				{
					integer = new Integer( integer.intValue()+1 );
				}
				resultsMap.put( integer, row );
			}
			catch( NumberFormatException   ex )
			{
				while( resultsMap.containsKey( sortetKey ) )
				{
					sortetKey = new StringBuffer().append(sortetKey).append(1).toString();
				}
				resultsMap.put( sortetKey, row );
			}
		}
		it = rightSortedMap.keySet().iterator();
		while( it.hasNext() )
		{
			key = (ComparableVector)it.next();
			// For a right-only row the sort value comes from the right row, since the left side is
			// padding.
			sortetKey = (String)((Vector)rightSortedMap.get( key )).get( sortedKeyIndex);
			row = new ComparableRows( key , sortetKey, mm_leftEmptyRow, (Vector)rightSortedMap.get( key) );
			try
			{
				integer = new Integer( sortetKey );
				while( resultsMap.containsKey( integer ) )
				{
					integer = new Integer( integer.intValue()+1 );
				}
				resultsMap.put( integer, row );
			}
			catch( NumberFormatException   ex )
			{
				while( resultsMap.containsKey( sortetKey ) )
				{
					sortetKey = new StringBuffer().append(sortetKey).append(1).toString();
				}
				resultsMap.put( sortetKey, row );
			}
		}
		Vector badCellsVector = new Vector();
		Vector leftBadCellsVector = new Vector();
		Vector rightBadCellsVector = new Vector();
		 mm_rows = new Vector();
		 mm_leftSideRows = new Vector();
		 mm_rightSideRows= new Vector();
		Object keyObj = null;
		ComparableRows comparableRows = null;
		it = resultsMap.keySet().iterator();
		// Output order is resultsMap's order: numeric sort values ascending, then the rest as
		// strings.
		while( it.hasNext() )
		{
			keyObj = it.next();
			comparableRows = (MergeTowPlugins.ComparableRows)resultsMap.get( keyObj );
			 mm_rows.add( comparableRows.getRow() );
			 mm_leftSideRows.add( comparableRows.getLeftRow() );
			 mm_rightSideRows.add( comparableRows.getRighRow() );
			 badCellsVector.add( comparableRows.getBadCells() );
			 leftBadCellsVector.add( comparableRows.getLeftBadCells() );
			rightBadCellsVector.add( comparableRows.getRightBadCells() );
			if( !comparableRows.isEqual() )
			{
				 // The index of the row just appended, so it matches positions in getRows.
				 mm_notEqualRowNumbers.add( new Integer( mm_rows.size()-1 ));
			}
		}

		if( !badCellsVector.isEmpty() )
		{
			 // The first row's flag array sets the matrix width. Each flag array is left size plus
			 // right size long.
			 mm_badCells = new int[badCellsVector.size()][((int[])badCellsVector.get( 0 )).length ];
			int [] badRow = null;
			for( int i = 0; i < badCellsVector.size(); i++)
			{
				badRow = (int [])badCellsVector.get( i );
				for( int j = 0; j < badRow.length; j++)
				{
					mm_badCells[i][j] = badRow[j];
				}
			}
		}
	}

	/**
	 * Widens indexesVector, which is the caller's own Vector, by one column: the next index above
	 * the first key index not already used, or, if that runs past the row, the next unused index
	 * below it. It recurses until the key is not found by keys.contains, which relies on
	 * ComparableVector.equals.
	 */
	private ComparableVector getNewKey( Vector keys,  Vector indexesVector, Vector row)
	{
		ComparableVector v = new ComparableVector( this );
		int index = ((Integer)indexesVector.get( 0 )).intValue();
		int tmpInt = index;
		tmpInt++;
		while( indexesVector.contains( new Integer( tmpInt ) ) )
		{
			tmpInt++;
		}
		if( tmpInt >= row.size() )
		{
			tmpInt = index;
			tmpInt--;
			while( indexesVector.contains( new Integer( tmpInt ) ) )
			{
				tmpInt--;
			}
		}
		indexesVector.add( new Integer( tmpInt ) );
		ComparableVector key = getKeyValue(  indexesVector, row  );
		if( keys.contains( key ) )
		{
			return getNewKey( keys,  indexesVector, row);
		}
		else
		{
			return getKeyValue(  indexesVector, row  );
		}
	}

	public Vector getLeftRows()
	{
		return mm_leftSideRows;
	}

	public Vector getRightRows()
	{
		return mm_rightSideRows;
	}

	/**
	 * Builds key-to-row trees for both sides as a two-element array, left first. On a repeated
	 * right key it adds one more key column to keyIndexesVector and rebuilds from the start.
	 */
	private TreeMap[] buildTree( Vector left, Vector right, Vector keyIndexesVector)
	{
		TreeMap [] map = new TreeMap[2];
		TreeMap leftTree = new TreeMap();
		TreeMap rightTree = new TreeMap();
		Vector keysVector = new Vector();
		Vector row = null;
		Vector v = new Vector();
		ComparableVector key = null;
		int i = 0;
		while( i< left.size() )
		{
			row = (Vector)left.get( i );
			v = new Vector();
			key = getKeyValue( keyIndexesVector, row );
			// The counter advances only when the key is in neither leftTree nor keysVector.
			// Otherwise the key is recorded and a wider one is derived.
			if( leftTree.containsKey( key ) || keysVector.contains( key ) )
			{
				keysVector.add( key );
				row = (Vector)leftTree.remove( key );
				key = getNewKey( keysVector, keyIndexesVector, row );
			}
			else
			{
				i++;
			}
		}
		i = 0;
		int index = 0;
		Vector keyVector = null;
		while( i < right.size() )
		{
			row = (Vector)right.get( i );
		    keyVector = new Vector();
		    for( int j = 0; j< keyIndexesVector.size(); j++)
		    {
				index = ((Integer)keyIndexesVector.get( j )).intValue();
				keyVector.add( row.get( index ) );
			}
			// TreeMap.put returns the previous value, so a non-null result means this key was
			// already present.
			Object oldValue = rightTree.put( new ComparableVector( this, keyVector), row );
			if( oldValue != null )
			{
				int tmpKeyIndex = ((Integer)keyIndexesVector.get( 0 )).intValue();
				while( keyIndexesVector.contains(  new Integer( tmpKeyIndex )  ) )
				{
					tmpKeyIndex++;
				}
				if( tmpKeyIndex >= row.size() )
				{
					tmpKeyIndex = ((Integer)keyIndexesVector.get( 0 )).intValue();
					while( keyIndexesVector.contains(  new Integer( tmpKeyIndex )  ) )
					{
						tmpKeyIndex--;
					}
				}
				keyIndexesVector.add( new Integer( tmpKeyIndex ) );
				return buildTree( left, right, keyIndexesVector);
			}
		}
		map[0] = leftTree;
		map[1] = rightTree;
		return map;
	}

	 /**
	  * Builds the key tuple in the order of indexesVector. For indexes [2,0] and row [a,b,c], the
	  * key is [c,a].
	  */
	 private ComparableVector getKeyValue( Vector indexesVector, Vector row )
	 {
		 ComparableVector comparableVector = new ComparableVector( this );
		for( int i = 0; i < indexesVector.size(); i++)
		{
			int index = ((Integer)indexesVector.get( i )).intValue();
			comparableVector.add( row.get( index ) );
		}
		return comparableVector;
	 }

	/**
	 * Writes each row of the flag matrix to the analyzer log, prefixed by its row index.
	 */
	private void print( int [][] cels )
	{
		for( int i = 0; i < cels.length; i++)
		{
			AnalyzerLogger.out(String.valueOf(i) + ": " );
			for( int j = 0; j < cels[i].length; j++)
			{
				AnalyzerLogger.out( " " + cels[i][j] );
			}
			AnalyzerLogger.out( "");
		}
	}

	private void print( Map map )
	{
		AnalyzerLogger.out("**************************************************************************************************");
		Iterator it = map.keySet().iterator();
		while(  it.hasNext() )
		{
			Object obj = it.next();
			AnalyzerLogger.out( obj.toString() + ": " + map.get( obj ).toString());
		}
	}

	/**
	 * Pads with single-space strings, unlike the constructor's empty-string padding rows.
	 */
	private Vector getEmptyVector( int number )
	{
		Vector v = new Vector();
		for( int i = 0; i < number; i++)
		{
			v.add( " " );
		}
		return v;
	}

	public Vector getRows()
	{
		return  mm_rows;
	}

	public Vector getNotEqualRowNumbers()
	{
		return  mm_notEqualRowNumbers;
	}

	/**
	 * Null when there are no result rows.
	 */
	public int[][] getBadCells()
	{
		return  mm_badCells;
	}

	/**
	 * Pairs rows position by position, marking each pair unequal, then pads whichever side still
	 * has rows left.
	 */
	private void fillUnmatchColumns()
	{
		while(  (mm_leftIndex <  mm_left.size()) &&
		( mm_rightIndex <  mm_right.size())  )
		{
			addToRow( (Vector)  mm_left.get(  mm_leftIndex ), (Vector)  mm_right.get(  mm_rightIndex ) , false);
			mm_leftIndex++;
			 mm_rightIndex++;
		}
		if(  mm_leftIndex <  mm_left.size() )
		{
			fillLeftRowsAndEmptyRowsInRight();
		}
		if(  mm_rightIndex <  mm_right.size() )
		{
			fillRightRowsAndEmptyRowsInLeft();
		}
	}

	/**
	 * Pads the other side when one input list is empty. It relies on the cursors to skip rows
	 * already emitted.
	 */
	private void fillEmty()
	{
		if(  mm_left.isEmpty()  )
		{
			 fillRightRowsAndEmptyRowsInLeft();
		}
		if(  mm_right.isEmpty() )
		{
			 fillLeftRowsAndEmptyRowsInRight();
		}
	}

	/**
	 * Emits every remaining right row against the shared left padding row, each marked unequal.
	 */
	private void fillRightRowsAndEmptyRowsInLeft()
	{
		while(  mm_rightIndex <  mm_right.size() )
		{
			addToRow(  mm_leftEmptyRow, (Vector)  mm_right.get(  mm_rightIndex ), false );
			 mm_rightIndex++;
		}
	}

	private void fillLeftRowsAndEmptyRowsInRight()
	{
		while(  mm_leftIndex <  mm_left.size() )
		{
			addToRow(
			(Vector)  mm_left.get(  mm_leftIndex ), mm_rightEmptyRow, false );
			 mm_leftIndex++;
		}
	}

	/**
	 * Aligns two ordered row lists greedily. For each pair under the cursors it looks ahead on
	 * both sides for an equal row. For example, with left [A,B,C] and right [B,C]: A has no match
	 * on the right, but B is found on the left at index 1. So A is emitted against padding, then
	 * B/B and C/C are paired as equal.
	 */
	private void merge() {
		Vector m_leftRow = null;
		Vector m_rightRow = null;
		int matchInRightRow = 0;
		int matchInLeftRow = 0;
		while ( (mm_leftIndex <  mm_left.size())
				&& (mm_rightIndex < mm_right.size()) ) {
			m_leftRow = (Vector) mm_left.get(mm_leftIndex);
			m_rightRow = (Vector) mm_right.get(mm_rightIndex);
			matchInRightRow = isVectorInVectorRows(m_leftRow, mm_right,
					mm_rightIndex);
			matchInLeftRow = isVectorInVectorRows(m_rightRow, mm_left,
					mm_leftIndex);

			// When only one side finds a match, the rows skipped to reach it are emitted unpaired.
			// When both find one, the nearer match on the left is chosen.
			if ((matchInRightRow != -1) && (matchInLeftRow == -1)) {
				// fill empty row in left
				this.fillMatchInRightRow(matchInRightRow);
			} else if ((matchInLeftRow != -1) && (matchInRightRow == -1)) {
				// fill empty row in right
				this.fillMatchInLeftRow(matchInLeftRow);
			} else if (matchInLeftRow < matchInRightRow) {
				// fill empty row in right
				this.fillMatchInLeftRow(matchInLeftRow);
			} else {
				this.fillMatchInRightRow(matchInRightRow);
				// With no match on either side, fillMatchInRightRow(-1) skips its loop and pairs
				// the two current rows flagged equal, so the row is marked unequal here instead.
				if ((matchInRightRow == -1) && (matchInLeftRow == -1)) {
					mm_notEqualRowNumbers.add( new Integer(  mm_rows.size() - 1));
				}
			}
		}
		if ( mm_leftIndex <  mm_left.size()) {
			fillLeftRowsAndEmptyRowsInRight();
		}
		if ( mm_rightIndex <  mm_right.size()) {
			fillRightRowsAndEmptyRowsInLeft();
		}
		
		fillEmty();
	}

	/**
	 * Emits left rows before matchInLeftRow against right padding, then pairs the matching left
	 * row with the current right row as equal.
	 */
	private void fillMatchInLeftRow(int matchInLeftRow) {
		Vector m_leftRow = null;
		Vector m_rightRow = null;
		while (mm_leftIndex < matchInLeftRow) {
			addToRow(
					(Vector) mm_left.get( mm_leftIndex),
					mm_rightEmptyRow, false);
			mm_leftIndex++;
		}

		addToRow((Vector) mm_left.get( mm_leftIndex),
				(Vector) mm_right.get( mm_rightIndex), true);

		mm_leftIndex++;
		mm_rightIndex++;
	}

	/**
	 * Mirror of fillMatchInLeftRow: emits right rows before matchInRightRow against left padding,
	 * then pairs the current left row with the matching right row as equal.
	 */
	private void fillMatchInRightRow(int matchInRightRow) {
		Vector m_leftRow = null;
		Vector m_rightRow = null;
		while (mm_rightIndex < matchInRightRow) {
			addToRow( mm_leftEmptyRow,
					(Vector) mm_right.get( mm_rightIndex), false);
			mm_rightIndex++;
		}
		addToRow((Vector) mm_left.get( mm_leftIndex),
				(Vector) mm_right.get( mm_rightIndex), true);
		mm_leftIndex++;
		mm_rightIndex++;
	}

	/**
	 * Returns the first index at or after startFrom whose row isEqual to v, or -1 when there is
	 * none.
	 */
	private int isVectorInVectorRows(Vector v, Vector vectorOfVectors,
			int startFrom) {
		for (int i = startFrom; i < vectorOfVectors.size(); i++) {
			if (isEqual(v, (Vector) vectorOfVectors.get(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Rows match when their sizes agree and every cell except column 1 has the same trimmed
	 * toString.
	 */
	private boolean isEqual(Vector v1, Vector v2) {
		if (v1.size() != v2.size()) {
			return false;
		}
		for (int i = 0; i < v1.size(); i++) {
			if (i == 1) {
				continue;
			}
			String val1 = v1.get(i).toString().trim();
			String val2 = v2.get(i).toString().trim();
			boolean result = false;
			if (val1.equals(val2)) {
				result = true;
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * Records both sides separately and as one concatenated row, and notes the new row's index
	 * when the pair is unequal.
	 */
	private void addToRow(Vector left, Vector right, boolean isRowEqual) {
		Vector row = new Vector();
		mm_leftSideRows.add(left);
		mm_rightSideRows.add(right);
		row.addAll(left);
		row.addAll(right);
		mm_rows.add(row);
		if (!isRowEqual) {
			mm_notEqualRowNumbers.add(new Integer(mm_rows.size() - 1));
		}
	}

	/**
	 * Inner class that joins a left and a right row and computes their flags once, at
	 * construction.
	 */
	class ComparableRows {
		public Object key = "";
		public boolean isEqual = true;
		public String sortedKey = "";
		

		public ComparableRows(Object key, String sortedKey, Vector left,
				Vector right) {
			this.key = key;
			this.sortedKey = sortedKey;
			// These names refer to this class's own fields, which hide the outer class's fields of
			// the same name.
			mm_left = left;
			mm_right = right;
			mm_isEquals = checkIfEqual(left, right);
			mm_row.addAll(left);
			mm_row.addAll(right);
		}

		public Vector getRow() {
			return mm_row;
		}

		public Vector getLeftRow() {
			return mm_left;
		}

		public Vector getRighRow() {
			return mm_right;
		}

		public boolean isEqual() {
			return mm_isEquals;
		}

		public int[] getBadCells() {
			return mm_badCellsArray;
		}

		public int[] getLeftBadCells() {
			return mm_leftBadCells;
		}

		public int[] getRightBadCells() {
			return mm_rightBadCells;
		}

		public boolean mm_isEquals = true;
		private Vector mm_row = new Vector();
		private int[] mm_badCellsArray = null;
		private int[] mm_leftBadCells = null;
		private int[] mm_rightBadCells = null;
		private Vector mm_left = null;
		private Vector mm_right = null;

		/**
		 * v1 is swapped to be the shorter row. The combined flag array puts left cell i at i and
		 * its right partner at i + the left row's size. For example, with two 3-cell rows a
		 * mismatch in cell 2 sets flags 2 and 5. Column 1 is skipped, so its flags stay 0, and
		 * missing or null cells compare as "".
		 */
		private boolean checkIfEqual(Vector v1, Vector v2) {
			boolean isEqualResult = v1.size() == v2.size();
			// the right cells start after the left ones in the combined row
			int rightStart = v1.size();
			if (v1.size() > v2.size()) {
				Vector tmpV = v1;
				v1 = v2;
				v2 = tmpV;
			}
			mm_badCellsArray = new int[v1.size() + v2.size()];
			mm_leftBadCells = new int[v1.size()];
			mm_rightBadCells = new int[v2.size()];
			String val1 = null;
			String val2 = null;
			boolean result = false;
			for (int i = 0; i < v1.size(); i++) {
				if (i == 1) {
					continue;
				}
				val1 = "";
				if (v1.get(i) != null) {
					val1 = v1.get(i).toString().trim();
				}
				val2 = "";
				if (i < v2.size() && v2.get(i) != null) {
					val2 = v2.get(i).toString().trim();
				}
				if (val1.equals(val2)) {
					result = true;
				} else {
					result = false;
				}
				if (!result) {
					isEqualResult = false;
					mm_badCellsArray[i] = 1;
					mm_badCellsArray[i + rightStart] = 1;
					mm_leftBadCells[i] = 1;
					mm_rightBadCells[i] = 1;
				} else {
					mm_badCellsArray[i] = 0;
					mm_badCellsArray[i + rightStart] = 0;
					mm_leftBadCells[i] = 0;
					mm_rightBadCells[i] = 0;
				}
			}
			return isEqualResult;
		}

	}

	/**
	 * A Vector of key cells with an ordering, so it can serve as a TreeMap key. The owner
	 * reference is stored but not read here.
	 */
	static class ComparableVector extends Vector implements Comparable
	{
		private final  MergeTowPlugins owner;
		
		public ComparableVector( MergeTowPlugins owner)
		{
			super();
			this.owner = owner;
		}

		public ComparableVector( MergeTowPlugins owner,  Collection c)
		{
			super( c );
			this.owner = owner;
		}

		public ComparableVector( MergeTowPlugins owner,   int  initialCpacity )
		{
			super( initialCpacity );
			this.owner = owner;
		}

		public ComparableVector( MergeTowPlugins owner,  int initialCpacity,   int capacotuIncrement )
		{
			super( initialCpacity,capacotuIncrement );
			this.owner = owner;
		}

		/**
		 * Elements are compared with the argument's element first, so the result is the reverse of
		 * natural order. When one vector is a prefix of the other, the longer one sorts first. An
		 * empty argument gives 1 and an empty receiver gives -1, checked in that order.
		 */
		public int compareTo(Object o ) {
				int compareResult = 0;
				ComparableVector	v1 = (ComparableVector)o;
				if( v1.isEmpty() )
				{
					return 1;
				}
				if(	isEmpty() ){
					return -1;
				}
				for( int i = 0; (i < v1.size() && i < size());i++ )
				{

						Object o_1 =  (  (Vector)v1).get( i );
						Object o_2 = get( i );

						if( o_1 instanceof Comparable )
						{
						compareResult = ((Comparable)o_1).compareTo( o_2 );
						}
						else
						{
						// Cells that are not Comparable are ordered by their toString values, in
						// the same reversed direction.
						compareResult = ((Vector)v1).get( i ).toString().compareTo( get( i ).toString() );
						}

						if( compareResult != 0 )
						{
							return compareResult;
						}
				}
				if( v1.size() <  size() )
					   {
						 return -1;
					   }
					   if( size() < v1.size() )
					   {
							return 1;
					   }
				return 0;
		}

		/**
		 * Equal when sizes match and each cell compares to 0, or for non-Comparable cells, has the
		 * same toString. The argument is cast, so a non-ComparableVector argument throws
		 * ClassCastException.
		 */
		public boolean equals(Object obj )
		{
			ComparableVector v = (ComparableVector)obj;
			if( v.size() != size() )
			{
				return false;
			}
			String val_1 = null;
			String val_2 = null;
			for( int i = 0; i < v.size(); i++ )
			{
				Object o_1 = ( ( Vector )v ).get( i );
				Object o_2 =  get( i );

				if( o_1 instanceof Comparable )
				{
				if( ((Comparable)o_1).compareTo( o_2 ) != 0 )
				{
					return false;
				}
				}
				else
				{
					val_1 = v.get( i ).toString();
					val_2 = get( i ).toString();
					if( !val_1.equals( val_2 ) )
				{
					return false;
				}
				}
			}
			return true;
		}

	}

}
