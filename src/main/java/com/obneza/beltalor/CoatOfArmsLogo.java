/*
 * Table entry for a shield logo: the atlas sprite name, its vertical centre as a fraction of
 * height, and whether it is tinted.
 */
package com.obneza.beltalor;

public class CoatOfArmsLogo {

	String sprite;
	float ypos; //fraction of the total height
	boolean colorizable;
	
	public CoatOfArmsLogo(String _sprite, float _ypos, boolean _colorizable) {
		sprite = _sprite;
		ypos = _ypos;
		colorizable = _colorizable;
	}
}
