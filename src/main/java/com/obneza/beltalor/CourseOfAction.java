/*
 * Describes one selectable choice as a display text paired with the id it leads to, and builds the
 * scene2d widgets that draw it. The constructor turns the text into a wrapping label and creates
 * an ellipsis label, a hidden black select arrow and a fully transparent overlay. The string
 * constants are the ids that can serve as that destination. copyCoas duplicates a list through the
 * copy constructor, so each copy gets its own widgets instead of sharing actors with the source.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class CourseOfAction {
    /**
     * Destination id for leaving the current sublocation; the string value differs from the
     * constant's name.
     */
    static final String BACK_TO_MAIN = "exit_sublocation";
    
    static final String VISIT_TAVERN = "visit_tavern";
    static final String VISIT_MARKET = "visit_market";
    static final String VISIT_ARENA = "visit_arena";
    static final String VISIT_RULER = "visit_ruler";
    static final String VISIT_ARMORER = "visit_armorer";
    static final String BUY_SOME_SUPPLIES = "buy_some_supplies";
    static final String BUY_MAX_SUPPLIES = "buy_max_supplies";
    
    static final String REQUEST_ARENA_FIGHT = "request_arena_fight";
    
    static final String BUY_SUPPLIES = "buy_supplies";
    static final String BUY_10_SUPPLIES = "buy_10_supplies";
    /**
     * One id per slot, indexed 0 to 3, so index n gives the id ending in "_n"; an index of 4 or
     * more throws ArrayIndexOutOfBoundsException.
     */
    static final String UPGRADE_MEMBER[] = {"upgrade_member_0", "upgrade_member_1", "upgrade_member_2", "upgrade_member_3"};
    static final String ARENA_FIGHT_RESULTS = "arena_fight_results";
    static final String LEARN_ABOUT_ARENA = "learn_about_arena";
    static final String SELL_LOOT = "sell_loot";
    static final String REQUEST_RULER_MISSION = "request_ruler_mission";
    static final String REQUEST_TAVERN_MISSION = "request_tavern_mission";
    /**
     * Indexed like UPGRADE_MEMBER; CONFIRM_RETIRE_MEMBER below uses the same 0 to 3 slots.
     */
    static final String RETIRE_MEMBER[] = {"retire_member_0", "retire_member_1", "retire_member_2", "retire_member_3"};
    static final String CONFIRM_RETIRE_MEMBER[] = {"confirm_retire_member_0", "confirm_retire_member_1", "confirm_retire_member_2", "confirm_retire_member_3"};
    static final String FIND_NEW_MEMBER = "find_new_member";
    static final String ACCEPT_NEW_MEMBER = "accept_new_member";
    static final String REJECT_RUIN_MISSION = "reject_ruin_mission";
    static final String ACCEPT_RUIN_MISSION = "accept_ruin_mission";
    static final String REJECT_TAVERN_MISSION = "reject_tavern_mission";
    static final String ACCEPT_TAVERN_MISSION = "accept_tavern_mission";
    static final String REJECT_RULER_MISSION = "reject_ruler_mission";
    static final String ACCEPT_RULER_MISSION = "accept_ruler_mission";
    static final String REJECT_RANDOM_ENCOUNTER_MISSION = "reject_random_encounter_mission";
    static final String ACCEPT_RANDOM_ENCOUNTER_MISSION = "accept_random_encounter_mission";
    static final String ACTION_ENGAGE = "action_engage";
    static final String ACTION_DISENGAGE = "action_disengage";
    static final String ACTION_FIGHT = "action_fight";
    static final String ACTION_FIGHT_ALT1 = "action_fight_alt1";
    static final String ACTION_FIGHT_ALT2 = "action_fight_alt2";
    static final String ACTION_GUILE = "action_guile";
    static final String ACTION_SURRENDER = "action_surrender";
    static final String ACTION_MERCENARY_ASK_TO_JOIN = "mercenary_quest_ask_to_join";
    static final String ACTION_MERCENARY_GET_THEM_DRUNK = "mercenary_quest_get_them_drunk";
    static final String ACTION_MERCENARY_QUEST_MINGLE = "mercenary_quest_mingle";
    static final String ACTION_CONFRONT_HIRTOMO = "action_confront_hirtomo";
    static final String VISIT_TAVERN_TO_FINISH_QUEST = "visit_tavern_to_finish_quest";
    static final String VISIT_RULER_TO_FINISH_QUEST = "visit_ruler_to_finish_quest";
    static final String VISIT_MAIN_TO_FINISH_QUEST = "visit_main_to_finish_quest";
    static final String FINALIZE_ARENA_FIGHT = "finalize_arena_fight";
    static final String ACCEPT_ARENA_FIGHT = "accept_arena_fight";
    static final String COMPANY_DISBANDED = "company_disbanded";
    static final String DISBAND_COMPANY = "company_disbanded";
    static final String FINISH_ANOTHER_RULER_QUEST_OR_RETURN_TO_MAIN = "finish_another_ruler_quest_or_return_to_main";
    static final String EXIT_LOCATION = "exit_location";
    
    static final String BUY_PACK_ANIMALS = "buy_pack_animals";
    static final String BUY_MAP = "buy_map";
    static final String BUY_SPYGLASS = "buy_spyglass";
    static final String ADMIRE_PACK_ANIMALS = "admire_pack_animals";
    static final String ADMIRE_BOW = "admire_bow";
    static final String ADMIRE_MAP = "admire_map";
    static final String ADMIRE_SPYGLASS = "admire_spyglass";
    static final String ADMIRE_ARMOR = "admire_armor";
    static final String BURY_THE_DEAD = "bury_the_dead";
    static final String ACTION_STORM_DAMAGE = "storm_damage";
    static final String ATTRITION = "attrition";
    static final String SELECT_MEMBER_TO_RETIRE = "select_member_to_retire";
    static final String VISIT_TAVERN_TO_ADVANCE_QUEST = "visit_tavern_to_advance_quest";
    static final String ACTION_TALK_TO_ORPO = "talk_to_orpo";
    static final String ACTION_BRIDGE_PASS_FAIL = "bridge_pass_fail";
    static final String ACTION_BRIDGE_PASS_SUCCESS = "bridge_pass_success";
    static final String ACTION_BRIDGE_BRIBE_FAIL = "bridge_bribe_fail";
    static final String ACTION_BRIDGE_BRIBE_SUCCESS = "bridge_bribe_success";
    static final String SEARCH_FOR_RESEARCH_NOTES = "search_for_research_notes";
    static final String ACTION_REPORT_ARTIFACT_SMUGGLER = "report_artifact_smuggler";
    static final String ACTION_DO_NOT_GO_AFTER_STOLTAN = "do_not_go_after_stoltan";
    static final String ACTION_GO_AFTER_STOLTAN = "go_after_stoltan";
    static final String ACTION_PERFORM_SURGERY = "perform_surgery";
    static final String ACTION_GUILE_SUCCESS = "got_artifact_without_a_fight";
    static final String ACTION_SELL_PELTS = "sell_pelts";
    
    
    Label threeDots;
    /**
     * Raw text as passed in; only the label receives the ligaturized form, and the copy
     * constructor reuses this raw value.
     */
    String actionText;
    Label labelAction;
    Label labelEllipsis;
    /**
     * Created hidden, so a new choice draws without an arrow until something calls
     * setVisible(true).
     */
    Image selectArrow;
    /**
     * A white sprite tinted black with alpha 0, so it draws nothing until its alpha is raised.
     */
    Image overlay;
    
    /**
     * Id the choice leads to, normally one of the constants above; copied as-is by the copy
     * constructor.
     */
    String goToSublocationId;
    
//--------------<LIFECYCLE>-----------
    
    CourseOfAction(String _actionText, String _destinationId) {
        // Delegates to the full constructor with an amount of 0.
        this(_actionText, _destinationId, 0);
    }
    
    CourseOfAction(CourseOfAction coa) {
        // Rebuilds widgets from the text and destination rather than sharing the source's actors;
        // a scene2d actor has one parent, so a shared one would move between groups. The copy's
        // arrow therefore starts hidden and its overlay transparent, whatever state the source's
        // widgets were in.
        this(coa.actionText, coa.goToSublocationId);
    }
    
    CourseOfAction(String _actionText, String _destinationId, int amount) {
        actionText = _actionText;
        goToSublocationId = _destinationId;
        
        // Wrapping needs a width before it takes effect, so the label's final line layout depends
        // on the width the caller gives it later.
        labelAction = new Label(HLgame.ligaturize(actionText), HLgame.courseOfActionText);
        labelAction.setWrap(true);
        labelAction.setAlignment(Align.bottomLeft);
        // The trailing space keeps a gap between the dots and whatever is placed after them.
        labelEllipsis = new Label("... ", HLgame.courseOfActionText);
        labelEllipsis.setAlignment(Align.bottomLeft);
        selectArrow = new Image();
        // createSprite returns a new Sprite on each call, so every choice has its own arrow sprite
        // and tinting one arrow leaves the others unchanged.
        selectArrow.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("select_arrow")));
        selectArrow.setSize(8.0f, 5.0f);
        // Tints the arrow black at full opacity.
        selectArrow.setColor(0.0f, 0.0f, 0.0f, 1.0f);
        selectArrow.setVisible(false);
        overlay = new Image();
        overlay.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("white")));
        overlay.setColor(0.0f, 0.0f, 0.0f, 0.0f);
    }
    
    /**
     * Returns a new Array in the same order as the input; an empty input yields an empty array. A
     * null array or a null element throws NullPointerException, the latter when the copy
     * constructor reads coa.actionText.
     */
    static Array<CourseOfAction> copyCoas(Array<CourseOfAction> coas) {
        Array<CourseOfAction> copy = new Array<CourseOfAction>();
        for (CourseOfAction coa : coas) {
            copy.add(new CourseOfAction(coa));
        }
        return copy;
    }
}
