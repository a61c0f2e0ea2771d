/*
 * Maps one row of the markables table to a SimpleORM record. A markable is a span of text bounded
 * by first and last word ids, with a head word, the document and sentence it lies in, an optional
 * entity and an array of string features. Each scalar id field holds a raw column value, and each
 * reference field joins that same column to the primary key of WordModel or EntityModel. The word
 * and entity getters and setters therefore go through the references, while the id getters read
 * the columns directly. Features are written through a PostgresGenericArray and read back as a
 * java.sql.Array via the inherited getArray.
 */
package de.fenrodex.ais.sukre.database.model;

import de.fenrodex.ais.sukre.database.utils.PostgresGenericArray;

import java.sql.SQLException;

import org.grlea.log.SimpleLogger;

import simpleorm.dataset.SFieldFlags;
import simpleorm.dataset.SFieldInteger;
import simpleorm.dataset.SFieldObject;
import simpleorm.dataset.SFieldReference;
import simpleorm.dataset.SFieldScalar;
import simpleorm.dataset.SFieldString;
import simpleorm.dataset.SRecordMeta;

public class MarkableModel extends AbstractFeatureArrayProvider {

	private static final SimpleLogger logger = new SimpleLogger(MarkableModel.class);

	private static final long serialVersionUID = -4331202498052896055L;

	/**
	 * Static fields initialise in textual order, so META must stay above every field built with
	 * it, and each reference must stay below the id field it lists.
	 */
	public static final SRecordMeta<MarkableModel> META = new SRecordMeta<>(
			MarkableModel.class, "markables");

	public static final SFieldInteger ID = new SFieldInteger(META,
			"markable_id", SFieldFlags.SPRIMARY_KEY);

	public static final SFieldInteger FIRSTWORD_ID = new SFieldInteger(META,
			"firstword");

	public static final SFieldInteger LASTWORD_ID = new SFieldInteger(META,
			"lastword");

	public static final SFieldInteger HEADWORD_ID = new SFieldInteger(META,
			"head");

	public static final SFieldString TEXT = new SFieldString(META, "content",
			8192);

	public static final SFieldInteger DOC_ID = new SFieldInteger(META,
			"document_id");

	public static final SFieldInteger SENTENCE_ID = new SFieldInteger(META,
			"sentence_id");

	/**
	 * Holds an SQL array rather than a scalar, so go through getMarkableFeatures and
	 * setMarkableFeatures rather than raw object access.
	 */
	public static final SFieldObject MARKABLE_FEATURES = new SFieldObject(META,
			"markable_features");

	public static final SFieldInteger ENTITY_ID = new SFieldInteger(META,
			"entity_id");

	/**
	 * Links the firstword column to WordModel.ID under the name FW_FK, so setting this reference
	 * and setting FIRSTWORD_ID write the same column.
	 */
	public static final SFieldReference<WordModel> FIRSTWORD = new SFieldReference<>(
		META, WordModel.META, "FW_FK",
		new SFieldScalar[] { FIRSTWORD_ID }, new SFieldScalar[] { WordModel.ID });

	public static final SFieldReference<WordModel> LASTWORD = new SFieldReference<>(
		META, WordModel.META, "LW_FK",
		new SFieldScalar[] { LASTWORD_ID }, new SFieldScalar[] { WordModel.ID });

	public static final SFieldReference<WordModel> HEADWORD = new SFieldReference<>(
			META, WordModel.META, "HW_FK",
			new SFieldScalar[] { HEADWORD_ID }, new SFieldScalar[] { WordModel.ID });

	public static final SFieldReference<EntityModel> ENTITY = new SFieldReference<>(
            META, EntityModel.META, "ENTITY_FK", new SFieldScalar[] {
                ENTITY_ID }, new SFieldScalar[] { EntityModel.ID });

	@Override
	public SRecordMeta<?> getMeta() {
		return META;
	}

	/**
	 * Unwraps the stored array into a String[]. On SQLException the error is logged and printed
	 * and null is returned, so callers must handle a null result.
	 */
	public String[] getMarkableFeatures() {
		String[] result = null;
		try {
			result = (String[]) getArray(MARKABLE_FEATURES).getArray();
		} catch (SQLException e) {
			logger.errorException(e);
			e.printStackTrace();
		}
		return result;
	}

	public void setMarkableFeatures(String[] features) {
		// A null argument clears the column to SQL NULL instead of storing an empty array. A
		// non-null one such as {"a","b"} is wrapped so it is bound as a two-element array.
		if (features != null) {
			PostgresGenericArray<String> sqlarray = new PostgresGenericArray<>(
					features);
			setObject(MARKABLE_FEATURES, sqlarray);
		} else {
			setNull(MARKABLE_FEATURES);
		}

	}

	/**
	 * Resolves the entity_id column through the ENTITY reference to the matching EntityModel
	 * record.
	 */
	public EntityModel getEntity() {
		return (EntityModel) getObject(ENTITY);
	}

	public WordModel getHeadWord() {
		return (WordModel) getObject(HEADWORD);
	}

	public WordModel getFirstWord() {
		return (WordModel) getObject(FIRSTWORD);
	}

	public WordModel getLastWord() {
		return (WordModel) getObject(LASTWORD);
	}
	
	/**
	 * Returns the raw column value without resolving the referenced word.
	 */
	public Integer getFirstWordID() {
		return getInt(FIRSTWORD_ID);
	}

	public Integer getLastWordID() {
		return getInt(LASTWORD_ID);
	}

	public void setEntity(EntityModel e) {
		setObject(ENTITY, e);
	}

	public void setHeadWord(WordModel w) {
		setObject(HEADWORD, w);
	}

	public void setFirstWord(WordModel w) {
		setObject(FIRSTWORD, w);
	}

	public void setLastWord(WordModel w) {
		setObject(LASTWORD, w);
	}

	public Integer getDocumentID() {
		return getInt(DOC_ID);
	}

	public void setDocumentID(Integer id) {
		setInt(DOC_ID, id);
	}

	public Integer getSentenceID() {
		return getInt(SENTENCE_ID);
	}

	public void setSentenceID(Integer id) {
		setInt(SENTENCE_ID, id);
	}

}
