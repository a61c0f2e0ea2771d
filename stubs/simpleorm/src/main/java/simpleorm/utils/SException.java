/*
 * Replacement for SimpleORM, which no registry serves here: only what the project calls,
 * written from its callers.
 */
package simpleorm.utils;

/** Thrown for a failure of the mapping or of the database below it. */
public class SException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public SException(String message) {
        super(message);
    }

    public SException(String message, Throwable cause) {
        super(message, cause);
    }
}
