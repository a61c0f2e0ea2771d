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

    private SGeneratorMode generatorMode;

    protected SFieldScalar(SRecordMeta<?> meta, String columnName, SFieldFlags... flags) {
        super(meta, columnName);
        primaryKey = Arrays.asList(flags).contains(SFieldFlags.SPRIMARY_KEY);
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    /** Keeps how new key values are made, e.g. from a named sequence. */
    public SFieldScalar setGeneratorMode(SGeneratorMode mode, Object... parameters) {
        generatorMode = mode;
        return this;
    }
}
