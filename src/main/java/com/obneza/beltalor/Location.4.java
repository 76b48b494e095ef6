package com.obneza.beltalor;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.Array;

/**
 * A location screen that shows one sublocation at a time from the sublocations list.
 * showSublocation resolves redirects and applies game-state effects.
 */
public class Location implements Screen, InputProcessor, ApplicationListener {

    final HLgame game;

    Sublocation showSublocation;

    Array<Sublocation> sublocations = new Array<>();
    Sublocation showingSublocation;

    boolean invalidateSublocations = false;

    int[] objectiveHere;

    Quest ruinQuest;
    Quest rulerQuest;
    Quest tavernQuest;
    Quest randomEncounterQuest;

    CharacterState potentialHireling;

    boolean doExit = false;

    LocationState loc;

    /**
     * Resolves the requested id through redirects, picks the matching sublocation, applies its
     * effects and then makes it visible. processChanges gates the quest, shop and amount effects.
     */
    public void showSublocation(String sublocation_id, boolean processChanges) {
        // Recomputed on every call. Slot 0 drives the tavern redirect (1 means finish, 2 means
        // advance), slot 1 the ruler redirect and slot 2 the exit redirect.
        objectiveHere = objectiveHere();

        // Returns before any lookup. The screen is disposed before the main menu replaces it, and
        // no sublocation is shown.
        if (sublocation_id.equals("company_disbanded")) {
            HLgame.currentWorldState.gameOver = true;

            HLgame.sendFinalReport();
            dispose();
            game.setScreen(new MainMenuScreen(game));
            return;
        }

        // Only a one-time pitch is recorded as given and dropped. Either way the player lands back
        // on visit_tavern, which may redirect again below.
        if(sublocation_id.equals("reject_tavern_mission")) {
            if(tavernQuest != null) {
                QuestType qt = Quest.getQuestType(tavernQuest.type);
                if(qt != null && qt.oneTimeQuestPitch) {
                    HLgame.currentWorldState.playerParty.givenQuestTypes.add(tavernQuest.type);
                    tavernQuest = null;
                    invalidateSublocations = true;
                    doNotRestartLocation();
                }
            }
            sublocation_id = "visit_tavern";
        }

        if(sublocation_id.equals("finalize_arena_fight")) {
            invalidateSublocations = true;
            doNotRestartLocation();
            sublocation_id = "visit_arena";
        }

        // The rebuild has to happen before the lookup and the attrition scan so both see the
        // current list. The flag may still be set from an earlier call, not only from the
        // redirects just above.
        if(invalidateSublocations) {
            initSublocations();
        }

        // If an attrition entry exists it always replaces visit_arena. This includes arrivals from
        // finalize_arena_fight.
        if(sublocation_id.equals("visit_arena")) {
            for (Sublocation sub : sublocations) {
                if (sub.id.equalsIgnoreCase("attrition")) {
                    sublocation_id = "attrition";
                    break;
                }
            }
        }

        // Objective values other than 1 and 2 leave visit_tavern unchanged.
        if(sublocation_id.equals("visit_tavern") && objectiveHere[0] != 0) {
            if(objectiveHere[0] == 1) {
                sublocation_id = "visit_tavern_to_finish_quest";
            } else if(objectiveHere[0] == 2) {
                sublocation_id = "visit_tavern_to_advance_quest";
            }
        }

        if(sublocation_id.equals("exit_sublocation") && objectiveHere[2] != 0) {
            sublocation_id = "visit_main_to_finish_quest";
        }

        if(sublocation_id.equals("visit_ruler") && objectiveHere[1] != 0) {
            sublocation_id = "visit_ruler_to_finish_quest";
        }

        Sublocation sublocation = null;
        for (Sublocation sub : sublocations) {
            if (sub.id.equalsIgnoreCase(sublocation_id)) {
                sublocation = sub;
                HLgame.currentWorldState.lastSublocation = sublocation_id;

                if (sublocation_id == CourseOfAction.CONFIRM_RETIRE_MEMBER[0] || sublocation_id == CourseOfAction.CONFIRM_RETIRE_MEMBER[1] || sublocation_id == CourseOfAction.CONFIRM_RETIRE_MEMBER[2] || sublocation_id == CourseOfAction.CONFIRM_RETIRE_MEMBER[3]) {
                    HLgame.currentWorldState.lastSublocation = "visit_tavern";
                }
                if (sublocation_id == CourseOfAction.UPGRADE_MEMBER[0] || sublocation_id == CourseOfAction.UPGRADE_MEMBER[1] || sublocation_id == CourseOfAction.UPGRADE_MEMBER[2] || sublocation_id == CourseOfAction.UPGRADE_MEMBER[3]) {
                    HLgame.currentWorldState.lastSublocation = "visit_armorer";
                }
                break;
            }
        }

        // An id with no matching entry falls back to the first sublocation. libGDX Array.first()
        // throws IllegalStateException if the list is empty.
        if(sublocation == null) {
            sublocation = sublocations.first();
        }

        sublocation.chosenSomething = false;

        // The scroll position is reset so the old entry opens at the top if it is shown again.
        if(showingSublocation != null) {
            showingSublocation.group.setVisible(false);
            showingSublocation.scrollPane.setScrollY(0);
            showingSublocation = null;
        }

        if(sublocation.doNotRestartLocation) {
            doNotRestartLocation();
        }

        // Upgrade and retire are handled outside the processChanges block, so they apply every
        // time one of these sublocations is shown. Indexes 0 to 3 beyond the current party size
        // are ignored.
        int upgradeMember = -1;
        if (sublocation.id.equals(CourseOfAction.UPGRADE_MEMBER[0])) upgradeMember = 0;
        if (sublocation.id.equals(CourseOfAction.UPGRADE_MEMBER[1])) upgradeMember = 1;
        if (sublocation.id.equals(CourseOfAction.UPGRADE_MEMBER[2])) upgradeMember = 2;
        if (sublocation.id.equals(CourseOfAction.UPGRADE_MEMBER[3])) upgradeMember = 3;
        if(upgradeMember >= 0 && HLgame.currentWorldState.playerParty.members.size > upgradeMember) {
            invalidateSublocations = true;
            CharacterState upgradee = HLgame.currentWorldState.playerParty.members.get(upgradeMember);
            upgradee.boughtUpgrade = true;
            HLgame.currentWorldState.playerParty.addMoney((int)-World.GLOBAL_UPGRADE_PRICE);
            doNotRestartLocation();
        }

        int retireMember = -1;
        if (sublocation.id.equals(CourseOfAction.CONFIRM_RETIRE_MEMBER[0])) retireMember = 0;
        if (sublocation.id.equals(CourseOfAction.CONFIRM_RETIRE_MEMBER[1])) retireMember = 1;
        if (sublocation.id.equals(CourseOfAction.CONFIRM_RETIRE_MEMBER[2])) retireMember = 2;
        if (sublocation.id.equals(CourseOfAction.CONFIRM_RETIRE_MEMBER[3])) retireMember = 3;
        if(retireMember >= 0 && HLgame.currentWorldState.playerParty.members.size > retireMember) {
            invalidateSublocations = true;
            CharacterState retiree = HLgame.currentWorldState.playerParty.members.get(retireMember);
            retiree.status = 3;

            HLgame.currentWorldState.playerParty.money -= (int)retiree.moneyShare;
            HLgame.currentWorldState.playerParty.reputation += (int)retiree.reputationShare;

            HLgame.currentWorldState.playerParty.ex_members.add(retiree);
            // Identity removal (true) removes this exact object even if another member compares
            // equal.
            HLgame.currentWorldState.playerParty.members.removeValue(retiree, true);

            // Capacities are recalculated after the removal so they reflect the smaller party.
            HLgame.currentWorldState.playerParty.recalculateCapacities();
            doNotRestartLocation();
        }

        // The flag is set, but the method goes on to show the chosen sublocation rather than
        // leaving the screen.
        if (HLgame.currentWorldState.playerParty.members.size == 0) {
            HLgame.currentWorldState.gameOver = true;
        }


        if(sublocation.id.equals("find_new_member")) {

            for(CharacterState partyMember : HLgame.currentWorldState.playerParty.members) {
                if(partyMember.hasAbility(9)) {
                    partyMember.abilityExplained = true;
                    partyMember.abilityUsed = true;
                }
            }
        }

        // Hiring requires a candidate, fewer than 3 members and at least 100 money, and it costs
        // exactly 100. With 3 members the sublocation still shows, but nothing changes.
        if(sublocation.id.equals("accept_new_member") && potentialHireling!= null && HLgame.currentWorldState.playerParty.members.size < 3 && HLgame.currentWorldState.playerParty.money >= 100 ) {
            HLgame.currentWorldState.playerParty.addMoney(-100);
            HLgame.currentWorldState.playerParty.members.add(potentialHireling);

            // Ability 1 is checked before the backstory abilities are appended below, so only
            // abilities the hireling already had can set resolve to 75.
            if(potentialHireling.hasAbility(1)) {
                potentialHireling.resolve = 75;
            }

            for(int i = 0; i < Backstory.getBackstoryByID(potentialHireling.backstory_id).abilities.length; i++) {
                potentialHireling.abilities.add(Backstory.getBackstoryByID(potentialHireling.backstory_id).abilities[i]);
            }
            for(int ability_id : potentialHireling.abilities) {
                Ability ability = Ability.getAbilityByID(ability_id);
                // One autoExplain ability is enough to mark the hireling's ability as explained
                // and used.
                if(ability.autoExplain) {
                    potentialHireling.abilityExplained = true;
                    potentialHireling.abilityUsed = true;
                }
            }
            HLgame.currentWorldState.playerParty.recalculateCapacities();
            potentialHireling = null;
            doNotRestartLocation();
            invalidateSublocations = true;
        }

        // At location type 305, disengaging or surrendering makes the backstory-7 member leave.
        // That member goes to ex_members with status 4, and every type 18 quest is set to status 1
        // before pruneFailedQuests runs.
        if(loc.type == 305 && (sublocation.id.equals("action_disengage") || sublocation.id.equals("action_surrender"))) {
            CharacterState questPartyMember = HLgame.currentWorldState.playerParty.getPartyMemberByBackstory(7);
            invalidateSublocations = true;
            questPartyMember.status = 4;
            questPartyMember.betrayed = true;

            // The share is captured before moneyShare is zeroed, so the addMoney call further down
            // receives the original amount.
            int stolenMoney = (int)questPartyMember.moneyShare;
            HLgame.currentWorldState.playerParty.money = HLgame.currentWorldState.playerParty.money - (int)questPartyMember.moneyShare;
            questPartyMember.moneyShare = 0;
            HLgame.currentWorldState.playerParty.reputation -= (int)questPartyMember.reputationShare;
            HLgame.currentWorldState.playerParty.ex_members.add(questPartyMember);

            HLgame.currentWorldState.playerParty.members.removeValue(questPartyMember, true);
            for(Quest quest : HLgame.currentWorldState.playerParty.activeQuests) {
                if(quest.type == 18) {
                    quest.status = 1;
                }
            }

            HLgame.currentWorldState.playerParty.pruneFailedQuests();
            HLgame.currentWorldState.playerParty.addMoney(stolenMoney, false);
            HLgame.currentWorldState.playerParty.recalculateCapacities();
            doNotRestartLocation();
        }

        // When processChanges is false, the redirects, hire, retire, upgrade, betrayal and
        // attrition handling still run. Only quest, shop and amountsChanges effects are skipped.
        if(processChanges) {
            if(sublocation.id.equals("search_for_research_notes")) {
                LocationState locHere = HLgame.currentWorldState.getLocationOnTile(HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y);
                Quest questToAdvance = null;
                if(locHere != null) {
                    questToAdvance = HLgame.currentWorldState.playerParty.getFirstQuestWithObjectiveAtLocation(locHere.id);
                }
                if(questToAdvance != null && questToAdvance.type == 24) {
                    QuestStage qs = questToAdvance.getCurrentStage();
                    if(qs != null && qs.type == 29) {
                        if(qs.location_id.equals(locHere.id)) {
                            qs.completed = true;
                        }
                    }
                }
            }

            // Only the type 25 quest whose current stage sits on the party's tile is affected.
            // Surrender closes it and grants reputation only the first time that quest type is
            // completed. The no-fight outcome only rebuilds the list.
            if(loc.type == 309 && (sublocation.id.equals("action_surrender") || sublocation.id.equals("got_artifact_without_a_fight"))) {
                for(Quest quest : HLgame.currentWorldState.playerParty.activeQuests) {
                    if(quest.type == 25) {
                        QuestStage qs = quest.getCurrentStage();
                        if(qs != null && qs.type == 31) {
                            if(qs.x == HLgame.currentWorldState.playerParty.x && qs.y == HLgame.currentWorldState.playerParty.y) {
                                if(sublocation.id.equals("got_artifact_without_a_fight")) {
                                    invalidateSublocations = true;
                                    doNotRestartLocation();
                                }
                                if(sublocation.id.equals("action_surrender")) {
                                    if(!HLgame.currentWorldState.playerParty.completedQuestTypes.contains(quest.type, false)) {
                                        HLgame.currentWorldState.playerParty.completedQuestTypes.add(quest.type);
                                        HLgame.currentWorldState.playerParty.addReputation(quest.reputationReward);
                                    }
                                    HLgame.currentWorldState.playerParty.activeQuests.removeValue(quest, true);
                                }
                                break;
                            }
                        }
                    }
                }
            }

            // Both choices complete the stage and advance the backstory-1 member's goal.
            // go_after_stoltan keeps the quest active. The other choice also closes it, granting
            // reputation once per quest type.
            if(sublocation.id.equals("go_after_stoltan") || sublocation.id.equals("do_not_go_after_stoltan")) {
                for(Quest quest : HLgame.currentWorldState.playerParty.activeQuests) {
                    if(quest.type == 25) {
                        QuestStage qs = quest.getCurrentStage();
                        if(qs != null && qs.type == 30) {
                            if(qs.location_id.equals(loc.id)) {
                                qs.completed = true;
                                invalidateSublocations = true;
                                CharacterState surgeon = HLgame.currentWorldState.playerParty.getPartyMemberByBackstory(1);
                                if(surgeon != null) {
                                    surgeon.goalProgress++;
                                }
                                doNotRestartLocation();
                                if(sublocation.id.equals("go_after_stoltan")) {
                                    break;
                                }
                                if(!HLgame.currentWorldState.playerParty.completedQuestTypes.contains(quest.type, false)) {
                                    HLgame.currentWorldState.playerParty.completedQuestTypes.add(quest.type);
                                    HLgame.currentWorldState.playerParty.addReputation(quest.reputationReward);
                                }
                                HLgame.currentWorldState.playerParty.activeQuests.removeValue(quest, true);
                                break;
                            }
                        }
                    }
                }
            }
            if(sublocation_id.equals("sell_pelts")) {
                for(Quest quest : HLgame.currentWorldState.playerParty.activeQuests) {
                    if(quest.type == 26) {
                        QuestStage qs = quest.getCurrentStage();
                        if(qs != null && qs.type == 34) {
                            qs.completed = true;
                            invalidateSublocations = true;
                            doNotRestartLocation();

                            if (! HLgame.currentWorldState.playerParty.completedQuestTypes.contains(quest.type, false)) {
                                HLgame.currentWorldState.playerParty.completedQuestTypes.add(quest.type);
                            }
                            HLgame.currentWorldState.playerParty.activeQuests.removeValue(quest, true);
                        }
                    }
                }
            }

            if (sublocation.id.equals("mercenary_quest_ask_to_join") || sublocation.id.equals("mercenary_quest_get_them_drunk") || sublocation.id.equals("mercenary_quest_mingle")) {
                for(Quest quest : HLgame.currentWorldState.playerParty.activeQuests) {
                    if(quest.type == 18) {
                        QuestStage qs = quest.getCurrentStage();
                        if(qs != null && qs.type == 21) {
                            if(qs.location_id.equals(loc.id)) {
                                qs.completed = true;
                                invalidateSublocations = true;
                                doNotRestartLocation();
                                break;
                            }
                        }
                    }
                }
            }

            // The bribe costs twice the bridge pass price and grants the same restrictedLevel of 1
            // as a regular pass.
            if (loc.type == 4 && sublocation.id.equals("bridge_bribe_success")) {
                HLgame.currentWorldState.playerParty.addMoney((int)-World.GLOBAL_BRIDGE_PASS_PRICE * 2);
                HLgame.currentWorldState.playerParty.restrictedLevel = 1;
                invalidateSublocations = true;
                doNotRestartLocation();
            }
            // The 60 money and 30 reputation defaults apply only when there is no type 19 quest.
            // Otherwise the quest's moneyReward is paid and its reputation is multiplied by 4, so
            // a reputationReward of 10 pays 40. Type 19 is banned either way, and only added to
            // the banned list once.
            if(sublocation.id.equals("report_artifact_smuggler")) {
                int tattleReward = 60;
                int reputationReward = 30;
                Quest q = null;
                for(int i = 0; i < HLgame.currentWorldState.playerParty.activeQuests.size; i++) {
                    Quest candidate = HLgame.currentWorldState.playerParty.activeQuests.get(i);
                    if(candidate.type == 19) {
                        q = candidate;
                        tattleReward = q.moneyReward;
                        reputationReward = q.reputationReward * 4;
                        break;
                    }
                }
                HLgame.currentWorldState.playerParty.addMoney(tattleReward);
                HLgame.currentWorldState.playerParty.addReputation(reputationReward);
                if(q != null) {
                    q.status = 1;
                }
                if(!HLgame.currentWorldState.playerParty.bannedQuestTypes.contains(19, false)) {
                    HLgame.currentWorldState.playerParty.bannedQuestTypes.add(19);
                }
                HLgame.currentWorldState.playerParty.pruneFailedQuests();
                invalidateSublocations = true;
                doNotRestartLocation();
            }

            if(sublocation.id.equals("bridge_pass_success")) {
                HLgame.currentWorldState.playerParty.addMoney((int)-World.GLOBAL_BRIDGE_PASS_PRICE);
                HLgame.currentWorldState.playerParty.restrictedLevel = 1;
                invalidateSublocations = true;
                doNotRestartLocation();
            }

            // The first active quest, in list order, whose current stage is here and of type 2 is
            // finished. The ruler and main variants below look for stage type 1 or 32, and 16.
            if(sublocation.id.equals("visit_tavern_to_finish_quest")) {
                Quest finishQuestHere = null;
                for(Quest quest : HLgame.currentWorldState.playerParty.activeQuests) {
                    QuestStage qs = quest.getCurrentStage();
                    if(qs != null && qs.location_id.equals(loc.id)) {
                        if(qs.type == 2) {
                            finishQuestHere = quest;
                            break;
                        }
                    }
                }
                if(finishQuestHere != null) {
                    finishQuestHere.getCurrentStage().completed = true;
                    if(!HLgame.currentWorldState.playerParty.completedQuestTypes.contains(finishQuestHere.type, false)) {
                        HLgame.currentWorldState.playerParty.completedQuestTypes.add(finishQuestHere.type);
                    }
                    HLgame.currentWorldState.playerParty.activeQuests.removeValue(finishQuestHere, true);
                    // New quests are generated only after completedQuestTypes and activeQuests are
                    // updated, so the new offers see the finished quest.
                    generateQuests();
                    invalidateSublocations = true;
                    doNotRestartLocation();
                }
            }

            if(sublocation.id.equals("visit_main_to_finish_quest")) {
                Quest finishQuestHere = null;
                for(Quest quest : HLgame.currentWorldState.playerParty.activeQuests) {
                    QuestStage qs = quest.getCurrentStage();
                    if(qs != null && qs.location_id.equals(loc.id)) {
                        if(qs.type == 16) {
                            finishQuestHere = quest;
                            break;
                        }
                    }
                }
                if(finishQuestHere != null) {
                    finishQuestHere.getCurrentStage().completed = true;
                    if(!HLgame.currentWorldState.playerParty.completedQuestTypes.contains(finishQuestHere.type, false)) {
                        HLgame.currentWorldState.playerParty.completedQuestTypes.add(finishQuestHere.type);
                    }
                    HLgame.currentWorldState.playerParty.activeQuests.removeValue(finishQuestHere, true);
                    generateQuests();
                    invalidateSublocations = true;
                    doNotRestartLocation();
                }
            }

            if(sublocation.id.equals("visit_ruler_to_finish_quest")) {
                Quest finishQuestHere = null;
                for(Quest quest : HLgame.currentWorldState.playerParty.activeQuests) {
                    QuestStage qs = quest.getCurrentStage();
                    if(qs != null && qs.location_id.equals(loc.id)) {
                        if(qs.type == 1) {
                            finishQuestHere = quest;
                            break;
                        }
                        if(qs.type == 32) {
                            finishQuestHere = quest;
                            break;
                        }
                    }
                }
                if(finishQuestHere != null) {
                    finishQuestHere.getCurrentStage().completed = true;
                    if(!HLgame.currentWorldState.playerParty.completedQuestTypes.contains(finishQuestHere.type, false)) {
                        HLgame.currentWorldState.playerParty.completedQuestTypes.add(finishQuestHere.type);
                    }
                    HLgame.currentWorldState.playerParty.activeQuests.removeValue(finishQuestHere, true);
                    generateQuests();
                    invalidateSublocations = true;
                    doNotRestartLocation();
                }
            }

            if(loc.type == 79 && sublocation.id.equals("action_engage")) {
                // The counter is pre-incremented and the same new value is used in the string id.
                // A counter of 41 yields id 42 and "random_42".
                Quest freelanceArchaeologyQuest = new Quest(++HLgame.currentWorldState.IDCounter, 21, 5, "random_" + HLgame.currentWorldState.IDCounter);
                if(freelanceArchaeologyQuest != null ) {
                    HLgame.currentWorldState.playerParty.activeQuests.add(freelanceArchaeologyQuest);
                    HLgame.currentWorldState.playerParty.givenQuestTypes.add(freelanceArchaeologyQuest.type);
                }                doNotRestartLocation();
            }

            if(sublocation.id.equals("accept_ruin_mission")) {
                HLgame.currentWorldState.playerParty.activeQuests.add(ruinQuest);
                HLgame.currentWorldState.playerParty.givenQuestTypes.add(ruinQuest.type);
                ruinQuest = null;
                invalidateSublocations = true;
                doNotRestartLocation();
            }
            if(sublocation.id.equals("accept_random_encounter_mission")) {
                HLgame.currentWorldState.playerParty.activeQuests.add(randomEncounterQuest);
                HLgame.currentWorldState.playerParty.givenQuestTypes.add(randomEncounterQuest.type);

                // Shifts a window of recent types with the newest last. With length 3, [a,b,c]
                // becomes [b,c,new]. With length 2, [a,b] becomes [b,new]. The array needs at
                // least 2 slots.
                HLgame.currentWorldState.lastRandomEncounterQuests[0] = HLgame.currentWorldState.lastRandomEncounterQuests[1];
                if(HLgame.currentWorldState.lastRandomEncounterQuests.length > 2) {
                    HLgame.currentWorldState.lastRandomEncounterQuests[1] = HLgame.currentWorldState.lastRandomEncounterQuests[2];
                    HLgame.currentWorldState.lastRandomEncounterQuests[2] = randomEncounterQuest.type;
                } else {
                    HLgame.currentWorldState.lastRandomEncounterQuests[1] = randomEncounterQuest.type;
                }

                randomEncounterQuest = null;
                invalidateSublocations = true;
                doNotRestartLocation();
            }
            if(sublocation.id.equals("accept_tavern_mission")) {
                // Quest type 26 charges the hunter information price on acceptance.
                if(tavernQuest.type == 26) {
                    HLgame.currentWorldState.playerParty.addMoney(-(int)World.HUNTER_INFORMATION_PRICE);
                }
                HLgame.currentWorldState.playerParty.activeQuests.add(tavernQuest);
                HLgame.currentWorldState.playerParty.givenQuestTypes.add(tavernQuest.type);

                HLgame.currentWorldState.lastTavernQuests[0] = HLgame.currentWorldState.lastTavernQuests[1];
                if(HLgame.currentWorldState.lastTavernQuests.length > 2) {
                    HLgame.currentWorldState.lastTavernQuests[1] = HLgame.currentWorldState.lastTavernQuests[2];
                    HLgame.currentWorldState.lastTavernQuests[2] = tavernQuest.type;
                } else {
                    HLgame.currentWorldState.lastTavernQuests[1] = tavernQuest.type;
                }
                // Quest types with autoExitLocation make the screen leave the location after
                // acceptance.
                if(Quest.getQuestType(tavernQuest.type).autoExitLocation) {
                    doExit = true;
                }
                tavernQuest = null;
                invalidateSublocations = true;
                doNotRestartLocation();
            }
            if(sublocation.id.equals("accept_ruler_mission")) {
                HLgame.currentWorldState.playerParty.activeQuests.add(rulerQuest);
                HLgame.currentWorldState.playerParty.givenQuestTypes.add(rulerQuest.type);
                HLgame.currentWorldState.lastRulerQuests[0] = HLgame.currentWorldState.lastRulerQuests[1];
                if(HLgame.currentWorldState.lastRulerQuests.length > 2) {
                    HLgame.currentWorldState.lastRulerQuests[1] = HLgame.currentWorldState.lastRulerQuests[2];
                    HLgame.currentWorldState.lastRulerQuests[2] = rulerQuest.type;
                } else {
                    HLgame.currentWorldState.lastRulerQuests[1] = rulerQuest.type;
                }
                rulerQuest = null;
                invalidateSublocations = true;
                doNotRestartLocation();
            }

            if(sublocation.id.equals("buy_pack_animals")) {
                HLgame.currentWorldState.playerParty.addMoney((int)-World.GLOBAL_PACK_ANIMALS_PRICE);
                HLgame.currentWorldState.playerParty.packAnimals = true;
                HLgame.currentWorldState.playerParty.recalculateCapacities();
                invalidateSublocations = true;
                doNotRestartLocation();
            }

            if(sublocation.id.equals("buy_map")) {
                HLgame.currentWorldState.playerParty.addMoney((int)-World.GLOBAL_MAP_PRICE);
                HLgame.currentWorldState.playerParty.hasRegion0Map = true;
                invalidateSublocations = true;
                doNotRestartLocation();
            }
            if(sublocation.id.equals("buy_spyglass")) {
                HLgame.currentWorldState.playerParty.addMoney((int)-World.GLOBAL_SPYGLASS_PRICE);
                HLgame.currentWorldState.playerParty.spyglass = true;
                invalidateSublocations = true;
                doNotRestartLocation();
            }

            if(sublocation.id.equals("buy_10_supplies")) {
                // The price is rounded up once for all ten. At a unit price of 2 and a coefficient
                // of 1.15, that is ceil(23.0) = 23.
                int tenSuppliesPrice = (int)Math.ceil(10 * World.GLOBAL_SUPPLIES_PRICE * loc.tradingCoefficient);
                HLgame.currentWorldState.playerParty.addMoney(-tenSuppliesPrice);
                HLgame.currentWorldState.playerParty.supplies += 10;
                invalidateSublocations = true;
                doNotRestartLocation();
            }

            if(sublocation.id.equals("buy_some_supplies")) {
                // Buys as many whole units as the money covers, then rounds the total cost up.
                // With 50 money and a unit cost of 2.3, that gives floor(21.7) = 21 supplies for
                // ceil(48.3) = 49.
                int affordableSupplies = (int) Math.floor(HLgame.currentWorldState.playerParty.money / (World.GLOBAL_SUPPLIES_PRICE * loc.tradingCoefficient));
                int affordableSuppliesPrice = (int)Math.ceil(affordableSupplies * World.GLOBAL_SUPPLIES_PRICE * loc.tradingCoefficient);
                HLgame.currentWorldState.playerParty.addMoney(-affordableSuppliesPrice);
                HLgame.currentWorldState.playerParty.supplies += affordableSupplies;
                invalidateSublocations = true;
                doNotRestartLocation();
            }

            if(sublocation.id.equals("buy_max_supplies")) {
                // Fills up to maxSupplies. When already full, the amount is 0 and nothing is
                // charged.
                int buyableSupplies = HLgame.currentWorldState.playerParty.maxSupplies - HLgame.currentWorldState.playerParty.supplies;
                int buyableSuppliesPrice = (int)Math.ceil(buyableSupplies * World.GLOBAL_SUPPLIES_PRICE * loc.tradingCoefficient);
                HLgame.currentWorldState.playerParty.addMoney(-buyableSuppliesPrice);
                HLgame.currentWorldState.playerParty.supplies += buyableSupplies;
                invalidateSublocations = true;
                doNotRestartLocation();
            }

            if(sublocation.id.equals("sell_loot")) {
                // Loot sells at the base price divided by the trading coefficient, so a
                // coefficient above 1 pays less. The result is truncated: a price of 5, a
                // coefficient of 1.25 and 10 loot give 40.
                HLgame.currentWorldState.playerParty.addMoney((int) (World.GLOBAL_LOOT_PRICE * (1.0f/loc.tradingCoefficient) * HLgame.currentWorldState.playerParty.loot));
                HLgame.currentWorldState.playerParty.loot = 0;
                invalidateSublocations = true;
                doNotRestartLocation();
            }

            if(sublocation.id.equals("storm_damage")) {
                for(CharacterState partyMember : HLgame.currentWorldState.playerParty.members) {
                    partyMember.resolve -= 3;
                }
                HLgame.currentWorldState.playerParty.packAnimals = false;
                invalidateSublocations = true;
                doNotRestartLocation();
            }

            // The quest type lists above are appended without checks, so duplicates are collapsed
            // here after all the handlers have run.
            HLgame.currentWorldState.playerParty.removeDuplicatesInQuestTypes();

            // amountsChanges: money, supplies, reputation, loot
            if (sublocation.amountsChanges[0] != 0) {
                // Applied after every specific handler, so these amounts stack with any charge
                // made above.
                HLgame.currentWorldState.playerParty.addMoney(sublocation.amountsChanges[0]);
            }
            if (sublocation.amountsChanges[1] != 0) {
                HLgame.currentWorldState.playerParty.supplies += sublocation.amountsChanges[1];
            }
            if (sublocation.amountsChanges[2] != 0) {
                HLgame.currentWorldState.playerParty.addReputation(sublocation.amountsChanges[2]);
            }
            if (sublocation.amountsChanges[3] != 0) {
                HLgame.currentWorldState.playerParty.loot += sublocation.amountsChanges[3];
            }
        }

        // Runs regardless of processChanges, so showing attrition always forces a rebuild.
        if(sublocation.id.equals("attrition")) {
            invalidateSublocations = true;
            doNotRestartLocation();
        }

        // The new sublocation is shown only after every effect has been applied.
        sublocation.group.setVisible(true);
        showingSublocation = sublocation;
    }
}
