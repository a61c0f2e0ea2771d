package de.fenrodex.ais.sukre.database.importer;

import de.fenrodex.ais.sukre.database.utils.DBConnectionProvider;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Imports a file line by line through one prepared statement, executed once for each line.
 */
public abstract class AbstractImporterRawSQL {
    
    /**
     * Imports every line of the file, numbered from 1, on a connection from the default provider.
     * A line that sets no parameters is not written; the other lines still are.
     * @param path path of the file to import
     */
    public void importFromFile(final String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path));
                Connection con = DBConnectionProvider.getInstanceFromDefault().getConnection();
                PreparedStatement statement = con.prepareStatement(getPreparedStatementString())) {
            String line;
            int lineNumber = 0;
            while ((line = reader.readLine()) != null) {
                statement.clearParameters();
                try {
                    importFromLine(line, ++lineNumber, statement);
                    statement.execute();
                } catch (SQLException e) {
                    System.err.println("Line " + lineNumber + " not imported: " + e.getMessage());
                }
            }
        } catch (IOException | SQLException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Sets the statement's parameters from one line of the file
     * @param line the line
     * @param lineNumber number of the line, counted from 1
     * @param statement the statement of {@link #getPreparedStatementString()}
     */
    public abstract void importFromLine(String line, int lineNumber, PreparedStatement statement) throws SQLException;
    
    /**
     * @return the SQL of the statement that each line is written with
     */
    public abstract String getPreparedStatementString();
    
}
