/*
 * Maps a row of the words table: a word's text, the document, paragraph and sentence ids that
 * locate it, and a string array of word features. Plain getters and setters read and write the
 * columns as int or String. Features are written through a PostgresGenericArray and read back as a
 * java.sql.Array from the inherited getArray. Other models refer to words through WordModel.ID.
 */
package de.fenrodex.ais.sukre.database.model;

import de.fenrodex.ais.sukre.database.utils.PostgresGenericArray;

import java.sql.Array;
import java.sql.SQLException;

import org.grlea.log.SimpleLogger;

import simpleorm.dataset.SFieldFlags;
import simpleorm.dataset.SFieldInteger;
import simpleorm.dataset.SFieldObject;
import simpleorm.dataset.SFieldString;
import simpleorm.dataset.SRecordMeta;

public class WordModel extends AbstractFeatureArrayProvider {

	private static final long serialVersionUID = 1L;
	private static final SimpleLogger logger = new SimpleLogger(WordModel.class);

	@Override
	public SRecordMeta<?> getMeta() {
		return META;
	}

	/**
	 * META must stay above the field constants below, because static initialisation runs in
	 * textual order and each constant is built with it.
	 */
	public static final SRecordMeta<WordModel> META = new SRecordMeta<>(
			WordModel.class, "words");

	public static final SFieldInteger ID = new SFieldInteger(META, "word_id",
			SFieldFlags.SPRIMARY_KEY);

	public static final SFieldString TEXT = new SFieldString(META, "word", 8192,
			SFieldFlags.SDESCRIPTIVE);

	public static final SFieldInteger DOC_ID = new SFieldInteger(META, "doc_id",
			SFieldFlags.SDESCRIPTIVE);

	public static final SFieldInteger PARAGRAPH_ID = new SFieldInteger(META,
			"paragraph_id", SFieldFlags.SDESCRIPTIVE);

	public static final SFieldInteger SENTENCE_ID = new SFieldInteger(META,
			"sentence_id", SFieldFlags.SDESCRIPTIVE);
	
	public static final SFieldObject WORD_FEATURES = new SFieldObject(META,
			"wordfeatures");

	/**
	 * Converts the stored SQL array to a String[]. An SQLException is logged and yields null, so
	 * callers must handle a null result.
	 */
	public String[] getWordFeatures() {
		
		Array array = getArray(WORD_FEATURES);
		String [] result = null;
		try {
			result = (String[]) array.getArray();
		} catch (SQLException e) {
			logger.errorException(e);
		}
		return result; 
	}
	
	public void setWordFeatures(String [] features) {
		
		// Null clears the column to SQL NULL; otherwise an array such as {"NN"} is wrapped so it
		// is bound as a one-element array.
		if (features != null) {
			PostgresGenericArray<String> sqlarray = new PostgresGenericArray<>(
					features);
			setObject(WORD_FEATURES, sqlarray);
		} else {
			setNull(WORD_FEATURES);
		}	
	}
	public String getWord() {
		return getString(TEXT);
	}

	public void setWord(String word) {
		setString(TEXT, word);
	}

	public int getDocumentID() {
		return getInt(DOC_ID);
	}

	public void setDocumentID(int documentId) {
		setInt(DOC_ID, documentId);
	}

	public int getParagraphID() {
		return getInt(PARAGRAPH_ID);
	}

	public void setParagraphID(int paragraphID) {
		setInt(PARAGRAPH_ID, paragraphID);
	}

	public int getSentenceID() {
		return getInt(SENTENCE_ID);
	}

	public void setSentenceID(int sentenceID) {
		setInt(SENTENCE_ID, sentenceID);
	}

}
