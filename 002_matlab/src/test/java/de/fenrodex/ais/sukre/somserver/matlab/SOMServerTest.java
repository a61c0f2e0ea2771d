/*
 * Starts the server once for the class, with a temporary properties file of database settings,
 * then runs clients against it while System.out is captured in a shared buffer. The assertions
 * count or locate in that buffer the server replies the clients print. The Matlab class reports
 * each command as completed without error, so whole reply sequences arrive without any
 * computation. Name order puts stopClosesThePort after the three client tests;
 * theMiniClientReadsPastAnEmptyLine then binds the freed port itself and plays a scripted server.
 */
package de.fenrodex.ais.sukre.somserver.matlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.fenrodex.ais.sukre.somserver.matlab.calculation.ClientTest;
import de.fenrodex.ais.sukre.somserver.matlab.calculation.SOMCalculation;
import de.fenrodex.ais.sukre.somserver.matlab.calculation.SOMConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The server on port 7770, with the MATLAB stand-in, and its clients. The tests run in name order:
 * stop closes the port, and the last test listens on it itself.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@SuppressWarnings("deprecation")
public class SOMServerTest {

    /**
     * The properties file passed to the starter; end() deletes it.
     */
    static File database;

    /**
     * Captured when the class loads, before start() replaces System.out, so that end() can restore
     * the console.
     */
    static final PrintStream STDOUT = System.out;

    /**
     * Collects all output printed after start(). Tests that count reset it before running a client
     * so that they see only their own output.
     */
    static ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeClass
    public static void start() throws IOException {
        // Holds the name, user, password, driver and URL; the mini client's expected database(...)
        // command shows these values returned in that order.
        database = File.createTempFile("database", ".properties");
        Files.write(database.toPath(), ("db_name=somdb\ndb_username=som\ndb_password=secret\n"
                + "db_driver=org.postgresql.Driver\ndb_url=jdbc:postgresql://localhost/somdb\n").getBytes());
        // bound before the clients connect
        SOMMiniServer.getInstance();
        // The properties file path is the starter's only argument.
        SOMServerStarter.getInstance().start(new String[] { database.getPath() });
        // Redirected only after startup, so startup messages stay out of the counts.
        System.setOut(new PrintStream(out, true));
    }

    @AfterClass
    public static void end() {
        System.setOut(STDOUT);
        database.delete();
    }

    static int count(String text) {
        // Counts non-overlapping occurrences. Splitting with limit -1 keeps trailing empty
        // strings, so "ab ab" split on "ab" gives three parts and a count of two; quote makes the
        // text literal.
        return out.toString().split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    @Test
    public void clientTestRunsOneCalculationPerNormalization() throws Exception {
        out.reset();
        ClientTest.main(new String[0]);
        // One calculation is expected for each Normalization value.
        int calculations = SOMConfiguration.Normalization.values().length;
        // The finish messages may arrive after main returns, so this polls every 100 ms, at most
        // 600 times, until all calculations report finished.
        for (int i = 0; i < 600 && count("0 byte recieved -> calculation finished") < calculations; i++) {
            Thread.sleep(100);
        }
        assertEquals(calculations, count("0 byte recieved -> calculation finished"));
        // "finshed" is spelled as the server sends it.
        assertEquals(calculations, count("From server: <finshed>"));
        for (SOMConfiguration.Normalization n : SOMConfiguration.Normalization.values()) {
            // Each normalization name must appear in its own som_normalize command.
            assertTrue(n.name(), out.toString().contains("From server: <command started> sd = som_normalize(sd,'" + n + "');"));
        }
    }

    @Test
    public void miniClientGetsTheWholeReplySequence() throws Exception {
        out.reset();
        SOMMiniClient.main(new String[0]);
        String[] expected = { "From server: <command started> db_var = database('somdb','som','secret','org.postgresql.Driver',",
                "From server: <command finished> calculation_id = 1\n",
                "From server: <tasks remaining> ",
                "From server: <command started> sm = som_make(sd,'lattice','hexa','shape','sheet','msize',[6 10]);",
                "From server: <command finished> 'finished :-)'\n",
                "From server: <finshed>  ",
                "0 byte recieved" };
        // Each fragment is searched from where the previous one was found, so the test checks
        // order as well as presence.
        int at = 0;
        for (String line : expected) {
            at = out.toString().indexOf(line, at);
            assertTrue(line, at >= 0);
        }
    }

    @Test
    public void somCalculationTellsItsListenersWhetherItWasAborted() throws Exception {
        List<Boolean> aborted = new ArrayList<Boolean>();
        SOMConfiguration config = new SOMConfiguration();
        // The first calculation, with id 5, reaches the server and finishes normally, which is
        // reported as not aborted.
        config.setCalculationID(5);
        SOMCalculation calculation = new SOMCalculation(config);
        calculation.addCalculationFinishedListener(aborted::add);
        calculation.run();
        assertTrue(out.toString().contains("From server: <command started> calculation_id = 5"));

        // The second calculation names a host under the reserved .invalid domain, so it cannot
        // connect and reports aborted; the list then holds false, then true.
        config.setProperty(SOMConfiguration.CONNECTION_SOM_SERVER_NAME, "no-such-host.invalid");
        calculation = new SOMCalculation(config);
        calculation.addCalculationFinishedListener(aborted::add);
        calculation.run();
        assertEquals(List.of(false, true), aborted);
    }

    @Test
    public void stopClosesThePort() throws Exception {
        // The port may close some time after stop returns, so each of up to 50 tries waits 100 ms
        // and then connects, returning once the connection is refused.
        SOMServerStarter.getInstance().stop();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            try (Socket socket = new Socket("localhost", SOMMiniServer.SERVER_LISTENING_PORT)) {
                // still listening
            } catch (IOException closed) {
                return;
            }
        }
        fail("port " + SOMMiniServer.SERVER_LISTENING_PORT + " still open");
    }

    @Test
    public void theMiniClientReadsPastAnEmptyLine() throws Exception {
        // Binds the port that the previous test freed; the try block closes it once the client is
        // done.
        try (ServerSocket server = new ServerSocket(SOMMiniServer.SERVER_LISTENING_PORT)) {
            new Thread(() -> {
                try (Socket client = server.accept()) {
                    Writer reply = new OutputStreamWriter(client.getOutputStream());
                    // A started line, an empty line, a finished line, then a NUL character. The
                    // client must print the empty line as "From server: " and go on to the
                    // finished reply and its "0 byte recieved" message.
                    reply.write("<command started> x\n\n<finshed>  1\n\0\n");
                    reply.flush();
                    // Reads until the client closes its end, keeping the socket open while the
                    // client reads.
                    client.getInputStream().readAllBytes();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }).start();
            out.reset();
            SOMMiniClient.main(new String[0]);
        }
        assertTrue(out.toString().contains("From server: \nFrom server: <finshed>  1\n0 byte recieved"));
    }
}
