/*
 * Replacement for SimpleORM, which no registry serves here: only what the project calls,
 * written from its callers.
 */
package simpleorm.dataset;

/** How findOrCreate looks for a record. */
public enum SQueryMode {
    SASSUME_CREATE
}
