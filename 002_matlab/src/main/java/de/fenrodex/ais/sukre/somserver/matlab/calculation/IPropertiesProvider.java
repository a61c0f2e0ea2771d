package de.fenrodex.ais.sukre.somserver.matlab.calculation;

public interface IPropertiesProvider {
	/**
	 * @return String the key of the shared properties storing all necessary infos.
	 */
	public String getPropertiesKey();
}
