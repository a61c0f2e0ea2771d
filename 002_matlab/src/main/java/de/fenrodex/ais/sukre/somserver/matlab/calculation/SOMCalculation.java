package de.fenrodex.ais.sukre.somserver.matlab.calculation;

import de.fenrodex.ais.sukre.somserver.matlab.SOMMiniServer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Random;

/**
 * A single SOM Calculation which will receive its properties bye
 * {@link SOMConfiguration} object and sends the parameters over the network socket 
 * to the SUKRE SOMCalcEngineServer, added a {@link ICalculationFinishedListener} 
 * to listen on for the end of calculations
 * 
 * @deprecated
 */
@Deprecated
public class SOMCalculation implements Runnable {
    /** The config. */
    private SOMConfiguration properties;
    /** List of {@link ICalculationFinishedListener} */
    private ArrayList<ICalculationFinishedListener> listeners;
    /** true if an error occurred during the calculation */
    private boolean errorOccured = false;
    /**
     * Random value in 0..999 that only tags console lines; two calculations may get the same id.
     */
    private int id;

    /**
     * Ctor.
     * 
     * @param properties
     *            A {@link SOMConfiguration} containing all properties for a
     *            simulation
     */
    public SOMCalculation(SOMConfiguration properties) {
        System.out.println("local");
        // Logs every property before copying, masking only the value under the key "db_password".
        for (Object key : properties.keySet()) {
            System.out.println("key: " + key + " value: "
                    + ("db_password".equals(key) ? "****" : properties.getProperty((String) key)));
        }
        listeners = new ArrayList<ICalculationFinishedListener>();
        this.properties = properties;
        // nextInt(1000) gives 0..999, so this id says nothing about calc_id.
        id = new Random().nextInt(1000);
        System.out.println("field");
        for (Object key : this.properties.keySet()) {
            System.out.println("key: " + key + " value: "
                    + ("db_password".equals(key) ? "****" : this.properties.getProperty((String) key)));
        }
        System.out.println(id + " -> " + "calc id: "
                + properties.getProperty("calc_id"));
    }

    /**
     * Sends all properties to the calculation server and waits until the
     * server reports the end of the calculation.
     */
    public void run() {
        // Socket handling
        Socket socket = null;
        BufferedWriter out = null;
        BufferedReader in = null;

        String hostname = properties.getProperty("som_server_name", "localhost");

        try {
            // The server port is fixed at 7770; the host comes from "som_server_name" and defaults
            // to localhost.
            socket = new Socket(hostname, SOMMiniServer.SERVER_LISTENING_PORT);
            out = new BufferedWriter(new OutputStreamWriter(socket
                    .getOutputStream()));
            in = new BufferedReader(new InputStreamReader(socket
                    .getInputStream()));

            // Each property goes out as a key line followed by a value line, each ended by byte
            // 10, so keys and values must hold no line feed or the pairing shifts on the receiving
            // side.
            for (Object key : properties.keySet()) {
                System.out.println("key: " + key + " value: "
                        + ("db_password".equals(key) ? "****" : properties.getProperty((String) key)));
                out.write((String) key);
                out.write(10);
                out.write(properties.getProperty((String) key));
                out.write(10); // * \n
                out.flush();
            }
            // A zero byte followed by a line feed marks the end of the parameter list.
            out.write(0);
            out.write(10); // \n
            out.flush();

            String fromServer;

            // The first reply line is logged on its own before the loop.
            fromServer = in.readLine();
            System.out.println("(" + id + ")" + " From server: " + fromServer);

            // Stops when a line begins with a zero byte or when the server closes the stream
            // (readLine returns null).
            while ((fromServer = in.readLine()) != null) {
                if ((fromServer != null) && !fromServer.isEmpty() && (fromServer.getBytes()[0] == 0)) {
                    System.out
                            .println("0 byte recieved -> calculation finished; closing connection");
                    break;
                } else {
                    System.out.println("(" + id + ")" + "From server: "
                            + fromServer);
                }
            }

            out.close();
            in.close();
            socket.close();

        } catch (UnknownHostException e) {
            System.err.println("Don't know about host: " + hostname);
            errorOccured = true;
        } catch (IOException e) {
            System.err.println("Couldn't get I/O for the connection to: "
                    + hostname);
            errorOccured = true;
        } finally {
            // also closes the socket's streams when writing or reading failed
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Listeners are told on success and after a caught I/O failure alike; errorOccured says
        // which.
        fireCalculationFinishedEvent();
    }

    /**
     * Add a new {@link ICalculationFinishedListener} to this calculation.
     * 
     * @param listener
     *            the new listener
     */
    public void addCalculationFinishedListener(
            ICalculationFinishedListener listener) {
        listeners.add(listener);
    }

    /**
     * Remove a {@link ICalculationFinishedListener} from this calculation.
     * 
     * @param listener
     *            the listener to remove
     */
    public void removeCalculationFinishedListener(
            ICalculationFinishedListener listener) {
        listeners.remove(listener);
    }

    /**
     * Notify all listeners with the {@link ICalculationFinishedListener#finished(boolean)} event.
     */
    protected void fireCalculationFinishedEvent() {
        // Runs on the thread that called run(); adding or removing a listener from inside
        // finished() throws ConcurrentModificationException.
        for (ICalculationFinishedListener listener : listeners) {
            listener.finished(errorOccured);
        }
    }
}
