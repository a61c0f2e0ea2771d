/*
 * Turns configurations into SOM commands through SOMExecutor, with a listener that records each
 * started command, and checks the command strings. commands() waits up to 30 seconds on a latch
 * that finished() releases, so the list is complete before the assertions run. database() gives a
 * configuration with a database name and a password containing a quote; the last test checks how
 * the map size and vector ids are stored as properties.
 */
package de.fenrodex.ais.sukre.somserver.matlab.calculation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The MATLAB commands that a configuration becomes, run through the scheduler and the stand-in. */
public class SOMExecutorTest {

    static List<String> commands(SOMConfiguration config) throws InterruptedException {
        // The list is synchronized and completion is awaited through a latch, since the listener's
        // callbacks may come from another thread.
        final List<String> started = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch finished = new CountDownLatch(1);
        new SOMExecutor(config, new IFinishedListener() {
            public void finished() {
                finished.countDown();
            }

            public void commandStarted(String command) {
                started.add(command);
            }

            public void commandFinished(String command) {
            }

            public void progress(int commandsDone, int commandsRemaining) {
            }
        }).execute();
        // Fails the test instead of hanging if finished never arrives.
        assertTrue(finished.await(30, TimeUnit.SECONDS));
        return started;
    }

    static SOMConfiguration database() {
        SOMConfiguration config = new SOMConfiguration();
        config.setProperty("db_name", "coalda");
        // The apostrophe checks quoting: the command doubles it to it''s, while the console log
        // shows the password as ****.
        config.setProperty("db_password", "it's");
        return config;
    }

    @Test
    public void withoutSettingsTheIdComesFromTheSequenceAndAllVectorsAreRead() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true));
        List<String> commands;
        try {
            commands = commands(database());
        } finally {
            System.setOut(stdout);
        }
        // Unset user, driver and URL appear as the string 'null'.
        assertEquals("db_var = database('coalda','null','it''s','null','null');", commands.get(0));
        assertTrue(console.toString().contains("call >> db_var = database('coalda','null','****','null','null');"));
        // With no calculation id, the id comes from calculation_id_seq; with no vector ids, every
        // featurevectors row is read; with no normalization, no som_normalize command is issued.
        assertTrue(commands.contains("db_res = fetch(exec(db_var, 'select nextval(''calculation_id_seq'')'));"));
        assertTrue(commands.contains("rawinput = fetch(exec(db_var,'select features from featurevectors'));"));
        assertTrue(commands.contains("sm = som_make(sd);"));
        assertFalse(String.join("\n", commands).contains("som_normalize"));
        // The last started command is the closing 'finished :-)' message.
        assertEquals("'finished :-)'", commands.get(commands.size() - 1));
    }

    @Test
    public void settingsBecomeArgumentsOfTheirCommands() throws Exception {
        SOMConfiguration config = database();
        config.setCalculationID(42);
        // The ids are separated by one or more spaces, so "3  7 9" becomes ARRAY[3,7,9].
        config.setFeatureVectorIds("3  7 9");
        config.setNormalizationMethod(SOMConfiguration.Normalization.range);
        config.setTopologyLattice(SOMConfiguration.Lattice.rect);
        config.setNeighborhoodFunction(SOMConfiguration.NeighborhoodFunction.gaussian);
        // Point(10, 6) has x 10 and y 6; the command's msize is [6 10].
        config.setTopologyMapSize(new Point(10, 6));
        List<String> commands = commands(config);
        assertTrue(commands.contains("calculation_id = 42"));
        assertTrue(commands.contains("rawinput = fetch(exec(db_var,'select features from featurevectors where featurevector_id = any (ARRAY[3,7,9])'));"));
        assertTrue(commands.contains(" featurevectors = '(ARRAY[3,7,9])';"));
        assertTrue(commands.contains("sd = som_normalize(sd,'range');"));
        assertTrue(commands.contains("sm = som_make(sd,'lattice','rect','neigh','gaussian','msize',[6 10]);"));
    }

    @Test
    public void mapSizeIsStoredAsRowsThenColumns() {
        SOMConfiguration config = new SOMConfiguration();
        config.setTopologyMapSize(new Point(10, 6));
        // y comes first: 6 rows, then 10 columns, and getTopologyMapSize turns it back into the
        // same Point.
        assertEquals("[6 10]", config.getProperty("msize"));
        assertEquals(new Point(10, 6), config.getTopologyMapSize());
        config.setFeatureVectorIds(new int[] { 3, 7, 9 });
        // An int array is stored as its values separated by single spaces.
        assertEquals("3 7 9", config.getFeatureVectorIds());
    }
}
