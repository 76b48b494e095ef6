/*
 * Carries one party member's saved stats, equipped item ids, death details and per-turn flags, and
 * derives text and numbers from them by lookup. The Backstory found by backstory_id supplies
 * pronouns and the death and retirement wording. Equipped ids resolve through Item's weapon, armor
 * and offhand lists, with Perk records giving each item's slot category and scaling values. The
 * description and quest methods also read HLgame.currentWorldState, so they need a loaded world.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public class CharacterState {
    int backstory_id;
    int charClass;
    /**
     * When below Character.CLASS_NAME.length, this picks the killer's name in getDeathDescription;
     * 76 is always reported as a trap, whatever that array holds.
     */
    int deadBy = 0;
    int deadX = 0;
    int deadY = 0;
    int equippedArmor;
    int equippedOffhand;
    int equippedWeapon;
    int experience;
    int faction;
    float goalProgress;
    int hearts;
    int hiredOnTurn = 0;
    int hitsMade;
    int lastTurnMoved;
    int level;
    int leftOnTurn = -1;
    int maxHearts;
    int maxShields;
    /**
     * Compared against ShareMoney.MONEY_LIMITS to choose the money sentence in death and
     * retirement text, and printed truncated to an int with a "$" suffix.
     */
    float moneyShare;
    String name = "";
    int prevx;
    int prevy;
    int ranAway;
    int reflexes;
    float reputationShare;
    int resolve;
    int shields;
    /**
     * getMarkedName appends a dagger for values 2 and 4; generateRandomExMember only ever picks 3
     * or 4.
     */
    int status;
    int uniqueID;
    int wonBattles;
    int woundsTaken;
    int x;
    int y;
    boolean alreadyPlaced = false;
    boolean lowResolveWarning = false;
    int processedCombatConditionsOnTurn = 0;
    boolean goodToRetireNotice = false;
    int guestQuestId = -1;
    boolean abilityUsed = false;
    boolean abilityExplained = false;
    boolean goalAttained = false;
    boolean betrayed = false;
    boolean leveledUp = false;
    boolean needsReload = false;
    boolean gainedResolve = false;
    boolean boughtUpgrade = false;
    int resolveChange = 0;
    int hpChange = 0;
    boolean lostPossessions = false;
    /**
     * Holds ability ids; hasAbility matches them with equals, because libGDX Array.contains with
     * false compares by equality rather than identity.
     */
    Array<Integer> abilities = new Array();
    Array<Integer> combatConditions = new Array();

    /**
     * Returns a new record that this method adds nowhere: a random name with "*" appended, a
     * random player backstory and its class, and random battle, money, resolve and death fields.
     */
    public static CharacterState generateRandomExMember() {
        CharacterState member = new CharacterState();
        member.name = Generator.getRandomName(0, 0) + "*";
        Backstory startingCondition = Character.PC_BACKSTORIES.random();
        member.backstory_id = startingCondition.id;
        member.charClass = Backstory.getBackstoryByID(member.backstory_id).class_id;
        member.wonBattles = MathUtils.random(0, 40);
        member.ranAway = MathUtils.random(0, 5);
        member.moneyShare = (float) Math.pow(MathUtils.random(1, 80), 2.0d);
        // MathUtils.random(int, int) includes both ends, so the share is a whole number from 700
        // to 2100; this is the value the goal check below reads.
        member.moneyShare = MathUtils.random(700, 2100);
        member.goalAttained = Math.random() < 0.4d;
        // For backstories whose goal_type is 2, the goal depends on moneyShare reaching the
        // backstory's goal_amount, replacing the 40% roll.
        if (Backstory.getBackstoryByID(member.backstory_id).goal_type == 2) {
            if (member.moneyShare >= Backstory.getBackstoryByID(member.backstory_id).goal_amount) {
                member.goalAttained = true;
            } else {
                member.goalAttained = false;
            }
        }
        // Status 3 and 4 are equally likely; only 4 gets the dagger from getMarkedName.
        member.status = Math.random() < 0.5d ? 4 : 3;
        // Death coordinates and killer are drawn from fixed ranges; getDeathDescription uses them
        // to look up the place and cause of death.
        member.deadX = MathUtils.random(70, 120);
        // Resolve spans -1..10, so 7 of the 12 possible values fall under 6 and get the quitting
        // phrases in getRetirementDescription.
        member.resolve = MathUtils.random(-1, 10);
        member.deadY = MathUtils.random(0, 40);
        member.deadBy = MathUtils.random(0, 15);
        return member;
    }

    public String getMarkedName() {
        return (this.status == 2 || this.status == 4) ? this.name + "†" : this.name;
    }

    public String getFirstName() {
        return Generator.separateFirstName(this.name);
    }

    /**
     * Pronouns come from the backstory (gender 1 means female). Without one, charClass 69
     * decides. getHimHer and getHeShe follow the same rule.
     */
    public String getHisHer() {
        Backstory backstory = Backstory.getBackstoryByID(this.backstory_id);
        if (backstory == null) {
            return this.charClass == 69 ? "her" : "his";
        } else {
            return backstory.gender == 1 ? "her" : "his";
        }
    }

    public String getHimHer() {
        Backstory backstory = Backstory.getBackstoryByID(this.backstory_id);
        if (backstory == null) {
            return this.charClass == 69 ? "her" : "him";
        } else {
            return backstory.gender == 1 ? "her" : "him";
        }
    }

    public String getHeShe() {
        Backstory backstory = Backstory.getBackstoryByID(this.backstory_id);
        if (backstory == null) {
            return this.charClass == 69 ? "she" : "he";
        } else {
            return backstory.gender == 1 ? "she" : "he";
        }
    }

    /**
     * Returns how much stronger item newItemId would be than what the slot holds now (the equipped
     * item or the class default), or 0 when their Perk categories differ or the base-level check
     * below fails. The result can be negative when an upgraded equipped item outranks the new one.
     * newItemId must match an item in one of the three lists; otherwise newItem is null and the
     * Perk lookup throws.
     */
    public float canUpgradeFor(int newItemId) {
        Item newItem = Item.findItem(newItemId);
        Perk newItemCategory = Perk.findById(newItem.slot);
        Item equippedItem = resolveSlotItem(Perk.findById(newItem.slot).category);
        Perk equippedCategory = Perk.findById(equippedItem.slot);
        if (newItemCategory.id != equippedCategory.id) {
            return 0.0f;
        }
        // Unless either item carries requirement 1003, a new item whose baseLevel is not above the
        // equipped one's scores 0 without any power calculation.
        if (newItem.baseLevel - equippedItem.baseLevel <= 0.0f && !newItem.requirements.contains(Integer.valueOf(1003), false) && !equippedItem.requirements.contains(Integer.valueOf(1003), false)) {
            return 0.0f;
        }
        // Power is the category's minLevel times (level + 1) raised to the category's maxLevel,
        // where level is upgradeLevel once it is 0 or more and baseLevel otherwise. Example:
        // minLevel 2, maxLevel 2 and a new baseLevel of 3 with no upgrade give 2 * 4^2 = 32; an
        // equipped baseLevel of 1 gives 2 * 2^2 = 8, so the method returns 24.
        float newItemPower = ((float) newItemCategory.minLevel) * ((float) Math.pow(newItem.baseLevel + 1.0f, newItemCategory.maxLevel));
        if (newItem.upgradeLevel >= 0.0f) {
            newItemPower = ((float) newItemCategory.minLevel) * ((float) Math.pow(newItem.upgradeLevel + 1.0f, newItemCategory.maxLevel));
        }
        // Both powers use newItemCategory.maxLevel as the exponent; by this point the two
        // categories share an id, so equippedCategory.minLevel is that same category's factor.
        float equippedItemPower = ((float) equippedCategory.minLevel) * ((float) Math.pow(equippedItem.baseLevel + 1.0f, newItemCategory.maxLevel));
        if (equippedItem.upgradeLevel >= 0.0f) {
            equippedItemPower = ((float) equippedCategory.minLevel) * ((float) Math.pow(equippedItem.upgradeLevel + 1.0f, newItemCategory.maxLevel));
        }
        return (newItemPower - equippedItemPower) / 1.0f;
    }

    /**
     * Success depends on the class's default item for the slot's category, not on what is equipped
     * now: the new id is stored and true returned only when that default exists and is not the
     * empty item (id 100). Categories other than 901, 902 and 903 always give false. Unlike
     * resolveSlotItem, this indexes the default arrays without a length check, so charClass must
     * be in range.
     */
    public boolean equipItem(int itemId) {
        boolean success = false;
        Item newItem = Item.findItem(itemId);
        Perk equipSlot = Perk.findById(newItem.slot);
        Item equippedItem = null;
        if (equipSlot.category == 901) {
            equippedItem = Item.findWeapon(Character.defaultWeapons[this.charClass]);
        } else if (equipSlot.category == 902) {
            equippedItem = Item.findArmor(Character.defaultArmors[this.charClass]);
        } else if (equipSlot.category == 903) {
            equippedItem = Item.findOffhand(Character.defaultOffhands[this.charClass]);
        }
        if (!(equippedItem == null || equippedItem.id == 100)) {
            success = true;
            if (equipSlot.category == 901) {
                this.equippedWeapon = newItem.id;
            } else if (equipSlot.category == 902) {
                this.equippedArmor = newItem.id;
            } else if (equipSlot.category == 903) {
                System.out.println("equipping offhand: " + newItem.itemName);
                this.equippedOffhand = newItem.id;
            }
        }
        return success;
    }

    // Falls back to the class's default item for the slot, then to the empty item (id 100).
    public Item resolveSlotItem(int slot) {
        // slot is a Perk category: 901 reads the weapon list, 902 armor and 903 offhand, and any
        // other value returns null. For example, if equippedWeapon is 0 and no weapon has id 0, a
        // charClass of 2 yields the weapon whose id is defaultWeapons[2]. The result is still null
        // when the fallback id 100 is missing from its list.
        Item equippedItem = null;
        boolean foundItem = false;
        if (slot == 901) {
            equippedItem = Item.findWeapon(this.equippedWeapon);
            foundItem = equippedItem != null && equippedItem.id != 100;
            if (!foundItem) {
                if (Character.defaultWeapons.length > this.charClass) {
                    Item defaultItem = Item.findWeapon(Character.defaultWeapons[this.charClass]);
                    if (defaultItem == null) {
                        equippedItem = Item.findWeapon(100);
                    } else {
                        equippedItem = Item.findWeapon(defaultItem.id);
                    }
                } else {
                    equippedItem = Item.findWeapon(100);
                }
            }
        }
        if (slot == 902) {
            equippedItem = Item.findArmor(this.equippedArmor);
            foundItem = equippedItem != null && equippedItem.id != 100;
            if (!foundItem) {
                if (Character.defaultArmors.length > this.charClass) {
                    Item defaultItem = Item.findArmor(Character.defaultArmors[this.charClass]);
                    if (defaultItem == null) {
                        equippedItem = Item.findArmor(100);
                    } else {
                        equippedItem = Item.findArmor(defaultItem.id);
                    }
                } else {
                    equippedItem = Item.findArmor(100);
                }
            }
        }
        if (slot == 903) {
            equippedItem = Item.findOffhand(this.equippedOffhand);
            foundItem = equippedItem != null && equippedItem.id != 100;
            if (!foundItem) {
                if (Character.defaultOffhands.length > this.charClass) {
                    Item defaultItem = Item.findOffhand(Character.defaultOffhands[this.charClass]);
                    if (defaultItem == null) {
                        equippedItem = Item.findOffhand(100);
                    } else {
                        equippedItem = Item.findOffhand(defaultItem.id);
                    }
                } else {
                    equippedItem = Item.findOffhand(100);
                }
            }
        }
        return equippedItem;
    }

    /**
     * Text with no "[" comes back unchanged; otherwise the tokens [he], [He], [his], [His] and
     * [him] are replaced with the backstory's pronouns. For a gender 1 backstory, "Raise [his]
     * shield" becomes "Raise her shield". Capitalized forms come from HLgame.ucFirst.
     */
    String parseAbilityDescription(String description) {
        if (description.contains("[")) {
            String parsedDescription = description;
            parsedDescription = parsedDescription.replace("[he]", getHeShe()).replace("[He]", HLgame.ucFirst(getHeShe()));
            return parsedDescription.replace("[his]", getHisHer()).replace("[His]", HLgame.ucFirst(getHisHer())).replace("[him]", getHimHer());
        }
        return description;
    }

    /**
     * Returns two values: [0] is the weapon category's offsetY alone, and [1] sums (baseLevel +
     * spacing * level + 1) * offsetY over weapon, armor and offhand. The stored ids are used
     * directly with no default fallback, so each must exist in its list. Example: at level 2, a
     * weapon with baseLevel 1, spacing 0.5 and offsetY 0.2 adds (1 + 1 + 1) * 0.2 = 0.6 to [1].
     */
    float[] getDefenseModifiers() {
        Item equippedWeapon = Item.findWeapon(this.equippedWeapon);
        Perk weaponCategory = Perk.findById(equippedWeapon.slot);
        Item equippedArmor = Item.findArmor(this.equippedArmor);
        Perk armorCategory = Perk.findById(equippedArmor.slot);
        Item equippedOffhand = Item.findOffhand(this.equippedOffhand);
        Perk offhandCategory = Perk.findById(equippedOffhand.slot);
        return new float[]{weaponCategory.offsetY, (equippedWeapon.baseLevel + (weaponCategory.spacing * this.level + 1.0f)) * weaponCategory.offsetY + (equippedArmor.baseLevel + (armorCategory.spacing * this.level + 1.0f)) * armorCategory.offsetY + offhandCategory.offsetY * (offhandCategory.spacing * this.level + 1.0f + equippedOffhand.baseLevel)};
    }

    /**
     * Returns "" when the backstory id matches no backstory. A betrayed character gets the
     * backstory's betrayedFootnote with no cause or place of death.
     */
    String getDeathDescription() {
        Backstory backstory = Backstory.getBackstoryByID(this.backstory_id);
        if (backstory == null) {
            return "";
        }
        String causeOfDeath = "an enemy";
        // The phrase depends on wonBattles alone: 0 gives "was fighting in his first skirmish
        // when", 1 gives "had fought in only one skirmish before", and 5 gives "had fought in 5
        // skirmishes before".
        String battleCount = this.wonBattles == 0 ? " was fighting in " + getHisHer() + " first skirmish when" : this.wonBattles == 1 ? " had fought in only one skirmish before" : " had fought in " + this.wonBattles + " skirmishes before";
        if (this.betrayed) {
            return getFirstName() + battleCount + " " + backstory.betrayedFootnote;
        }
        // An out-of-range deadBy keeps "an enemy" as the cause.
        if (Character.CLASS_NAME.length > this.deadBy) {
            causeOfDeath = Character.CLASS_NAME[this.deadBy];
        }
        // A null result here leads to the tile-description branch below.
        LocationState lastAreaVisited = HLgame.currentWorldState.getLocationOnTile(this.deadX, this.deadY);
        // deadBy 76 always reads as a trap, and the tile at 91,15 gets a fresh LocationState named
        // "the hidden archive" in place of any location found.
        if (this.deadBy == 76) {
            if (this.deadX == 91 && this.deadY == 15) {
                lastAreaVisited = new LocationState();
                lastAreaVisited.name = "the hidden archive";
                causeOfDeath = "a trap";
            } else {
                causeOfDeath = "a trap";
            }
        }
        // Without a location, the sentence ends with describeTileLocation(deadX, deadY, 2); with
        // one, it ends with "at " plus the name passed through HLgame.definitize and lowerArticle.
        if (lastAreaVisited == null) {
            causeOfDeath = ((getFirstName() + battleCount + " " + getHeShe() + " was killed by " + causeOfDeath + " ") + HLgame.currentWorldState.describeTileLocation(this.deadX, this.deadY, 2)) + ".";
        } else {
            causeOfDeath = ((getFirstName() + battleCount + " " + getHeShe() + " was killed by " + causeOfDeath + " ") + "at " + HLgame.lowerArticle(HLgame.definitize(lastAreaVisited.name))) + ".";
        }
        // With lostPossessions set, no money sentence is added.
        if (this.lostPossessions) {
            return causeOfDeath;
        }
        // Scanning from the highest index down returns on the largest limit the share reaches that
        // also has a description at that index; when the backstory lacks that description, a lower
        // limit is tried. A share of 1234.7 prints as "1234$". If nothing matches, the cause
        // sentence is returned alone.
        for (int i = ShareMoney.MONEY_LIMITS.length - 1; i >= 0; i--) {
            if (this.moneyShare >= ShareMoney.MONEY_LIMITS[i] && backstory.death_money.descriptions.length > i) {
                return causeOfDeath + " " + String.format(backstory.death_money.descriptions[i], ((int) this.moneyShare) + "$");
            }
        }
        return causeOfDeath;
    }

    /**
     * Output varies between calls because a closing phrase is drawn at random. Returns "" without
     * a backstory.
     */
    String getRetirementDescription() {
        Backstory backstory = Backstory.getBackstoryByID(this.backstory_id);
        if (backstory != null) {
            // Retreats count as fights too, so 3 wins and 1 ran-away give "had fought in 4
            // skirmishes".
            int numFights = this.wonBattles + this.ranAway;
            String retirementDescription = numFights == 0 ? " has fought in no battles" : numFights == 1 ? " had fought in only one skirmish" : " had fought in " + numFights + " skirmishes";
            String[] phrases = new String[]{"before retiring", "before " + getHeShe() + " retired from the company", "before " + getHeShe() + " parted ways with the company"};
            // Resolve under 6 swaps in the phrases about quitting the company.
            if (this.resolve < 6) {
                phrases = new String[]{"before quitting the company", "before " + getHeShe() + " got fed up with adventuring", "before abandoning the company", "before deciding " + getHeShe() + "'s had enough"};
            }
            retirementDescription = retirementDescription + " " + phrases[MathUtils.random(0, phrases.length - 1)] + ".";
            retirementDescription = getFirstName() + retirementDescription + " ";
            boolean showStrongRetirement = false;
            // This is the same highest-first money scan as in getDeathDescription, but it stops at
            // the first match, so at most one money sentence is appended. With no match,
            // showStrongRetirement stays false. Trace: a goal attained with a match at index 4
            // appends the addition word, then retirement_goal[1] formatted with the first name.
            for (int i = ShareMoney.MONEY_LIMITS.length - 1; i >= 0; i--) {
                if (this.moneyShare >= ShareMoney.MONEY_LIMITS[i] && backstory.retirement_money.descriptions.length > i) {
                    retirementDescription = retirementDescription + String.format(backstory.retirement_money.descriptions[i], ((int) this.moneyShare) + "$");
                    // Thresholds above index 2 count as a strong retirement.
                    if (i > 2) {
                        showStrongRetirement = true;
                    }
                    break;
                }
            }
            retirementDescription = retirementDescription + " ";
            // Attained with a strong retirement, or not attained with a weak one, joins with a
            // sequence word; the other two cases join with a contrast word. retirement_goal[1] is
            // used when the goal was attained, retirement_goal[0] otherwise.
            if (this.goalAttained) {
                if (showStrongRetirement) {
                    retirementDescription = retirementDescription + Backstory.getAdditionWord() + ", ";
                } else {
                    retirementDescription = retirementDescription + Backstory.getContrastWord() + ", ";
                }
                return retirementDescription + String.format(backstory.retirement_goal[1], getFirstName());
            }
            if (showStrongRetirement) {
                retirementDescription = retirementDescription + Backstory.getContrastWord() + ", ";
            } else {
                retirementDescription = retirementDescription + Backstory.getAdditionWord() + ", ";
            }
            return retirementDescription + String.format(backstory.retirement_goal[0], getFirstName());
        }
        return "";
    }

    /**
     * True when any active quest's type names this character's backstory as its prerequisite; an
     * empty quest list gives false.
     */
    public boolean isPrincipalOfActiveQuest() {
        for (int i = 0; i < HLgame.currentWorldState.playerParty.activeQuests.size; i++) {
            if (Quest.getQuestType(HLgame.currentWorldState.playerParty.activeQuests.get(i).type).backstoryPrerequisite == this.backstory_id) {
                return true;
            }
        }
        return false;
    }

    public boolean hasAbility(int abilityId) {
        return this.abilities.contains(Integer.valueOf(abilityId), false);
    }
}
