/*
 * Wraps JDBC access for the deploy code: getConnection looks up a DataSource through ContextHelper
 * and opens a connection, and the query, update and timestamp helpers run on connections or
 * statements the caller supplies. Each method that talks to the database catches SQLException,
 * logs its stack trace through AnalyzerLogger and returns a marker value instead of throwing: null
 * for a connection or result set, -1 for an update count, 0 for a timestamp. Callers must check
 * these values, and closeConnection is the matching release for a connection taken from
 * getConnection.
 */
package com.torberel.utilities.analyzer.deploy;

import com.sap.sql.DatabaseServices;
import com.torberel.utilities.analyzer.AnalyzerLogger;
import com.torberel.utilities.analyzer.Util;
import com.torberel.utilities.analyzer.plugin.helpers.ContextHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import javax.sql.DataSource;

/**
 * Class: DBClient
 */

public class DBClient 
{
	public DBClient()
	{
		
	}
	
	/**
	 * @return Connection
	 */
	public Connection getConnection()
	{
		Connection conn = null;
		
		try
		{
			ContextHelper ctx = new ContextHelper();
			DataSource dataSource = ctx.getJDBC();
			conn = dataSource.getConnection();
		}
		catch(SQLException err)
		{
			// A failed lookup or connect leaves conn null, and that null is what the caller
			// receives.
			AnalyzerLogger.err(Util.getStackTrace(err));
		}
		
		return conn;
	}
	
	/**
	 * @param conn
	 */
	public void closeConnection(Connection conn)
	{
		try
		{
			conn.close();
		}
		catch(SQLException err)
		{
			AnalyzerLogger.err(Util.getStackTrace(err));
		}
	}
	
	public ResultSet query(PreparedStatement ps)
	{
		ResultSet resultSet = null;
		try
		{
			resultSet = ps.executeQuery();
		}
		catch(SQLException err)
		{
			AnalyzerLogger.err(Util.getStackTrace(err));
		}
		return resultSet;
	}
	
	/**
	 * @param query
	 * @return ResultSet
	 */
	public ResultSet query(Connection conn, String query)
	{
		ResultSet resultSet = null;
		try
		{
			Statement statement = conn.createStatement();			
			// The result set is returned still open, so the caller must read and close it.
			resultSet = statement.executeQuery(query);
		}
		catch(SQLException err)
		{
			AnalyzerLogger.err(Util.getStackTrace(err));
		}
		return resultSet;
	}
	
	public int update(PreparedStatement ps)
	{
		// -1 marks failure, which cannot be confused with a valid update count of 0.
		int result = -1;
		
		try
		{
			result = ps.executeUpdate();
		}
		catch(SQLException err)
		{
			AnalyzerLogger.err(Util.getStackTrace(err));
		}
		
		return result;	
	}
	    
	/**
	 * @param conn
	 * @return long
	 */
	public long getDbTimestamp(Connection conn)
	{
		long timestamp = 0;
		try
		{
			Timestamp sqlTimestamp = DatabaseServices.getUTCTimestamp(conn);
			// getTime gives milliseconds since the epoch; 0 is returned only when the call failed.
			timestamp = sqlTimestamp.getTime();
		}
		catch(SQLException err)
		{
			AnalyzerLogger.err(Util.getStackTrace(err));
		}
		return timestamp;
	}
}
