/*
 * Names the default properties file and the keys DBConnectionProvider reads from it for the
 * driver, URL, user name and password.
 */
package de.fenrodex.ais.sukre.database.utils;

public interface IDataBaseConstants {

	public static final String DEFAULT_DATABASE_PROPERTIES_FILE_PATH = "coalda.properties";
	public static final String DB_JAVA_LIB_PATH = "db_java_lib_path";
	public static final String DB_NAME = "db_name";
	public static final String DB_USER_NAME = "db_username";
	public static final String DB_PASSWORD = "db_password";
	public static final String DB_DRIVER = "db_driver";
	public static final String DB_URL = "db_url";
	
	
}
