/*
 * Replacement for SimpleORM, which no registry serves here: only what the project calls,
 * written from its callers.
 */
package simpleorm.dataset;

/**
 * A record that another table holds, found by the values of local key fields, which match the
 * target's key fields in order.
 */
public class SFieldReference<T extends SRecordInstance> extends SFieldMeta {

    private static final long serialVersionUID = 1L;

    final SRecordMeta<T> targetMeta;
    final SFieldScalar[] localKeys;
    final SFieldScalar[] targetKeys;

    public SFieldReference(SRecordMeta<?> meta, SRecordMeta<T> targetMeta, String name,
            SFieldScalar[] localKeys, SFieldScalar[] targetKeys) {
        super(meta, name);
        this.targetMeta = targetMeta;
        this.localKeys = localKeys;
        this.targetKeys = targetKeys;
    }

    /** Refers to the target's primary key. */
    public SFieldReference(SRecordMeta<?> meta, SRecordMeta<T> targetMeta, String name,
            SFieldScalar[] localKeys) {
        this(meta, targetMeta, name, localKeys,
                targetMeta.getPrimaryKeys().toArray(new SFieldScalar[0]));
    }
}
