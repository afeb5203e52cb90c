/*
 * Stores a plugin run in two tables and later reads or removes it. One SP_PLUG_IN_SAVES row holds
 * name, nick name, version and serialized column names. The save time in milliseconds fills both
 * SAVE_DATE and PINDEX, and each result object is serialized into its own SP_RESULTS row under
 * that PINDEX. Listing by name returns save dates with nick names, restoring by PINDEX
 * deserializes result rows, and deleting clears both tables. Every public operation opens its own
 * connection through getConnection and closes it in finally. SQL failures are logged, not thrown,
 * so callers see empty vectors or false.
 */
package com.torberel.utilities.analyzer.resultsaver;

import com.torberel.utilities.analyzer.AnalyzerLogger;
import com.torberel.utilities.analyzer.Util;
import com.torberel.utilities.analyzer.deploy.DBClient;
import com.torberel.utilities.analyzer.deploy.SPStorage;
import com.torberel.utilities.analyzer.interfaces.IPluginManager;
import com.torberel.utilities.analyzer.interfaces.IResult;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

/**
 * Saves the results of a plugin execution to the data base, and restores and
 * deletes them.
 */
public class ResultSaver implements IResultSaver,Serializable{
    //SP_PLUG_IN_SAVES
    private static final String TBL_SP_PLUG_IN_SAVES = "SP_PLUG_IN_SAVES";
    /**
     * Column names of SP_PLUG_IN_SAVES; only NICK_NAME and SAVE_DATE are read by name below, while
     * the SQL strings spell every column out literally, so a rename must change both places.
     */
    private static final String NAME = "PNAME";
    private static final String NICK_NAME = "NICK_NAME";
    private static final String SAVE_DATE = "SAVE_DATE";
    private static final String VERSION = "VERSION";
    private static final String SP_PLUG_IN_SAVES_INDEX = "PINDEX";
    private static final String COL_NAMES = "COL_NAMES";

    //SP_RESULTS
    private static final String TBL_SP_RESULTS = "SP_RESULTS";
    /**
     * Same column name as in SP_PLUG_IN_SAVES: PINDEX is the key that ties each result row to its
     * save row.
     */
    private static final String SP_RESULTS_INDEX = "PINDEX";
    private static final String RESULT_XML = "RESULT_OBJECT";

    /**
     * Saves results of plugin execution to two tables: SP_PLUG_IN_SAVES and SP_RESULTS.
     * @param 	thePlugin - instance of running plugin
     *			pluginName - name of the plugin
     *			nickName - nick name of the save
     */
    public void savePluginResults(IPluginManager thePlugin, String pluginName, String nickName){
        Date date = new Date();
        SPStorage sps = new SPStorage();
        String savedName = pluginName;
        String savedNick = nickName;
        // Milliseconds since the epoch, written both as SAVE_DATE and as PINDEX, which lets
        // deletion by name recover the index from SAVE_DATE; saves are told apart only as far as
        // their times differ in milliseconds.
        long saveTime = new Date().getTime();
        String version = thePlugin.getVersion();
        // the save time doubles as the index of the save
        long index = saveTime;
        // Column names are kept as one serialized blob in COL_NAMES rather than as separate rows.
        byte[] columnBytes = sps.objectToBytes(thePlugin.getColumnNames());
		long resultIndex = index;
		byte[] resultBytes = null;
		//Insert statments
		String insertStatement = getSP_PLUG_IN_SAVES_InsertStatment();
		String insertStatementToResults = getSP_RESULTS_insertStatment();
        Vector resultsVector;
        PreparedStatement ps = null;
        PreparedStatement psResults = null;
        Connection conn = null;
        ResultSet rs = null;
        try{
            conn = getConnection();
            // Binding order must match the column list in getSP_PLUG_IN_SAVES_InsertStatment:
            // name, nick, date, version, index, column bytes.
            ps = conn.prepareStatement(insertStatement);
            ps.setString(1, savedName);
            ps.setString(2, savedNick);
            ps.setLong(3, saveTime);
            ps.setString(4, version);
            ps.setLong(5, index);
            ps.setBytes(6, columnBytes);
            ps.executeUpdate();
			ps.close();
			if (conn == null) conn = getConnection();
            resultsVector = thePlugin.getResultsVector();
            int numOfResults = resultsVector.size();
            IResult curResult;
            // One SP_RESULTS row per result, all under resultIndex; each element must be an
            // IResult and Serializable, otherwise the cast throws ClassCastException, which leaves
            // this method because only SQLException is caught.
            for(int i=0; i<numOfResults; i++){
				curResult = (IResult)resultsVector.elementAt(i);
				resultBytes = sps.objectToBytes((Serializable)curResult);
				psResults = conn.prepareStatement(insertStatementToResults);
				psResults.setLong(1, resultIndex);
				psResults.setBytes(2, resultBytes);
				psResults.execute();
			}
        } catch(SQLException sqle){
        	// Failures are only logged; the caller gets no signal that the save is incomplete.
        	AnalyzerLogger.err("Exception while saving results: \n" + sqle.getMessage());
        	AnalyzerLogger.err("Exception while saving results: \n" + Util.getStackTrace(sqle));
		} finally {
			try{
				if(ps != null)
					ps.close();
				if(psResults != null)
					psResults.close();
				if(conn != null)
					conn.close();
				if(rs != null)
					rs.close();
			} catch (SQLException sqle){
				AnalyzerLogger.err(sqle.getMessage());
				sqle.printStackTrace();
			}
		
		}
    }
    
    /**
     * Selects dates of plug-in saves by plug-in name
     * @param pluginName - plug-in name
     * @return vector of vectors with dates of saves and nickname 
     */
    public Vector getPluginDatesByName(String pluginName){
        // Each element is a two-entry Vector: the SAVE_DATE milliseconds wrapped in a Date, then
        // the nick name; a row with SAVE_DATE 5000 and NICK_NAME run1 yields [Date(5000), run1].
        // An empty outer vector means no match or a failure.
        Vector result = new Vector();
        PreparedStatement ps = null;
        Connection conn = null;
        ResultSet rs = null;
        Date saveDate = null;
        String querySP_PLUG_IN_SAVES = getSP_PLUG_IN_SAVES_restoreStatment(pluginName);
        // Called outside the try: a null connection makes prepareStatement throw
        // NullPointerException inside the try, where the generic catch absorbs it and an empty
        // vector is returned.
        conn = getConnection();
        try {
            ps = conn.prepareStatement(querySP_PLUG_IN_SAVES);
            // Bound to a LIKE pattern, so % and _ in the name act as wildcards and can match
            // several plugins.
            ps.setString(1, pluginName);
            rs = ps.executeQuery();
            while ( rs.next() ){
               Vector identifier = new Vector();
               saveDate = new Date(rs.getLong(SAVE_DATE));
               String nickName = rs.getString(NICK_NAME);
               identifier.add(saveDate);
               identifier.add(nickName);
               result.add(identifier);
            }
        }catch(SQLException sqle){
            AnalyzerLogger.err(sqle.getMessage());
            sqle.printStackTrace();
        } catch (Exception ex){
            // other failures return the dates read so far
        }finally{
            try{
                if(ps != null)
                    ps.close();
                if(conn != null)
                    conn.close();
                if(rs != null)
                    rs.close();
            } catch (SQLException sqle){
                AnalyzerLogger.err(sqle.getMessage());
                sqle.printStackTrace();
            }
        }
        return result;
    }
    
    
    /**
     * Deletes plugin from the data base
     * @param index - PK in SP_PLUG_IN_SAVES and FK in SP_RESULTS
     * @return false if a data base error occurred
     */
    public boolean deletePluginFromDB(long index){
		boolean result  = true;
		PreparedStatement ps1 = null;
		PreparedStatement ps2 = null;
		Connection conn = null;
		// Returns true even when no row has this index, because the update counts are ignored; a
		// null connection leads to a NullPointerException that is not caught here.
		conn = getConnection();
		try{
			// The index is concatenated as a numeric literal, so 1234 gives "delete from
			// SP_PLUG_IN_SAVES where PINDEX = 1234".
			ps1 = conn.prepareStatement(getSP_PLUG_IN_SAVES_deleteStatment(index));
			ps1.executeUpdate();
			if (conn == null) conn = getConnection();
			ps2 = conn.prepareStatement(getSP_RESULTS_deleteStatment(index));
			ps2.executeUpdate();
		} catch (SQLException e){
            result = false;
			AnalyzerLogger.err(e.getMessage());
            e.printStackTrace();
		} finally{
			try{
				if(ps1 != null)
					ps1.close();
				if(ps2 != null)
					ps2.close();
				if(conn != null)
					conn.close();
			} catch (SQLException sqle){
				AnalyzerLogger.err(sqle.getMessage());
				sqle.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Removes every save whose PNAME matches the LIKE pattern together with its result rows;
	 * returns false only on SQLException, and true when nothing matched.
	 */
	public boolean deletePluginFromDB(String pluginName){
		boolean result = true;
		ResultSet rs = null;
		PreparedStatement ps1 = null;
		PreparedStatement ps2 = null;
		Connection conn = null;
		long index = 0;
		String querySP_PLUG_IN_SAVES = getSP_PLUG_IN_SAVES_restoreStatment(pluginName);
		conn = getConnection();
		try{
			ps1 = conn.prepareStatement(querySP_PLUG_IN_SAVES);
			ps1.setString(1, pluginName);
			rs = ps1.executeQuery();
			while ( rs.next() ){
				// SAVE_DATE is read as the index because savePluginResults writes the same value
				// to SAVE_DATE and PINDEX; a save row whose two values differ would leave its
				// results behind.
				index = rs.getLong(SAVE_DATE);
				ps2 = conn.prepareStatement(getSP_RESULTS_deleteStatment(index));
				ps2.executeUpdate();
			}
			// The save rows are deleted only after the loop, since their SAVE_DATE values are what
			// locate the result rows.
			ps2 = conn.prepareStatement(getSP_PLUG_IN_SAVES_deleteStatment(pluginName));
			ps2.setString(1, pluginName);
			ps2.executeUpdate();
		} catch (SQLException e){
            result = false;
			AnalyzerLogger.err(e.getMessage());
            e.printStackTrace();
		} finally{
			try{
				if(ps1 != null)
					ps1.close();
				if(ps2 != null)
					ps2.close();
				if(conn != null)
					conn.close();
			} catch (SQLException sqle){
				AnalyzerLogger.err(sqle.getMessage());
				sqle.printStackTrace();
			}
		}
		return result;
	}

    /**
     * Restores the plugin results from data base by given index.
     * @param 	index - index (Date.getTime) in DB
     * @return vector of restored result objects
     */
    public Vector restorePluginResults(long index){
		// Stays empty when no SP_RESULTS row has this PINDEX or when the query fails.
		Vector pluginRes = new Vector();
		PreparedStatement ps = null;
		Connection conn = null;
		ResultSet rs = null;
		conn = getConnection();
		try {
			ps = conn.prepareStatement(getSP_RESULTS_restoreStatment(index));
			rs = ps.executeQuery();
			SPStorage sps = new SPStorage();;
            // Each RESULT_OBJECT blob is turned back into an object by SPStorage; the query has no
            // ORDER BY, so results come in whatever order the database returns, not necessarily
            // the order they were saved.
            while (rs.next()){
                pluginRes.add(sps.bytesToObject(rs.getBytes(RESULT_XML)));
            }
		} catch(SQLException sqle){
        	AnalyzerLogger.err(sqle.getMessage());
        	sqle.printStackTrace();
        } finally{
        	try{
				if(ps != null)
					ps.close();
				if(conn != null)
					conn.close();
				if(rs != null)
					rs.close();
			} catch (SQLException sqle){
				AnalyzerLogger.err(sqle.getMessage());
				sqle.printStackTrace();
			}
		}
        return pluginRes;
    }

    /**
     * Creates and returns connection to the data base
     *
     */
    public Connection getConnection(){
        // A new DBClient and connection on each call; whoever calls this owns the returned
        // connection and must close it, as every method here does in its finally block.
        DBClient dbc = null;
        Connection conn = null;
        dbc = new DBClient();
        conn = dbc.getConnection();
        return conn;
    }

    private String getSP_PLUG_IN_SAVES_InsertStatment(){
        // Placeholder order is the binding order used in savePluginResults.
        String statment = "insert into SP_PLUG_IN_SAVES(PNAME,NICK_NAME, SAVE_DATE, VERSION, PINDEX, COL_NAMES) VALUES (?, ?, ?, ?, ?, ?)";
        return statment;
    }

    private String getCurrentINDEX_valueStatmentFromSP_PLUG_IN_SAVES(String key){
        String statment = "select PINDEX from  SP_PLUG_IN_SAVES where PNAME LIKE \'" +  key + "\'";
		return statment;
    }

    private String getSP_RESULTS_insertStatment(){
        String statment = "insert into SP_RESULTS(PINDEX,RESULT_OBJECT) VALUES (?, ?)";
        return statment;
    }
    
    // the plugin name is bound as parameter 1 by the caller
    private String getSP_PLUG_IN_SAVES_restoreStatment(String pluginName){
        // The pluginName argument does not enter the SQL text.
        String statment = "select * from SP_PLUG_IN_SAVES where PNAME LIKE ?";
        return statment;
    }

    private String getSP_RESULTS_restoreStatment(long index){
        // The long is concatenated as a numeric literal, so only digits and a possible minus sign
        // reach the SQL text.
        String statment = "select * from SP_RESULTS where PINDEX = "  + index;
        return statment;
    }

	private String getSP_RESULTS_deleteStatment(long index){
        String statment = "delete from SP_RESULTS where PINDEX = "  + index;
        return statment;
    }

	private String getSP_PLUG_IN_SAVES_deleteStatment(long index){
        String statment = "delete from SP_PLUG_IN_SAVES where PINDEX = "  + index;
        return statment;
    }  
    
    // the plugin name is bound as parameter 1 by the caller
    private String getSP_PLUG_IN_SAVES_deleteStatment(String pluginName){
        String statment = "delete from SP_PLUG_IN_SAVES where PNAME LIKE ?";
        return statment;
    }  

}
