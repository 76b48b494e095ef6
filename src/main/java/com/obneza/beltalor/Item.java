/*
 * Item record plus static lookups that scan HLgame.weaponItems, armorItems and shieldItems in
 * order for a matching id, returning the first hit or null. findItem tries weapons, then armor,
 * then offhand, so an id present in several lists resolves to the earliest of them.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.utils.Array;

public class Item {
    int attackBonus = 0;
    int defenseBonus = 0;
    float baseLevel;
    int id;
    String internalName = "unknown_item";
    String itemDescription = "<item description>";
    String itemName = "<item name>";
    Array<String> keywords = new Array();
    /**
     * Requirement ids; canUpgradeFor looks for 1003 here on both the new and the equipped item.
     */
    Array<Integer> requirements = new Array();
    int rangeBonus = 0;
    /**
     * A Perk id; that Perk's category (901, 902 or 903) decides which equipment slot the item
     * fills in CharacterState.
     */
    int slot;
    int speedBonus = 0;
    boolean unique = false;
    int valueBonus = 0;
    /**
     * -1 means no upgrade: while this is negative, canUpgradeFor computes power from baseLevel
     * instead.
     */
    float upgradeLevel = -1.0f;
    String flavorText = "";

    static Item findItem(int id) {
        Item foundItem = findWeapon(id);
        if (foundItem == null) {
            foundItem = findArmor(id);
        }
        if (foundItem == null) {
            return findOffhand(id);
        }
        return foundItem;
    }

    static Item findWeapon(int id) {
        for (int i = 0; i < HLgame.weaponItems.size; i++) {
            Item itemResult = HLgame.weaponItems.get(i);
            if (itemResult.id == id) {
                return itemResult;
            }
        }
        return null;
    }

    static Item findArmor(int id) {
        for (int i = 0; i < HLgame.armorItems.size; i++) {
            Item itemResult = HLgame.armorItems.get(i);
            if (itemResult.id == id) {
                return itemResult;
            }
        }
        return null;
    }

    static Item findOffhand(int id) {
        for (int i = 0; i < HLgame.shieldItems.size; i++) {
            Item itemResult = HLgame.shieldItems.get(i);
            if (itemResult.id == id) {
                return itemResult;
            }
        }
        return null;
    }
}
