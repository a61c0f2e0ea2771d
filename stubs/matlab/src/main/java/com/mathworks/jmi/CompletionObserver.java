/*
 * Stand-in for MATLAB's Java interface, which comes with MATLAB and is not rebuilt here.
 * Only what the SOM server calls.
 */
package com.mathworks.jmi;

/**
 * Told when a command handed to {@link Matlab} has completed.
 */
public interface CompletionObserver {

	/**
	 * @param error
	 *            0 when the command ran without error
	 * @param result
	 *            what the command gave back
	 */
	void completed(int error, Object result);
}
