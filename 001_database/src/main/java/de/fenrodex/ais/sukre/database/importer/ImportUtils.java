package de.fenrodex.ais.sukre.database.importer;

import de.fenrodex.ais.sukre.database.utils.DBConnectionProvider;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class ImportUtils {
    
    /**
     * Deletes all rows in the table with given table name
     * @param tableName name of table to be cleaned up
     * @return whether the cleanup succeeded or not
     */
    public static boolean delete(final String tableName) {
        boolean result = true;
        Connection con = null;
        try {
            con = DBConnectionProvider.getInstanceFromDefault().getConnection();
            Statement stmt = con.createStatement();
            // The name is put into the SQL text as given, so it must be a plain table identifier.
            stmt.execute("delete from " + tableName);
        } catch (SQLException e1) {
            // Any SQL failure yields false; an error while closing is only printed and leaves the
            // result unchanged.
            result = false;
            e1.printStackTrace();
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
    
}
