/*
 * Pair of sprite names; CoatOfArmsImage draws shape1 as the shield pattern.
 */
package com.obneza.beltalor;

public class CoatOfArmsShape {
	String shape1;
	String shape2;
	
	public CoatOfArmsShape(String _shape1, String _shape2) {
		shape1 = _shape1;
		shape2 = _shape2;
		
	}

}
