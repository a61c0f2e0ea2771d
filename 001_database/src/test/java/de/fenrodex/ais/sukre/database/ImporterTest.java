/*
 * Runs each importer against the database of the default connection provider and reads the
 * resulting rows back through a separate session. Before each test, the four tables are emptied,
 * and each delete must report success. Each test writes its input to a temporary file, hands the
 * path to an importer or to DatabaseImporter.main, and queries the rows ordered by id. The test's
 * own session is opened by session() only after the importer has committed and closed its own, and
 * it is closed after each test.
 */
package de.fenrodex.ais.sukre.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.fenrodex.ais.sukre.database.importer.DatabaseImporter;
import de.fenrodex.ais.sukre.database.importer.FeatureVectorModelImporter;
import de.fenrodex.ais.sukre.database.importer.ImportUtils;
import de.fenrodex.ais.sukre.database.importer.LinkModelImporter;
import de.fenrodex.ais.sukre.database.importer.SentenceImporterRawSQL;
import de.fenrodex.ais.sukre.database.importer.WordsImporterRawSQL;
import de.fenrodex.ais.sukre.database.model.FeatureVectorModel;
import de.fenrodex.ais.sukre.database.model.LinkModel;
import de.fenrodex.ais.sukre.database.model.SentenceModel;
import de.fenrodex.ais.sukre.database.model.WordModel;
import de.fenrodex.ais.sukre.database.utils.DBConnectionProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import simpleorm.dataset.SFieldScalar;
import simpleorm.dataset.SQuery;
import simpleorm.dataset.SRecordInstance;
import simpleorm.dataset.SRecordMeta;
import simpleorm.sessionjdbc.SSessionJdbc;

/** The importers against the database of coalda.properties. */
public class ImporterTest {

    /**
     * Four lines: three well-formed links with ids 1 to 3 and the labels coref, disref and other,
     * and "broken line", which must be skipped without stopping the line after it from loading.
     */
    static final String LINKS = "1 10 11 coref 0.9\n2 10 12 disref 0.25\nbroken line\n3 11 12 other 0.5\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Null until session() is first called. A test that closes it itself sets it back to null, so
     * the next session() call opens a fresh one.
     */
    SSessionJdbc session;

    @Before
    public void clean() throws Exception {
        for (String table : new String[] { "links", "featurevectors", "words", "sentences" }) {
            // ImportUtils.delete returns false for an unknown table, as the last test shows, so a
            // false here fails the setup.
            assertTrue(ImportUtils.delete(table));
        }
    }

    @After
    public void close() {
        // Tests that never query leave the session null.
        if (session != null) {
            session.close();
        }
    }

    /** A session of the test's own, opened after the importers have closed theirs. */
    SSessionJdbc session() throws Exception {
        // Opened lazily, so its transaction begins after the importer under test has committed and
        // closed its own session.
        if (session == null) {
            session = SSessionJdbc.open(DBConnectionProvider.getInstanceFromDefault().getConnection(), "test");
            session.begin();
        }
        return session;
    }

    String file(String content) throws Exception {
        // The file lives in the rule's temporary folder, which JUnit removes after the test. The
        // returned path is what importFromFile and main take.
        File f = folder.newFile();
        Files.write(f.toPath(), content.getBytes("UTF-8"));
        return f.getPath();
    }

    <T extends SRecordInstance> List<T> all(SRecordMeta<T> meta, SFieldScalar order) throws Exception {
        // Ascending by the given field, so index 0 holds the lowest id; the assertions below rely
        // on these positions.
        return session().query(new SQuery<T>(meta).ascending(order));
    }

    /** Labels coref, disref and anything else become 1, 0 and -1; the malformed line is skipped. */
    void assertLinks() throws Exception {
        List<LinkModel> links = all(LinkModel.META, LinkModel.ID);
        // The broken line adds no row, which leaves ids 1, 2 and 3 at positions 0 to 2.
        assertEquals(3, links.size());
        assertTrue(links.get(0).isCoref());
        assertTrue(links.get(1).isDisref());
        assertTrue(links.get(2).isUnknown());
        assertEquals(Integer.valueOf(12), links.get(1).getSecondMarkableID());
        assertEquals(0.25, links.get(1).getConfidence(), 0);
    }

    @Test
    public void databaseImporterImportsTheLinksFileOfItsArgument() throws Exception {
        // System.out is swapped for a buffer so that main's timing message can be checked. It is
        // restored in finally, even if main throws.
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            DatabaseImporter.main(new String[] { file(LINKS) });
        } finally {
            System.setOut(stdout);
        }
        // The (?s) flag lets \\s* absorb the trailing line break, so the output must be exactly
        // one line such as "Finished in 42 ms."
        assertTrue(out.toString().matches("(?s)Finished in \\d+ ms\\.\\s*"));
        assertLinks();
    }

    @Test
    public void linkModelImporterImportsThroughASession() throws Exception {
        new LinkModelImporter().importFromFile(file(LINKS));
        assertLinks();
    }

    @Test
    public void featureVectorsAreNumberedFromOneAndKeepTheirFeatures() throws Exception {
        // Link 7 is imported first so that the vectors below have a link to refer to through their
        // first field.
        new LinkModelImporter().importFromFile(file("7 1 2 coref 1.0\n"));
        // In each line, the first field is the link id and the rest are features, so "7 0.5 1.25"
        // gives two features and "7 -3e-2" gives one, -0.03.
        new FeatureVectorModelImporter().importFromFile(file("7 0.5 1.25\n7 -3e-2\n"));
        List<FeatureVectorModel> vectors = all(FeatureVectorModel.META, FeatureVectorModel.ID);
        assertEquals(2, vectors.size());
        // The vector ids, 1 and 2, follow the order of the lines and are not read from the file,
        // whose first field is 7 on both lines.
        assertEquals(1, vectors.get(0).getInt(FeatureVectorModel.ID));
        assertArrayEquals(new double[] { 0.5, 1.25 }, vectors.get(0).getFeatures(), 0);
        assertArrayEquals(new double[] { -0.03 }, vectors.get(1).getFeatures(), 0);
        assertEquals(7, vectors.get(1).getLink().getInt(LinkModel.ID));
    }

    @Test
    public void wordFeaturesAreJoinedFromTheSixthField() throws Exception {
        // "2 short 3 4 5" has only five fields and therefore no features, and only two words are
        // expected back, so that line is not stored. Features are the fields from the sixth on,
        // kept as strings.
        new WordsImporterRawSQL().importFromFile(file("1 the 3 4 5 0.1 0.2\n2 short 3 4 5\n3 cat 3 4 6 1\n"));
        List<WordModel> words = all(WordModel.META, WordModel.ID);
        assertEquals(2, words.size());
        WordModel the = words.get(0);
        assertEquals("the", the.getWord());
        // The third to fifth fields are the document, paragraph and sentence ids.
        assertEquals(3, the.getDocumentID());
        assertEquals(4, the.getParagraphID());
        assertEquals(5, the.getSentenceID());
        assertArrayEquals(new String[] { "0.1", "0.2" }, the.getWordFeatures());
        // The second stored word is id 3, "cat", with the single feature "1".
        assertArrayEquals(new String[] { "1" }, words.get(1).getWordFeatures());
    }

    @Test
    public void parseTreesGoToTheSentenceOfTheirLineNumber() throws Exception {
        // Sentences 1 and 2 of document 9 are created beforehand with a text. The text assertion
        // below shows that the import fills in their parse trees and keeps their text.
        for (int id = 1; id <= 2; id++) {
            session().findOrCreate(SentenceModel.META, id, 9).setString(SentenceModel.TEXT, "sentence " + id);
        }
        // Committing makes the rows visible to the importer's session. Clearing the field makes
        // session() later open a new session that reads what the import wrote.
        session.commit();
        session.close();
        session = null;
        new SentenceImporterRawSQL().importFromFile(file("(S (NP a))\n(S (VP b))\n"));
        List<SentenceModel> sentences = session().query(new SQuery<SentenceModel>(SentenceModel.META).eq(SentenceModel.DOCUMENT_ID, 9)
                .ascending(SentenceModel.SENTENCE_ID));
        assertEquals("(S (NP a))", sentences.get(0).getString(SentenceModel.PARSE_TREE));
        assertEquals("(S (VP b))", sentences.get(1).getString(SentenceModel.PARSE_TREE));
        assertEquals("sentence 2", sentences.get(1).getString(SentenceModel.TEXT));
    }

    @Test
    public void deleteEmptiesTheTableAndFailsOnAnUnknownOne() throws Exception {
        // The links are imported first so that the delete has rows to remove.
        new LinkModelImporter().importFromFile(file(LINKS));
        assertTrue(ImportUtils.delete("links"));
        assertTrue(all(LinkModel.META, LinkModel.ID).isEmpty());
        // An unknown table yields false rather than an exception.
        assertFalse(ImportUtils.delete("no_such_table"));
    }
}
