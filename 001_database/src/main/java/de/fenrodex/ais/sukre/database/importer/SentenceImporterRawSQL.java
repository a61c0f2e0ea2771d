/*
 * Writes each input line as the parse tree of an existing sentence row through UPDATE. The
 * sentence id is the line number, so line N must belong to sentence N.
 */
package de.fenrodex.ais.sukre.database.importer;

import de.fenrodex.ais.sukre.database.model.SentenceModel;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class SentenceImporterRawSQL extends AbstractImporterRawSQL {
    
    private static final String STATEMENT = "UPDATE " + SentenceModel.META.getTableName() + " SET " + SentenceModel.PARSE_TREE.getColumnName()
            + " = ? " + " WHERE " + SentenceModel.SENTENCE_ID.getColumnName() + " = ?";
    
    @Override
    public String getPreparedStatementString() {
        return SentenceImporterRawSQL.STATEMENT;
    }
    
    @Override
    public void importFromLine(final String line, int lineNumber, final PreparedStatement statement) throws SQLException {
        // Every line, including an empty one, is bound unchanged.
        statement.setString(1, line);
        statement.setInt(2, lineNumber);
    }
    
}
