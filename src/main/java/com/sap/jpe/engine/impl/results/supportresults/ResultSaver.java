package com.sap.jpe.engine.impl.results.supportresults;

import com.sap.jpe.engine.api.common.IPluginManager;
import com.sap.jpe.engine.api.results.supportresults.IResult;
import com.sap.jpe.engine.api.results.supportresults.IResultSaver;
import com.sap.jpe.engine.impl.common.AnalyzerLogger;
import com.sap.jpe.engine.impl.common.Util;
import com.sap.jpe.engine.impl.deploy.DBClient;
import com.sap.jpe.engine.impl.deploy.SPStorage;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

/**
This class is responsible for the storage and recovery of results of plugins
 */
public class ResultSaver implements IResultSaver, Serializable
{


    /**
    Name of the table in which the plug-ins are stored
     */
    private static final String TBL_SP_PLUG_IN_SAVES = "SP_PLUG_IN_SAVES";

    /**
    Name od the column in "SP_PLUG_IN_SAVES" table for storing the plug-in 's name
     */
    private static final String NAME = "PNAME";

    /**
    Name od the column in "SP_PLUG_IN_SAVES" table for storing the plug-in 's nickname
     */
    private static final String NICK_NAME = "NICK_NAME";

    /**
    Name od the column in "SP_PLUG_IN_SAVES" table for storing the save date
     */
    private static final String SAVE_DATE = "SAVE_DATE";

    /**
    Name od the column in "SP_PLUG_IN_SAVES" table for storing the plug-in 's version
     */
    private static final String VERSION = "VERSION";

    /**
    Name od the column in "SP_PLUG_IN_SAVES" table for storing the index of the plug-in save
     */
    private static final String SP_PLUG_IN_SAVES_INDEX = "PINDEX";

    /**
    Name od the column in "SP_PLUG_IN_SAVES" table for storing the names of the columns of the plug-in
     */
    private static final String COL_NAMES = "COL_NAMES";

    /**
    Name of the table in which ALL the results are stored
     */
    private static final String TBL_SP_RESULTS = "SP_RESULTS";

    /**
    Name of the column in the "SP_RESULTS" table for storing the index of the result
     */
    private static final String SP_RESULTS_INDEX = "PINDEX";

    /**
    Name of the column in the "SP_RESULTS" table for storing the result itself
     */
    private static final String RESULT_XML = "RESULT_OBJECT";



    /**
     * Saves the results of a plug-in that was in the engine
     * @param pluginManager a reference to the plug-in manager whose results are saved
     * @param pluginName the name of the plug-in
     * @param nickName the nickname of the save
     *
     */
    public void savePluginResults(IPluginManager pluginManager, String pluginName, String nickName)
    {

        // The save time in milliseconds is also used as the key that links the save record to its
        // results. Two saves in the same millisecond get the same key, and their results become
        // mixed.
        Date d = new Date();
        SPStorage sps = new SPStorage();
        String pName = pluginName;
        String nick = nickName;
        long saveTime = new java.util.Date().getTime();
        String version =pluginManager.getVersion();
        long resultIndex = saveTime;
        byte[] colNamesBytes = sps.objectToBytes(pluginManager.getColumnNames());
        byte[] resultBytes = null;


        // The save record and its results are inserted through the same connection. The code does
        // no commit or rollback, so how partial writes behave depends on the connection's
        // auto-commit setting.
        String insertStatement = getSP_PLUG_IN_SAVES_InsertStatment();
        String insertStatementToResults = getSP_RESULTS_insertStatment();

        PreparedStatement ps = null;
        PreparedStatement psResults = null;
        Connection conn = null;
        ResultSet rs = null;

        try
        {
            //INSERT A NEW RECORD INTO SP_PLUGIN_SAVES
            conn = getConnection();
            ps = conn.prepareStatement(insertStatement);
            ps.setString(1,pName);
            ps.setString(2, nick);
            ps.setLong(3,saveTime);
            ps.setString(4,version);
            ps.setLong(5,resultIndex);
            ps.setBytes(6,colNamesBytes);
            ps.executeUpdate();
            // The statement is closed here and again in the finally block. Closing a statement
            // that is already closed has no effect in JDBC.
            ps.close();

            // The connection was already used above, so this check can only fail if it never was.
            if(conn == null)
            {
                conn = getConnection();
            }

            Vector resultsVector = pluginManager.getResultsVector();
            int numOfResults = resultsVector.size();
            IResult curResult;

            //INSERT ALL THE RESULTS INTO SP_RESULTS
            for(int i=0;i<numOfResults;i++)
            {
                curResult =(IResult)(resultsVector.elementAt(i));
                // Every result must be Serializable, or the cast throws ClassCastException. That
                // exception is not caught here.
                resultBytes = sps.objectToBytes((Serializable) curResult);
                // A new statement is prepared for each result, and only the last one is closed in
                // the finally block.
                psResults = conn.prepareStatement(insertStatementToResults);
                psResults.setLong(1, resultIndex);
                psResults.setBytes(2, resultBytes);
                psResults.execute();
            }

        }
        catch(SQLException sqle)
        {
              // A failure part way through leaves the save record and whatever results were
              // inserted before it. The caller gets no signal that this happened.
              AnalyzerLogger.err("Exception while saving results: \n"+sqle.getMessage());
             AnalyzerLogger.err("Exception while saving results: \n"+Util.getStackTrace(sqle));
        }
        finally
        {
            try
            {
                if (ps != null)
                    ps.close();
                if (psResults != null)
                    psResults.close();
                // The result set is closed after its connection. rs is never assigned in this
                // method, so that close never runs.
                if (conn != null) {
                    conn.close();
                }
                if (rs != null)
                    rs.close();
            }
            catch (SQLException sqle)
            {
                AnalyzerLogger.err(sqle.getMessage());
                sqle.printStackTrace();
            }
        }
    }




    /**
     * Gets the vector of stored plugin dates of a given plugin
     * @param pluginName
     * @return the vector with the stored plugin dates of a given plugin
     */
    public Vector getPluginDatesByName(String pluginName)
    {
        Vector result = new Vector();
        PreparedStatement ps = null;
        Connection conn = null;
        ResultSet rs = null;
        Date saveDate = null;

        String query =  getSP_PLUG_IN_SAVES_restoreStatment();

        conn = getConnection();

        try
        {
            //GET ALL STORED SAVES OF THE PLUGIN
            ps = conn.prepareStatement(query);
            // The plug-in name is bound as a LIKE pattern, so % or _ in the name match other
            // plug-ins too.
            ps.setString(1, pluginName);
            rs = ps.executeQuery();

            while (rs.next())
            {
                Vector identifier = new Vector();
                // Each entry is a pair, [save date, nickname], rebuilt from the stored millisecond
                // value.
                saveDate    = new Date(rs.getLong(SAVE_DATE));
                String nickName = rs.getString(NICK_NAME);
                identifier.add(saveDate);
                identifier.add(nickName);
                result.add(identifier);
            }
        }
        catch (SQLException sqle)
        {
            AnalyzerLogger.err(sqle.getMessage());
            sqle.printStackTrace();

        }
        catch (Exception e)
        {
            // other failures return the dates read so far
        }
        finally
        {
            try
            {
                if (ps != null)
                    ps.close();
                if (conn != null) {
                    conn.close();
                }

                // The result set is closed after its connection and statement. A SQLException from
                // an earlier close skips the later closes.
                if (rs != null)
                    rs.close();
            }
            catch (SQLException sqle)
            {
                AnalyzerLogger.err(sqle.getMessage());
                sqle.printStackTrace();
            }
        }
        return result;
    }



    /**
     * Deletes the plug-in save and its results with the given index
     * @return false if a database error occurred
    */
    public boolean deletePluginFromDB(long _index)
    {
        boolean result = true;
        PreparedStatement ps1 = null;
        PreparedStatement ps2 = null;

        Connection conn = null;

        conn = getConnection();

        try
        {
            //DELETE ALL RECORDS FROM "SP_PLUG_IN_SAVES" THAT CORRESPOND TO "_INDEX"
            ps1 = conn.prepareStatement(getSP_PLUG_IN_SAVES_deleteStatment(_index));
            // The save record is deleted before its results. If the second delete fails, the
            // results remain with no save record pointing to them.
            ps1.executeUpdate();

            // The first prepareStatement call would already have failed on a null connection, so
            // this check has no effect.
            if (conn == null)
                conn = getConnection();

            //DELETE ALL RECORDS FROM "SP_RESULTS" THAT CORRESPOND TO "_INDEX"
            ps2 = conn.prepareStatement(getSP_RESULTS_deleteStatment(_index));
            ps2.executeUpdate();

        }
        catch (SQLException sqle)
        {
            result = false;
            AnalyzerLogger.err(sqle.getMessage());
            sqle.printStackTrace();

        }
        finally
        {
            try
            {
                if (ps1 != null)
                    ps1.close();

                if (ps2 != null)
                    ps2.close();

                if (conn != null)
                    conn.close();

            }
            catch (SQLException sqle)
            {

                AnalyzerLogger.err(sqle.getMessage());
                sqle.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Deletes all saves of the given plug-in and their results
     * @return false if a database error occurred
     */
    public boolean deletePluginFromDB(String _pluginName)
    {
        boolean result = true;
        ResultSet rs = null;
        PreparedStatement ps1 = null;
        PreparedStatement ps2 = null;

        Connection conn = null;
        long index = 0;

        String query = getSP_PLUG_IN_SAVES_restoreStatment();

        conn = getConnection();

        try
        {
            //GET ALL INDICES OF THE "_pluginName" RECORDS FROM SP_PLUG_IN_SAVES
            ps1 = conn.prepareStatement(query);
            ps1.setString(1, _pluginName);
            rs = ps1.executeQuery();
            while (rs.next())
            {
                // The save date is read as the results key, which is correct only because both
                // values come from the same number in savePluginResults.
                index = rs.getLong(SAVE_DATE);
                //DELETE ALL RECORDS IN SP_RESULTS THAT BELONG TO index
                ps2 = conn.prepareStatement(getSP_RESULTS_deleteStatment(index));
                ps2.executeUpdate();
            }
            //FINALLY DELETE THE RECORDS FROM SP_PLUG_IN_SAVES
            ps2 = conn.prepareStatement(getSP_PLUG_IN_SAVES_deleteStatment());
            ps2.setString(1, _pluginName);
            ps2.executeUpdate();

        }
        catch (SQLException sqle)
        {
            result = false;
            AnalyzerLogger.err(sqle.getMessage());
            sqle.printStackTrace();

        }
        finally
        {
            try
            {
                if (ps1 != null)
                    ps1.close();
                if (ps2 != null)
                    ps2.close();
                if (conn != null)
                    conn.close();
            }
            catch (SQLException sqle)
            {

                AnalyzerLogger.err(sqle.getMessage());
                sqle.printStackTrace();
            }
        }
        return result;
    }





    /**
    Restores the stored results with the given index from the database
     */
    public Vector restorePluginResults(long _index)
    {
        Vector pluginRes = new Vector();
        PreparedStatement ps = null;
        Connection conn = null;
        ResultSet rs = null;

        conn = getConnection();

        try
        {
            //GET RECORDS FROM SP_RESULTS THAT MATCH WITH "_index"
            ps = conn.prepareStatement(getSP_RESULTS_restoreStatment(_index));
            rs = ps.executeQuery();
            SPStorage sps  = new SPStorage();
            while (rs.next())
                pluginRes.add( sps.bytesToObject(rs.getBytes(RESULT_XML)));
        }
        catch (SQLException sqle)
        {
            AnalyzerLogger.err(sqle.getMessage());
            sqle.printStackTrace();

        }
        finally
        {
            try
            {
                if (ps != null)
                    ps.close();

                if (conn != null)
                    conn.close();

                if (rs != null)
                    rs.close();
            }
            catch (SQLException sqle)
            {

                AnalyzerLogger.err(sqle.getMessage());
                sqle.printStackTrace();
            }
        }

        return pluginRes;
    }

    /**
    Gets a DB connection
     */
    public Connection getConnection()
    {
        DBClient dbc = null;
        Connection conn = null;

        // Each call opens a new connection through DBClient, and the caller must close it.
        dbc = new DBClient();
        conn = dbc.getConnection();

        return conn;
    }

    /**
    Gets the SQL statement for inserting data into "SP_PLUG_IN_SAVES"
     */
    private String getSP_PLUG_IN_SAVES_InsertStatment()
    {
        String statment = "insert into "+TBL_SP_PLUG_IN_SAVES+
        "("+NAME+","+NICK_NAME+", "+SAVE_DATE+", "+VERSION+", "+
        SP_PLUG_IN_SAVES_INDEX+", "+COL_NAMES+") VALUES (?, ?, ?, ?, ?, ?)";
        return statment;
    }

    /**
    Gets the SQL statement for getting the current index of a plug-in record from "SP_PLUG_IN_SAVES"
     */
    private String getCurrentINDEX_valueStatmentFromSP_PLUG_IN_SAVES(String _pName)
    {

        // The plug-in name is joined into the SQL text rather than bound as a parameter.
        String statment = "select "+SP_PLUG_IN_SAVES_INDEX+
        " from  "+TBL_SP_PLUG_IN_SAVES+" where "+NAME+
        " LIKE '"+_pName+"'";
        return statment;
    }

    /**
    Gets the SQL statement for inserting data into "SP_RESULTS"
     */
    private String getSP_RESULTS_insertStatment()
    {
        String statment = "insert into "+TBL_SP_RESULTS+
        "("+SP_RESULTS_INDEX+","+RESULT_XML+
        ") VALUES (?, ?)";
        return statment;
    }

    /**
    Gets the SQL statement for selecting data from "SP_PLUG_IN_SAVES" corresponding to a plug-in name,
    which is bound as the first parameter
     */
    private String getSP_PLUG_IN_SAVES_restoreStatment()
    {
        String statment = "select * from "+TBL_SP_PLUG_IN_SAVES+
        " where "+NAME+" LIKE ?";
        return statment;
    }

    /**
    Gets the SQL statement for selecting data from "SP_RESULTS" corresponding to the given index
     */
    private String getSP_RESULTS_restoreStatment(long _index)
    {
        // The index is a long, so joining it into the SQL text yields only a number.
        String statment = "select * from "+TBL_SP_RESULTS
        +" where "+SP_RESULTS_INDEX+" = "+_index;
        return statment;
    }

    /**
    Gets the SQL statement for deleting data from "SP_RESULTS" corresponding to the given index
     */
    private String getSP_RESULTS_deleteStatment(long _index)
    {
        String statment = "delete from "+TBL_SP_RESULTS
        +" where "+SP_RESULTS_INDEX+" = "+_index;
        return statment;
    }

    /**
    Gets the SQL statement for deleting data from "SP_PLUG_IN_SAVES" corresponding to the given index
     */
    private String getSP_PLUG_IN_SAVES_deleteStatment(long _index)
    {
        // This deletes by the PINDEX column, which holds the same millisecond value as the save
        // date.
        String statment = "delete from "+TBL_SP_PLUG_IN_SAVES
        +" where "+SP_PLUG_IN_SAVES_INDEX+" = "+_index;
        return statment;
    }

    /**
    Gets the SQL statement for deleting data from "SP_PLUG_IN_SAVES" corresponding to a plug-in name,
    which is bound as the first parameter
     */
    private String getSP_PLUG_IN_SAVES_deleteStatment()
    {
        String statment = "delete from "+TBL_SP_PLUG_IN_SAVES+" where "+NAME+" LIKE ?";
        return statment;
    }


}
