/*
 * Maps rows of the entities table to simpleorm records. Each entity holds a start word id and an
 * end word id, and each is also exposed as a reference to a WordModel record. The primary key is
 * filled from the database sequence entity_id_seq when a record is created, so callers do not set
 * ids.
 */
package de.fenrodex.ais.sukre.database.model;

import simpleorm.dataset.SFieldFlags;
import simpleorm.dataset.SFieldInteger;
import simpleorm.dataset.SFieldReference;
import simpleorm.dataset.SFieldScalar;
import simpleorm.dataset.SGeneratorMode;
import simpleorm.dataset.SRecordInstance;
import simpleorm.dataset.SRecordMeta;

/**
 * The Class EntityModel.
 */
public class EntityModel extends SRecordInstance {
    
    private static final long serialVersionUID = 9085171138166571040L;
    
    public static final SRecordMeta<EntityModel> META = new SRecordMeta<EntityModel>(EntityModel.class, "entities");
    
    public static final SFieldInteger ID = (SFieldInteger) new SFieldInteger(EntityModel.META,
            "entity_id",
            SFieldFlags.SPRIMARY_KEY).setGeneratorMode(SGeneratorMode.SSEQUENCE,
            "entity_id_seq");
    
    public static final SFieldInteger STARTWORD_ID = new SFieldInteger(EntityModel.META,
            "startword_id",
            SFieldFlags.SDESCRIPTIVE);
    
    public static final SFieldInteger ENDWORD_ID = new SFieldInteger(EntityModel.META,
            "endword_id",
            SFieldFlags.SDESCRIPTIVE);
    
    /**
     * Joins STARTWORD_ID to WordModel.ID. getStartWord reads through this reference, while
     * getStartWordID reads only the integer column.
     */
    public static final SFieldReference<WordModel> STARTWORD = new SFieldReference<WordModel>(EntityModel.META,
            WordModel.META,
            "SW",
            new SFieldScalar[]{STARTWORD_ID},
            new SFieldScalar[]{WordModel.ID});
    
    /**
     * The same pairing as STARTWORD, applied to ENDWORD_ID and used by getEndWord.
     */
    public static final SFieldReference<WordModel> ENDWORD = new SFieldReference<WordModel>(EntityModel.META,
            WordModel.META,
            "EW",
            new SFieldScalar[]{ENDWORD_ID},
            new SFieldScalar[]{WordModel.ID});
    
    @Override
    public SRecordMeta<?> getMeta() {
        return META;
    }
    
    public int getStartWordID() {
        return getInt(STARTWORD_ID);
    }
    
    public int getEndWordID() {
        return getInt(ENDWORD_ID);
    }
    
    public WordModel getStartWord() {
        return (WordModel) getObject(STARTWORD);
    }
    
    public WordModel getEndWord() {
        return (WordModel) getObject(ENDWORD);
    }
    
}
