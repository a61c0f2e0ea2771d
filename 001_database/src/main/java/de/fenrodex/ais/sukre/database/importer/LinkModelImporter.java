package de.fenrodex.ais.sukre.database.importer;

import de.fenrodex.ais.sukre.database.model.LinkModel;

import simpleorm.dataset.SQueryMode;
import simpleorm.sessionjdbc.SSessionJdbc;

public class LinkModelImporter extends AbstractImporter {
    
    /**
     * Constructor
     */
    public LinkModelImporter() {
        super();
    }
    
    /**
     * Imports link data from the line into the given session
     * @param linkLine line of link data
     * @param lineNumber line number of the given line
     * @param session the session to import to
     */
    @Override
    public void importFromLine(final String linkLine, final int lineNumber, final SSessionJdbc session) {
        String[] stringValues = linkLine.split(" ");
        // expects id, both markable ids, label and confidence
        if (stringValues.length == 5) {
            // SASSUME_CREATE treats the record as new without reading the table first, so link ids
            // in the file should not already exist.
            LinkModel model = session.findOrCreate(LinkModel.META, SQueryMode.SASSUME_CREATE, Integer.parseInt(stringValues[0]));
            model.setInt(LinkModel.ID, Integer.parseInt(stringValues[0]));
            model.setInt(LinkModel.MARKABLE1_ID, Integer.parseInt(stringValues[1]));
            model.setInt(LinkModel.MARKABLE2_ID, Integer.parseInt(stringValues[2]));
            String label = stringValues[3];
            if ("coref".equals(label)) {
                model.setCoref();
            } else if ("disref".equals(label)) {
                model.setDisref();
            } else {
                model.setUnknown();
            }
            model.setDouble(LinkModel.CONFIDENCE, Double.parseDouble(stringValues[4]));
        } else {
            System.err.println("Skipping line : " + lineNumber + " content: " + linkLine);
        }
    }
    
}
