/*
 * Callback for a calculation's end, told whether it was aborted.
 */
package de.fenrodex.ais.sukre.somserver.matlab.calculation;

public interface ICalculationFinishedListener {

	public abstract void finished(boolean aborted);

}
