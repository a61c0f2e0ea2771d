/*
 * Maps a row of the sentences table, keyed by sentence id and document id together, holding the
 * sentence text and its parse tree as strings of up to 8192 characters. It has no accessors, so
 * callers work with the static field constants.
 */
package de.fenrodex.ais.sukre.database.model;

import simpleorm.dataset.SFieldFlags;
import simpleorm.dataset.SFieldInteger;
import simpleorm.dataset.SFieldString;
import simpleorm.dataset.SRecordInstance;
import simpleorm.dataset.SRecordMeta;

public class SentenceModel extends SRecordInstance {

	private static final long serialVersionUID = 2613974863007558684L;

	@Override
	public SRecordMeta<?> getMeta() {
		return META;
	}

	public static final SRecordMeta<SentenceModel> META = new SRecordMeta<>(
			SentenceModel.class, "sentences");

	/**
	 * Both this field and DOCUMENT_ID carry SPRIMARY_KEY, so a sentence id alone does not identify
	 * a row; the pair does.
	 */
	public static final SFieldInteger SENTENCE_ID = new SFieldInteger(META,
			"sentence_id", SFieldFlags.SPRIMARY_KEY);

	public static final SFieldInteger DOCUMENT_ID = new SFieldInteger(META,
			"doc_id", SFieldFlags.SPRIMARY_KEY);

	public static final SFieldString TEXT = new SFieldString(META, "text", 8192,
			SFieldFlags.SDESCRIPTIVE);

	public static final SFieldString PARSE_TREE = new SFieldString(META,
			"parse_tree", 8192, SFieldFlags.SDESCRIPTIVE);

}
