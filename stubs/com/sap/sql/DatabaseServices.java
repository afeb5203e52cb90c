// Stand-in for the application server's database services (not the real server): see README.
package com.sap.sql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

public class DatabaseServices {

    /**
     * Asks the connection's database for its current time; the Timestamp holds that instant.
     */
    public static Timestamp getUTCTimestamp(Connection conn) throws SQLException {
        Statement statement = conn.createStatement();
        try {
            ResultSet rs = statement.executeQuery("SELECT CURRENT_TIMESTAMP");
            rs.next();
            return rs.getTimestamp(1);
        } finally {
            statement.close();
        }
    }
}
