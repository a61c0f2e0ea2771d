/*
 * Replacement for SimpleORM, which no registry serves here: only what the project calls,
 * written from its callers.
 */
package simpleorm.dataset;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import simpleorm.utils.SException;

/**
 * Describes a table and the record class that maps its rows. The fields register here as they are
 * made, in declaration order.
 */
public class SRecordMeta<T extends SRecordInstance> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Class<T> userClass;
    private final String tableName;
    private final List<SFieldMeta> fields = new ArrayList<SFieldMeta>();

    public SRecordMeta(Class<T> userClass, String tableName) {
        this.userClass = userClass;
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    void addField(SFieldMeta field) {
        fields.add(field);
    }

    /** The fields that are columns of the table, in declaration order. */
    public List<SFieldScalar> getScalarFields() {
        List<SFieldScalar> result = new ArrayList<SFieldScalar>();
        for (SFieldMeta field : fields) {
            if (field instanceof SFieldScalar) {
                result.add((SFieldScalar) field);
            }
        }
        return result;
    }

    public List<SFieldScalar> getPrimaryKeys() {
        List<SFieldScalar> result = new ArrayList<SFieldScalar>();
        for (SFieldScalar field : getScalarFields()) {
            if (field.isPrimaryKey()) {
                result.add(field);
            }
        }
        return result;
    }

    /** A new, empty record of the user class. */
    public T newInstance() {
        try {
            return userClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new SException("Cannot create a record of " + userClass, e);
        }
    }

    @Override
    public String toString() {
        return tableName;
    }
}
