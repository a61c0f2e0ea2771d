/*
 * Writes model records through one session, commits, and reads them back through a new session, so
 * the assertions see what was stored. Before each test, six tables are emptied and words 1 to 6,
 * with the texts w1 to w6 in document 24, are written and committed. Each test then works in the
 * session left open by reopen, which close() shuts after the test. ModelUtils supplies the word
 * ranges of entities, markables and noun clusters, and the last test points the default connection
 * provider at another properties file and back.
 */
package de.fenrodex.ais.sukre.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import de.fenrodex.ais.sukre.database.importer.ImportUtils;
import de.fenrodex.ais.sukre.database.importer.update.NounClusterCreator;
import de.fenrodex.ais.sukre.database.model.EntityModel;
import de.fenrodex.ais.sukre.database.model.FeatureVectorModel;
import de.fenrodex.ais.sukre.database.model.LinkModel;
import de.fenrodex.ais.sukre.database.model.MarkableModel;
import de.fenrodex.ais.sukre.database.model.NounClusterModel;
import de.fenrodex.ais.sukre.database.model.WordModel;
import de.fenrodex.ais.sukre.database.utils.DBConnectionProvider;
import de.fenrodex.ais.sukre.database.utils.ModelUtils;

import java.io.File;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import simpleorm.sessionjdbc.SSessionJdbc;

/** The models written through one session and read back through another, and ModelUtils. */
public class ModelTest {

    /**
     * Created by open() and replaced by reopen(). The noun-cluster creator test closes it and
     * opens it again, because close() after each test always closes it.
     */
    SSessionJdbc session;

    @Before
    public void words() throws Exception {
        for (String table : new String[] { "words", "markables", "links", "featurevectors", "entities", "nounclusters" }) {
            // The result is not checked, so a table that cannot be emptied does not stop the
            // setup.
            ImportUtils.delete(table);
        }
        open();
        // Word ids 1 to 6 get the texts w1 to w6, which the range assertions below compare
        // against.
        for (int id = 1; id <= 6; id++) {
            WordModel word = session.findOrCreate(WordModel.META, id);
            word.setWord("w" + id);
            word.setDocumentID(24);
        }
        reopen();
    }

    @After
    public void close() {
        session.close();
    }

    void open() throws SQLException {
        // The connection comes from the default provider, which the last test redirects and then
        // restores.
        session = SSessionJdbc.open(DBConnectionProvider.getInstanceFromDefault().getConnection(), "test");
        session.begin();
    }

    void reopen() throws SQLException {
        // The commit must come before the close so that the records written so far are stored; the
        // next session then reads them from the database.
        session.commit();
        session.close();
        open();
    }

    @Test
    public void wordRangesAreInclusive() throws Exception {
        // Entity 1 spans words 2 to 4, set by id, whereas markable 1 starts and ends on word 5,
        // set as records.
        EntityModel entity = session.findOrCreate(EntityModel.META, 1);
        entity.setInt(EntityModel.STARTWORD_ID, 2);
        entity.setInt(EntityModel.ENDWORD_ID, 4);
        MarkableModel markable = session.findOrCreate(MarkableModel.META, 1);
        markable.setFirstWord(session.findOrCreate(WordModel.META, 5));
        markable.setLastWord(session.findOrCreate(WordModel.META, 5));
        reopen();
        entity = session.findOrCreate(EntityModel.META, 1);
        // Both ends are included, so the range 2 to 4 gives three words.
        assertArrayEquals(new String[] { "w2", "w3", "w4" }, ModelUtils.getWords(ModelUtils.getEntityWordsModel(entity)));
        assertEquals("w4", entity.getEndWord().getWord());
        markable = session.findOrCreate(MarkableModel.META, 1);
        assertArrayEquals(new String[] { "w5" }, ModelUtils.getWords(ModelUtils.getMarkableWordsModel(markable)));
        // Markable 2 is created but never given words; it yields an empty array instead of
        // failing.
        assertEquals(0, ModelUtils.getWords(ModelUtils.getMarkableWordsModel(session.findOrCreate(MarkableModel.META, 2))).length);
    }

    @Test
    public void nounClustersAreStoredWithTheirOwnKey() throws Exception {
        // Both clusters get entity 7 and end word 3, with start words 1 and 2, so cluster 2 spans
        // w2 and w3.
        EntityModel entity = session.findOrCreate(EntityModel.META, 7);
        for (int id = 1; id <= 2; id++) {
            NounClusterModel cluster = session.findOrCreate(NounClusterModel.META, id);
            cluster.setStartWord(session.findOrCreate(WordModel.META, id));
            cluster.setEndWord(3);
            cluster.setEntity(entity);
        }
        reopen();
        NounClusterModel cluster = session.findOrCreate(NounClusterModel.META, 2);
        assertEquals(7, cluster.getEntityID());
        assertEquals(7, cluster.getEntity().getInt(EntityModel.ID));
        // The end word is set as an id and the start word as a record; both are read back into one
        // inclusive range.
        assertArrayEquals(new String[] { "w2", "w3" }, ModelUtils.getWords(ModelUtils.getNounClusterWordsModel(cluster)));
        assertEquals("w1", session.findOrCreate(NounClusterModel.META, 1).getStartWord().getWord());
    }

    @Test
    public void nounClusterCreatorReadsDocument24() throws Exception {
        // The test's session is closed around create() and opened again afterwards. The test
        // passes when create() throws nothing on the six words of document 24.
        session.close();
        NounClusterCreator.create();
        open();
    }

    @Test
    public void featuresAreReadBackAsWritten() throws Exception {
        // Features can be set from a double[], a List<Double> or a Double[], and each reads back
        // as a double[].
        session.findOrCreate(FeatureVectorModel.META, 1).setFeatures(new double[] { 0.5, -2, 1e-9 });
        session.findOrCreate(FeatureVectorModel.META, 2).setFeatures(Arrays.asList(3.0, 4.5));
        session.findOrCreate(FeatureVectorModel.META, 3).setFeatures(new Double[] { 6.25 });
        // The strings hold a comma, quotes, a backslash, braces and an empty string.
        // PostgresGenericArray.toString quotes each element and escapes backslash and quote, so
        // say "hi" is sent as "say \"hi\"".
        String[] strings = { "a,b", "say \"hi\"", "back\\slash", "{}", "" };
        session.findOrCreate(MarkableModel.META, 1).setMarkableFeatures(strings);
        session.findOrCreate(WordModel.META, 1).setWordFeatures(new String[] { "NN", "x y" });
        // A null feature array is stored as SQL NULL; the check below reads it through getObject
        // rather than the typed getter.
        session.findOrCreate(MarkableModel.META, 2).setMarkableFeatures(null);
        reopen();
        assertArrayEquals(new double[] { 0.5, -2, 1e-9 }, session.findOrCreate(FeatureVectorModel.META, 1).getFeatures(), 0);
        assertArrayEquals(new double[] { 3.0, 4.5 }, session.findOrCreate(FeatureVectorModel.META, 2).getFeatures(), 0);
        assertArrayEquals(new double[] { 6.25 }, session.findOrCreate(FeatureVectorModel.META, 3).getFeatures(), 0);
        assertArrayEquals(strings, session.findOrCreate(MarkableModel.META, 1).getMarkableFeatures());
        assertArrayEquals(new String[] { "NN", "x y" }, session.findOrCreate(WordModel.META, 1).getWordFeatures());
        assertNull(session.findOrCreate(MarkableModel.META, 2).getObject(MarkableModel.MARKABLE_FEATURES));
    }

    @Test
    public void linksKeepTheirMarkablesLabelAndConfidence() throws Exception {
        // Only markable 11 gets an entity, so markable 12 reads back with none.
        MarkableModel first = session.findOrCreate(MarkableModel.META, 11);
        first.setEntity(session.findOrCreate(EntityModel.META, 3));
        LinkModel link = session.findOrCreate(LinkModel.META, 1);
        link.setFirstMarkable(first);
        link.setSecondMarkable(session.findOrCreate(MarkableModel.META, 12));
        link.setDisref();
        link.setConfidence(0.75);
        reopen();
        link = session.findOrCreate(LinkModel.META, 1);
        assertEquals(Integer.valueOf(11), link.getFirstMarkableID());
        assertEquals(Integer.valueOf(12), link.getSecondMarkableID());
        // setDisref stores LABEL_VALUE_DISREF as the label.
        assertEquals(Integer.valueOf(LinkModel.LABEL_VALUE_DISREF), link.getLabel());
        assertEquals(0.75, link.getConfidence(), 0);
        MarkableModel markable = session.findOrCreate(MarkableModel.META, 11);
        assertEquals(3, markable.getEntity().getInt(EntityModel.ID));
        // Within one session, findOrCreate returns the same instance for the same key.
        assertSame(markable, session.findOrCreate(MarkableModel.META, 11));
        assertNull(session.findOrCreate(MarkableModel.META, 12).getEntity());
    }

    @Test
    public void connectionProviderReadsTheFileItIsGiven() throws Exception {
        File other = File.createTempFile("other", ".properties");
        // The copy differs from coalda.properties only where "/coalda" becomes
        // "/no_such_database", so it names another database.
        Files.write(other.toPath(), Files.readString(new File("coalda.properties").toPath())
                .replace("/coalda", "/no_such_database").getBytes());
        try {
            // Connecting must throw SQLException; if it succeeds, fail is reached.
            DBConnectionProvider.setDefaultProperties(other.getPath()).getConnection().close();
            fail("connected to a database that does not exist");
        } catch (SQLException expected) {
            // the replaced default names another database
        } finally {
            // The default is restored in finally so that later tests, which use
            // getInstanceFromDefault, reach the original database even when an assertion fails.
            DBConnectionProvider.setDefaultProperties("coalda.properties");
            other.delete();
        }
        // Shows that the restored default connects again.
        DBConnectionProvider.getInstanceFromDefault().getConnection().close();
    }
}
