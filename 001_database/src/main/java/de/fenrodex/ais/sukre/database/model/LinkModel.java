/*
 * Maps rows of the links table. Each link pairs two markables by id and carries an integer label
 * and a double confidence. Labels are stored as 1 for coref, 0 for disref and -1 for unknown. The
 * setCoref and isCoref family, setLabel and getLabel all use the same column, and
 * LinkModelImporterRawSQL writes these same constants directly through SQL. Markables are exposed
 * both as raw integer ids and, through the M1 and M2 references, as MarkableModel records.
 */
package de.fenrodex.ais.sukre.database.model;

import simpleorm.dataset.SFieldDouble;
import simpleorm.dataset.SFieldFlags;
import simpleorm.dataset.SFieldInteger;
import simpleorm.dataset.SFieldReference;
import simpleorm.dataset.SFieldScalar;
import simpleorm.dataset.SRecordInstance;
import simpleorm.dataset.SRecordMeta;

/**
 * The Class LinkModel.
 * 
 */
public class LinkModel extends SRecordInstance {
    
    /** The static serial version UID */
    private static final long serialVersionUID = 2613974863007558684L;
    
    /** Constants **/
    public static final int LABEL_VALUE_COREF = 1;
    /**
     * These numbers are what the label column holds, so changing them would change the meaning of
     * rows already stored.
     */
    public static final int LABEL_VALUE_DISREF = 0;
    public static final int LABEL_VALUE_UNKNOWN = -1;
    
    /** The Constant META. */
    public static final SRecordMeta<LinkModel> META = new SRecordMeta<LinkModel>(LinkModel.class, "links");
    
    /** The Constant ID. */
    public static final SFieldInteger ID = new SFieldInteger(LinkModel.META, "link_id",
            SFieldFlags.SPRIMARY_KEY);
    
    /** The Constant ID to primary key of markable1 */
    public static final SFieldInteger MARKABLE1_ID = new SFieldInteger(LinkModel.META, "markable1",
            SFieldFlags.SDESCRIPTIVE);
    
    /** The Constant ID to primary key of markable2 */
    public static final SFieldInteger MARKABLE2_ID = new SFieldInteger(LinkModel.META, "markable2",
            SFieldFlags.SDESCRIPTIVE);
    
    /** The coreference label. **/
    public static final SFieldInteger LABEL = new SFieldInteger(LinkModel.META, "label",
            SFieldFlags.SDESCRIPTIVE);
    
    /** The coreference confidence. **/
    public static final SFieldDouble CONFIDENCE = new SFieldDouble(LinkModel.META, "confidence",
            SFieldFlags.SDESCRIPTIVE);
    
    /** The Constant MARKABLE1 */
    public static final SFieldReference<MarkableModel> MARKABLE1 = new SFieldReference<MarkableModel>(
            LinkModel.META,
            MarkableModel.META,
            "M1",
            new SFieldScalar[]{MARKABLE1_ID},
            new SFieldScalar[]{MarkableModel.ID});
    
    /** The Constant MARKABLE2 */
    public static final SFieldReference<MarkableModel> MARKABLE2 = new SFieldReference<MarkableModel>(
            LinkModel.META,
            MarkableModel.META,
            "M2",
            new SFieldScalar[]{MARKABLE2_ID},
            new SFieldScalar[]{MarkableModel.ID});
    
    @Override
    public SRecordMeta<?> getMeta() {
        return META;
    }
    
    /**
     * Reads the raw MARKABLE1_ID column, not the referenced MarkableModel.
     */
    public Integer getFirstMarkableID() {
        return getInt(MARKABLE1_ID);
    }
    
    public Integer getSecondMarkableID() {
        return getInt(MARKABLE2_ID);
    }
    
    /**
     * Writes through the M1 reference, which is built on MARKABLE1_ID.
     */
    public void setFirstMarkable(MarkableModel m) {
        setObject(MARKABLE1, m);
    }
    
    /**
     * Writes through the M2 reference, which is built on MARKABLE2_ID.
     */
    public void setSecondMarkable(MarkableModel m) {
        setObject(MARKABLE2, m);
    }
    
    public Integer getLabel() {
        return getInt(LABEL);
    }
    
    /**
     * Accepts any int, but the three is methods recognise only 1, 0 and -1. For example, a label
     * of 5 makes isCoref, isDisref and isUnknown all return false.
     */
    public void setLabel(int label) {
        setInt(LABEL, label);
    }
    
    /**
     * Stores LABEL_VALUE_COREF, the same number the raw SQL importer writes for the "coref" label.
     */
    public void setCoref() {
        setInt(LABEL, LABEL_VALUE_COREF);
    }
    
    public void setDisref() {
        setInt(LABEL, LABEL_VALUE_DISREF);
    }
    
    public void setUnknown() {
        setInt(LABEL, LABEL_VALUE_UNKNOWN);
    }
    
    public boolean isDisref() {
        if (getInt(LABEL) == LABEL_VALUE_DISREF) {
            return true;
        }
        return false;
    }
    
    public boolean isCoref() {
        if (getInt(LABEL) == LABEL_VALUE_COREF) {
            return true;
        }
        return false;
    }
    
    /**
     * True only for -1: a label set to any other unrecognised value through setLabel does not
     * count as unknown.
     */
    public boolean isUnknown() {
        if (getInt(LABEL) == LABEL_VALUE_UNKNOWN) {
            return true;
        }
        return false;
    }
    
    /**
     * The importers fill this from the fifth field of a link line, parsed with Double.parseDouble.
     */
    public Double getConfidence() {
        return getDouble(CONFIDENCE);
    }
    
    public void setConfidence(Double d) {
        this.setDouble(CONFIDENCE, d);
    }
}
