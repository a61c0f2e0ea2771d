/*
 * Command-line client for the SOM server. It connects to the host named by the som_server_name
 * system property, or localhost if that is unset, on the server's listening port. It sends every
 * entry of a local properties file as alternating key and value lines, and ends the upload with a
 * line holding a single 0 byte. It then prints each line the server sends back until a line
 * starting with a 0 byte arrives or the stream ends.
 */
package de.fenrodex.ais.sukre.somserver.matlab;

import de.fenrodex.ais.sukre.somserver.matlab.calculation.ISOMPropertiesConstants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.Set;

public class SOMMiniClient {

	@SuppressWarnings({ "unused", "rawtypes", "unchecked" })
	public static void main(String[] args) throws Exception {

		Socket socket = null;
		BufferedWriter out = null;
		BufferedReader in = null;
		// the server's host, e.g. -Dsom_server_name=som-host; this machine by default
		String host = System.getProperty(ISOMPropertiesConstants.CONNECTION_SOM_SERVER_NAME, "localhost");

		try {
			socket = new Socket(host, SOMMiniServer.SERVER_LISTENING_PORT);
			out = new BufferedWriter(new OutputStreamWriter(
					socket.getOutputStream()));
			in = new BufferedReader(new InputStreamReader(
					socket.getInputStream()));
		} catch (UnknownHostException e) {
			System.err.println("Don't know about host: " + host + ".");
			// Any connection failure ends the process here, so the code below can use out and in
			// without null checks.
			System.exit(1);
		} catch (IOException e) {
			System.err
					.println("Couldn't get I/O for the connection to: " + host + ".");
			System.exit(1);
		}

		Properties prop = new Properties();
		prop.load(new FileReader("database_kurzschlus.properties"));
		// The raw cast only lets the key set be iterated as strings. A value holding a line break
		// would shift the server's strict key/value line pairing.
		for (String p : (Set<String>) (Set) prop.keySet()) {
			out.write(p);
			out.write('\n');
			out.write(prop.getProperty(p));
			out.write('\n');
			out.flush();
		}

		// sending nullbyte to end transmission
		out.write(0);
		out.write('\n');
		out.flush();

		System.out.println("Properties Loaded");

		String fromServer;

		// The first reply is printed before the loop, without the 0-byte check.
		fromServer = in.readLine();
		System.out.println("From server: " + fromServer);

		while ((fromServer = in.readLine()) != null) {
			if (fromServer != null) {
				// The isEmpty guard keeps getBytes()[0] from failing on a blank line, which is
				// printed like any other reply.
				if (!fromServer.isEmpty() && fromServer.getBytes()[0] == 0) {
					System.out.println("0 byte recieved");
					break;
				}
			}
			System.out.println("From server: " + fromServer);
		}

		out.close();
		in.close();
		socket.close();
	}
}
