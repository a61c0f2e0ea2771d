package de.fenrodex.ais.sukre.somserver.matlab;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class SOMMiniServer implements Runnable {
    /**
     * the port number
     */
    public static final int SERVER_LISTENING_PORT = 7770;
    /**
     * the server socket
     */
    private static ServerSocket serverSocket;
    /**
     * are we still listening? volatile, as stop() is called from another thread
     */
    private volatile boolean listening = true;

    /**
     * returns the server socket
     * 
     * @return the server socket
     */
    public static final ServerSocket getInstance() {
        if (serverSocket == null) {
            try {
                serverSocket = new ServerSocket(SERVER_LISTENING_PORT);
                serverSocket.setSoTimeout(100);
            } catch (IOException e) {
                System.err.println("Could not listen on port: " + SERVER_LISTENING_PORT);
            }
        }
        return serverSocket;
    }

    @Override
    public void run() {
        System.out.println("Start running server");
        if (getInstance() == null) {
            return;
        }
        while (listening) {
            try {
                final Socket client = getInstance().accept();

                final SOMMiniServerThread som = new SOMMiniServerThread(client);
                new Thread(som).start();

            } catch (SocketTimeoutException s) {
                /*
                 * triggered by the setSoTimeout(100) and is the reason to
                 * check the 'listening' variable every 100 ms and to see if
                 * the server socket need a shutdown
                 */
            } catch (IOException e) {
                System.out.println("EXCEPTION :" + e.getMessage());
                e.printStackTrace();
            }
        }
        // try to close the server socket
        try {
            serverSocket.close();
            serverSocket = null;

        } catch (IOException e) {
            System.out.println("Could not close the server");
            e.printStackTrace();
        }
    }

    /**
     * a stop method to close the while loop and to stop the server
     */
    public void stop() {
        listening = false;
    }
}
