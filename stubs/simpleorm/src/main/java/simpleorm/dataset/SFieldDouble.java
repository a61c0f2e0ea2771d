/*
 * Replacement for SimpleORM, which no registry serves here: only what the project calls,
 * written from its callers.
 */
package simpleorm.dataset;

public class SFieldDouble extends SFieldScalar {

    private static final long serialVersionUID = 1L;

    public SFieldDouble(SRecordMeta<?> meta, String columnName, SFieldFlags... flags) {
        super(meta, columnName, flags);
    }
}
