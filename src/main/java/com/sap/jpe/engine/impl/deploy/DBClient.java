/*
 * Wraps JDBC calls: it takes connections from the DataSource that ContextHelper supplies, runs
 * queries and updates, and reads a database UTC timestamp. Every method catches SQLException, logs
 * its stack trace and returns a sentinel instead: null for connections and result sets, -1 for
 * updates and 0 for the timestamp. Callers must check for those values and own closing the
 * connections and statements.
 */
package com.sap.jpe.engine.impl.deploy;

import com.sap.jpe.engine.impl.common.AnalyzerLogger;
import com.sap.jpe.engine.impl.common.Util;
import com.sap.jpe.engine.impl.helpers.ContextHelper;
import com.sap.sql.DatabaseServices;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import javax.sql.DataSource;

public class DBClient{
   
   public Connection getConnection() {
        
        // Each call requests a new connection, which the caller must release through
        // closeConnection.
        Connection conn=null;
        
        try {
          ContextHelper ctx=new ContextHelper();
          DataSource dataSource = ctx.getJDBC();
          conn=dataSource.getConnection();
        }
        catch(SQLException e) {
          AnalyzerLogger.err(Util.getStackTrace(e));
        }
        return conn;
    }
   
   public void closeConnection(Connection conn) {
        
        try {
          // conn must not be null; the null that getConnection returns on failure would raise an
          // uncaught NullPointerException here.
          conn.close();
        }
        catch(SQLException e) {
          AnalyzerLogger.err(Util.getStackTrace(e));
        }
   }
   
   public ResultSet query(PreparedStatement ps) {
     
      ResultSet resultSet=null;
      try {
        // The PreparedStatement stays open; the caller closes it after reading the results.
        resultSet=ps.executeQuery();
      }
      catch(SQLException e) {
        AnalyzerLogger.err(Util.getStackTrace(e));
      }
      
      return resultSet;
   }
   
   public ResultSet query(Connection conn,String query) {
     
      ResultSet resultSet=null;
      try {
         // The Statement is not closed here, because closing it would also close the returned
         // ResultSet.
         Statement statement=conn.createStatement();
         resultSet=statement.executeQuery(query);
      }
      catch(SQLException e) {
        AnalyzerLogger.err(Util.getStackTrace(e));
      }
      
      return resultSet;
   }
   
   public int update(PreparedStatement ps) {
      
      // -1 separates failure from a successful update that touched 0 rows.
      int result=-1;
      try {
        result=ps.executeUpdate();
      }
      catch(SQLException e) {
        AnalyzerLogger.err(Util.getStackTrace(e));
      }
      
      return result;
   }
   
   public long getDbTimestamp(Connection conn) {
      
      long timestamp=0;
      try {
        Timestamp sqlTimestamp=DatabaseServices.getUTCTimestamp(conn);
        // Milliseconds since the epoch; the failure value 0 is the epoch itself.
        timestamp=sqlTimestamp.getTime();
      }
      catch(SQLException e) {
        AnalyzerLogger.err(Util.getStackTrace(e));
      }
      
      return timestamp;
   }
}
