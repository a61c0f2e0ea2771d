/*
 * Replacement for SimpleORM, which no registry serves here: only what the project calls,
 * written from its callers.
 */
package simpleorm.dataset;

public class SFieldString extends SFieldScalar {

    private static final long serialVersionUID = 1L;

    /** The length is the table's business; the column takes the string as it is. */
    public SFieldString(SRecordMeta<?> meta, String columnName, int maxSize, SFieldFlags... flags) {
        super(meta, columnName, flags);
    }
}
