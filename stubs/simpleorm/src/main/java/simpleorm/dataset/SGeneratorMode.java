/*
 * Replacement for SimpleORM, which no registry serves here: only what the project calls,
 * written from its callers.
 */
package simpleorm.dataset;

/** Where new key values come from. */
public enum SGeneratorMode {
    SSEQUENCE
}
