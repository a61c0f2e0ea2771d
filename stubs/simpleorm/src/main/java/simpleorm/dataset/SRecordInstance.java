/*
 * Replacement for SimpleORM, which no registry serves here: only what the project calls,
 * written from its callers.
 */
package simpleorm.dataset;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import simpleorm.sessionjdbc.SSessionJdbc;

/**
 * One row of a table. It keeps the values that were set or read, and which of them were changed
 * since it was last read or written.
 */
public abstract class SRecordInstance implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<SFieldMeta, Object> values = new HashMap<SFieldMeta, Object>();
    private final Set<SFieldScalar> dirtyFields = new LinkedHashSet<SFieldScalar>();
    private boolean newRecord = true;

    public abstract SRecordMeta<?> getMeta();

    /**
     * The value of a column, or for a reference the referenced record, found through the current
     * thread's session; null when a key is null.
     */
    public Object getObject(SFieldMeta field) {
        if (field instanceof SFieldReference) {
            SFieldReference<?> reference = (SFieldReference<?>) field;
            Object[] keys = new Object[reference.localKeys.length];
            for (int i = 0; i < keys.length; i++) {
                keys[i] = values.get(reference.localKeys[i]);
                if (keys[i] == null) {
                    return null;
                }
            }
            return SSessionJdbc.getThreadLocalSession().find(reference.targetMeta, keys);
        }
        return values.get(field);
    }

    /** For a reference, copies the record's key values into the local key fields. */
    public void setObject(SFieldMeta field, Object value) {
        if (field instanceof SFieldReference) {
            SFieldReference<?> reference = (SFieldReference<?>) field;
            SRecordInstance target = (SRecordInstance) value;
            for (int i = 0; i < reference.localKeys.length; i++) {
                setObject(reference.localKeys[i], target == null ? null : target.getObject(reference.targetKeys[i]));
            }
        } else {
            values.put(field, value);
            dirtyFields.add((SFieldScalar) field);
        }
    }

    public void setNull(SFieldMeta field) {
        setObject(field, null);
    }

    /** An unset or NULL value reads as 0. */
    public int getInt(SFieldMeta field) {
        Object value = getObject(field);
        return value == null ? 0 : ((Number) value).intValue();
    }

    public void setInt(SFieldMeta field, int value) {
        setObject(field, value);
    }

    /** An unset or NULL value reads as 0. */
    public double getDouble(SFieldMeta field) {
        Object value = getObject(field);
        return value == null ? 0 : ((Number) value).doubleValue();
    }

    public void setDouble(SFieldMeta field, double value) {
        setObject(field, value);
    }

    public String getString(SFieldMeta field) {
        Object value = getObject(field);
        return value == null ? null : value.toString();
    }

    public void setString(SFieldMeta field, String value) {
        setObject(field, value);
    }

    /** True until the record has been read from or written to the database. */
    public boolean isNewRecord() {
        return newRecord;
    }

    /** The columns set since the record was last read or written. */
    public Set<SFieldScalar> getDirtyFields() {
        return dirtyFields;
    }

    /** Marks the record as the same as its row in the database. */
    public void stored() {
        newRecord = false;
        dirtyFields.clear();
    }
}
