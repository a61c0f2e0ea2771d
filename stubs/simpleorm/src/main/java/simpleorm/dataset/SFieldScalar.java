/*
 * Replacement for SimpleORM, which no registry serves here: only what the project calls,
 * written from its callers.
 */
package simpleorm.dataset;

import java.util.Arrays;

/** A field that is one column of the table. */
public abstract class SFieldScalar extends SFieldMeta {

    private static final long serialVersionUID = 1L;

    private final boolean primaryKey;

    protected SFieldScalar(SRecordMeta<?> meta, String columnName, SFieldFlags... flags) {
        super(meta, columnName);
        primaryKey = Arrays.asList(flags).contains(SFieldFlags.SPRIMARY_KEY);
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    /** New key values come from the column's default in the schema, so the mode is not kept. */
    public SFieldScalar setGeneratorMode(SGeneratorMode mode, Object... parameters) {
        return this;
    }
}
