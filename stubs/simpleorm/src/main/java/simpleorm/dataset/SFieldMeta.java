/*
 * Replacement for SimpleORM, which no registry serves here: only what the project calls,
 * written from its callers.
 */
package simpleorm.dataset;

import java.io.Serializable;

/** A field of a record; it registers with its record's meta when made. */
public abstract class SFieldMeta implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String columnName;

    protected SFieldMeta(SRecordMeta<?> meta, String columnName) {
        this.columnName = columnName;
        meta.addField(this);
    }

    public String getColumnName() {
        return columnName;
    }

    @Override
    public String toString() {
        return columnName;
    }
}
