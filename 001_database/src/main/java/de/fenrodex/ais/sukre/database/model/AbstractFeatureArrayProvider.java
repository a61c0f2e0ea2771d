package de.fenrodex.ais.sukre.database.model;

import java.sql.Array;

import simpleorm.dataset.SFieldMeta;
import simpleorm.dataset.SRecordInstance;
import simpleorm.utils.SException;

/**
 * Abstract instance with a default implementation
 * of the method to get an SQL array object by the
 * field
 * 
 */
public abstract class AbstractFeatureArrayProvider extends SRecordInstance {
    
    /**
     * The static serial version UID
     */
    private static final long serialVersionUID = 1L;

    /**
     * Returns the array object of the field
     * @param field the provided field
     * @return the array object if it exists, null otherwise
     */
    protected Array getArray(SFieldMeta field) {
        Object value = getObject(field);
        Array result = null;
        // An unset field gives null.
        if (value != null) {
            if (value instanceof Array) {
                result = (Array) value;
            } else {
                // A value of any other type throws instead of returning null, so null always means
                // the field is unset.
                throw new SException("The object " + value + " for the given field " + field + " is not an instance of java.sql.Array ") {
                    private static final long serialVersionUID = 1L;
                };
            }
        }
        return result;
    }
    
}
