package de.fenrodex.ais.sukre.somserver.matlab.calculation;

import java.awt.Point;
import java.util.Properties;

/**
 * A mapping for the config values which can be used for a SOM Calculation.
 */
public class SOMConfiguration extends Properties implements ISOMPropertiesConstants {

    /** Generated UID */
    private static final long serialVersionUID = 3755048425122914663L;

    /**
     * All constants of one enum share a single property key; the constant name is stored as the
     * value and read back with valueOf, so stored text must match a name exactly.
     */
    public enum Algorithm implements IPropertiesProvider {
        randinit, lininit, batch, seq;

        public String getPropertiesKey() {
            return "algorithm";
        }
    }

    public enum Lattice implements IPropertiesProvider {
        hexa, rect;

        public String getPropertiesKey() {
            return "lattice";
        }
    }

    public enum NeighborhoodFunction implements IPropertiesProvider {
        gaussian, cutgauss, bubble, ep;

        public String getPropertiesKey() {
            return "neigh";
        }
    }

    public enum Normalization implements IPropertiesProvider {
        var, range, log, logistic, histD, histC;

        public String getPropertiesKey() {
            return "normalization";
        }
    }

    public enum Shape implements IPropertiesProvider {
        sheet, cyl, toroid;

        public String getPropertiesKey() {
            return "shape";
        }
    }
    
    /**
     * Returns the calculation ID.
     *
     * @return the calculationID
     */
    public Integer getCalculationID() {
        // Returns null when calc_id is absent; a non-numeric value throws NumberFormatException.
        Integer result = null;
        if (this.get("calc_id") != null){
            result = Integer.parseInt(this.get("calc_id").toString());
        }
        return result;
    }

    /**
     * Sets the calculation id.
     * 
     * @param id
     *            the calculationID to set
     */
    public void setCalculationID(int id) {
        put("calc_id", Integer.toString(id));
    }
    
    /**
     * Sets the map size.
     * 
     * @param mapSize
     *            the mapSize to set
     */
    public void setTopologyMapSize(Point mapSize) {
        // Stored as "[rows columns]", y before x; Point(x=10, y=6) becomes "[6 10]".
        String mapSizeString = "[";
        mapSizeString += mapSize.y;
        mapSizeString += " ";
        mapSizeString += mapSize.x;
        mapSizeString += "]";
        put("msize", mapSizeString);
    }

    /**
     * Gets the map size
     * 
     * @return mapSize the map size as point object where x -> columns, y -> rows
     */
    public Point getTopologyMapSize() {
        // Expects exactly the setter's format: a missing key throws NullPointerException, and
        // because the split is on one space, "[6 10]" gives Point(10, 6) but "[6  10]" fails.
        String mapSizeString = (String) this.get("msize");
        // Remove : '[' and ']'
        mapSizeString = mapSizeString.substring(1, mapSizeString.length() - 1);
        String[] points = mapSizeString.split(" ");
        int y = Integer.parseInt(points[0]);
        int x = Integer.parseInt(points[1]);
        return new Point(x, y);
    }
    
    /**
     * Sets the topology lattice.
     * 
     * @param lattice
     *            the lattice to set
     */
    public void setTopologyLattice(Lattice lattice) {
        put(lattice.getPropertiesKey(), lattice.toString());
    }

    /**
     * Gets lattice
     * 
     * @return lattice
     */
    public Lattice getTopologyLattice() {
        // Any constant yields the same key. A missing value makes valueOf throw
        // NullPointerException, and an unknown name throws IllegalArgumentException.
        return Lattice.valueOf(this.getProperty(Lattice.hexa
                .getPropertiesKey()));
    }

    /**
     * Sets the topology shape.
     * 
     * @param shape
     *            the shape to set
     */
    public void setTopologyShape(Shape shape) {
        put(shape.getPropertiesKey(), shape.toString());
    }

    /**
     * Gets the shape
     * 
     * @return shape
     */
    public Shape getTopologyShape() {
        // Same lookup rules as getTopologyLattice.
        return Shape.valueOf(this.getProperty(Shape.cyl.getPropertiesKey()));
    }

    /**
     * Sets the normalization method.
     * 
     * @param method
     *            the normalizationMethod to set
     */
    public void setNormalizationMethod(Normalization method) {
        put(method.getPropertiesKey(), method.toString());
    }

    /**
     * Gets the normalization method
     * 
     * @return normalizationMethod
     */
    public Normalization getNormalizationMethod() {
        // Same lookup rules as getTopologyLattice.
        return Normalization.valueOf(this
                .getProperty(Normalization.histC.getPropertiesKey()));
    }

    /**
     * Sets the initialization method and the algorithm to train.
     * 
     * @param alg
     *            algorithm and initialization method
     * @see {@link Algorithm}.
     */
    public void setTrainingAlgorithm(Algorithm alg) {
        put(alg.getPropertiesKey(), alg.toString());
    }

    /**
     * Gets the algorithm and initialization method
     * 
     * @return algorithm
     */
    public Algorithm getTrainingAlgorithm() {
        // Same lookup rules as getTopologyLattice.
        return Algorithm.valueOf(this.getProperty(Algorithm.lininit
                .getPropertiesKey()));
    }

    /**
     * Sets the neighborhoodFunction
     * 
     * @param function
     *            the function to set
     * @see {@link NeighborhoodFunction}.
     */
    public void setNeighborhoodFunction(NeighborhoodFunction function) {
        put(function.getPropertiesKey(), function.toString());
    }

    /**
     * Gets the neighborhoodFunction
     * 
     * @return function the neighborhoodFunction
     */
    public NeighborhoodFunction getNeighborhoodFunction() {
        // Same lookup rules as getTopologyLattice.
        return NeighborhoodFunction.valueOf(this
                .getProperty(NeighborhoodFunction.cutgauss.getPropertiesKey()));
    }
    
    /**
     * Sets the feature_vector IDs that MATLAB takes into account.
     *
     * @param featureVectorIds the feature_vector IDs to set
     */
    public void setFeatureVectorIds(final int[] featureVectorIds) {
    	// Space-separated list, so {3, 7, 9} becomes "3 7 9"; an empty array throws
    	// ArrayIndexOutOfBoundsException.
    	StringBuilder sb = new StringBuilder();
    	for(int i=0;i<featureVectorIds.length-1;++i) {
    		sb.append(featureVectorIds[i]);
    		sb.append(' ');
    	}
    	sb.append(featureVectorIds[featureVectorIds.length-1]);
        put("feature_vector_ids", sb.toString());
    }

    /**
     * Sets the feature_vector IDs that MATLAB takes into account.
     *
     * @param featureVectorIds the feature_vector IDs to set
     */
    public void setFeatureVectorIds(final String featureVectorIds) {
        // null removes the key, so SOMExecutor then selects all feature vectors.
        if (featureVectorIds == null){
            remove("feature_vector_ids");
        } else {
            setProperty("feature_vector_ids", featureVectorIds);
        }
    }

    /**
     * Gets the feature_vector IDs that MATLAB will take into account.
     *
     * @return the feature_vector IDs as String.
     */
    public String getFeatureVectorIds() {
        return this.getProperty("feature_vector_ids");
    }
}
