/*
 * Binds each line of a link file to the five parameters of a prepared insert into the links table.
 * A line must hold exactly five space-separated fields: link id, two markable ids, a label word
 * and a confidence. The statement text and importFromLine must agree on parameter order: id,
 * markable1, markable2, label, confidence.
 */
package de.fenrodex.ais.sukre.database.importer;

import de.fenrodex.ais.sukre.database.model.LinkModel;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class LinkModelImporterRawSQL extends AbstractImporterRawSQL {
    
    /**
     * Column names come from the LinkModel field definitions, so the SQL follows any change there,
     * and the placeholders are filled in this column order.
     */
    private static final String STATEMENT = "insert into " + LinkModel.META.getTableName() + " (" + LinkModel.ID.getColumnName() + ","
            + LinkModel.MARKABLE1_ID.getColumnName() + "," + LinkModel.MARKABLE2_ID.getColumnName() + "," + LinkModel.LABEL.getColumnName() + ","
            + LinkModel.CONFIDENCE.getColumnName() + ") " + "VALUES (?,?,?,?,?)";
    
    @Override
    public void importFromLine(String linkLine, int lineNumber, PreparedStatement statement) throws SQLException {
        String[] stringValues = linkLine.split(" ");
        // expects id, both markable ids, label and confidence
        if (stringValues.length == 5) {
            
            // A non-numeric id throws NumberFormatException, which is not caught here.
            statement.setInt(1, Integer.parseInt(stringValues[0]));
            
            statement.setInt(2, Integer.parseInt(stringValues[1]));
            
            statement.setInt(3, Integer.parseInt(stringValues[2]));
            
            String label = stringValues[3];
            // Labels other than the two matched words stay -1. For example, "coref" gives 1,
            // "disref" gives 0, and "COREF" gives -1 because equals is case-sensitive.
            int labelInt = LinkModel.LABEL_VALUE_UNKNOWN;
            if ("coref".equals(label)) {
                labelInt = LinkModel.LABEL_VALUE_COREF;
            } else if ("disref".equals(label)) {
                labelInt = LinkModel.LABEL_VALUE_DISREF;
            }
            statement.setInt(4, labelInt);
            
            statement.setDouble(5, Double.parseDouble(stringValues[4]));
        } else {
            // A doubled space adds an empty field, so "1  2 3 coref 0.5" splits into six fields
            // and is reported here instead of bound.
            System.err.println("Skipping line : " + lineNumber + " content: " + linkLine);
        }
    }
    
    @Override
    public String getPreparedStatementString() {
        return LinkModelImporterRawSQL.STATEMENT;
    }
    
}
