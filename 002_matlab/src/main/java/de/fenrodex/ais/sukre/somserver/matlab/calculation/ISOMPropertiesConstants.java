package de.fenrodex.ais.sukre.somserver.matlab.calculation;

public interface ISOMPropertiesConstants {

	// Connection:
	/**
	 * A String denoting the host property of the SOM server.
	 */
	public static final String CONNECTION_SOM_SERVER_NAME = "som_server_name";
	/**
	 * A String denoting the Java library path property of the DB.
	 */
	public static final String DB_JAVA_LIB_PATH = "db_java_lib_path";
	/**
	 * A String denoting the name property of the DB.
	 */
	public static final String DB_NAME = "db_name";
	/**
	 * A String denoting the username property of the DB.
	 */
	public static final String DB_USER_NAME = "db_username";
	/**
	 * A String denoting the password property of the DB.
	 */
	public static final String DB_PASSWORD = "db_password";
	/**
	 * A String denoting the JDBC driver class of the DB.
	 */
	public static final String DB_DRIVER = "db_driver";
	/**
	 * A String denoting the JDBC URL of the DB.
	 */
	public static final String DB_URL = "db_url";

	// Calculation:
	/**
	 * The calculations ID
	 */
	public static final String CALCULATION_ID = "calc_id";
	/**
	 * A String denoting the feature vector IDs of the calculation.
	 */
	public static final String CALCULATION_FEATURE_VECTOR_IDS = "feature_vector_ids";
	
	// Topology:
	/**
	 * A String denoting the lattice of the SOM.
	 */
	public static final String TOPOLOGY_LATTICE_KEY = "lattice";
	/**
	 * A String denoting the shape of the SOM.
	 */
	public static final String TOPOLOGY_SHAPE_KEY = "shape";
	/**
	 * A Denoting the number of unit of the map.
	 */
	public static final String TOPOLOGY_MAP_SIZE = "msize";

	// Normalization:
	/**
	 * A String denoting normalization units of the SOM.
	 */
	public static final String NORMALIZATION_METHODS = "normalization";

	// Training:
	public static final String TRAINING_ALGORITHM = "algorithm";
	public static final String TRAINING_NEIGHBORHOOD_FUNCTION = "neigh";
	/*
	 * Control parameters, grouped in two arrays.
	 */
	public static final String[][] SOM_MAKE_PARAMETERS =new String[][]{
		{
			TOPOLOGY_LATTICE_KEY,
			TOPOLOGY_SHAPE_KEY,
			TRAINING_ALGORITHM,
			TRAINING_NEIGHBORHOOD_FUNCTION
		},{
			TOPOLOGY_MAP_SIZE
		}};
	
}
