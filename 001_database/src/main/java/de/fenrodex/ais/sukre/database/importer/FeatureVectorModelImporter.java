/*
 * Turns each line of space-separated numbers into a FeatureVectorModel record in the given
 * session. The first number is a link id and the remaining numbers are feature values. Record ids
 * come from a counter held in this importer instance. It starts at 1 and rises by one per accepted
 * line, so ids follow line order and restart for each new importer.
 */
package de.fenrodex.ais.sukre.database.importer;

import de.fenrodex.ais.sukre.database.model.FeatureVectorModel;

import simpleorm.sessionjdbc.SSessionJdbc;

public class FeatureVectorModelImporter extends AbstractImporter {
    
    private int featureVectorId;
    
    public FeatureVectorModelImporter() {
        super();
        this.featureVectorId = 1;
    }
    
    /**
     * 
     * @see de.fenrodex.ais.sukre.database.importer.AbstractImporter#importFromLine(java.lang.String, int, simpleorm.sessionjdbc.SSessionJdbc)
     */
    @Override
    public void importFromLine(final String line, final int lineNumber, final SSessionJdbc session) {
        String[] vals = line.split(" ");
        // A line of nothing but spaces splits to zero fields, and an empty line gives one empty
        // field; both are skipped.
        if (vals.length > 0 && !line.isEmpty()) {
            FeatureVectorModel model = session.findOrCreate(FeatureVectorModel.META, this.featureVectorId);
            // The post-increment stores the current id and then advances the counter. For example,
            // three accepted lines get ids 1, 2 and 3, and skipped lines take no id.
            model.setInt(FeatureVectorModel.ID, this.featureVectorId++);
            model.setInt(FeatureVectorModel.LINK_ID, Integer.parseInt(vals[0]));
            // A line that holds only the link id gives an empty feature array.
            Double[] features = new Double[vals.length - 1];
            for (int i = 1; i < vals.length; i++) {
                features[i - 1] = Double.parseDouble(vals[i]);
            }
            model.setFeatures(features);
            
        } else {
            System.err.println("Skipping line : " + lineNumber + " content: " + line);
        }
    }
    
}
