/*
 * Inserts one word row per line: id, text, document, paragraph and sentence ids, then feature
 * values. The features are joined with commas in Java and turned back into a float8 array by
 * string_to_array and a cast in the SQL. That conversion is PostgreSQL syntax.
 */
package de.fenrodex.ais.sukre.database.importer;

import de.fenrodex.ais.sukre.database.model.WordModel;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class WordsImporterRawSQL extends AbstractImporterRawSQL {
    
    private static final String STATEMENT = "insert into " + WordModel.META.getTableName() + " (" + WordModel.ID.getColumnName() + ","
            + WordModel.TEXT.getColumnName() + "," + WordModel.DOC_ID.getColumnName() + "," + WordModel.PARAGRAPH_ID.getColumnName() + "," + WordModel.SENTENCE_ID.getColumnName() + ","
            + WordModel.WORD_FEATURES.getColumnName() + ") " + "VALUES (?,?,?,?,?,(string_to_array(?,','))::float8[])";
    
    @Override
    public String getPreparedStatementString() {
        return WordsImporterRawSQL.STATEMENT;
    }
    
    @Override
    public void importFromLine(String line, int lineNumber, PreparedStatement statement) throws SQLException {
        String[] stringValues = line.split(" ");
        // Six fields is the minimum: the five fixed ones plus at least one feature. The word text
        // cannot contain a space, because the line is split on spaces.
        if (stringValues.length >= 6) {
            statement.setInt(1, Integer.parseInt(stringValues[0]));
            statement.setString(2, stringValues[1]);
            statement.setInt(3, Integer.parseInt(stringValues[2]));
            statement.setInt(4, Integer.parseInt(stringValues[3]));
            statement.setInt(5, Integer.parseInt(stringValues[4]));
            StringBuilder sb = new StringBuilder();
            // Joins fields from index 5 on with commas, leaving no trailing comma. For example, "7
            // dog 1 2 3 0.5 1.0" binds "0.5,1.0", which the SQL turns into {0.5,1.0}.
            for (int i = 5; i < stringValues.length - 1; i++) {
                sb.append(stringValues[i]);
                sb.append(',');
            }
            sb.append(stringValues[stringValues.length - 1]);
            statement.setString(6, sb.toString());
        } else {
            System.err.println("Skipping line : " + lineNumber + " content: " + line);
        }
        
    }
    
}
