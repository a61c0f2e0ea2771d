/*
 * Maps the featurevectors table. Each row has an integer id, a link id referencing LinkModel, and
 * a features column holding a numeric array. Values are written through three setFeatures
 * overloads that wrap boxed doubles in PostgresGenericArray. They are read back by getFeatures,
 * which copies the driver's array into a double[]. Unlike EntityModel, the primary key has no
 * generator, so whoever creates a record must supply the id, as FeatureVectorModelImporter does
 * with its counter.
 */
package de.fenrodex.ais.sukre.database.model;

import de.fenrodex.ais.sukre.database.utils.PostgresGenericArray;

import java.sql.SQLException;
import java.util.List;

import org.grlea.log.SimpleLogger;

import simpleorm.dataset.SFieldFlags;
import simpleorm.dataset.SFieldInteger;
import simpleorm.dataset.SFieldObject;
import simpleorm.dataset.SFieldReference;
import simpleorm.dataset.SFieldScalar;
import simpleorm.dataset.SRecordMeta;

/**
 * The Class FeatureVectorModel.
 */
public class FeatureVectorModel extends AbstractFeatureArrayProvider {
    
    /** The Constant logger. */
    public final static SimpleLogger logger = new SimpleLogger(FeatureVectorModel.class);
    
    /**
     * The static serial version UID
     */
    private static final long serialVersionUID = 2451223333566528536L;
    
    /** The Constant META. */
    public static final SRecordMeta<FeatureVectorModel> META = new SRecordMeta<FeatureVectorModel>(FeatureVectorModel.class, "featurevectors");
    
    // fields
    /** The Constant ID. */
    public static final SFieldInteger ID = new SFieldInteger(FeatureVectorModel.META, "featurevector_id",
            SFieldFlags.SPRIMARY_KEY);
    
    /** The Constant FEATURES. */
    public static final SFieldObject FEATURES = new SFieldObject(FeatureVectorModel.META, "features");
    
    /**
     * The Constant serves as foreign key
     */
    public static final SFieldInteger LINK_ID = new SFieldInteger(FeatureVectorModel.META, "link_id");
    
    /** The foreign key to link */
    public static final SFieldReference<LinkModel> LINK = new SFieldReference<LinkModel>(
            FeatureVectorModel.META,
            LinkModel.META,
            "LINK_FK",
            new SFieldScalar[]{LINK_ID});
    
    @Override
    public SRecordMeta<FeatureVectorModel> getMeta() {
        return META;
    }
    
    /**
     * Gets the features.
     * 
     * @return the features
     */
    public double[] getFeatures() {
        // Stays null if reading the array throws SQLException; the error is logged and printed,
        // not rethrown.
        double[] result = null;
        try {
            // The driver returns float8[] as boxed Double[].
            Double[] boxed = (Double[]) getArray(FEATURES).getArray();
            // Each element must be non-null, since unboxing a null Double throws
            // NullPointerException.
            result = new double[boxed.length];
            for (int i = 0; i < boxed.length; i++) {
                result[i] = boxed[i];
            }
        } catch (SQLException e) {
            logger.errorException(e);
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Sets the features.
     * 
     * @param features
     *            the new features
     */
    public void setFeatures(final Double[] features) {
        // There is no null check here: a null array is handed straight to PostgresGenericArray
        // instead of being stored as SQL NULL, as the other two overloads do.
        final PostgresGenericArray<Double> sqlarray = new PostgresGenericArray<Double>(features);
        setObject(FEATURES, sqlarray);
    }
    
    /**
     * Sets the features.
     * 
     * @param features
     *            the new features
     */
    public void setFeatures(final double[] features) {
        // A null argument stores SQL NULL in the column, not an empty array.
        if (features != null) {
            // Boxing is needed because the wrapper is typed on Double. For example, {0.5, 2.0}
            // becomes Double[]{0.5, 2.0} before wrapping.
            final Double[] boxed = new Double[features.length];
            for (int i = 0; i < features.length; i++) {
                boxed[i] = Double.valueOf(features[i]);
            }
            final PostgresGenericArray<Double> sqlarray = new PostgresGenericArray<Double>(boxed);
            setObject(FEATURES, sqlarray);
        } else {
            setNull(FEATURES);
        }
    }
    
    /**
     * Sets the features.
     * 
     * @param features
     *            the new features
     */
    public void setFeatures(final List<Double> features) {
        if (features != null) {
            // The list is passed to the wrapper as it is; this method makes no copy.
            final PostgresGenericArray<Double> sqlarray = new PostgresGenericArray<Double>(features);
            setObject(FEATURES, sqlarray);
        } else {
            setNull(FEATURES);
        }
    }
    
    /**
     * Follows the LINK reference built on LINK_ID and returns the linked record.
     */
    public LinkModel getLink() {
        return (LinkModel) getObject(LINK);
    }
    
}
