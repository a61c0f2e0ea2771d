package de.fenrodex.ais.sukre.somserver.matlab.calculation;

/**
 * observes some calculation and gets notified when the process finishes
 * 
 */
public interface IFinishedListener {

	/**
	 * notifies about the completion of this task.
	 */
	void finished();
	void commandStarted(String task);
	void commandFinished(String task);
	void progress(int commandsDone, int commandsRemaining);
	
}
