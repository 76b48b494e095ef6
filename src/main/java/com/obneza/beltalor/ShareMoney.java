/*
 * Pairs the five money thresholds in MONEY_LIMITS with five descriptions, which the constructor
 * stores in order.
 */
package com.obneza.beltalor;

public class ShareMoney {
	public static final int[] MONEY_LIMITS =  { 0, 50, 200, 1000, 5000 }; //the array of limit points
	
	String descriptions[] = new String[5];
	
	public ShareMoney(String des0, String des1, String des2, String des3, String des4) {
		descriptions[0] = des0;
		descriptions[1] = des1;
		descriptions[2] = des2;
		descriptions[3] = des3;
		descriptions[4] = des4;
	}
}
