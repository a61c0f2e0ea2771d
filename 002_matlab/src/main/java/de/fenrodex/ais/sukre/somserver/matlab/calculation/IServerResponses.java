/*
 * Prefixes that begin each progress line the server writes to a client, before the command text or
 * counts.
 */
package de.fenrodex.ais.sukre.somserver.matlab.calculation;

public interface IServerResponses {

	// VARIOUS REACTIONS FROM SERVER
	public final String COMMAND_STARTED = "<command started> ";
	public final String COMMAND_FINISHED = "<command finished> ";
	public final String CALCULATION_FINISHED = "<finshed> ";
	public final String TASKS_REMAINING = "<tasks remaining> ";
	
}
