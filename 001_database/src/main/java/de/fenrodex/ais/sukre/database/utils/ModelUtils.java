/*
 * Fetches the words spanned by an entity, markable or noun cluster, each given by its first and
 * last word ID, and turns word lists into string arrays. Each fetch builds the same ID-range query
 * sorted by ID and runs it in a given session or the thread's current one.
 */
package de.fenrodex.ais.sukre.database.utils;

import de.fenrodex.ais.sukre.database.model.EntityModel;
import de.fenrodex.ais.sukre.database.model.MarkableModel;
import de.fenrodex.ais.sukre.database.model.NounClusterModel;
import de.fenrodex.ais.sukre.database.model.WordModel;

import java.util.ArrayList;
import java.util.List;

import simpleorm.dataset.SQuery;
import simpleorm.sessionjdbc.SSessionJdbc;

/** This is a database model utility class. */
public class ModelUtils {

	/**
	 * Both bounds are inclusive: start ID 5 and end ID 8 return words 5, 6, 7 and 8, while a start
	 * above the end yields an empty list.
	 */
	private static final String WORD_RANGE_PREDICATE = WordModel.ID
			.getColumnName()
			+ ">= ? and "
			+ WordModel.ID.getColumnName()
			+ "<= ?";

	public static List<WordModel> getEntityWordsModel(EntityModel entity,
			SSessionJdbc session) {
		// The assert checks only when assertions are enabled; otherwise a null session fails at
		// the query call.
		assert session != null;

		SQuery<WordModel> words = new SQuery<WordModel>(WordModel.META);
		words.rawPredicate(
				WORD_RANGE_PREDICATE,
				new Object[] { entity.getStartWordID(), entity.getEndWordID() })
				.ascending(WordModel.ID);

		return session.query(words);
	}

	public static List<WordModel> getEntityWordsModel(EntityModel entity) {
		// Uses the session bound to the current thread, so one must already be open on this
		// thread.
		return getEntityWordsModel(entity, SSessionJdbc.getThreadLocalSession());
	}

	public static List<WordModel> getMarkableWordsModel(
			MarkableModel markable, SSessionJdbc session) {
		assert session != null;

		SQuery<WordModel> words = new SQuery<WordModel>(WordModel.META);
		words.rawPredicate(
				WORD_RANGE_PREDICATE,
				new Object[] { markable.getFirstWordID(),
						markable.getLastWordID() }).ascending(WordModel.ID);

		return session.query(words);
	}

	public static List<WordModel> getMarkableWordsModel(MarkableModel markable) {
		return getMarkableWordsModel(markable,
				SSessionJdbc.getThreadLocalSession());
	}
	
	public static List<WordModel> getNounClusterWordsModel(NounClusterModel model){
		return getNounClusterWordsModel(model, 
				SSessionJdbc.getThreadLocalSession());
	}
	
	public static List<WordModel> getNounClusterWordsModel(NounClusterModel model, SSessionJdbc session){
		assert session != null;

		SQuery<WordModel> words = new SQuery<WordModel>(WordModel.META);
		words.rawPredicate(
				WORD_RANGE_PREDICATE,
				new Object[] { model.getStartWordID(),
						model.getEndWordID() }).ascending(WordModel.ID);

		return session.query(words);
	}

	/**
	 * Keeps the list order, so results from the fetches above stay in ascending word ID.
	 */
	public static String[] getWords(List<WordModel> words) {
		ArrayList<String> list = new ArrayList<String>(words.size());
		for (WordModel w : words) {
			list.add(w.getWord());
		}
		return list.toArray(new String[list.size()]);
	}
}
