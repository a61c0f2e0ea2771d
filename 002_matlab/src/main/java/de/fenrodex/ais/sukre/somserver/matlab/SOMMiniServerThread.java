/*
 * Handles one client connection on its own thread. It reads lines from the client and pairs them
 * as key then value into a new SOMConfiguration. Reading stops at a line whose first byte is 0, or
 * at end of stream. It then hands the configuration to the SOMServerStarter singleton together
 * with a listener. The listener writes each scheduler event back to the same client as a tagged
 * text line. The socket is closed by finished, or by run when setting up or reading the streams
 * fails, but not when run returns normally.
 */
package de.fenrodex.ais.sukre.somserver.matlab;

import de.fenrodex.ais.sukre.somserver.matlab.calculation.IFinishedListener;
import de.fenrodex.ais.sukre.somserver.matlab.calculation.SOMConfiguration;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;

/**
 * this is a thread which handles the connected client
 * it receives all configuration settings from the client and starts the execution via SOMServerStarter
 *
 */
public class SOMMiniServerThread implements Runnable {

    /**
     * socket
     */
    private Socket clientSocket;

    /**
     * SOMConfiguration properties
     */
    private SOMConfiguration prop;

    /**
     * output stream
     */
    private BufferedWriter out;

    /**
     * input stream
     */
    private BufferedReader in;

    /**
     * simple constructor
     * 
     * @param clientSocket
     *            the socket given from server
     */
    public SOMMiniServerThread(Socket clientSocket) {
        this.clientSocket = clientSocket;
        // Each connection gets its own configuration object, so settings from different clients
        // are kept apart.
        prop = new SOMConfiguration();
    }

    @Override
    public void run() {
        try {
            // connect in and out stream to the socket
            out = new BufferedWriter(new OutputStreamWriter(clientSocket.getOutputStream()));
            in = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));

            // handling the properties send by the client
            String fromClient = null;
            boolean isKey = true; // boolean if the last received strings are
                                  // property names (keys) or values
            String lastKey = null; // last read key
            // Lines alternate key, value, key, value. A trailing key without a value is dropped:
            // the lines a, 1, b followed by the terminator store only a=1.
            while (((fromClient = in.readLine()) != null)) {
                // check if a single 0-byte is received
                if (fromClient != null) {
                    // A blank line is not a terminator; it counts as a key or a value. Lines after
                    // the terminator are not read here.
                    if (!fromClient.isEmpty() && fromClient.getBytes()[0] == 0) {
                        System.out.println("0 byte recieved");
                        break;
                    }
                }
                System.out.println("Client: " + fromClient);

                if (isKey) {
                    lastKey = fromClient;
                } else {
                    prop.put(lastKey, fromClient);
                }
                isKey = !isKey;
            }

            // now, start the calculation in the ServerStarter-Instance
            SOMServerStarter.getInstance().startCalculation(prop, new IFinishedListener() {

                @Override
                public void finished() {
                    try {
                        // The id comes from the static MatlabResult holder, one value for the
                        // whole process. The following 0-byte line is what the client waits for to
                        // stop reading.
                        out.write("<finshed>  " + MatlabResult.getCalculationId() + '\n');
                        out.flush();
                        out.write(0);
                        out.write('\n');
                        out.flush();
                    } catch (IOException e) {
                        System.out.println("EXCEPTION in IFinishedListener: " + e.getMessage());
                        e.printStackTrace();
                    } finally {
                        // Closing in finally releases the socket even when writing fails, e.g.
                        // because the client has already gone.
                        closeConnection();
                    }
                }

                @Override
                public void commandStarted(String command) {
                    try {
                        // These tag texts match the prefixes in IServerResponses.
                        out.write("<command started> " + command + '\n');
                        out.flush();
                    } catch (IOException e) {
                        System.out.println("EXCEPTION in IFinishedListener: " + e.getMessage());
                        e.printStackTrace();
                    }
                }

                @Override
                public void commandFinished(String command) {
                    try {
                        out.write("<command finished> " + command + '\n');
                        out.flush();
                    } catch (IOException e) {
                        System.out.println("EXCEPTION in IFinishedListener: " + e.getMessage());
                        e.printStackTrace();
                    }
                }

                @Override
                public void progress(int commandsDone, int commandsRemaining) {
                    try {
                        // Done is sent before remaining, e.g. "<tasks remaining> 1 2".
                        out.write("<tasks remaining> " + commandsDone + " " + commandsRemaining + '\n');
                        out.flush();
                    } catch (IOException e) {
                        System.out.println("EXCEPTION in IFinishedListener: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            });

        } catch (IOException e) {
            System.out.println("EXCEPTION: " + e.getMessage());
            e.printStackTrace();
            // The socket is closed here only on failure; on success the finished callback closes
            // it.
            closeConnection();
        }
    }

    /**
     * closes the client socket, and with it its streams
     */
    private void closeConnection() {
        try {
            clientSocket.close();
        } catch (IOException e) {
            System.out.println("EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
