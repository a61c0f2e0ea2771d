/*
 * Maps a row of the nounclusters table: a cluster spanning a start word and an end word, tied to
 * an entity. Each link exists twice, as an integer column and as a reference from that column to
 * the primary key of WordModel or EntityModel. The overloaded setters let callers fill a link
 * either by raw id or by record. Unlike the other models here, its primary key is filled from a
 * database sequence.
 */
package de.fenrodex.ais.sukre.database.model;

import simpleorm.dataset.SFieldFlags;
import simpleorm.dataset.SFieldInteger;
import simpleorm.dataset.SFieldReference;
import simpleorm.dataset.SFieldScalar;
import simpleorm.dataset.SGeneratorMode;
import simpleorm.dataset.SRecordInstance;
import simpleorm.dataset.SRecordMeta;

public class NounClusterModel extends SRecordInstance
{


  private static final long serialVersionUID = 13L;

  public static final SRecordMeta<NounClusterModel> META = new SRecordMeta<NounClusterModel>(
      NounClusterModel.class, "nounclusters");

  /**
   * Generator mode SSEQUENCE draws new keys from nounclusters_id_seq, so inserts need not set the
   * id themselves.
   */
  public static final SFieldInteger ID = (SFieldInteger) new SFieldInteger(META,
      "nouncluster_id", SFieldFlags.SPRIMARY_KEY).setGeneratorMode(SGeneratorMode.SSEQUENCE,
      "nounclusters_id_seq");

  /**
   * A descriptive, non-key column, which STARTWORD below joins to WordModel.ID.
   */
  public static final SFieldInteger STARTWORD_ID = new SFieldInteger(META,
      "startword_id", SFieldFlags.SDESCRIPTIVE);

  public static final SFieldInteger ENDWORD_ID = new SFieldInteger(META,
      "endword_id", SFieldFlags.SDESCRIPTIVE);
  
  public static final SFieldInteger ENTITY_ID = new SFieldInteger(META, "entity_id", SFieldFlags.SDESCRIPTIVE);

  public static final SFieldReference<WordModel> STARTWORD = new SFieldReference<WordModel>(
      META, WordModel.META, "SW",
      new SFieldScalar[] { STARTWORD_ID }, new SFieldScalar[] { WordModel.ID });

  public static final SFieldReference<WordModel> ENDWORD = new SFieldReference<WordModel>(
      META, WordModel.META, "EW",
      new SFieldScalar[] { ENDWORD_ID }, new SFieldScalar[] { WordModel.ID });
  
  public static final SFieldReference<EntityModel> ENTITY = new SFieldReference<EntityModel>(META, EntityModel.META, "ENT", new SFieldScalar[] { ENTITY_ID }, new SFieldScalar[] {EntityModel.ID});


  @Override
  public SRecordMeta<?> getMeta()
  {
    return META;
  }

  /**
   * Reads the raw column as an int without loading the referenced word.
   */
  public int getStartWordID()
  {
    return getInt(STARTWORD_ID);
  }

  public int getEndWordID()
  {
    return getInt(ENDWORD_ID);
  }

  public WordModel getStartWord()
  {
    return (WordModel) getObject(STARTWORD);
  }

  public WordModel getEndWord()
  {
    return (WordModel) getObject(ENDWORD);
  }
  
  public int getEntityID()
  {
	  return getInt(ENTITY_ID);
  }
  
  public EntityModel getEntity()
  {
	  return (EntityModel) getObject(ENTITY);
  }
  
  /**
   * Setting by id and setting by WordModel both write the startword_id column, so the later call
   * wins.
   */
  public void setStartWord(int id) {
      setInt(STARTWORD_ID, id);
  }
  
  public void setStartWord(WordModel wm) {
	  setObject(STARTWORD, wm);
  }
  
  public void setEndWord(int id) {
	  setInt(ENDWORD_ID, id);
  }
  
  public void setEndWord(WordModel wm) {
	  setObject(ENDWORD, wm);
  }
  
  /**
   * Same pattern as setStartWord: both overloads target the entity_id column.
   */
  public void setEntity(int id) {
	  setInt(ENTITY_ID, id);
  }
  
  public void setEntity(EntityModel e) {
	  setObject(ENTITY, e);
  }

}
