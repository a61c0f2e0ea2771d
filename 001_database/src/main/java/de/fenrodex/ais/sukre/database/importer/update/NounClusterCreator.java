/*
 * Opens a simpleorm session on the default connection and, inside a transaction, queries the words
 * of document 24 in ascending id order, then commits and closes the session.
 */
package de.fenrodex.ais.sukre.database.importer.update;

import de.fenrodex.ais.sukre.database.model.WordModel;
import de.fenrodex.ais.sukre.database.utils.DBConnectionProvider;

import java.sql.SQLException;

import org.grlea.log.SimpleLogger;

import simpleorm.dataset.SQuery;
import simpleorm.sessionjdbc.SSessionJdbc;

public class NounClusterCreator {
    
    private final static SimpleLogger logger = new SimpleLogger(NounClusterCreator.class);
    
    public static void create() throws SQLException {
        // An SQLException from getConnection passes straight to the caller of create.
        SSessionJdbc session = SSessionJdbc.open(DBConnectionProvider.
                getInstanceFromDefault().getConnection(), "Noun cluster creation");
        session.begin();
        SQuery<WordModel> wordsQuery = new SQuery<WordModel>(WordModel.META);
        wordsQuery.eq(WordModel.DOC_ID, 24).ascending(WordModel.ID);
        session.query(wordsQuery);
        
        session.commit();
        session.close();
        
    }
}
