/*
 * Replacement for SimpleORM, which no registry serves here: only what the project calls,
 * written from its callers.
 */
package simpleorm.dataset;

/** How a field takes part in its record. */
public enum SFieldFlags {
    SPRIMARY_KEY, SDESCRIPTIVE
}
