package de.fenrodex.ais.sukre.somserver.matlab;

/**
 * static holder for the ID of the current calculation
 * 
 */
public class MatlabResult {

	public static int calculationId;

	public static int getCalculationId() {
		return calculationId;
	}

	public static void setCalculationId(int calculationId) {
		MatlabResult.calculationId = calculationId;
	}

}
