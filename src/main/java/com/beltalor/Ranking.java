/*
 * Holds six rank labels filled in constructor order; experienceThresholds also has six entries.
 */
package com.beltalor;

public class Ranking {
	public static final int[] experienceThresholds = { 0, 1, 50, 200, 800, 1200 };
	String labels[] = new String[6];

	public Ranking(String level0, String level1, String level2, String level3,
								 String level4, String level5) {
		labels[0] = level0;
		labels[1] = level1;
		labels[2] = level2;
		labels[3] = level3;
		labels[4] = level4;
		labels[5] = level5;
	}

}
