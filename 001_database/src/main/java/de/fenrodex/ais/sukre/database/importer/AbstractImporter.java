package de.fenrodex.ais.sukre.database.importer;

import de.fenrodex.ais.sukre.database.utils.DBConnectionProvider;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.SQLException;

import simpleorm.sessionjdbc.SSessionJdbc;

/**
 * Imports a file line by line into records of one session, which is committed at the end.
 */
public abstract class AbstractImporter {
    
    /**
     * Imports every line of the file, numbered from 1, through a session on a connection from the
     * default provider
     * @param path path of the file to import
     */
    public void importFromFile(final String path) {
        SSessionJdbc session = null;
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            session = SSessionJdbc.open(DBConnectionProvider.getInstanceFromDefault().getConnection(), "Import of " + path);
            session.begin();
            String line;
            int lineNumber = 0;
            while ((line = reader.readLine()) != null) {
                importFromLine(line, ++lineNumber, session);
            }
            session.commit();
        } catch (IOException | SQLException e) {
            e.printStackTrace();
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }
    
    /**
     * Imports one line of the file into the given session
     * @param line the line
     * @param lineNumber number of the line, counted from 1
     * @param session the session to import to
     */
    public abstract void importFromLine(String line, int lineNumber, SSessionJdbc session);
    
}
