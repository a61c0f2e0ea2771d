/*
 * Loads database settings from a properties file, registers the JDBC driver class named there, and
 * opens a new connection from the URL, user name and password on each getConnection call. One
 * instance is held statically: getInstanceFromDefault creates it from the default path on first
 * use, and setDefaultProperties replaces it.
 */
package de.fenrodex.ais.sukre.database.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Provides an interface to easily get SQL-Connections from a properties file to
 * the database.
 * 
 */
public class DBConnectionProvider {

	private Properties myDBProperties = new Properties();
	private static DBConnectionProvider DB = null;

	public static DBConnectionProvider getInstanceFromDefault() {
		if (DB == null)
			DB = new DBConnectionProvider(IDataBaseConstants.DEFAULT_DATABASE_PROPERTIES_FILE_PATH);
		return DB;
	}

	public static DBConnectionProvider setDefaultProperties(String pathToProperties) {
		DB = new DBConnectionProvider(pathToProperties);
		return DB;
	}

	public DBConnectionProvider(String pathToProperties) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(pathToProperties);
			myDBProperties.load(fis);
			// Loading the driver class by name lets it register with DriverManager before any
			// connection is requested.
			Class.forName(myDBProperties.getProperty(IDataBaseConstants.DB_DRIVER));
		} catch (Exception e) {
			// Failures are only printed, so a missing file leaves the properties empty and
			// getConnection later passes null values.
			System.out.println("DB Initialization failed!!!");
			e.printStackTrace();
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public Connection getConnection() throws SQLException {
		return DriverManager.getConnection(myDBProperties
				.getProperty(IDataBaseConstants.DB_URL),
				myDBProperties.getProperty(IDataBaseConstants.DB_USER_NAME),
				myDBProperties.getProperty(IDataBaseConstants.DB_PASSWORD));
	}
}
