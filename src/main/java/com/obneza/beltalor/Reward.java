/*
 * Holds a reward's loot, money and supplies, each as a min and max pair, plus one fixed reputation
 * value.
 */
package com.obneza.beltalor;

public class Reward {
	int min_loot, max_loot;
	int min_money, max_money;
	int min_supplies, max_supplies;
	int reputation;	
	
	public Reward(int _min_loot, int _max_loot, int _min_money, int _max_money, int _min_supplies, int _max_supplies, int _reputation) {
		min_loot = _min_loot;
		max_loot = _max_loot;
		min_money = _min_money;
		max_money = _max_money;
		min_supplies = _min_supplies;
		max_supplies = _max_supplies;
		reputation = _reputation;
	}
}
