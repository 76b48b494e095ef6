/*
 * Links an attacker to its target, with a float tracking how far the attack animation has run.
 */
package com.obneza.beltalor;

class Attack {
	
	float attackAnimCompletion;

	Character attacker;
	Character attackTarget;
	
	
	Attack(Character newAttacker, Character newAttackTarget) {
		this.attacker = newAttacker;
		this.attackTarget = newAttackTarget;
	}

}
