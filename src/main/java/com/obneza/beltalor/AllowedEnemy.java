/*
 * Plain record pairing an enemy type id with min and max bounds.
 */
package com.obneza.beltalor;

class AllowedEnemy {
	
	int type,
	min,
	max;
	

	public AllowedEnemy(int _type, int _min, int _max) {
		this.type = _type;
		this.min = _min;
		this.max = _max;
	}

}
