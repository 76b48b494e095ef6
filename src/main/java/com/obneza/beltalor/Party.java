/*
 * Holds the player company's persistent state: current and former members, active and failed
 * quests, quest-type bookkeeping, resources, integer condition codes and free-form string data.
 * Money and reputation changes go through addMoney and addReputation, which split each change into
 * per-member shares, clear negative shares by charging the members who still hold some, and flip
 * backstory goal progress. addExperience ends in recalculateCapacities, which first prunes
 * conditions, then recomputes carrying limits, clamps supplies and loot, applies level-ups and
 * pulls money back in line with the summed shares. Many methods read
 * HLgame.currentWorldState.playerParty rather than this, so they assume this instance is the
 * player's party. calculateScore writes its text into HLgame.scoreSummary as a side effect.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import java.util.Iterator;

public class Party {
    String name;
    /**
     * Current company; ex_members below stays searchable and still counts in calculateScore.
     */
    Array<CharacterState> members;
    Array<CharacterState> ex_members;
    Array<Quest> activeQuests;
    /**
     * History of failed quests, appended by pruneFailedQuests and trimmed from the front, so the
     * newest entry is last.
     */
    Array<Quest> failedQuests;
    Array<Integer> givenQuestTypes;
    Array<Integer> completedQuestTypes;
    Array<Integer> failedQuestTypes;
    Array<Integer> bannedQuestTypes;
    Array<Integer> givenQuestTypesBeforeOneTime;
    float movementCompletion;
    float movementDisplacementX;
    float movementDisplacementY;
    String uuid;
    int x;
    int y;
    int originx;
    int originy;
    int lastTurnMoved;
    int maxSupplies;
    int supplies;
    int reputation;
    int loot;
    int maxLoot;
    int arenaTier;
    int battlesWon;
    int arenaFightsTried;
    int arenaFightsWon;
    int highestLevelEver;
    int karma;
    int allowedMembers;
    boolean packAnimals;
    boolean hasRegion0Map;
    boolean spyglass;
    int currentMapArea;
    int secondsPlayed;
    int restrictedLevel;
    boolean inLocation;
    boolean infobarOpen;
    boolean musicOn;
    int lastMusicFile;
    int money;
    CoatOfArms coatOfArms;
    boolean storyMode;
    boolean expanded;
    int gameVersion;
    int numReloads;
    int numInfoBarStateChanges;
    int numRegion1BridgeCrossings;
    /**
     * Integer condition codes; setCondition adds a code only if absent, and the removal methods
     * loop until no copy remains.
     */
    Array<Integer> activeConditions;
    ObjectMap<String, String> miscData;
    public int resolveBoost1Counter;
    int exitedLocationOnTurn;
    static final float levelingExponent = 1.92f;
    static final float levelingConstant = 0.2f;
    static final int levelCap = 20;
    /**
     * Filled in the static block with eight ascending values, the same length as
     * reputationStrings.
     */
    public static final int[] reputationThresholds;
    public static final String[] reputationStrings;

    /**
     * Scans ex_members in order and keeps at most the first two with status 3 and positive
     * resolve; an empty list yields an empty result.
     */
    public Array<CharacterState> getUnretirableMembers() {
        final Array<CharacterState> unretirable = new Array<CharacterState>();
        if (this.ex_members.size > 0) {
            for (int i = 0; i < this.ex_members.size; ++i) {
                if (this.ex_members.get(i).status == 3 && this.ex_members.get(i).resolve > 0 && unretirable.size < 2) {
                    unretirable.add(this.ex_members.get(i));
                }
            }
        }
        return unretirable;
    }

    /**
     * Joins the player party's first names as "A", "A and B" or "A, B and C"; an empty party gives
     * an empty string.
     */
    public String allPartyMembersString() {
        String names = "";
        for (int i = 0; i < HLgame.currentWorldState.playerParty.members.size; ++i) {
            if (i > 0) {
                if (i == HLgame.currentWorldState.playerParty.members.size - 1) {
                    names += " and ";
                }
                else {
                    names += ", ";
                }
            }
            names += HLgame.currentWorldState.playerParty.members.get(i).getFirstName();
        }
        return names;
    }

    public void setCondition(final int val) {
        // contains with identity false compares by equals, so boxed Integers match by value and
        // repeated calls leave one copy.
        if (!this.activeConditions.contains(Integer.valueOf(val), false)) {
            this.activeConditions.add(Integer.valueOf(val));
        }
    }

    public boolean hasCondition(final int val) {
        return this.activeConditions.contains(Integer.valueOf(val), false);
    }

    /**
     * ObjectMap keys are unique, so at most one entry matches; removing through the entries
     * iterator avoids changing the map behind the loop.
     */
    public void removeMiscDataForKey(final String key) {
        final Iterator<ObjectMap.Entry<String, String>> iterator = this.miscData.entries();
        while (iterator.hasNext()) {
            final ObjectMap.Entry<String, String> entry = iterator.next();
            if (entry.key.equals(key)) {
                iterator.remove();
            }
        }
    }

    public void removeCondition(final int val) {
        // Repeats until every copy is gone, which also clears duplicates added by paths other than
        // setCondition.
        while (this.activeConditions.contains(Integer.valueOf(val), false)) {
            this.activeConditions.removeValue(Integer.valueOf(val), false);
        }
    }

    /**
     * Drops conditions whose owning quest is no longer active: 103 needs quest 27, 112 needs 31,
     * 118 needs 34, 121 to 123 need 36, and 128 or 129 need 37. Condition 111 is dropped once
     * quest type 31 appears in givenQuestTypes. Codes are gathered first and removed afterwards,
     * so the index loop never runs over a shrinking array.
     */
    public void cleanUpConditions() {
        final Array<Integer> toRemove = new Array<Integer>();
        for (int i = 0; i < this.activeConditions.size; ++i) {
            final int intValue = this.activeConditions.get(i);
            if (intValue == 103 && !this.isActiveQuest(27)) {
                toRemove.add(Integer.valueOf(intValue));
            }
            // 111 and 112 are exclusive values, so the else-if changes nothing; each value can
            // only enter one branch here.
            if (intValue == 111 && this.givenQuestTypes.contains(Integer.valueOf(31), false)) {
                toRemove.add(Integer.valueOf(intValue));
            }
            else if (intValue == 112 && !this.isActiveQuest(31)) {
                toRemove.add(Integer.valueOf(intValue));
            }
            if (intValue == 118 && !this.isActiveQuest(34)) {
                toRemove.add(Integer.valueOf(intValue));
            }
            if ((intValue == 121 || intValue == 122 || intValue == 123) && !this.isActiveQuest(36)) {
                toRemove.add(Integer.valueOf(intValue));
            }
            // Skips the add unless the value is 128 or 129 and quest 37 is inactive.
            if ((intValue != 128 && intValue != 129) || this.isActiveQuest(37)) {
                continue;
            }
            toRemove.add(Integer.valueOf(intValue));
        }
        // A code listed twice in toRemove is harmless, because its second pass finds nothing left
        // to remove.
        for (int j = 0; j < toRemove.size; ++j) {
            final int condition = toRemove.get(j);
            while (this.activeConditions.contains(Integer.valueOf(condition), false)) {
                this.activeConditions.removeValue(Integer.valueOf(condition), false);
            }
        }
    }

    public boolean isActiveQuestStage(final int stageType) {
        return this.isActiveQuestStage(stageType, false);
    }

    /**
     * Returns true at the first active quest whose current stage has the given type. With
     * atPartyLocation it also requires the location at the player party's coordinates to have the
     * stage's location_id. Null quests and null stages are skipped, and found is never set, so any
     * other outcome is false.
     */
    public boolean isActiveQuestStage(final int stageType, final boolean atPartyLocation) {
        boolean found = false;
        for (int i = 0; i < this.activeQuests.size; ++i) {
            final Quest quest = this.activeQuests.get(i);
            if (quest != null) {
                final QuestStage currentStage = quest.getCurrentStage();
                if (currentStage != null && currentStage.type == stageType) {
                    boolean atLocation = false;
                    if (atPartyLocation) {
                        final LocationState location = Location.getLocationAtCoordinates(HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y);
                        if (location != null && location.id.equals(currentStage.location_id)) {
                            atLocation = true;
                        }
                    }
                    if (!atPartyLocation || atLocation) {
                        return true;
                    }
                }
            }
        }
        return found;
    }

    /**
     * Linear scan that stops at the first quest of the type; duplicates do not change the result.
     */
    public boolean isActiveQuest(final int questType) {
        boolean found = false;
        for (int i = 0; i < this.activeQuests.size; ++i) {
            final Quest quest = this.activeQuests.get(i);
            if (quest.type == questType) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * The order of activeQuests decides which quest wins when several current stages share the
     * location.
     */
    public Quest getFirstQuestWithObjectiveAtLocation(final String locationId) {
        for (int i = 0; i < this.activeQuests.size; ++i) {
            final Quest quest = this.activeQuests.get(i);
            final QuestStage currentStage = quest.getCurrentStage();
            if (currentStage != null && currentStage.location_id.equals(locationId)) {
                return quest;
            }
        }
        return null;
    }

    /**
     * Each list is replaced by a new Array built from HLgame.removeDuplicates, so any reference
     * held elsewhere to an old array stops following the party. givenQuestTypesBeforeOneTime is
     * left as it is.
     */
    public void removeDuplicatesInQuestTypes() {
        this.givenQuestTypes = new Array<Integer>(HLgame.removeDuplicates(this.givenQuestTypes));
        this.completedQuestTypes = new Array<Integer>(HLgame.removeDuplicates(this.completedQuestTypes));
        this.failedQuestTypes = new Array<Integer>(HLgame.removeDuplicates(this.failedQuestTypes));
        this.bannedQuestTypes = new Array<Integer>(HLgame.removeDuplicates(this.bannedQuestTypes));
    }

    /**
     * Reads the player party, not this. Example: supplies 3, loot 0 and money 12 give "Your party
     * currently has 3 bundles of food and supplies, no loot, and 12$ in coin."
     */
    public String printInventory() {
        String holdings = "";
        if (HLgame.currentWorldState.playerParty.supplies > 0) {
            String suppliesCount = "" + HLgame.currentWorldState.playerParty.supplies;
            String suppliesText = suppliesCount + " bundle";
            // Only counts above one take the plural, so 1 gives "1 bundle".
            if (HLgame.currentWorldState.playerParty.supplies > 1) {
                suppliesText += "s";
            }
            holdings += suppliesText + " of food and supplies, ";
        }
        else {
            holdings += "no food or supplies, ";
        }
        if (HLgame.currentWorldState.playerParty.loot > 0) {
            String lootCount = "" + HLgame.currentWorldState.playerParty.loot;
            String lootText = lootCount + " bit";
            if (HLgame.currentWorldState.playerParty.loot > 1) {
                lootText += "s";
            }
            holdings += lootText + " of loot, ";
        }
        else {
            holdings += "no loot, ";
        }
        // Zero or negative money both print "and no money.".
        String text = "Your party currently has " + holdings + ((HLgame.currentWorldState.playerParty.money <= 0) ? "and no money." : ("and " + HLgame.currentWorldState.playerParty.money + "$ in coin."));
        if (HLgame.currentWorldState.playerParty.packAnimals) {
            text += "\n\nYou have pack animals which increase your carrying capacity significantly.";
        }
        if (HLgame.currentWorldState.playerParty.spyglass) {
            text += "\n\nYou have a spyglass which lets you see terrain features at twice the distance.";
        }
        // Only restrictedLevel 1 produces the permit line; other values add nothing.
        if (HLgame.currentWorldState.playerParty.restrictedLevel == 1) {
            text += "\n\nYou have a travel permit that allows you to cross into the Hinterlands.";
        }
        return text;
    }

    boolean inRegionLimit(final RegionLimit regionLimit) {
        // All four bounds are inclusive, so a party on the edge of the limit counts as inside.
        return this.x <= regionLimit.maxX && this.x >= regionLimit.minX && this.y <= regionLimit.maxY && this.y >= regionLimit.minY;
    }

    void addMoney(final int amount) {
        this.addMoney(amount, true);
    }

    /**
     * Negative amounts play the coins sound and positive ones play the get-coins sound. Zero stays
     * silent, but the shares are still redistributed.
     */
    void addMoney(final int amount, final boolean playSound) {
        this.money += amount;
        if (playSound && amount != 0) {
            if (amount < 0) {
                HLgame.playCoinsSound();
            }
            else {
                HLgame.playGetCoinsSound();
            }
        }
        this.distributeMoneyShare(amount);
    }

    /**
     * The share is truncated toward zero to one decimal: 10 over 3 members gives 33.3 truncated to
     * 33, then 3.3 each, so 0.1 is never assigned; -10 gives -3.3 each.
     */
    void distributeMoneyShare(final int amount) {
        final float share = (int)(amount / (float)this.members.size * 10.0f) / 10.0f;
        for (int i = 0; i < this.members.size; ++i) {
            final CharacterState member = this.members.get(i);
            member.moneyShare += share;
            // For backstories whose goal_type is 2, goalProgress follows the money share in
            // both directions. It becomes 1 once the share reaches goal_amount and drops back to 0 when
            // the share falls below it. goalAttained itself is never cleared here.
            if (member.goalAttained || member.goalProgress >= 1.0f) {
                if (Backstory.getBackstoryByID(member.backstory_id).goal_type != 2 || Backstory.getBackstoryByID(member.backstory_id).goal_amount <= member.moneyShare) {
                    continue;
                }
                member.goalProgress = 0.0f;
            }
            else {
                if (Backstory.getBackstoryByID(member.backstory_id).goal_type != 2 || Backstory.getBackstoryByID(member.backstory_id).goal_amount > member.moneyShare) {
                    continue;
                }
                member.goalProgress = 1.0f;
            }
        }
        // Negative shares are cleared and their deficit is taken from the members who still hold money.
        float deficit = 0.0f;
        int membersWithMoney = 0;
        for (int j = 0; j < this.members.size; ++j) {
            final CharacterState member = this.members.get(j);
            // Example: shares 5, 1 and -4 give a deficit of 4 split over two holders, leaving 3,
            // -1 and 0. The recursive pass then charges the remaining 1 to the first member,
            // giving 2, 0 and 0.
            if (member.moneyShare < 0.0f) {
                deficit += Math.abs(member.moneyShare);
                member.moneyShare = 0.0f;
            }
            if (member.moneyShare > 0.0f) {
                ++membersWithMoney;
            }
        }
        // When no member holds a positive share, the deficit is dropped and every share simply
        // stays at zero.
        if (deficit > 0.0f && membersWithMoney > 0) {
            final float deduction = deficit / membersWithMoney;
            for (int k = 0; k < this.members.size; ++k) {
                final CharacterState member = this.members.get(k);
                if (member.moneyShare > 0.0f) {
                    member.moneyShare -= deduction;
                }
            }
            // The zero-amount pass adds nothing. It re-checks goals after the deduction and clears
            // any share the deduction pushed below zero.
            this.distributeMoneyShare(0);
        }
    }

    /**
     * Capacities are recalculated afterward so that levels, capacity and money reflect the new
     * experience.
     */
    void addExperience(final int amount) {
        for (int i = 0; i < this.members.size; ++i) {
            final CharacterState member = this.members.get(i);
            // Each member receives the full amount; experience is not split like money.
            member.experience += amount;
        }
        this.recalculateCapacities();
    }

    void addResolve(final int amount) {
        for (int i = 0; i < this.members.size; ++i) {
            final CharacterState member = this.members.get(i);
            // Stops the whole loop at the first member whose resolve is above 65535, so members
            // after it are not changed.
            if (member.resolve > 65535) {
                return;
            }
            member.resolve += amount;
            member.resolveChange += amount;
        }
    }

    /**
     * Clamps the change so reputation never drops below zero. Example: reputation 10 and amount
     * -25 become -10, leaving reputation 0.
     */
    void addReputation(int amount) {
        if (this.reputation + amount < 0) {
            amount = -this.reputation;
        }
        this.reputation += amount;
        // Integer division truncates toward zero, so 7 passes 3 to the shares and -7 passes -3.
        this.distributeReputationShare(amount / 2);
    }

    void distributeReputationShare(final int amount) {
        // The same one-decimal truncation as distributeMoneyShare applies, but goals tied to
        // reputation use goal_type 3.
        final float share = (int)(amount / (float)this.members.size * 10.0f) / 10.0f;
        for (int i = 0; i < this.members.size; ++i) {
            final CharacterState member = this.members.get(i);
            member.reputationShare += share;
            if (member.goalAttained || member.goalProgress >= 1.0f) {
                if (Backstory.getBackstoryByID(member.backstory_id).goal_type != 3 || Backstory.getBackstoryByID(member.backstory_id).goal_amount <= member.reputationShare) {
                    continue;
                }
                member.goalProgress = 0.0f;
            }
            else {
                if (Backstory.getBackstoryByID(member.backstory_id).goal_type != 3 || Backstory.getBackstoryByID(member.backstory_id).goal_amount > member.reputationShare) {
                    continue;
                }
                member.goalProgress = 1.0f;
            }
        }
        // Same deficit handling as distributeMoneyShare: negative shares are zeroed and charged
        // evenly to the members still holding reputation, then one zero pass repeats the checks.
        float deficit = 0.0f;
        int membersWithReputation = 0;
        for (int j = 0; j < this.members.size; ++j) {
            final CharacterState member = this.members.get(j);
            if (member.reputationShare < 0.0f) {
                deficit += Math.abs(member.reputationShare);
                member.reputationShare = 0.0f;
            }
            if (member.reputationShare > 0.0f) {
                ++membersWithReputation;
            }
        }
        if (deficit > 0.0f && membersWithReputation > 0) {
            final float deduction = deficit / membersWithReputation;
            for (int k = 0; k < this.members.size; ++k) {
                final CharacterState member = this.members.get(k);
                if (member.reputationShare > 0.0f) {
                    member.reputationShare -= deduction;
                }
            }
            this.distributeReputationShare(0);
        }
    }

    /**
     * Returns the first match in activeQuests order, or null when none has the type.
     */
    public Quest getActiveQuestByQuestType(final int questType) {
        for (int i = 0; i < this.activeQuests.size; ++i) {
            final Quest quest = this.activeQuests.get(i);
            if (quest.type == questType) {
                return quest;
            }
        }
        return null;
    }

    /**
     * Scans from the end because pruneFailedQuests appends, so this returns the most recently
     * failed quest of the type.
     */
    public Quest getLastFailedQuestByQuestType(final int questType) {
        if (this.failedQuests.size >= 1) {
            for (int i = this.failedQuests.size - 1; i >= 0; --i) {
                final Quest quest = this.failedQuests.get(i);
                if (quest.type == questType) {
                    return quest;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Removes at most one quest per call and returns its failure note, or "#done#" when nothing
     * was removed, so every quest needs repeated calls until "#done#". Quests whose current stage
     * has principalDone are never failed here.
     */
    String failQuestsWithoutPrincipal() {
        final Iterator<Quest> iterator = this.activeQuests.iterator();
        while (iterator.hasNext()) {
            final Quest quest = iterator.next();
            final QuestStage currentStage = quest.getCurrentStage();
            if (currentStage != null && currentStage.principalDone) {
                continue;
            }
            final QuestType questType = Quest.getQuestType(quest.type);
            // A backstoryPrerequisite above -1 ties the quest to the member with that backstory. The quest
            // survives only while that member has status 1 and is still in members.
            if (questType.backstoryPrerequisite > -1) {
                final CharacterState partyMemberByBackstory = this.getPartyMemberByBackstory(questType.backstoryPrerequisite);
                if (partyMemberByBackstory != null && partyMemberByBackstory.status == 1 && this.members.contains(partyMemberByBackstory, true)) {
                    continue;
                }
                String failureMessage;
                if (partyMemberByBackstory != null) {
                    // principalLostNote is a format string filled with the member's first name.
                    // When no member with the backstory exists, the quest is still removed and an
                    // empty note is returned.
                    failureMessage = String.format(questType.principalLostNote, partyMemberByBackstory.getFirstName());
                }
                else {
                    failureMessage = "";
                }
                iterator.remove();
                return failureMessage;
            }
            else {
                // Only quest 27 at stage type 36 can fail here, and only while condition 103 is
                // absent from the player party.
                if (quest.type != 27 || currentStage.type != 36 || HLgame.currentWorldState.playerParty.activeConditions.contains(Integer.valueOf(103), false)) {
                    continue;
                }
                final String failureMessage = String.format(questType.principalLostNote, HLgame.currentWorldState.getLocationStateById(currentStage.location_id).name);
                // The penalty is twice the quest's reputation reward, and addReputation keeps
                // reputation at zero or above.
                HLgame.currentWorldState.playerParty.addReputation(-quest.reputationReward * 2);
                iterator.remove();
                return failureMessage;
            }
        }
        return "#done#";
    }

    /**
     * Handles active quests with status 1. Types 28 and 29 are taken out of givenQuestTypes and
     * out of every matching lastRulerQuests slot, which is set to -1. Types 31 and 37 are reset
     * and stay active. Any other quest moves to failedQuests.
     */
    void pruneFailedQuests() {
        final Iterator<Quest> iterator = this.activeQuests.iterator();
        while (iterator.hasNext()) {
            final Quest quest = iterator.next();
            if (quest.status != 1) {
                continue;
            }
            if (quest.type == 28) {
                // removeValue removes only the first matching entry in givenQuestTypes.
                HLgame.currentWorldState.playerParty.givenQuestTypes.removeValue(Integer.valueOf(28), false);
                for (int r = 0; r < HLgame.currentWorldState.lastRulerQuests.length; ++r) {
                    if (HLgame.currentWorldState.lastRulerQuests[r] == 28) {
                        HLgame.currentWorldState.lastRulerQuests[r] = -1;
                    }
                }
                iterator.remove();
                continue;
            }
            // Same bookkeeping as type 28, but the loop continues without removing this quest from
            // activeQuests.
            if (quest.type == 29) {
                HLgame.currentWorldState.playerParty.givenQuestTypes.removeValue(Integer.valueOf(29), false);
                for (int r = 0; r < HLgame.currentWorldState.lastRulerQuests.length; ++r) {
                    if (HLgame.currentWorldState.lastRulerQuests[r] == 29) {
                        HLgame.currentWorldState.lastRulerQuests[r] = -1;
                    }
                }
                continue;
            }
            boolean resetQuest = false;
            if (quest.type == 31) {
                resetQuest = true;
                // Marks every stage before the first stage of type 84 as completed. If no such
                // stage exists, every stage is marked.
                for (int i = 0; i < quest.questStages.size; ++i) {
                    final QuestStage questStage = quest.questStages.get(i);
                    if (questStage.type == 84) {
                        break;
                    }
                    questStage.completed = true;
                }
                // The reset quest keeps going with no money or reputation reward.
                quest.moneyReward = 0;
                quest.reputationReward = 0;
            }
            else if (quest.type == 37) {
                resetQuest = true;
                for (int j = 0; j < quest.questStages.size; ++j) {
                    final QuestStage questStage = quest.questStages.get(j);
                    // Quest 37 uses stage type 81 as its stopping point.
                    if (questStage.type == 81) {
                        break;
                    }
                    questStage.completed = true;
                }
                quest.moneyReward = 0;
                quest.reputationReward = 0;
            }
            else if (this.failedQuests.size > 4) {
                this.failedQuests.removeIndex(0);
            }
            if (resetQuest) {
                quest.status = 0;
            }
            else {
                this.failedQuests.add(quest);
                iterator.remove();
            }
        }
        // These removals match the rules in cleanUpConditions for quests 31, 34 and 27, now that
        // failed quests have left activeQuests.
        if (!this.isActiveQuest(31)) {
            HLgame.currentWorldState.playerParty.removeCondition(112);
        }
        if (!this.isActiveQuest(34)) {
            HLgame.currentWorldState.playerParty.removeCondition(118);
        }
        if (!this.isActiveQuest(27)) {
            HLgame.currentWorldState.playerParty.removeCondition(103);
        }
    }

    /**
     * True when any active quest's type has hasGuest; canHaveGuest returns the opposite, but it
     * reads the player party's quests.
     */
    boolean hasGuests() {
        boolean found = false;
        for (int i = 0; i < this.activeQuests.size; ++i) {
            final Quest quest = this.activeQuests.get(i);
            if (Quest.getQuestType(quest.type).hasGuest) {
                found = true;
                break;
            }
        }
        return found;
    }

    // Builds the score summary text in HLgame.scoreSummary; returns -1 when there are no characters.
    float calculateScore() {
        // Returns before HLgame.scoreSummary is written, so the old summary text stays in place.
        if (Character.PC_BACKSTORIES.size == 0) {
            return -1.0f;
        }
        float score = 0.0f;
        // The weights per member sum to 1: 2/3 for the goal, 1/6 for retirement money and 1/6 for
        // comfortable money. So a member who meets all three adds memberWeight in full. The
        // divisor is Character.PC_BACKSTORIES.size, not the number of party members.
        final float memberWeight = 1.0f / Character.PC_BACKSTORIES.size;
        final float retireWeight = (1.0f - 0.6666667f) * 0.5f;
        final float comfortWeight = (1.0f - 0.6666667f) * (1.0f - 0.5f);
        // Ex-members are scored together with current members.
        final Array<CharacterState> allMembers = new Array<CharacterState>();
        if (this.members.size > 0) {
            for (int i = 0; i < this.members.size; ++i) {
                allMembers.add(this.members.get(i));
            }
        }
        if (this.ex_members.size > 0) {
            for (int j = 0; j < this.ex_members.size; ++j) {
                allMembers.add(this.ex_members.get(j));
            }
        }
        final Array<CharacterState> goalReached = new Array<CharacterState>();
        final Array<CharacterState> livingComfortably = new Array<CharacterState>();
        final Array<CharacterState> ableToRetire = new Array<CharacterState>();
        final Array<CharacterState> killed = new Array<CharacterState>();
        if (allMembers.size > 0) {
            for (int k = 0; k < allMembers.size; ++k) {
                final CharacterState member = allMembers.get(k);
                // Status 2 or 4 puts the member in the killed list, and such members never earn
                // the goal weight.
                if (member.status != 2 && member.status != 4) {
                    if (member.goalAttained) {
                        if (member.resolve > 0) {
                            score += memberWeight * 0.6666667f;
                        }
                        else {
                            // A goal reached with zero resolve earns half. Example: with 6
                            // backstories this is 1/6 × 2/3 × 0.5 ≈ 0.056, about 6%.
                            score += memberWeight * 0.6666667f * 0.5f;
                        }
                        goalReached.add(member);
                    }
                }
                else {
                    killed.add(member);
                }
                // Money shares are compared against ShareMoney.MONEY_LIMITS entries 3 and 4.
                // Every member can score here, but only status 3 or 1 members are named in the
                // summary lists.
                if (member.moneyShare >= ShareMoney.MONEY_LIMITS[3]) {
                    score += memberWeight * retireWeight;
                    if (member.status == 3 || member.status == 1) {
                        ableToRetire.add(member);
                    }
                }
                if (member.moneyShare >= ShareMoney.MONEY_LIMITS[4]) {
                    score += memberWeight * comfortWeight;
                    // The continue only skips the list add; the comfort weight was already added.
                    if (member.status != 3 && member.status != 1) {
                        continue;
                    }
                    livingComfortably.add(member);
                }
            }
        }
        // The score is shown as a rounded percentage, so 0.8333 prints as 83%.
        HLgame.scoreSummary = "\n\n" + this.name + "'s score is " + Math.round(100.0f * score) + "%.\n\n";
        if (goalReached.size > 0) {
            if (goalReached.size == 1) {
                // "Only " is written only when exactly one member reached a goal.
                HLgame.scoreSummary += "Only ";
            }
            for (int i = 0; i < goalReached.size; ++i) {
                final CharacterState member = goalReached.get(i);
                if (i > 0) {
                    if (i == goalReached.size - 1) {
                        HLgame.scoreSummary += " and ";
                    }
                    else {
                        HLgame.scoreSummary += ", ";
                    }
                }
                HLgame.scoreSummary += member.name;
            }
            if (goalReached.size > 1) {
                HLgame.scoreSummary += " have reached their goals.";
            }
            else {
                HLgame.scoreSummary = HLgame.scoreSummary + " has reached " + goalReached.get(0).getHisHer() + " goal.";
            }
        }
        else {
            HLgame.scoreSummary += "No company member has reached their goal.";
        }
        HLgame.scoreSummary += "\n\n";
        if (ableToRetire.size > 0) {
            // Saved so the retire sentence can be dropped when every retiree is also in
            // livingComfortably. In that case only the comfortable sentence is kept, with full
            // names.
            final String previousSummary = HLgame.scoreSummary;
            if (ableToRetire.size == 1) {
                HLgame.scoreSummary += "Only ";
            }
            boolean someNotComfortable = false;
            for (int i = 0; i < ableToRetire.size; ++i) {
                final CharacterState member = ableToRetire.get(i);
                // Becomes true when any retiree is missing from livingComfortably, which keeps the
                // retire sentence and switches the comfortable names to first names.
                if (livingComfortably.size < 1 || !livingComfortably.contains(member, true)) {
                    someNotComfortable = true;
                }
                if (i > 0) {
                    if (i == ableToRetire.size - 1) {
                        HLgame.scoreSummary += " and ";
                    }
                    else {
                        HLgame.scoreSummary += ", ";
                    }
                }
                HLgame.scoreSummary += member.name;
            }
            if (ableToRetire.size > 1) {
                HLgame.scoreSummary += " have ";
            }
            else {
                HLgame.scoreSummary += " has ";
            }
            HLgame.scoreSummary += "earned enough money to retire";
            if (livingComfortably.size > 0) {
                HLgame.scoreSummary += ". ";
                if (!someNotComfortable) {
                    HLgame.scoreSummary = previousSummary;
                }
                for (int i = 0; i < livingComfortably.size; ++i) {
                    final CharacterState member = livingComfortably.get(i);
                    if (i > 0) {
                        if (i == livingComfortably.size - 1) {
                            HLgame.scoreSummary += " and ";
                        }
                        else {
                            HLgame.scoreSummary += ", ";
                        }
                    }
                    if (!someNotComfortable) {
                        HLgame.scoreSummary += member.name;
                    }
                    else {
                        HLgame.scoreSummary += member.getFirstName();
                    }
                }
                if (livingComfortably.size > 1) {
                    HLgame.scoreSummary += " have earned enough money to live comfortably for the rest of their lives.";
                }
                else {
                    HLgame.scoreSummary = HLgame.scoreSummary + " has earned enough money to live comfortably for the rest of " + livingComfortably.get(0).getHisHer() + " life.";
                }
            }
            else {
                HLgame.scoreSummary += " but no company member has earned enough to live comfortably for the rest of their life.";
            }
        }
        else {
            HLgame.scoreSummary += "No company member has earned enough money to retire.";
        }
        // Killed members are listed by full name after the money sentences.
        if (killed.size > 0) {
            HLgame.scoreSummary += "\n\n";
            for (int i = 0; i < killed.size; ++i) {
                final CharacterState member = killed.get(i);
                if (i > 0) {
                    if (i == killed.size - 1) {
                        HLgame.scoreSummary += " and ";
                    }
                    else {
                        HLgame.scoreSummary += ", ";
                    }
                }
                HLgame.scoreSummary += member.name;
            }
            if (killed.size > 1) {
                HLgame.scoreSummary += " have been killed and contribute to the score only in terms of money earned.";
            }
            else {
                HLgame.scoreSummary += " has been killed and contributes to the score only in terms of money earned.";
            }
        }
        return score;
    }

    /**
     * Members with ability 3 consume nothing and are flagged abilityUsed. Everyone else consumes
     * the tile's consumesSupply. For example, a cost of 2 with 3 consumers uses 6.
     */
    public void processSupplyConsumption() {
        // Reads members, position and supplies from the player party, not this.
        int consumers = 0;
        for (int j = 0; j < HLgame.currentWorldState.playerParty.members.size; ++j) {
            final CharacterState member = HLgame.currentWorldState.playerParty.members.get(j);
            if (!member.hasAbility(3)) {
                ++consumers;
            }
            else {
                member.abilityUsed = true;
            }
        }
        final WorldTile tile = HLgame.worldMap.getTileAtCoords(HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y);
        // Nothing is consumed when there is no tile at the party's coordinates.
        if (tile != null) {
            final int consumed = tile.consumesSupply * consumers;
            HLgame.currentWorldState.playerParty.supplies -= consumed;
            // Example: supplies 5 with 3 consumers at cost 2 drop to -1, so supplies become 0 and
            // every member loses one resolve, never going below 0.
            if (HLgame.currentWorldState.playerParty.supplies < 0) {
                HLgame.addToLog("Lack of supplies! Party members lose resolve!");
                HLgame.currentWorldState.playerParty.supplies = 0;
                for (int k = 0; k < HLgame.currentWorldState.playerParty.members.size; ++k) {
                    final CharacterState member = HLgame.currentWorldState.playerParty.members.get(k);
                    --member.resolve;
                    if (member.resolve < 0) {
                        member.resolve = 0;
                    }
                }
            }
        }
    }

    void recalculateCapacities() {
        // Runs first so the condition checks below only see conditions still backed by active
        // quests.
        this.cleanUpConditions();
        this.maxLoot = 0;
        this.maxSupplies = 0;
        int lootMultiplier;
        // hasAbility skips members with status 2, so only such members cannot grant the doubled
        // loot capacity.
        if (this.hasAbility(6)) {
            lootMultiplier = 2;
        }
        else {
            lootMultiplier = 1;
        }
        // Base capacity is 25 loot and 50 supplies per member. Example: 3 members with ability 6
        // and pack animals give loot 150 + 70 = 220 and supplies 270; the pack-animal bonus is
        // added after doubling.
        for (int i = 0; i < this.members.size; ++i) {
            this.maxLoot += 25;
            this.maxSupplies += 50;
        }
        this.maxLoot = lootMultiplier * this.maxLoot;
        if (this.packAnimals) {
            this.maxLoot += 70;
            this.maxSupplies += 120;
        }
        if (this.activeConditions.contains(Integer.valueOf(103), false)) {
            this.maxLoot -= 25;
            // Any loot capacity below zero is taken out of supplies, so the full penalty always
            // applies to the total capacity.
            if (this.maxLoot < 0) {
                this.maxSupplies += this.maxLoot;
                this.maxLoot = 0;
            }
        }
        // Condition 123 does not reduce capacity; only 121 and 122 do.
        if (this.activeConditions.contains(Integer.valueOf(121), false) || this.activeConditions.contains(Integer.valueOf(122), false)) {
            this.maxLoot -= 25;
            this.maxSupplies -= 30;
            if (this.maxLoot < 0) {
                this.maxSupplies += this.maxLoot;
                this.maxLoot = 0;
            }
        }
        // These stage checks read the player party's quests.
        if (HLgame.currentWorldState.playerParty.isActiveQuestStage(54) || HLgame.currentWorldState.playerParty.isActiveQuestStage(76)) {
            this.maxLoot -= 25;
            this.maxSupplies -= 50;
            if (this.maxLoot < 0) {
                this.maxSupplies += this.maxLoot;
                this.maxLoot = 0;
            }
        }
        if (this.maxSupplies < 0) {
            this.maxSupplies = 0;
        }
        if (this.maxLoot < 0) {
            this.maxLoot = 0;
        }
        // Lowering a capacity discards anything held above it.
        if (this.supplies > this.maxSupplies) {
            this.supplies = this.maxSupplies;
        }
        if (this.loot > this.maxLoot) {
            this.loot = this.maxLoot;
        }
        // Apply level-ups and keep the party's money in line with the members' shares.
        float totalMoneyShare = 0.0f;
        for (int j = 0; j < this.members.size; ++j) {
            final CharacterState member = this.members.get(j);
            final int level = Character.levelForExperience(member.experience);
            totalMoneyShare += member.moneyShare;
            // Levels only rise here; leveledUp is set on the increase and is not cleared by this
            // method.
            if (level > member.level) {
                member.level = level;
                member.leveledUp = true;
            }
            if (member.level > this.highestLevelEver) {
                this.highestLevelEver = member.level;
                Gdx.app.log("hl_", "highestLevelEver is now " + this.highestLevelEver);
            }
        }
        // Money is only reset when it differs from the summed shares by a full unit or more.
        // Example: shares 3.3 × 3 = 9.9 against money 12 give money 10, while money 9 would stay
        // as it is.
        if (Math.abs(totalMoneyShare - this.money) >= 1.0f) {
            this.money = (int)Math.ceil(totalMoneyShare);
        }
    }

    /**
     * Rounds the mean level, so levels 3, 4 and 4 give 11 / 3 ≈ 3.67, which becomes 4; an empty
     * party gives 0.
     */
    int averageLevel() {
        int i = 0;
        if (this.members.size != 0) {
            int totalLevel = 0;
            for (i = 0; i < this.members.size; ++i) {
                final CharacterState member = this.members.get(i);
                totalLevel += member.level;
            }
            i = Math.round(totalLevel / (float)this.members.size);
        }
        return i;
    }

    /**
     * Returns 0 for an empty party.
     */
    int highestLevel() {
        int i = 0;
        if (this.members.size != 0) {
            i = 0;
            for (int j = 0; j < this.members.size; ++j) {
                final CharacterState member = this.members.get(j);
                if (member.level > i) {
                    i = member.level;
                }
            }
        }
        return i;
    }

    /**
     * Starts at 20, so the result is never above 20; an empty party gives 0.
     */
    int lowestLevel() {
        int i = 0;
        if (this.members.size != 0) {
            i = 20;
            for (int j = 0; j < this.members.size; ++j) {
                final CharacterState member = this.members.get(j);
                if (member.level < i) {
                    i = member.level;
                }
            }
        }
        return i;
    }

    // Lower x positions give a larger strength multiplier.
    int getPartyStrength() {
        int totalLevel = 0;
        for (int i = 0; i < this.members.size; ++i) {
            final CharacterState member = this.members.get(i);
            totalLevel += member.level;
        }
        // The level sum is scaled by 1 + size/10 and truncated, then by 1 + (120 - x)/240 and
        // truncated again. Example: levels 4, 5 and 6 give 15 × 1.3 → 19; at x 60 this becomes 19
        // × 1.25 → 23.
        return (int)((int)(totalLevel * (this.members.size / 10.0f + 1.0f)) * ((120 - HLgame.currentWorldState.playerParty.x) / 120.0f / 2.0f + 1.0f));
    }

    boolean hasAbility(final int ability) {
        boolean found = false;
        for (int i = 0; i < this.members.size; ++i) {
            final CharacterState member = this.members.get(i);
            // Skips members with status 2, while getFirstPartyMemberWithAbility accepts only
            // status 1.
            if (member.status != 2 && member.hasAbility(ability)) {
                found = true;
                break;
            }
        }
        return found;
    }

    CharacterState getFirstPartyMemberWithAbility(final int ability) {
        for (int i = 0; i < this.members.size; ++i) {
            final CharacterState member = this.members.get(i);
            if (member.status == 1 && member.hasAbility(ability)) {
                return member;
            }
        }
        return null;
    }

    /**
     * Checks current members only, whatever their status.
     */
    boolean hasBackstory(final int backstoryId) {
        boolean found = false;
        for (int i = 0; i < this.members.size; ++i) {
            if (this.members.get(i).backstory_id == backstoryId) {
                found = true;
                break;
            }
        }
        return found;
    }

    boolean canHaveGuest() {
        for (final Quest quest : HLgame.currentWorldState.playerParty.activeQuests) {
            if (Quest.getQuestType(quest.type).hasGuest) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike hasGuests, this looks at the guestType of each quest's current stage. The
     * getQuestType result on the next line is not used.
     */
    boolean hasGuestInParty() {
        for (final Quest quest : HLgame.currentWorldState.playerParty.activeQuests) {
            Quest.getQuestType(quest.type);
            if (quest.getCurrentStage().guestType > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * By default former members are also searched, after current members.
     */
    CharacterState getPartyMemberByBackstory(final int backstoryId) {
        return this.getPartyMemberByBackstory(backstoryId, true);
    }

    CharacterState getPartyMemberByBackstory(final int backstoryId, final boolean includeExMembers) {
        for (final CharacterState member : this.members) {
            if (member.backstory_id == backstoryId) {
                return member;
            }
        }
        if (includeExMembers) {
            for (final CharacterState exMember : this.ex_members) {
                if (exMember.backstory_id == backstoryId) {
                    return exMember;
                }
            }
        }
        return null;
    }

    /**
     * By default only current members are searched, unlike the backstory lookup.
     */
    CharacterState getPartyMemberByUniqueID(final int uniqueId) {
        return this.getPartyMemberByUniqueID(uniqueId, false);
    }

    CharacterState getPartyMemberByUniqueID(final int uniqueId, final boolean includeExMembers) {
        for (final CharacterState member : this.members) {
            if (member.uniqueID == uniqueId) {
                return member;
            }
        }
        if (includeExMembers) {
            for (final CharacterState exMember : this.ex_members) {
                if (exMember.uniqueID == uniqueId) {
                    return exMember;
                }
            }
        }
        return null;
    }

    static {
        // Ascending values; reputationStrings below has the same eight-entry length.
        reputationThresholds = new int[] { 30, 60, 120, 240, 480, 960, 1920, 3840 };
        reputationStrings = new String[] { "completely unknown", "only barely known", "only somewhat known", "well known", "somewhat famous", "rather famous", "quite famous", "legendary" };
    }

    /**
     * Every collection starts empty and non-null; name, uuid and coatOfArms keep their Java
     * defaults.
     */
    public Party() {
        this.members = new Array<CharacterState>();
        this.ex_members = new Array<CharacterState>();
        this.activeQuests = new Array<Quest>();
        this.failedQuests = new Array<Quest>();
        this.givenQuestTypes = new Array<Integer>();
        this.completedQuestTypes = new Array<Integer>();
        this.failedQuestTypes = new Array<Integer>();
        this.bannedQuestTypes = new Array<Integer>();
        this.givenQuestTypesBeforeOneTime = new Array<Integer>();
        this.movementCompletion = 0.0f;
        this.movementDisplacementX = 0.0f;
        this.movementDisplacementY = 0.0f;
        this.maxSupplies = 150;
        // Starting supplies are 66% of 150, truncated to 99.
        this.supplies = (int)(this.maxSupplies * 0.66f);
        this.reputation = 0;
        this.loot = 0;
        this.maxLoot = 100;
        this.arenaTier = 0;
        this.battlesWon = 0;
        this.arenaFightsTried = 0;
        this.arenaFightsWon = 0;
        this.highestLevelEver = 0;
        this.karma = 0;
        this.allowedMembers = 3;
        this.packAnimals = false;
        this.hasRegion0Map = false;
        this.spyglass = false;
        this.currentMapArea = 0;
        this.secondsPlayed = 0;
        this.restrictedLevel = 0;
        this.inLocation = false;
        this.infobarOpen = false;
        this.musicOn = true;
        this.lastMusicFile = 100;
        this.storyMode = false;
        this.expanded = false;
        this.gameVersion = 0;
        this.numReloads = 0;
        this.numInfoBarStateChanges = 0;
        this.numRegion1BridgeCrossings = 0;
        this.activeConditions = new Array<Integer>();
        this.miscData = new ObjectMap<String, String>();
        this.resolveBoost1Counter = 0;
        // Starts at -1 rather than 0.
        this.exitedLocationOnTurn = -1;
    }
}
