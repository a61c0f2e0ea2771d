/*
 * Lazily created process-wide singleton that starts the server and runs calculations. start takes
 * the path of a database properties file from the first argument. It then launches the listening
 * server on a new thread and creates the scheduler singleton, which starts its own thread. Each
 * client's calculation goes through startCalculation, which loads the file into the client's
 * configuration and passes both configuration and listener to a SOMExecutor.
 */
package de.fenrodex.ais.sukre.somserver.matlab;

import de.fenrodex.ais.sukre.somserver.matlab.calculation.IFinishedListener;
import de.fenrodex.ais.sukre.somserver.matlab.calculation.SOMArtificialScheduler;
import de.fenrodex.ais.sukre.somserver.matlab.calculation.SOMConfiguration;
import de.fenrodex.ais.sukre.somserver.matlab.calculation.SOMExecutor;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * SOMServerStarter Class contains the "global" methods to start and stop the
 * server and to start calculations
 * 
 */
public class SOMServerStarter {

	/**
	 * name/path of the properties file where the system administrator configured
	 * the database connection
	 */
	private String dbSourcefile;

	private SOMMiniServer server;

	private static SOMServerStarter instance;

	/**
	 * The first call, from main, creates the instance before any server thread exists; later calls
	 * return that same instance.
	 */
	public static SOMServerStarter getInstance() {
		if (instance == null) {
			instance = new SOMServerStarter();
		}
		return instance;
	}

	public static void main(String[] args) throws FileNotFoundException,
			IOException, InterruptedException {
		SOMServerStarter.getInstance().start(args);
	}
	
	public void start(String[] args) {
		// Fails with ArrayIndexOutOfBoundsException when no argument is given. The path is only
		// opened per calculation, so a wrong path shows up in startCalculation.
		dbSourcefile = args[0];
		
		server = new SOMMiniServer();
		System.out.print("Starting server ... ");
		new Thread(server).start();
		System.out.println("started.");

		// Called for its side effect of creating the scheduler and starting its thread.
		SOMArtificialScheduler.getInstance();
	}

	/**
	 * prints the ID returned by Matlab
	 * 
	 * @param id
	 *            the ID returned by Matlab
	 */
	public static void setAnswer(int id) {
		System.out.print("Yo, Matlab returned ");
		try {
			System.out.print("-> ");
			System.out.println(id);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	public void startCalculation(SOMConfiguration prop, IFinishedListener obs) {
		try {
			System.out.println("Properties from dbSourceFile : ");
			// The file is opened and read again for every calculation.
			try (FileInputStream dbSource = new FileInputStream(dbSourcefile)) {
				prop.load(dbSource);
			}
			for (String s : prop.stringPropertyNames()) {
				System.out.println(" ### " + s + " -> "
						+ prop.getProperty(s));
			}

			SOMExecutor ex = new SOMExecutor(prop, obs);
			ex.execute();

		} catch (FileNotFoundException e) {
			System.out.println("EXCEPTION: " + e.getMessage());
			e.printStackTrace();
			// On a missing or unreadable file the listener is finished at once, so the client
			// still gets its end line and its socket is closed.
			obs.finished();
		} catch (IOException e) {
			System.out.println("EXCEPTION: " + e.getMessage());
			e.printStackTrace();
			obs.finished();
		}
	}
	
	public void stop() {
		// Fails with NullPointerException if start was never called.
		server.stop();
	}
}
