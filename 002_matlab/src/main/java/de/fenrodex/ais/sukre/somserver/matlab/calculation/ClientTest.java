/*
 * Starts one SOMCalculation on its own thread for each Normalization value, each configured only
 * with that normalization method.
 */
package de.fenrodex.ais.sukre.somserver.matlab.calculation;

import java.util.Random;

public class ClientTest {

	public static void main(String[] args) {
		Random r = new Random();
		for (SOMConfiguration.Normalization n : SOMConfiguration.Normalization.values()) {
			StringBuilder sb = new StringBuilder();
			for (int j = 0; j < 500; j++) {
				sb.append(r.nextInt(1000) + 1);
				sb.append(' ');
			}
			sb.append(1002);
			SOMConfiguration p = new SOMConfiguration();
			p.setNormalizationMethod(n);
			new Thread(new SOMCalculation(p)).start();
		}
	}

}
