/*
 * Describes one place or event on the world map. It holds integer type codes, two parallel static
 * tables of roaming and ruin encounters with their RegionLimit entries, and per-instance fields
 * for the prose, choice labels, icons and service settings shown there. The six-argument
 * constructor stores position, name, id and quest ID, resolves the quest through
 * HLgame.currentWorldState when the ID is non-negative, then runs one independent if per type to
 * overwrite the empty defaults. Many strings keep %s slots for later formatting, while HLgame
 * character names are concatenated in at construction. describeLocationRelativeToParty reads the
 * same shared world state to phrase where the location lies from the player's party.
 */
package com.obneza.beltalor;

/**
 * All instance fields are package-private and mutable, so any class in this package reads and
 * changes them directly; only the static int constants are public. Type codes are plain ints, so
 * nothing stops a value outside these constants from being stored in type; such a value simply
 * matches no constructor block and gets only the field defaults.
 */
public class LocationState {
    /**
     * Settlement and landmark codes 1 to 7. Every one of these except TYPE_NATIVE_VILLAGE gets its
     * own noun in describeLocationRelativeToParty ("a town", "a hamlet", "a monastery", "a castle"
     * for the fort, "a bridge castle", "a ruin"); the native village, like every encounter, falls
     * back to "a place".
     */
    public final static int TYPE_TOWN = 1;
    public final static int TYPE_HAMLET = 2;
    public final static int TYPE_MONASTERY = 3;
    public final static int TYPE_RESTRICTED_BRIDGE = 4;
    public final static int TYPE_RUIN = 5;
    public final static int TYPE_FORT = 6;
    public final static int TYPE_NATIVE_VILLAGE = 7;
    /**
     * Hunt quest codes follow a fixed offset: each quest's success outcome is its code plus 100
     * and its failure its code plus 200. For example, TYPE_WOLF_QUEST 50 gives 150 and 250, and
     * TYPE_CULTISTS_QUEST 58 gives 158 and 258. Values 54 to 56 are not used by any constant here,
     * and the escort and rescue failure codes below also sit in the 2xx range without a base quest
     * code.
     */
    public final static int TYPE_WOLF_QUEST = 50;
    public final static int TYPE_BANDIT_QUEST = 51;
    public final static int TYPE_BEAR_QUEST = 52;
    public final static int TYPE_SAVAGES_QUEST = 53;
    public final static int TYPE_DESERTERS_QUEST = 57;
    public final static int TYPE_CULTISTS_QUEST = 58;
    /**
     * Codes 301 to 312 run consecutively. Each mercenary encounter is followed by its SUCCESS,
     * FAIL and PRINCIPAL_LOST codes at +1, +2 and +3 (301 gives 302, 303 and 304, and 305 gives
     * 306, 307 and 308). The surgeon encounter 309 has only SUCCESS 310 and FAIL 311, and 312 is
     * an outcome code with no base encounter code of its own.
     */
    public final static int TYPE_MERCENARY_QUEST_TRIO_ENCOUNTER = 301;
    public final static int TYPE_MERCENARY_QUEST_TRIO_ENCOUNTER_SUCCESS = 302;
    public final static int TYPE_MERCENARY_QUEST_TRIO_ENCOUNTER_FAIL = 303;
    public final static int TYPE_MERCENARY_QUEST_TRIO_ENCOUNTER_PRINCIPAL_LOST = 304;
    public final static int TYPE_MERCENARY_QUEST_HIRTOMO_ENCOUNTER = 305;
    public final static int TYPE_MERCENARY_QUEST_HIRTOMO_ENCOUNTER_SUCCESS = 306;
    public final static int TYPE_MERCENARY_QUEST_HIRTOMO_ENCOUNTER_FAIL = 307;
    public final static int TYPE_MERCENARY_QUEST_HIRTOMO_ENCOUNTER_PRINCIPAL_LOST = 308;
    public final static int TYPE_SURGEON_QUEST_BANDITS_ENCOUNTER = 309;
    public final static int TYPE_SURGEON_QUEST_BANDITS_ENCOUNTER_SUCCESS = 310;
    public final static int TYPE_SURGEON_QUEST_BANDITS_ENCOUNTER_FAIL = 311;
    public final static int TYPE_WOLF_PELTS_ENCOUNTER_SUCCESS = 312;
    /**
     * Roaming encounter codes occupy 29 to 40 but are declared out of numeric order. The
     * constructor tests each type with its own if and no else, so if two constants ever shared a
     * value, both blocks would run and the later one would overwrite the earlier one's text. Every
     * new code must therefore be unique.
     */
    public final static int TYPE_BANDIT_ENCOUNTER = 31;
    public final static int TYPE_TIMBERWOLF_ENCOUNTER = 29;
    public final static int TYPE_WOLF_ENCOUNTER = 30;
    public final static int TYPE_BEAR_ENCOUNTER = 32;
    public final static int TYPE_CULTIST_ENCOUNTER = 33;
    /**
     * Cultist and deserter quest outcomes are declared among the encounter codes. Their values
     * (158 and 258, 157 and 257) still follow the +100 and +200 rule of the hunt quests, not the
     * 29 to 40 encounter range.
     */
    public final static int TYPE_CULTISTS_QUEST_FAIL = 258;
    public final static int TYPE_CULTISTS_QUEST_SUCCESS = 158;
    public final static int TYPE_DESERTER_ENCOUNTER = 34;
    public final static int TYPE_DESERTERS_QUEST_FAIL = 257;
    public final static int TYPE_DESERTERS_QUEST_SUCCESS = 157;
    public final static int TYPE_TOWN_ESCORT_OFFICIAL_QUEST_FAIL = 255;
    public final static int TYPE_HAMLET_ESCORT_TAX_COLLECTOR_QUEST_FAIL = 256;
    public final static int TYPE_SAVAGE_ENCOUNTER = 35;
    public final static int TYPE_RANDOM_QUEST_ENCOUNTER = 36;
    public final static int TYPE_REFUGEE_ENCOUNTER = 37;
    public final static int TYPE_UNATTENDED_WAGON_ENCOUNTER = 38;
    public final static int TYPE_HARSH_WEATHER_ENCOUNTER = 39;
    public final static int TYPE_MERCHANT_CARAVAN_ENCOUNTER = 40;
    /**
     * Each pair below is its quest code plus 100 for success and plus 200 for failure. In the
     * constructor, every success text gets one %s just before its closing "You...". The failure
     * texts have no %s, except TYPE_WOLF_QUEST_FAIL, which also has one.
     */
    public final static int TYPE_WOLF_QUEST_SUCCESS = 150;
    public final static int TYPE_WOLF_QUEST_FAIL = 250;
    public final static int TYPE_BANDIT_QUEST_SUCCESS = 151;
    public final static int TYPE_BANDIT_QUEST_FAIL = 251;
    public final static int TYPE_BEAR_QUEST_SUCCESS = 152;
    public final static int TYPE_BEAR_QUEST_FAIL = 252;
    public final static int TYPE_SAVAGES_QUEST_SUCCESS = 153;
    public final static int TYPE_SAVAGES_QUEST_FAIL = 253;
    /**
     * Escort and rescue failures share the 2xx range with the hunt quest failures but have no
     * success counterparts. Each of these nine codes gets only a main_description and a
     * leave_action in the constructor, with no %s slot, and keeps the name passed in.
     */
    public final static int TYPE_ESCORT_MERCHANT_QUEST_FAIL = 254;
    public final static int TYPE_MONASTERY_ESCORT_MONK_QUEST_FAIL = 259;
    public final static int TYPE_ESCORT_ENCOUNTER_MERCHANT_QUEST_FAIL = 260;
    public final static int TYPE_ESCORT_ENCOUNTER_MONK_QUEST_FAIL = 261;
    public final static int TYPE_TAVERN_ESCORT_ARCHAEOLOGUE_QUEST_FAIL = 262;
    public final static int TYPE_RUIN_RESCUE_COURIER_QUEST_FAIL = 263;
    public final static int TYPE_RUIN_RESCUE_SOLDIER_QUEST_FAIL = 264;
    /**
     * Ruin encounters pair each hostile code with the next code as its victory outcome (76 with
     * 77, 78 with 79, and so on up to 84 with 85). The constructor copies that pairing into
     * victory_location_state_type, so renumbering one of a pair means checking the assignment in
     * the hostile block.
     */
    public final static int TYPE_RUIN_ENCOUNTER_BANDITS = 76;
    public final static int TYPE_RUIN_ENCOUNTER_BANDITS_VICTORY = 77;
    public final static int TYPE_RUIN_ENCOUNTER_SAVAGES = 78;
    public final static int TYPE_RUIN_ENCOUNTER_SAVAGES_VICTORY = 79;
    public final static int TYPE_RUIN_ENCOUNTER_DESERTERS = 80;
    public final static int TYPE_RUIN_ENCOUNTER_DESERTERS_VICTORY = 81;
    public final static int TYPE_RUIN_ENCOUNTER_BEAR = 82;
    public final static int TYPE_RUIN_ENCOUNTER_BEAR_VICTORY = 83;
    public final static int TYPE_RUIN_ENCOUNTER_WOLVES = 84;
    public final static int TYPE_RUIN_ENCOUNTER_WOLVES_VICTORY = 85;
    /**
     * The last ruin code has no VICTORY constant of its own. It shares the wolves block in the
     * constructor and therefore gets TYPE_RUIN_ENCOUNTER_WOLVES_VICTORY (85). In encounterTypes it
     * is paired with timberwolfRegionLimit, the same object used for TYPE_TIMBERWOLF_ENCOUNTER.
     */
    public final static int TYPE_RUIN_ENCOUNTER_TIMBERWOLVES = 86;

    /**
     * Selects the phrasing of describeLocationRelativeToParty. Only 0 (STANDARD) prefixes ", which
     * is " before the landmark phrase. A value of 1, or any other non-zero value, returns the
     * landmark phrase alone, for sentences that supply their own connective.
     */
    public final static int LOCATION_DESCRIPTION_TYPE_STANDARD = 0;
    public final static int LOCATION_DESCRIPTION_TYPE_NO_WHICH_IS = 1;

    /**
     * Towns get tavernType 1 (LARGE) and hamlets 2 (SMALL); every other type keeps 0, and its
     * tavern strings stay empty. The constructor writes these as literals rather than through the
     * constants, so renumbering a constant here would stop it from matching the value actually
     * stored.
     */
    public final static int TAVERN_TYPE_NONE = 0;
    public final static int TAVERN_TYPE_LARGE = 1;
    public final static int TAVERN_TYPE_SMALL = 2;
    public final static int TAVERN_TYPE_ARCHAEOLOGIE = 3;

    /**
     * The town block sets marketType 1 and the hamlet block 2; every other type stays at 0
     * (MARKET_TYPE_NONE). That includes the merchant caravan, even though its block fills the
     * trade strings.
     */
    public final static int MARKET_TYPE_NONE = 0;
    public final static int MARKET_TYPE_TOWN = 1;
    public final static int MARKET_TYPE_HAMLET = 2;

    /**
     * rulerType is set to 1 for towns, 2 for hamlets and 3 for the monastery, each as a literal
     * equal to the matching constant here. Every other type keeps RULER_TYPE_NONE, and its ruler
     * strings and minimum reputation stay at their defaults.
     */
    public final static int RULER_TYPE_NONE = 0;
    public final static int RULER_TYPE_TOWN = 1;
    public final static int RULER_TYPE_HAMLET = 2;
    public final static int RULER_TYPE_MONASTERY = 3;
    public final static int RULER_TYPE_ARCHAEOLOGIE = 4;

    /**
     * No constructor block assigns arenaType, so every instance starts at 0 (ARENA_TYPE_NONE) even
     * though the arena text fields are pre-filled for all.
     */
    public final static int ARENA_TYPE_NONE = 0;
    public final static int ARENA_TYPE_AUHERTS_BEACON = 1;

    /**
     * Sixteen encounter codes whose positions match encounterRegionLimits entry for entry, so
     * index i in one array names the type whose limit sits at index i in the other. Reordering,
     * inserting or removing an entry in only one array shifts every later pairing.
     * TYPE_UNATTENDED_WAGON_ENCOUNTER and TYPE_HARSH_WEATHER_ENCOUNTER are not in this list,
     * although the constructor builds text for both.
     */
    static final int encounterTypes[] = {TYPE_BANDIT_ENCOUNTER, TYPE_WOLF_ENCOUNTER,
            TYPE_BEAR_ENCOUNTER, TYPE_CULTIST_ENCOUNTER,
            TYPE_DESERTER_ENCOUNTER, TYPE_SAVAGE_ENCOUNTER,
            TYPE_REFUGEE_ENCOUNTER, TYPE_RANDOM_QUEST_ENCOUNTER,
            TYPE_TIMBERWOLF_ENCOUNTER,
            TYPE_RUIN_ENCOUNTER_BANDITS,
            TYPE_RUIN_ENCOUNTER_SAVAGES,
            TYPE_RUIN_ENCOUNTER_DESERTERS,
            TYPE_RUIN_ENCOUNTER_BEAR,
            TYPE_RUIN_ENCOUNTER_WOLVES,
            TYPE_RUIN_ENCOUNTER_TIMBERWOLVES,
            TYPE_MERCHANT_CARAVAN_ENCOUNTER};

    /**
     * A single RegionLimit object, referenced by both the TYPE_TIMBERWOLF_ENCOUNTER slot (index 8)
     * and the TYPE_RUIN_ENCOUNTER_TIMBERWOLVES slot (index 15) of encounterRegionLimits. Both
     * slots hold the same reference, so they stay identical unless one slot is replaced with a
     * separate object.
     */
    static final RegionLimit timberwolfRegionLimit = new RegionLimit(99, 81, 40, 32);
    /**
     * Sixteen limits indexed in step with encounterTypes. The trailing comments label the first
     * nine; the unlabelled rest follow the ruin encounters in list order and end with the merchant
     * caravan. The ruin deserter row repeats the roaming deserter values (120, 60, 40, 0), and the
     * ruin savage row differs from the roaming one only in its first value (105 against 101).
     */
    static final RegionLimit encounterRegionLimits[] = {new RegionLimit(120, 0, 40, 0),//TYPE_BANDIT_ENCOUNTER
            new RegionLimit(120, 0, 40, 0),//TYPE_WOLF_ENCOUNTER
            new RegionLimit(120, 0, 40, 0),//TYPE_BEAR_ENCOUNTER
            new RegionLimit(120, 0, 40, 0),//TYPE_CULTIST_ENCOUNTER
            new RegionLimit(120, 60, 40, 0),//TYPE_DESERTER_ENCOUNTER
            new RegionLimit(101, 25, 40, 0),//TYPE_SAVAGE_ENCOUNTER
            new RegionLimit(120, 0, 40, 0),//TYPE_REFUGEE_ENCOUNTER
            new RegionLimit(120, 0, 40, 0),//TYPE_RANDOM_QUEST_ENCOUNTER
            timberwolfRegionLimit, //TYPE_TIMBERWOLF_ENCOUNTER = 29;
            new RegionLimit(120, 0, 40, 0),
            new RegionLimit(105, 25, 40, 0),
            new RegionLimit(120, 60, 40, 0),
            new RegionLimit(120, 0, 40, 0),
            new RegionLimit(120, 0, 40, 0),
            timberwolfRegionLimit,
            new RegionLimit(120, 0, 40, 0)};

    /**
     * Tile coordinates of the location. describeLocationRelativeToParty compares them with the
     * player party's x and y and passes them to describeTileLocation, so they must use the same
     * coordinate space as the party's position.
     */
    int x;
    int y;
    /**
     * Display name taken from the constructor argument. Roaming encounters, hunt quests (via
     * Quest.questNames), the Hirtomo camp, the wolf pelts outcome and every ruin encounter and
     * victory block overwrite it. Settlements, landmarks and the other outcome codes keep the
     * argument.
     */
    String name;
    String id;
    /**
     * Type code from the TYPE_ constants. In this class it is only compared for equality. The
     * no-argument constructor leaves it at 0, which matches no constant, so such an instance gets
     * no type text and is called "a place".
     */
    int type;
    int restricted = 0;
    /**
     * -1 means no quest. The six-argument constructor resolves quest only for IDs of 0 or more, so
     * quest stays null for -1 or any other negative value, and any code using quest must allow for
     * null.
     */
    int questID = -1;
    /**
     * Resolved once in the constructor. Assigning questID afterwards does not refresh it, so the
     * two fields must be changed together to stay consistent.
     */
    Quest quest = null;

    /**
     * Defaults to 1. The constructor raises it to 1.02 for towns, 1.46 for hamlets and 1.8 for the
     * merchant caravan; every other type keeps 1.
     */
    float tradingCoefficient = 1;

    /**
     * Holds short keys such as "town", "hamlet", "ruin", "monastery" or "fortifiedbridge", not the
     * "sprites/..." paths used by the picture fields. Ruin encounters explicitly reset it to
     * empty, and types without a block keep the empty default.
     */
    String mapIconSprite = "";


    /**
     * Choice labels and result texts for an encounter. Each label is a sentence ending that
     * completes a description ending in "you..."; for example, the Hirtomo main_description ends
     * "you decide to..." and postpone_action supplies "back off for the time being.". Outcome
     * texts such as guile_success or surrender_fail end the same way and are completed by the
     * matching *_action string.
     */
    String postpone_action = "";
    String fight_action = "";
    String guile_action = "";
    String guile_success = "";
    String guile_fail = "";
    String guile_success_action = "";
    String guile_fail_action = "";
    String surrender_action = "";
    String surrender_success = "";
    String surrender_fail = "";
    String surrender_success_action = "";
    String surrender_fail_action = "";
    /**
     * cant_engage_action and cant_engage_description form a path separate from the engage_ fields.
     * The Hirtomo block sets both, while the refugee and merchant caravan blocks set only the
     * label.
     */
    String cant_engage_action = "";
    String cant_engage_description = "";
    String engage_action = "";
    String disengage_action = "";
    String engage_description = "";
    String disengage_description = "";
    String disengage_success_action = "";
    String exit_action = "";
    /**
     * Trade strings set only by the merchant caravan block in this class. sell_loot_action,
     * buy_supplies_10_action and buy_supplies_description take one %s each, while
     * sell_loot_description and buy_supplies_all_action take two.
     */
    String sell_loot_action = "";
    String sell_loot_description = "";
    String buy_supplies_10_action = "";
    String buy_supplies_all_action = "";
    String buy_supplies_description = "";
    /**
     * Only the five hostile ruin blocks assign this: bandits, bear, deserters, savages, and the
     * block shared by wolves and timberwolves. Each sets it to its VICTORY code, so the six
     * hostile ruin codes map onto five victory codes.
     */
    int victory_location_state_type = 0; //Use 0 for no / error

    /**
     * The _1 and _2 variants pair with main_description_1 and main_description_2. Only the
     * restricted bridge sets them, giving it three alternative entry texts, each with its own
     * closing action.
     */
    String leave_action = "";
    String leave_action_1 = "";
    String leave_action_2 = "";

    /**
     * main_description is the opening text for every type that has a block. main_name names the
     * sub-place shown with it, such as "main street" or "the Bailey", and is blank for roaming and
     * ruin encounters.
     */
    String main_description = "";
    String main_description_2 = "";
    String main_description_1 = "";
    String main_name = "";
    /**
     * Paths under "sprites/". Only towns, hamlets, the monastery, fort, native village, restricted
     * bridge, the two wolf encounter codes and the wolf hunt quest set one; all other types keep
     * it empty.
     */
    String main_picture = "";

    /**
     * The town market_description takes two %s values and its market_action_description and
     * market_back_action_description one each. The hamlet versions take two, one and none. The
     * caravan sets only a back label, with no slot.
     */
    String market_description = "";
    String market_action_description = "";
    String market_back_action_description = "";
    String market_name = "";
    String market_picture = "";

    /**
     * Set only for towns and hamlets. Both use "sprites/tavern.png", and neither
     * tavern_description has a %s slot.
     */
    String tavern_description = "";
    String tavern_name = "";
    String tavern_picture = "";

    String arena_description = "";
    /**
     * Initialized for every instance regardless of type, and the constructor never replaces it. It
     * has two %s slots that must be supplied in order, the first inside the opening sentence and
     * the second at the end of the tier paragraph.
     */
    String arena_fighting_description = "The fighting in %s is done with purpose made weapons that can be very painful and demoralizing to get hit by, but are unlikely to kill an opponent.\n\n" +
            "There are 5 tiers of matches, with money and reputation earned getting higher as a team progresses through the tiers. " +
            "Of course, the fights tend to increase in difficulty as well, so you know it's not going to be easy to rise to the top.%s\n\n" +
            "Considering what you have learned, you...";
    /**
     * Initialized for every instance and left unchanged by the constructor. It has five %s slots,
     * filled in the order they appear in the promoter's speech: four in the match and payment
     * sentence and one in the liability sentence.
     */
    String arena_match_description = "You meet the fighting promoter and tell him you would like to sign up for a match. He sizes you up and says\n" +
            "\"Good, good. Your %s match will be in tier %s against %s. If you win, I can pay you %s, and yes, this is non negotiable. " +
            "I would also like to make it clear that %s will not be held liable for any injuries you suffer during the match. Will you fight under these terms?\"\n\n" +
            "You tell the fighting promoter that...";
    String arena_name = "";
    /**
     * The only picture path with a non-empty default, so every location carries it whether or not
     * it has an arena.
     */
    String arena_picture = "sprites/arena2.png";
    /**
     * Only the hamlet block sets this, to "sprites/village_ruler.png"; towns and the monastery
     * leave it empty.
     */
    String ruler_picture = "";

    /**
     * The audience fragments are inserted into a slot of ruler_description or
     * ruler_noaudience_description. Each carries its own leading space or ", " / ". " to match the
     * text around that slot in its own type, for example " %sObviously..." after "meeting with
     * %s." in towns. The reputation fragments hold a %s of their own, so they need formatting
     * before or while being inserted.
     */
    String ruler_noaudience_description = "";
    String ruler_noaudience_despitecourtier = "";
    String ruler_audiencebycourtier = "";
    String ruler_audiencebyreputation = "";
    String ruler_audienceoverreputation = "";
    String ruler_description = "";
    String ruler_name = "";
    String ruler_visit_action = "";
    String ruler_sublocation = "";
    /**
     * Default for every instance, with one %s for the purse amount, and not changed by any type
     * block.
     */
    String supplies_description = "You make a list of which supplies you will need most for traveling. Seeing that most of them are available for purchase and keeping in mind you have %s in your purse, you...";

    //Actions required to start quests
    String tavern_mission_action = "";
    /**
     * Towns, hamlets and the monastery use the same ruler_mission_action text.
     * tavern_mission_action differs between town and hamlet and stays empty for the monastery,
     * which has no tavern.
     */
    String ruler_mission_action = "";
    /**
     * Zero unless the type has a ruler: 120 for towns, 65 for the monastery and 40 for hamlets.
     * The constructor only stores the value and compares it with nothing.
     */
    int ruler_minimum_reputation = 0;

    /**
     * Only the town, hamlet and monastery blocks change these four, and arenaType is changed by
     * none of them. The values correspond to the TAVERN_, MARKET_, RULER_ and ARENA_ constants.
     */
    int marketType = 0;
    int tavernType = 0;
    int rulerType = 0;
    int arenaType = 0;

    /**
     * Neither constructor sets these flags, armorerSize, allowedItemTypeSpawns,
     * blockedAsRandomDestination, pluralName or randomEncounterChance. Every instance therefore
     * starts with them at these defaults, and any other value has to be assigned after
     * construction.
     */
    boolean hasArmorer = false;
    boolean hasPackAnimals = false;
    boolean hasMapMaker = false;
    boolean hasLensmaker = false;
    int armorerSize = 0;
    /**
     * A libGDX Array of boxed Integer, created empty for each instance, so locations never share
     * one list.
     */
    com.badlogic.gdx.utils.Array<Integer> allowedItemTypeSpawns = new com.badlogic.gdx.utils.Array<Integer>();
    boolean blockedAsRandomDestination = false;

    boolean pluralName = false;

    float randomEncounterChance = 0;

    /**
     * Leaves every field at its initializer: type 0 matches no TYPE_ constant, questID is -1,
     * quest is null, name and id are null, and only the arena and supplies texts have content.
     * HLgame.currentWorldState is not touched.
     */
    public LocationState() {

    }

    /**
     * Stores the arguments first, then applies type-specific values. Each type test is a separate
     * if with no else, so an instance runs only the blocks whose comparison matches its type; the
     * wolf and ruin-wolf blocks each accept two codes. A block overwrites only the fields it
     * names, so anything it leaves out keeps the argument or the field default.
     */
    public LocationState(int _type, int _x, int _y, String _name, String _id, int _quest_id) {
        type = _type;
        x = _x;
        y = _y;
        name = _name;
        id = _id;
        questID = _quest_id;
        // The lookup runs before any type block and depends on HLgame.currentWorldState. Building
        // a location with a quest ID of 0 or more therefore requires the world state to exist
        // already; a negative ID skips the lookup entirely.
        if (questID >= 0) {
            quest = HLgame.currentWorldState.getQuestById(questID);
        }
        // The name comes from Quest.questNames[18], the same entry the trio encounter uses.
        // HLgame.NAME_HIRTOMO is concatenated into the texts when this constructor runs, while %s
        // slots are left for later. main_description has one slot, guile_success six,
        // disengage_description five and engage_description twelve, so whatever fills them must
        // supply that many values, in order.
        if (type == TYPE_MERCENARY_QUEST_HIRTOMO_ENCOUNTER) {
            mapIconSprite = "ruin";
            name = Quest.questNames[18];
            main_name = "Mercenary camp";
            main_description = "You come up to the mercenary camp in the ruin known as the Sorrows. " +
                    "The camp looks neglected, with a few collapsed tents, refuse and remnants of fires " +
                    "evident here and there among the decaying stonework." +
                    " Of the mercenaries, you can count eight men present, with only three sentries wearing armor and looking ready to fight.\n\n" +
                    "\"" + HLgame.NAME_HIRTOMO + " is the one that's yelling now.\" %s says quietly, pointing at a thin bald man wearing a purple cape." +
                    " The yelling is inaudible at this distance, but it is not hard to see that tensions are running high and discipline is lacking among the remaining mercenaries." +
                    " \"They are not ready for us, this is the time to strike!\"\n\n" +
                    "Ready or not, there are eight men in the camp, most if not all of them experienced and " +
                    "ruthless fighters. Aware that this would be a very dangerous fight, you decide to...";
            postpone_action = "back off for the time being.";
            guile_action = "try to find a way to make a surprise attack.";
            guile_success = "%s takes a dim view of heroics and would very much prefer not to go into combat so heavily outnumbered." +
                    " He manages to talk %s into waiting while he tries to find a good spot from which he could reduce the enemy's number." +
                    " He finally settles behind an outcropping with a good view of the latrine pit and waits patiently.\n\n" +
                    "After a quarter of an hour, one of the armored sentries approaches the latrine to relieve himself and, seizing the opportunity, %s lets loose an arrow." +
                    " His aim is true and the arrow pierces the unlucky man below the rim of his helmet, causing him to topple into the latrine pit.\n\n" +
                    "This alerts the other mercenaries and they scramble to get weapons, but it is too late for them to put on armor. Not trying to hide any more, %s walks forward and roars\n" +
                    "\"I've come for you " + HLgame.NAME_HIRTOMO + "! I've come to spill your traitorous guts and make you choke on them!" +
                    " Yours too, Ortus! And the rest of you! Mewl your prayers, scum! Today you all die screaming!\"\n\n" +
                    "So much for subtlety, %s thinks to himself and hurries forward, just in time to hear " + HLgame.NAME_HIRTOMO + " answer.\n" +
                    "\"So it is true, you survived! What, even death would not suffer your company? I must say it does not sound you have changed in the slightest," +
                    " you are still the same rabid dog you were when I put you down.\"\n\n" +
                    HLgame.NAME_HIRTOMO + " is obviously drunk, and his bravado stands in stark contrast to the shocked and fearful expressions of the other mercenaries. He continues\n" +
                    "\"You should have counted your blessings instead of coming here, butcher! You will not escape your just punishment again, %s!\"\n\n" +
                    "There is clearly much left unsaid between the men, but blood has been drawn and the confrontation has been pushed too far for any outcome other than a...";
            guile_success_action = "fight to the death!";
            guile_fail = "An experienced military man, captain " + HLgame.NAME_HIRTOMO + " did not make mistakes when he chose the location to set up camp." +
                    " There is only one avenue of approach and it leaves anyone coming to the camp open to view, while the stonework protects those inside the camp from all but the most precise or most lucky archers." +
                    "\n\nRealizing this will have to be done the hard way or not at all, you decide to...";
            cant_engage_action = "back off and return in greater strength.";
            // An alternative opening to main_description with no %s slot, offered alongside
            // cant_engage_action for a party that cannot take on the camp.
            cant_engage_description = "You come up to the mercenary camp in the ruin known as the Sorrows. " +
                    "The camp looks neglected, with a few collapsed tents, refuse and remnants of fires " +
                    "evident here and there among the decaying stonework." +
                    " Of the mercenaries, you can count eight men present, with only three sentries wearing armor and looking ready to fight.\n\n" +
                    "You can see captain " + HLgame.NAME_HIRTOMO + " yelling something at his subordinates, and " +
                    "it's not hard to see tensions are running high and discipline is lacking among the remaining mercenaries.\n\n" +
                    "After some consideration, you conclude that in your present strength you will not be able to defeat the mercenaries " +
                    "or even get to " + HLgame.NAME_HIRTOMO + ". Seeing no other option, you resolve to...";
            // disengage_action takes one %s for the man being abandoned. disengage_success_action
            // supplies the ending for disengage_description's closing "%s...".
            disengage_action = "abandon %s and let the mercenaries deal with him.";
            disengage_description = "After witnessing this exchange and %s's abrupt change of behavior," +
                    " it is clear to you that " + HLgame.NAME_HIRTOMO +
                    " and his men might have had legitimate grievances and that %s may not the honorable wronged man he purported himself to be. " +
                    "Now it seems his desire for revenge has put you in serious jeopardy and about to fight heavily outnumbered against experienced mercenaries." +
                    "\n\n%s. %s looks behind him, and seeing that he's been abandoned he lets out a blood curdling scream and charges towards " +
                    HLgame.NAME_HIRTOMO + ", with predictable result - he is cut down immediately.\n\nNot wanting to take any chances with the mercenaries, %s...";
            disengage_success_action = "to be more careful when choosing companions in the future.";
            engage_action = "walk up to the camp and confront captain " + HLgame.NAME_HIRTOMO + ".";
            engage_description = "\"Captain!\" one of the sentries bellows as he sees you, and the reaction is immediate." +
                    " Those mercenaries who are unarmed scramble to get weapons, but it is too late for them to put on armor. Aware of this disadvantage, they seem unsure how to respond until they recognize %s striding towards them, weapon in hand." +
                    "\n\n\"I've come for you " + HLgame.NAME_HIRTOMO + "!\" %s roars, producing a visible reaction from the mercenaries who draw inward at his voice.\n" +
                    "\"I've come to spill your traitorous guts and make you choke on them! Yours too, Ortus! And the rest of you! Mewl your prayers, today you all die screaming!\"\n\n" +
                    HLgame.NAME_HIRTOMO + " is at first taken aback, but recovers remarkably quickly and says\n" +
                    "\"So! It is true, you survived! What, even death would not suffer your company? I must say it does not sound you have changed in the slightest, " +
                    "you are still the same rabid dog you were when I put you down.\"\n\n" +
                    HLgame.NAME_HIRTOMO + " is obviously drunk, and his bravado stands in stark contrast with the shocked and fearful expressions of the other mercenaries. " +
                    "He looks at %s and says\n" +
                    "\"Are you his new %s, his new %s? Do you know what monster you have allied %s with?\"\n" +
                    "He points at %s without looking at him, his arm trembling slightly.\n" +
                    "\"Captain %s, brigand, murderer and rapist. Captain %s who had burned villages, orphaned and sold children to slavers and brothels." +
                    " Captain %s who thought nothing of sacrificing his men for profit, for expediency, for wounded pride, ordering them into certain death for minor infractions or because" +
                    " they dared to not jump fast enough whenever he barked!" +
                    " That is whose bidding you are doing! Sooner or later you too will be forced to do what I tried to do... what I had to do...\"\n\n" +
                    HLgame.NAME_HIRTOMO + "'s tirade seems to have sapped him of energy, but %s's face betrays nothing except the desire to kill the man in front of him." +
                    " Finally, his voice suddenly cold, you hear %s say\n" +
                    "\"You should have said so earlier, " + HLgame.NAME_HIRTOMO + ". You should have left. Or did you just want to enjoy the spoils without getting your" +
                    " hands dirty? Not really on the table... not in our line of work.\"\n" +
                    "Then with more steel in his voice he continues\n" +
                    "\"If you'd seen fit to be my judge and executioner, you should have made sure to finish what you started. Now you and your lapdogs will pay for that mistake.\"\n\n" +
                    "Sensing that the conversation is over and that blood is about to be spilled, you...";
            // fight_action and surrender_action each take one %s. surrender_success is explicitly
            // set to empty here while surrender_success_action is still given a closing phrase.
            fight_action = "stand with %s and attack the mercenaries!";
            surrender_action = "move behind %s and cut his throat!";
            surrender_success = "";
            surrender_success_action = "to be more careful when choosing companions in the future.";
        }
        // Takes its name from HLgame.NAME_WOLF_PELTS_QUEST rather than the constructor argument.
        // main_description has five %s slots: one after the first sentence, one opening the
        // payment sentence, then three in the furrier location phrase, the last directly before
        // the period with no space.
        if (type == TYPE_WOLF_PELTS_ENCOUNTER_SUCCESS) {
            name = HLgame.NAME_WOLF_PELTS_QUEST;
            main_description = "The dire wolves are dead.%s\n\n" +
                    "%s To get paid, you should take them to the furrier in %s in %s%s.\n\n" +
                    "Not wanting to stay too long and attract another wolf pack, you quickly...";
            leave_action = "continue your journey.";
        }
        // The three Hirtomo outcome blocks change only main_description and leave_action, so name,
        // icon and the rest keep the argument or defaults. Their descriptions take two, one and
        // two %s values respectively, in the success, fail and principal-lost order.
        if (type == TYPE_MERCENARY_QUEST_HIRTOMO_ENCOUNTER_SUCCESS) {
            main_description = "The mercenaries lie dead at %s's feet. For someone who has waited for " +
                    "revenge for so long, he does not waste time relishing the victory, and instead starts going through the enemies' possessions and searching the camp for valuables." +
                    "\n\n%s";
            leave_action = "go down the hill away from The Sorrows.";
        }
        if (type == TYPE_MERCENARY_QUEST_HIRTOMO_ENCOUNTER_FAIL) {
            main_description = "Even in their sorry state, the battle hardened mercenaries prove to be more than you can handle, so you are forced to retreat. %s";
            leave_action = "hurry on in case the mercenaries decide to pursue.";
        }
        if (type == TYPE_MERCENARY_QUEST_HIRTOMO_ENCOUNTER_PRINCIPAL_LOST) {
            main_description = "You have prevailed, but %s did not survive the encounter with the mercenaries." +
                    " You mourn the loss of your comrade, but it somehow seems fitting that he would die together with the men he used to lead." +
                    "\n\nYou bury %s, toss the dead mercenaries into the latrine pit and after searching the now deserted camp for valuables, you move on and...";
            leave_action = "try to forget the entire matter.";
        }
        // Sets tradingCoefficient to 1.8, the highest value in this class, and fills the trade
        // strings. main_description takes one %s for the party's purse. marketType stays 0 because
        // this block does not assign it.
        if (type == TYPE_MERCHANT_CARAVAN_ENCOUNTER) {
            mapIconSprite = "town";
            name = "Merchant caravan";
            tradingCoefficient = 1.8f;
            main_description = "You have come across a merchant caravan. Their wagons are filled with various goods destined for the markets in one of the cities, but they are willing to trade with you." +
                    "\n\nIgnoring the suspicious looks from their armed escort, and keeping in mind you have %s, you...";
            cant_engage_action = "realize you have nothing to sell and can't afford to buy anything, so you each go your own way.";
            sell_loot_action = "offer to sell them all of your loot for %s.";
            sell_loot_description = "You are disappointed to get only %s for %s bits of loot, but cannot argue the convenience of being able to sell it right here and now." +
                    "\n\nWith the trade concluded, you...";
            buy_supplies_10_action = "offer to buy 10 bundles of food and supplies for %s.";
            buy_supplies_all_action = "offer to buy all the food and supplies you can carry (%s) for %s.";
            buy_supplies_description = "You buy %s bundles of food and supplies";
            leave_action = "each go your own way.";
            market_back_action_description = "tell the merchants you have further business with them.";
            disengage_action = "continue your travels.";
        }
        // Offers an engage choice, whose label takes one %s, a disengage choice, and a separate
        // cant_engage_action label. leave_action is the only closing phrase this block defines,
        // and it reads as the ending of both the engage and disengage descriptions.
        if (type == TYPE_REFUGEE_ENCOUNTER) {
            mapIconSprite = "town";
            name = "Refugees";
            main_name = "The wilderness";
            main_description = "You have encountered a group of refugees. Dressed in rags, emaciated and " +
                    "many with obvious injuries, they are a pitiful sight. You cannot tell how they had come to be in this state," +
                    " but there are plenty of possible causes in this dangerous and unforgiving land. " +
                    "\n\nYou can tell that they are wary of you, so you decide to...";
            engage_action = "approach them and give them %s to ease their suffering.";
            engage_description = "You approach the refugees and give them some money and some of your food and supplies." +
                    " They are pathetically grateful for your help. You ask them what misfortune had befallen them and hear all too familiar stories of violence, " +
                    "flight, hunger and disease. At least now, thanks to your help, they have a good chance of surviving long enough to reach a town and start rebuilding their lives." +
                    "\n\nFeeling a deep sense of satisfaction that comes with helping a fellow human being, you wish them good luck and then you...";
            disengage_action = "avoid them and their misfortune.";
            cant_engage_action = "avoid them and their misfortune, realizing you cannot afford to help them.";
            disengage_description = "You stay well clear of the refugees and whatever misfortune had befallen them." +
                    " When they realize you are not going towards them, they seem to relax, so you guess they have been mistreated by others while on the road." +
                    " It is unfortunate that a fellow human being would find themselves in a situation like these wretched souls, but times are hard and there is not enough to go around for selfless acts." +
                    "\n\nThrowing wary glances at each other, you and the refugees...";
            leave_action = "each go your own way.";
        }
        // Sets only guile texts and no fight_action. guile_success has three %s slots: a name,
        // then two that splice directly after "vital areas" and "bruises" with no space.
        // guile_fail has one slot, again right after "injuries".
        if (type == TYPE_HARSH_WEATHER_ENCOUNTER) {
            mapIconSprite = "town";
            name = "Hailstorm";
            main_name = "The wilderness";
            main_description = "You notice dark clouds on the horizon and suspect a severe storm " +
                    "is less than an hour away. With no obvious shelter being available, and time running out, you...";
            guile_action = "try to build any kind of shelter as quick as you can.";
            guile_success = "%s is experienced living in the wild and had found himself in this kind of situation before. With the storm quickly approaching, you build an improvised but effective shelter using your various possessions to protect your most vital areas%s." +
                    "\nIt's not long before a most violent storm is upon you. Hail the size of plums bangs against your shelter, but it withstands the pummeling admirably." +
                    "\n\nThe hailstorm quickly passes and despite a few bruises%s, you feel you have come out of it quite well." +
                    "\n\nYou wait for some time until the weather clears and then...";
            guile_success_action = "continue your journey with undiminished enthusiasm.";
            guile_fail = "Unfortunately, you don't have much experience with storms. You first try to dig" +
                    " a ditch, and failing that you try to use your various possessions to construct the best shelter you can." +
                    "\nIt is not long before a most violent storm is upon you. Your makeshift shelter does not withstand the pummeling of the plum sized hail," +
                    " and you end up with a number of bruises and other injuries%s." +
                    "\n\nThe hailstorm passes quickly, but not quickly enough to leave your enthusiasm and resolve intact. Feeling a sense of defeat not dissimilar to that after a lost battle, you...";
            guile_fail_action = "move on, thinking about finding a profession more comfortable and more dignified than adventuring.";
        }
        // engage_description has one %s after the strongbox sentence. Here guile_success and
        // guile_fail are sentence fragments beginning with a space rather than full outcome texts,
        // and guile_success carries two slots of its own. exit_action closes engage_description,
        // and disengage_action is the alternative to looting.
        if (type == TYPE_UNATTENDED_WAGON_ENCOUNTER) {
            mapIconSprite = "town";
            name = "Unattended wagon";
            main_name = "The wilderness";
            main_description = "As you pass a bend on the road, you come upon a covered wagon with" +
                    " a broken axle, its owners and the animals that had been pulling it nowhere in sight." +
                    " You look around the area and after confirming the wagon is indeed abandoned, you note it has a number of heavy trunks inside." +
                    " Not having any way or reason to move it, you...";
            engage_action = "decide to look inside the wagon and take whatever useful items you can find.";
            engage_description = "You break open the trunks in the wagon and find more loot and supplies than you can carry." +
                    " You also find a large steel strongbox. %s" +
                    "\n\nAs it is not impossible that the owner of the wagon you've just looted could return at any moment, you...";
            guile_success = " Fortunately, %s knows a thing or two about gaining access to other people's strongboxes and it doesn't take him long to open this one to find %s arranged in neat stacks.";
            guile_fail = " Unfortunately, the strongbox is too sturdy to break apart, too heavy to move, and the lock is too complex to pick. The contents of the strongbox will have to remain a mystery to you.";
            exit_action = "move on and hope you haven't been seen.";
            disengage_action = "leave the wagon undisturbed and continue your journey.";
        }
        // Shared by TYPE_TIMBERWOLF_ENCOUNTER and TYPE_WOLF_ENCOUNTER, so both get identical text,
        // icon and picture; giving them different text needs a separate block. guile_success takes
        // one %s, and no surrender choice is set.
        if (type == TYPE_TIMBERWOLF_ENCOUNTER || type == TYPE_WOLF_ENCOUNTER) {
            mapIconSprite = "town";
            main_picture = "sprites/wolf_encounter.png";
            name = "Wolf attack!";
            main_name = "The wilderness";
            main_description = "There are wolves on your trail and they are determined to attack. You " +
                    "have no hope of running away and you have only seconds to...";
            fight_action = "draw weapons and meet them head-on!";
            guile_action = "use your knowledge of the wilderness and wild animals " +
                    "to try to draw the wolves away or dissuade them from attacking.";
            guile_success = "%s is experienced living in the wild and has faced wolves before." +
                    " He screams and rushes the alpha wolf, startling it and causing it to retreat. " +
                    " The other wolves follow their leader's cue and trot away, disappointed." +
                    " Relieved, you...";
            guile_success_action = "make sure the wolves are not coming back and continue your journey.";
            guile_fail = "Unfortunately, no one in your party is experienced in dealing with wolves and" +
                    " with them drawing nearer, you...";
            guile_fail_action = "have no choice but to draw your weapons and fight!";
        }
        // Like the wolf block, it sets no surrender_action, so only the fight and guile labels are
        // non-empty. guile_success takes one %s.
        if (type == TYPE_BEAR_ENCOUNTER) {
            mapIconSprite = "town";
            name = "Bear encounter!";
            main_name = "The wilderness";
            main_description = "You have stumbled upon a huge black bear. Knowing that the bear " +
                    "could easily outrun you, making escape impossible, you have only seconds to...";
            fight_action = "draw weapons and prepare to fight!";
            guile_action = "use your knowledge of the wilderness and wild animals " +
                    "to try to scare the bear away.";
            guile_success = "This is not the first time %s has had to face a bear." +
                    " He screams and raises his arms and weapons, making as much noise as possible. " +
                    " At first, the bear looks like it's getting ready to charge, but then backs away." +
                    " Relieved, you...";
            guile_success_action = "make sure the bear is well away before continuing your journey.";
            guile_fail = "Unfortunately, no one in your party knows much about bears, " +
                    "and your attempt to scare the huge animal fails. Having no other choice, you...";
            guile_fail_action = "draw your weapons and prepare to fight!";
        }
        // The first roaming block with a surrender path. guile_success, surrender_action,
        // surrender_success and surrender_fail each take one %s, and surrender_fail ends in a
        // fight through surrender_fail_action.
        if (type == TYPE_BANDIT_ENCOUNTER) {
            mapIconSprite = "hamlet";
            name = "Bandit encounter";
            main_name = "";
            main_description = "You come upon a group of dirty men brandishing weapons and looking " +
                    "you over with professional interest. Their leader steps forward and demands you " +
                    "pay a 'toll' for passage through what they claim is their land. It seems clear " +
                    "this is no man's land and that these men are just trying to rob you. With the bandit leader getting impatient, you...";
            fight_action = "laugh at them and draw your weapons!";
            guile_action = "try to convince the bandits you are no easy pickings using your experience dealing with criminals.";
            guile_success = "%s has spent a lot of time around hardened criminals, and in a short conversation with the bandits " +
                    "he convinces them they would have no chance in a fight. The bandits back off, feeling lucky they are allowed to leave at all." +
                    " Happy to have avoided a fight, you...";
            guile_success_action = "continue your journey quickly, in case the bandits decide to come back in greater numbers.";
            guile_fail = "The bandits are unimpressed with your attempt to intimidate them, as no one in your party has experience dealing with hardened criminals." +
                    " As it becomes clear the bandits would now prefer to take their 'toll' and everything else you have from you after you are dead, you...";
            guile_fail_action = "draw your weapons and prepare to fight!";
            surrender_action = "pay their 'toll' in the amount of %s, hoping they will decide to leave it at that and let you go on your way.";
            surrender_success = "You count out %s and toss it to the bandit leader, who takes his time counting it. Once he's satisfied the money is all there," +
                    " he takes a long moment looking you over as if deciding whether to let you go. Finally he says \"Right, on your way!\", so you...";
            surrender_success_action = "hurry up and leave before the bandits decide they would prefer to have all of your possessions instead.";
            surrender_fail = "You agree to pay but then realize you do not have %s. The bandit leader smiles" +
                    " and says \"You know what? I think we should search you just to make sure... after you're dead, of course.\". " +
                    "Seeing no other option, you...";
            surrender_fail_action = "draw your weapons and fight!";
        }
        // Ruin encounters blank mapIconSprite and main_name and set name to the literal
        // ":maplocation_name", repeated in every ruin encounter and victory block, instead of a
        // readable title. Here guile_success, surrender_action, surrender_success and
        // surrender_fail each take one %s.
        if (type == TYPE_RUIN_ENCOUNTER_BANDITS) {
            mapIconSprite = "";
            name = ":maplocation_name";
            main_name = "";
            main_description = "The ruin is not abandoned.\n\n" +
                    "No sooner than you pass the first crumbling walls, you are confronted by a group " +
                    "of men with weapons drawn. One of them steps forward and says\n" +
                    "\"Well, well... we have guests. Where are our manners?\"\n" +
                    "Ugly laughter reverberates around the walls of the ruin and the spokesman continues, emboldened.\n" +
                    "\"Unless you're looking to become permanent guests, I suggest you clear out. " +
                    "Oh, but first we need you to hand over some coin for... renovations.\"\n" +
                    "His joke gets another round of laughter, and you now realize these men are " +
                    "bandits using this ruin as a hideout.\n\n" +
                    "Unsure about their number and positions, you...";
            fight_action = "decide to take the risk and draw your weapons!";
            guile_action = "try to scare the bandits into backing off using your experience dealing with criminals.";
            guile_success = "%s has spent a lot of time around hardened criminals, and in a short conversation he " +
                    "convinces the bandits they would not survive picking a fight with you. " +
                    "The bandits are caught off guard, and you use their uncertainty to back out of the ruin.\n\n" +
                    "Glad to have avoided an unnecessary fight, you...";
            guile_success_action = "move on before they get their courage back and decide to chase after you.";
            guile_fail = "The bandits are not scared of you. " +
                    "They are hardened criminals, and no one in your party has experience dealing with such men " +
                    "or the bearing to intimidate them. " +
                    "As it becomes clear a fight is unavoidable and that blood will be spilled, you...";
            guile_fail_action = "draw your weapons and prepare to meet their attack.";
            surrender_action = "give the bandits %s and hope they decide to let you go on your way.";
            surrender_success = "You count out %s and toss it to the bandit leader, who takes his time counting it." +
                    " Once he's satisfied the money is all there, he takes a long moment looking you over as if deciding whether to let you go." +
                    " Finally he says \"Right, on your way!\", so you...";
            surrender_success_action = "hurry up and leave before the bandits decide they would prefer to have all of your possessions instead.";
            surrender_fail = "You agree to pay but then realize you do not have %s. " +
                    "The bandit leader frowns and says \"We are going to search you just to make sure... after you're dead!\"." +
                    "\n\nNot having any other option, you...";
            surrender_fail_action = "draw your weapons and meet their attack!";
            victory_location_state_type = TYPE_RUIN_ENCOUNTER_BANDITS_VICTORY;
        }
        // Victory blocks set only name, main_description and leave_action. The bandits, bear,
        // wolves and deserters versions place a %s right after the first sentence with no space;
        // the savages version has none.
        if (type == TYPE_RUIN_ENCOUNTER_BANDITS_VICTORY) {
            name = ":maplocation_name";
            main_description = "The bandits have been defeated, bloodily.%s\n\n" +
                    "After a quick look around to make sure there will be no other unpleasant surprises, you...";
            leave_action = "continue your journey.";
        }
        // guile_success has two %s slots. The second sits at the start of a sentence with no space
        // after it ("%sThe animal"), so whatever fills it must bring its own trailing space.
        if (type == TYPE_RUIN_ENCOUNTER_BEAR) {
            mapIconSprite = "";
            name = ":maplocation_name";
            main_name = "";
            main_description = "The growl reverberated around the ruin.\n\n" +
                    "You do not know whether the beast had made this place its home or was just " +
                    "looking for food, but it has found itself cornered and is advancing on you. " +
                    "Aware that you have no chance of outrunning it, you have mere seconds to...";
            fight_action = "draw weapons and meet the bear's charge!";
            guile_action = "use your knowledge of wild animals to try to avoid the fight.";
            guile_success = "This is not the first time %s has had to face a startled bear, so he knows what to do." +
                    " %sThe animal is confused and starts moving in the opposite direction, unsure about the source of the noise. " +
                    "You use this moment to...";
            guile_success_action = "quickly slip out of the ruin.";
            guile_fail = "Unfortunately, you do not know much about bears, " +
                    "and your attempt to scare the huge animal startles it even more. Having no other choice, you...";
            guile_fail_action = "draw your weapons and prepare to fight!";
            victory_location_state_type = TYPE_RUIN_ENCOUNTER_BEAR_VICTORY;
        }
        if (type == TYPE_RUIN_ENCOUNTER_BEAR_VICTORY) {
            name = ":maplocation_name";
            main_description = "The huge beast lies dead.%s\n\n" +
                    "Although bears are usually solitary creatures, " +
                    "you check other sections of the ruin in case the one you put down was a half of a mating pair." +
                    " After making sure there are no more bears (on any other threats) in the ruin, you...";
            leave_action = "continue your journey.";
        }
        // Handles both wolves and timberwolves, so both map to TYPE_RUIN_ENCOUNTER_WOLVES_VICTORY
        // (85). guile_success is just one sentence followed by a second %s, so the rest of that
        // outcome text comes from the value formatted into it.
        if (type == TYPE_RUIN_ENCOUNTER_WOLVES || type == TYPE_RUIN_ENCOUNTER_TIMBERWOLVES) {
            mapIconSprite = "";
            name = ":maplocation_name";
            main_name = "";
            main_description = "The howls echoed around the ruin.\n\n" +
                    "Whether the wolf pack had made this place their home " +
                    "or they just happened to chase some prey here, " +
                    "they see you as an intruder and are advancing on you, so you have mere seconds to...";
            fight_action = "draw weapons and fight the wolves.";
            guile_action = "use your knowledge of wild animals to try to avoid the fight.";
            guile_success = "This is not the first time %s has had to face a wolf pack, so he knows what to do." +
                    " %s";
            guile_success_action = "quickly slip out of the ruin.";
            guile_fail = "Unfortunately, you do not much about wolves, " +
                    "and your attempt to intimidate the wolf pack enrages them even more." +
                    " Having no other choice, you...";
            guile_fail_action = "draw your weapons and prepare to fight!";
            victory_location_state_type = TYPE_RUIN_ENCOUNTER_WOLVES_VICTORY;
        }
        if (type == TYPE_RUIN_ENCOUNTER_WOLVES_VICTORY) {
            name = ":maplocation_name";
            main_description = "The wolves are dead.%s\n\n" +
                    "Although you cannot hear any more howls, you none the less check other " +
                    "sections of the ruin in case there are stragglers." +
                    " After making sure there are no more wolves (on any other threats) in the ruin, you...";
            leave_action = "continue your journey.";
        }
        // guile_success, surrender_action and surrender_success each take one %s, while guile_fail
        // and surrender_fail have none. surrender_action also promises all of the party's loot in
        // its wording.
        if (type == TYPE_RUIN_ENCOUNTER_DESERTERS) {
            mapIconSprite = "";
            name = ":maplocation_name";
            main_name = "";
            main_description = "A sentry yells out and you freeze in place. " +
                    "The warning was meant for his comrades, all wearing army uniforms but with missing insignia, " +
                    "unkempt appearances and almost panicked expressions. One of the men steps forward" +
                    " with weapon raised and says\n" +
                    "\"You! What are you doing here?\"\n" +
                    "Before you can explain, he looks at his companions and continues, more steel in his voice this time\n" +
                    "\"On the authority of the viceroy, we are requisitioning any coin and valuables you are carrying!\"\n\n" +
                    "These men are obviously deserters, probably wanted by the army and using this place to hide. " +
                    "They are scared and desperate, but also trained soldiers, so unless you can defuse the confrontation " +
                    "you will have a tough fight on your hands.\n\n" +
                    "Aware that the deserters are seconds away from attacking, you...";
            fight_action = "decide you might as well attack first.";
            guile_action = "try to trick them into letting you go.";
            guile_success = "%s has had a long career in the military, and he knows what these men are most scared of." +
                    "\n\"Oh, we just passed an entire company of foot not half a mile from here, and wouldn't you know," +
                    " they were asking about some men in uniforms just like you lot are wearing. " +
                    "We told them we'll let them know if we see you, I wonder if my voice will carry that far.\"\n\n" +
                    "The deserters exchange panicked glances and their leader considers their chances and finally says\n" +
                    "\"Alright, alright. You go back out the way you came and we'll have no quarrel between us.\"\n\n" +
                    "You start backing out of the ruin and the leader of the deserters warns you\n" +
                    "\"And if I hear any of you as much as whisper, we'll run you through before anyone can stop us!\"\n\n" +
                    "Relieved to have fooled them, you...";
            guile_success_action = "hurry on out before they change their minds about letting you go.";
            guile_fail = "The deserters are interested in submission, not negotiations. " +
                    "No sooner than you start talking, their leader orders the attack and you are forced to...";
            guile_fail_action = "draw your weapons and fight.";
            surrender_action = "give them %s and all of your loot, hoping they will be satisfied.";
            surrender_success = "You hand over all of your loot and convince the deserters %s is all the coin you have. " +
                    "Their leader is skeptical, but decides not to risk a fight." +
                    "\n\"Alright, now clear off and don't come back or I'll have you hanged.\"\n\n" +
                    "You do as you're told and...";
            surrender_success_action = "leave quickly in case the deserters decide it's too much of a risk to let you live.";
            surrender_fail = "You show the deserters everything you have, but they do not believe you and " +
                    "demand that you lay down your weapons. " +
                    "You are certain you will be killed if you obey, so instead you...";
            surrender_fail_action = "draw your weapons and prepare to meet their attack.";
            victory_location_state_type = TYPE_RUIN_ENCOUNTER_DESERTERS_VICTORY;
        }
        if (type == TYPE_RUIN_ENCOUNTER_DESERTERS_VICTORY) {
            name = ":maplocation_name";
            main_description = "The deserters are all dead.%s\n\n" +
                    "After a quick look around to check for other unpleasant surprises, you...";
            leave_action = "leave the dead behind for the crows and continue your journey.";
        }
        // guile_success, surrender_action and surrender_success each take one %s; surrender_fail
        // has none. All texts are closed by the matching *_action strings set in this block.
        if (type == TYPE_RUIN_ENCOUNTER_SAVAGES) {
            mapIconSprite = "";
            name = ":maplocation_name";
            main_name = "";
            main_description = "The ruin is not abandoned.\n\n" +
                    "You go no farther than a dozen paces past the crumbling walls when you come upon a group of native Yagight warriors " +
                    "who seem to be performing a strange ritual around a raised platform.\n\n" +
                    "One of their band, their leader judging by the number of ornaments he is wearing," +
                    " starts yelling orders in their language and his comrades drop what they were " +
                    "doing and raise their weapons. The Yagight leader then speaks to you in broken Imperial.\n" +
                    "\"You defile this place. Ancestors demand a gift in treasure... or blood. Contribution... or retribution.\"\n\n" +
                    "By the looks they are giving you, they would clearly prefer the latter, so you have only seconds to...";
            fight_action = "take the initiative and attack them!";
            guile_action = "try to reason with them.";
            guile_success = "Having spent his youth among the Yagight, %s speaks to them in their own language" +
                    " and they are taken aback. He tells them their ancestors have spoken to him in his dreams," +
                    " and have summoned him to this place to leave an offering. He then confidently steps forward, " +
                    "leaves some trinket on a dais and then turns to leave. The Yagight leader looks warily but " +
                    "does not order his warriors to attack.\n\n" +
                    "Surprised but relieved that the bluff worked, you...";
            guile_success_action = "leave this place and let the Yagight continue their ritual.";
            guile_fail = "The Yagight warriors either cannot understand you or, more likely, are not " +
                    "interested in conversation. If their ancestors are present, they are choosing" +
                    " not to interfere on your behalf.\n\n" +
                    "The Yagight leader barks an order and the warriors advance on you, forcing you to...";
            guile_fail_action = "draw weapons and meet their attack.";
            surrender_action = "give an offering of %s and hope their ancestors are satisfied.";
            surrender_success = "You lay the %s on the dais and back off." +
                    " There is a tense moment as the Yagight leader closes his eyes and hums." +
                    " He suddenly opens his eyes and says\n\"You still defile this place. Go! Now!\"\n" +
                    "You wisely do as you are told and...";
            surrender_success_action = "leave this place, letting the Yagight continue their ritual.";
            surrender_fail = "You agree to give up some of your loot and supplies as offering to their ancestors, " +
                    "but it turns out you do not have enough. The Yagight warriors start chanting and advancing " +
                    "on you with their weapons raised. It seems that their ancestors will get company today." +
                    " Seeing no way to defuse the situation, you...";
            surrender_fail_action = "draw your weapons and meet their attack!";
            victory_location_state_type = TYPE_RUIN_ENCOUNTER_SAVAGES_VICTORY;
        }
        if (type == TYPE_RUIN_ENCOUNTER_SAVAGES_VICTORY) {
            name = ":maplocation_name";
            main_description = "The Yagight are dead, their carefully prepared ritual never to be completed.\n\n" +
                    "Not wanting to stay here any longer than you have to, you...";
            leave_action = "leave this place and continue your journey.";
        }
        // guile_success, surrender_action and surrender_success take one %s each, and
        // surrender_fail has no slot, unlike the bandit, deserter and cultist versions, where it
        // names the missing amount.
        if (type == TYPE_SAVAGE_ENCOUNTER) {
            mapIconSprite = "hamlet";
            name = "Yagight encounter";
            main_name = "";
            main_description = "You come upon a group of native Yagight warriors. They look hungry and dirty, " +
                    "but they are far from being a pitiable sight. You become intensely aware of their cruel looking weapons and murderous stares as one of them steps forward and begins to talk in broken Imperial.\n" +
                    "\"You... are trepassing. Pay tribute... or die.\"\n" +
                    "From the way they are looking you over, you sense that you do not have much time, " +
                    "so resisting the urge to correct their spokesman's pronunciation, you...";
            fight_action = "refuse to give them anything and prepare to fight to the death!";
            guile_action = "try to talk them into letting you pass unmolested.";
            guile_success = "%s had spent his youth among the Yagight, so he tries talking to them in their own language. " +
                    "They seem surprised, and after a few minutes of back-and-forth, some yelling and some posturing, " +
                    "the leader of the Yagight band makes a hand signal and they all back off, but not letting you out of their sight. " +
                    "Hoping this is not just a ruse, you...";
            guile_success_action = "continue your journey quickly, making sure none of the native warriors are following you.";
            guile_fail = "As you try to talk down the Yagight band, it becomes clear that they do not understand " +
                    "much Imperial after all. Their reaction to everything you say consists of the words " +
                    "\"trepassing\", \"tribute\" and \"pay\". Finally, the Yagight leader roars and " +
                    "he and his men charge you! There is no choice but to...";
            guile_fail_action = "draw weapons and fight!";
            surrender_action = "pay a tribute of %s, and hope they don't decide to try to kill you anyway.";
            surrender_success = "You lay the %s on the ground in front of the Yagight warrior and back off." +
                    " Several of his companions approach him and a discussion amongst them ensues," +
                    " seemingly about who gets what. After watching them yell at each other for a few " +
                    "minutes you...";
            surrender_success_action = "decide it's best you leave now while they're occupied with the loot and seemingly uninterested in you.";
            surrender_fail = "You agree to give up some of your loot and supplies, but then realize you do not " +
                    "have what they are demanding. The Yagight leader gives you an outraged look and his men " +
                    "start yelling and advancing at you with their weapons raised. Seeing no way to calm them down, you...";
            surrender_fail_action = "draw your weapons and fight them!";
        }
        // guile_success, surrender_action, surrender_success and surrender_fail each take one %s.
        // surrender_action spans two concatenated strings but still holds only that single slot.
        if (type == TYPE_DESERTER_ENCOUNTER) {
            mapIconSprite = "hamlet";
            name = "Deserters";
            main_name = "";
            main_description = "You are stopped by a group of soldiers. They look unkempt and their stances " +
                    "give off an impression of slackening of discipline. Their leader steps forward and says " +
                    "\"You are traveling on an imperial road. A road toll is due, and you are to be searched for contraband.\"\n" +
                    "You are reasonably certain this is not an official checkpoint and that these men are most probably deserters trying to rob you. " +
                    "They are however former professional soldiers, and not knowing how many of them " +
                    "are nearby, picking a fight might be dangerous. You...";
            fight_action = "call their bluff and demand to talk to an officer, knowing full well this will provoke them to attack you.";
            guile_action = "try to convince them that a company of imperial troops is coming down the road right behind you, " +
                    "and that it is in their best interest to hide immediately.";
            guile_success = "%s has spent a lot of time around soldiers, so he manages to convince them there is indeed" +
                    " a company of troops nearby, and that they have the same unit markings as these men. " +
                    "The deserters look alarmed and their leader says \"Yes, well... we better get ready to march with them, " +
                    "no time to waste. You may go.\"\n\n" +
                    "Relieved to have fooled them, you...";
            guile_success_action = "continue your journey quickly before the deserters realize there are no troops coming down the road.";
            guile_fail = "The leader of the deserter listens to your warning, his worried expression slowly " +
                    "turning into an ugly leer.\n" +
                    "\"Oh, well alright, we'll wait for them. 'till get here, there is enough time for you " +
                    "to hand over everything you have.\"\n" +
                    "As if on cue, they suddenly draw their weapons and you have no choice but to...";
            guile_fail_action = "fight!";
            surrender_action = "pay their 'toll' in the amount of %s and surrender all of your loot, " +
                    "not willing to risk fighting who knows how many career soldiers.";
            surrender_success = "You count out %s and hand it over to the leader of the deserters." +
                    " He counts the money while his companions go through your possessions and take " +
                    "every piece of loot you have. Once they are finished, the says \"You are lucky I don't " +
                    "hang you! That's what we do to looters, you know.\" He winks at his companions who " +
                    "laugh as if to a private joke. Finally he says \"Right, on you go. Do not make trouble.\" " +
                    "so you...";
            surrender_success_action = "hurry up and leave before they decide it's too much of a risk to let you live.";
            surrender_fail = "You agree to pay their toll but then realize you do not have %s. " +
                    "The leader of the deserters smiles and says \"Oh, in that case I think we will just " +
                    "take your weapons and armor. Don't worry, you won't be needing them any more.\"\n" +
                    "They all draw weapons, so your only option is to...";
            surrender_fail_action = "fight!";
        }
        // The same pattern as the bandit block: guile_success, surrender_action, surrender_success
        // and surrender_fail take one %s each, and every failure path ends with a fight label.
        if (type == TYPE_CULTIST_ENCOUNTER) {
            mapIconSprite = "hamlet";
            name = "Roaming cultists";
            main_name = "";
            main_description = "You come upon a group of heavily armed men in red robes. " +
                    "Their leader steps forward and says \"Halt! You do not bear marks of the faithful, therefore you are marked for death!\"\n" +
                    "There is a dramatic pause, making you think this is a speech this man has made many times before. \n" +
                    "\"But God is merciful and so are His faithful servants. You will be spared if you pay a tithe and promise to join the one true faith.\"\n" +
                    "It is clear to you these cultists, fanatics that they may be, would prefer to rob you without a fight. You...";
            fight_action = "refuse to pay and draw your weapons!";
            guile_action = "try to convince the cultists that you are indeed of their faith using your knowledge of religion and experience in dealing with holy men.";
            guile_success = "%s has spent most of his life dealing with men of faith, and in a short but inspiring speech " +
                    "he convinces the cultists that they are mistaken. \"Marks of the faith are not worn only on the flesh " +
                    "but within one's heart and soul. My faith burns as brightly as any man's. I am merely in disguise, " +
                    "doing God's work in a way that best suits His purpose and it is not your place to question His supreme will.\"\n" +
                    "The cultists are taken aback, and their leader considers for a moment before breaking out into a beatific smile.\n" +
                    "\"My apologies, brother. I have not heard of our order employing such disguises, but what you " +
                    "say rings true and I can indeed feel God's purpose about you. Carry on with our blessing and His grace.\"\n\n" +
                    "Trying to conceal your relief, you...";
            guile_success_action = "continue your journey quickly before the cultists insist to accompany you on whatever errand from god they believe you are.";
            guile_fail = "It is clear to the cultists that you know nothing of their faith and that you are " +
                    "trying to trick them. As you stumble ahead with your story, their leader grows ever " +
                    "more grim before screaming at you.\n" +
                    "\"Enough! You will not poison us with your lies and blasphemy. You were given a chance to " +
                    "repent and accept the grace of God, but now it is clear you are His enemy and must die.\"\n" +
                    "He and his followers draw weapons, so you have no choice but to...";
            guile_fail_action = "prepare for a fight to the death!";
            surrender_action = "pay the tithe in the amount of %s and promise to convert to their faith.";
            surrender_success = "You count out %s and toss it to the leader of the cultists, who hands it over to " +
                    "one of his followers. Once he is told the money is all there, he performs a short ritual " +
                    "that is supposed to cleanse you of your sins. He reiterates that you must accept their god, " +
                    "but it is clear he was mostly interested in the money. Finally he says \"You may go! " +
                    "Remember your promise!\", so you...";
            surrender_success_action = "leave, assuring him you will seek out their monastery and convert at the first opportunity.";
            surrender_fail = "You agree to pay the tithe but then realize you do not have %s. " +
                    "The cultist leader is incensed and screams at you\n" +
                    "\"You dare play games with the servants of God? Then pay the tithe with your blood!\". " +
                    "Seeing no other option, you...";
            surrender_fail_action = "draw your weapons and fight!";
        }
        if (type == TYPE_RANDOM_QUEST_ENCOUNTER) {

        }
        // HLgame.NAME_STOLTAN, NAME_ORPO and the other HLgame names are concatenated in at
        // construction. guile_success has three %s slots, all naming the same character in turn.
        // No name or icon is set, so both keep the argument and the empty default, and
        // surrender_fail stays empty.
        if (type == TYPE_SURGEON_QUEST_BANDITS_ENCOUNTER) {
            main_description = "You finally catch up to " + HLgame.NAME_STOLTAN + " and his accomplices. It looks like " +
                    HLgame.NAME_STOLTAN + " is part of a larger gang because you count seven men on the road, " +
                    "most of them obviously not miners. You also note they have a large wooden box among " +
                    "their possessions which is probably where they're hiding the stolen artifact. The gang seems " +
                    "nervous bordering on hostile, but they don't know who you are, so you can choose how to play this.\n\n" +
                    "The biggest and meanest looking of the lot steps forward and sizes you up through narrowed eyes.\n\"Right, " +
                    "you want something? You lost?\"\n" +
                    "Acutely aware that his hands are resting on his weapon and that his friends are " +
                    "spreading out, readying for a fight, you...";
            fight_action = "tell them that " + HLgame.NAME_ORPO + " sends his regards, and then attack!";
            guile_action = "try to scare them into giving you the artifact.";
            guile_success = "%s has spent a lot of time dealing with men like these, so he knows how best to put them off balance." +
                    "\n\"Do you know who your pal " + HLgame.NAME_STOLTAN + " robbed? Oh, colonel " + HLgame.NAME_ORPO +
                    " is alive and now he's got half of his regiment looking for you, and they know where you're headed.\"" +
                    "\n\nThe leader of the gang turns to one of his companions, presumably " + HLgame.NAME_STOLTAN +
                    ", who protests in a high pitched, pleading voice\n" +
                    "\"Col-.. no, no, I swear I didn't know. I mean I knew he was in the army, but...\"" +
                    "\nThe gang leader glares at him and growls\n" +
                    "\"I'll deal with you later!\"\n" +
                    "He then turns to you and is about to say something, but is surprised to find himself face to face with %s." +
                    "\n\nHaving used the confusion and inattentiveness of the gang members to get closer, %s stabs the leader clean through the neck and " +
                    "after a panicked step backwards the big man collapses, his last words turning into a sickening gurgle. " +
                    "Several of his companions start drawing weapons, but " + HLgame.NAME_STOLTAN + " and another man panic and sprint toward " +
                    "the woods, abandoning their comrades.\n\n" +
                    "With the enemy's numbers significantly reduced, you...";
            guile_success_action = "draw weapons and attack.";
            guile_fail = "The gang is not afraid of you.\n\n" +
                    "You demand they hand over the stolen artifact, but no one in your party has experience " +
                    "dealing with such men or the bearing to intimidate them. " +
                    "With numbers on their side, their leader sneers at your attempt.\n\"You've come all this way " +
                    "just to get gutted. And I mean gutted like a fish.\"\n\n" +
                    "He and his men draw weapons and advance, so you are forced to...\n";
            guile_fail_action = "draw your own weapons and fight.";
            surrender_action = "try to back out of the confrontation.";
            surrender_success = "You tell their leader that you indeed are lost and are trying to get to Bessemburg." +
                    " He seems skeptical, but he is clearly not looking for a fight either.\n\"It's northwest... " +
                    "the opposite of where we're headed.\"\n\n" +
                    "The implicit message is not lost on you, so you thank him and...";
            surrender_success_action = "leave, giving up trying to recover the stolen artifact.";

        }
        // The success text has one %s, placed directly between two sentences with no spaces
        // ("headed for.%sHaving"); the fail text has none.
        if (type == TYPE_SURGEON_QUEST_BANDITS_ENCOUNTER_SUCCESS) {
            main_description = "The artifact is intact.\n\n" +
                    "You suspect that this theft was less opportunistic and  more organized than " +
                    HLgame.NAME_ORPO + "'s account made it appear, but the thieves were still too slow " +
                    "moving their prize to " + HLgame.NAME_COSGRAVE_POINT + " and further to whatever " +
                    "destination they were ultimately headed for.%sHaving made sure the artifact is " +
                    "securely packed, you...";
            leave_action = "continue your journey.";
        }
        if (type == TYPE_SURGEON_QUEST_BANDITS_ENCOUNTER_FAIL) {
            main_description = "The thieves prove to be more than a match for you, and you are forced to retreat.\n\n" +
                    "You suspect that this theft was less opportunistic and  more organized than " +
                    HLgame.NAME_ORPO + "'s account made it appear, but with the artifact out " +
                    "of your reach, you decide you should thankful you were able to save " +
                    HLgame.NAME_ORPO + "'s life and...";
            leave_action = "forget the entire matter with the thieves.";
        }
        // Hunt quest blocks set an icon, a name from Quest.questNames and only two choices,
        // fight_action and postpone_action. The wolf quest uses index 2 and is the only one that
        // also sets main_picture, reusing the wolf encounter image.
        if (type == TYPE_WOLF_QUEST) {
            mapIconSprite = "town";
            main_picture = "sprites/wolf_encounter.png";
            name = Quest.questNames[2];
            main_name = "The wilderness";
            main_description = "You come upon the pack of wolves you were hired to hunt down." +
                    " They are aware of you but do not seem poised to attack. You...";
            fight_action = "draw weapons and charge them head-on!";
            postpone_action = "decide to back off for the time being.";
        }
        if (type == TYPE_WOLF_QUEST_SUCCESS) {
            main_description = "The wolf pack has been dealt with. " +
                    "There will surely be others, but the farmers now have one less to worry about." +
                    " %sYou...";
            leave_action = "take a few trophies as proof that the job is done and move on.";
        }
        if (type == TYPE_WOLF_QUEST_FAIL) {
            main_description = "Barely escaping from the wolves, you feel ashamed that you have " +
                    "failed at your task. You are aware that no reward will be forthcoming and that " +
                    "your reputation will suffer. %sThere is nothing else to do but...";
            leave_action = "move on and be more careful when accepting jobs in the future.";
        }
        // The nine escort and rescue failure blocks differ only in wording. None has a %s slot or
        // sets name, so the constructor's _name stays.
        if (type == TYPE_ESCORT_MERCHANT_QUEST_FAIL) {
            main_description = "Unfortunately, the merchant you were supposed to escort and " +
                    "protect was killed. Needless to say there will be no reward forthcoming, " +
                    "and your reputation will suffer because of your failure. " +
                    "There is nothing else to do but...";
            leave_action = "move on and resolve to do a better job in the future.";

        }
        if (type == TYPE_ESCORT_ENCOUNTER_MERCHANT_QUEST_FAIL) {
            main_description = "Unfortunately, the merchant you had rescued " +
                    "and were supposed to escort and protect was killed. " +
                    "Needless to say there will be no reward forthcoming, " +
                    "and your reputation will suffer because of your failure. " +
                    "There is nothing else to do but...";
            leave_action = "move on and resolve to be more careful in the future.";

        }
        if (type == TYPE_ESCORT_ENCOUNTER_MONK_QUEST_FAIL) {
            main_description = "Unfortunately, the monk you had found " +
                    "and were supposed to escort and protect was killed. " +
                    "Needless to say there will be no reward forthcoming, " +
                    "and your reputation will suffer because of your failure. " +
                    "There is nothing else to do but...";
            leave_action = "move on and resolve to be more careful in the future.";

        }
        if (type == TYPE_TAVERN_ESCORT_ARCHAEOLOGUE_QUEST_FAIL) {
            main_description = "Unfortunately, the archaeologue you were supposed to escort and protect has been killed. " +
                    "Needless to say there will be no reward forthcoming, " +
                    "and your reputation will suffer because of your failure. " +
                    "There is nothing else to do but...";
            leave_action = "move on and resolve to be more careful in the future.";
        }
        if (type == TYPE_RUIN_RESCUE_COURIER_QUEST_FAIL) {
            main_description = "Unfortunately, the courier you were supposed to escort and protect has been killed. " +
                    "Needless to say there will be no reward forthcoming, " +
                    "and your reputation will suffer because of your failure. " +
                    "There is nothing else to do but...";
            leave_action = "move on and resolve to be more careful in the future.";
        }
        if (type == TYPE_RUIN_RESCUE_SOLDIER_QUEST_FAIL) {
            main_description = "Unfortunately, the soldier you were supposed to escort has been killed. " +
                    "Needless to say there will be no reward forthcoming, " +
                    "and your reputation will suffer because of your failure. " +
                    "There is nothing else to do but...";
            leave_action = "move on and resolve to be more careful in the future.";

        }
        if (type == TYPE_TOWN_ESCORT_OFFICIAL_QUEST_FAIL) {
            main_description = "Sadly, the official you were supposed to escort and protect has been killed. " +
                    "Needless to say there will be no reward forthcoming, " +
                    "and your reputation will suffer because of your failure. " +
                    "There is nothing else to do but...";
            leave_action = "move on and resolve to do a better job in the future.";
        }
        if (type == TYPE_HAMLET_ESCORT_TAX_COLLECTOR_QUEST_FAIL) {
            main_description = "Sadly, the tax collector you were supposed to escort and protect has been killed. " +
                    "Needless to say there will be no reward forthcoming, " +
                    "and your reputation will suffer because of your failure. " +
                    "There is nothing else to do but...";
            leave_action = "move on and resolve to do a better job in the future.";

        }
        if (type == TYPE_MONASTERY_ESCORT_MONK_QUEST_FAIL) {
            main_description = "Unfortunately, the monk you were supposed to " +
                    "escort and protect has been killed. " +
                    "Needless to say there will be no reward forthcoming, " +
                    "and your reputation will suffer because of your failure. " +
                    "There is nothing else to do but...";
            leave_action = "move on and resolve to do a better job in the future.";

        }
        if (type == TYPE_BEAR_QUEST) {
            mapIconSprite = "town";
            // Index 1 of Quest.questNames; bandits use 0, savages 7, deserters 10 and cultists 11.
            // Changing the order of questNames would give these blocks the wrong names.
            name = Quest.questNames[1];
            main_name = "The wilderness";
            main_description = "You come upon the huge black bear you were hired to hunt down." +
                    " It has seen you but it does not seem poised to attack. You...";
            fight_action = "draw weapons and confront the mighty beast!";
            postpone_action = "decide to back off for the time being.";
        }
        if (type == TYPE_BEAR_QUEST_SUCCESS) {
            main_description = "The huge beast lies dead." +
                    " It will no longer be terrorizing any farmers, but you are certain it was not the only one in the area." +
                    " %sYou...";
            leave_action = "take a trophy as proof that the job is done and move on.";
        }
        if (type == TYPE_BEAR_QUEST_FAIL) {
            main_description = "Barely escaping from the bear, you feel ashamed that you have " +
                    "failed at your task. You are aware that no reward will be forthcoming and that " +
                    "your reputation will suffer. There is nothing else to do but...";
            leave_action = "move on and be more careful when accepting jobs in the future.";
        }
        if (type == TYPE_DESERTERS_QUEST) {
            mapIconSprite = "hamlet";
            name = Quest.questNames[10];
            main_name = "";
            main_description = "You come upon the gang of deserters you were hired to hunt down." +
                    " They are well armed and well trained, so a fight with them could be dangerous." +
                    " You...";
            fight_action = "draw your weapons and attack!";
            postpone_action = "decide to back off for the time being.";
        }
        if (type == TYPE_DESERTERS_QUEST_SUCCESS) {
            main_description = "The deserters have been dealt with. " +
                    "Although they were soldiers, it is very unlikely anyone will object to their fate." +
                    " %sYou...";
            leave_action = "take a few trophies as proof that the job is done and move on.";
        }
        if (type == TYPE_DESERTERS_QUEST_FAIL) {
            main_description = "Barely escaping from the deserters, you feel lucky to be alive even if" +
                    " you have failed at your task. You are aware that no reward will be forthcoming" +
                    " and that your reputation will suffer. There is nothing else to do but...";
            leave_action = "move on and be more careful when accepting jobs in the future.";
        }
        if (type == TYPE_CULTISTS_QUEST) {
            mapIconSprite = "hamlet";
            name = Quest.questNames[11];
            main_name = "";
            main_description = "You come upon the band of cultists you were hired to hunt down." +
                    " They look somber in their dark red robes, but what sets them apart from " +
                    "most other holy men are their weapons and a demeanor more like that of soldiers than of men of the cloth. " +
                    "Not wanting to wait until you are discovered, you...";
            fight_action = "draw your weapons and attack!";
            postpone_action = "fall back for the time being.";
        }
        if (type == TYPE_CULTISTS_QUEST_SUCCESS) {
            main_description = "The cultists have been dealt with. You know there " +
                    "are many more of them, but at least this group will no longer be conducting " +
                    "their private holy war against anyone not of their order. %sYou...";
            leave_action = "take a few trophies as proof that the job is done and move on.";
        }
        if (type == TYPE_CULTISTS_QUEST_FAIL) {
            main_description = "Barely escaping the cultists, you feel lucky to be alive even if" +
                    " you have failed at your task. You are aware that no reward will be forthcoming" +
                    " and that your reputation will suffer. There is nothing else to do but...";
            leave_action = "move on and be more careful when accepting jobs in the future.";
        }
        if (type == TYPE_BANDIT_QUEST) {
            mapIconSprite = "hamlet";
            name = Quest.questNames[0];
            main_name = "";
            main_description = "You come upon the group of bandits you were hired to hunt down." +
                    " They are not aware of you and they seem to be just resting and passing the time." +
                    " You...";
            fight_action = "draw your weapons and attack!";
            postpone_action = "decide to back off for the time being.";
        }
        if (type == TYPE_BANDIT_QUEST_SUCCESS) {
            main_description = "The bandits have been dealt with. This lot will not " +
                    "be robbing any merchants ever again. %sYou...";
            leave_action = "take a few trophies as proof that the job is done and move on.";
        }
        if (type == TYPE_BANDIT_QUEST_FAIL) {
            main_description = "Barely escaping from the bandits, you feel ashamed that you have " +
                    "failed at your task. You are aware that no reward will be forthcoming and that " +
                    "your reputation will suffer. There is nothing else to do but...";
            leave_action = "move on and be more careful when accepting jobs in the future.";
        }
        if (type == TYPE_SAVAGES_QUEST) {
            mapIconSprite = "hamlet";
            name = Quest.questNames[7];
            main_name = "";
            main_description = "You come upon the Yagight band you were hired to hunt down." +
                    " They have spotted you but are not making any aggressive moves. You...";
            fight_action = "draw your weapons and attack!";
            postpone_action = "decide to back off for the time being.";
        }
        if (type == TYPE_SAVAGES_QUEST_SUCCESS) {
            main_description = "The Yagight raiders have been dealt with. This lot will not " +
                    "be terrorizing any more settlers. %sYou...";
            leave_action = "take a few trophies as proof that the job is done and move on.";
        }
        if (type == TYPE_SAVAGES_QUEST_FAIL) {
            main_description = "Barely escaping from the Yagight warriors, you feel ashamed that you have " +
                    "failed at your task. You are aware that no reward will be forthcoming and that " +
                    "your reputation will suffer. There is nothing else to do but...";
            leave_action = "move on and be more careful when accepting jobs in the future.";
        }
        // The name shares Quest.questNames[18] with the Hirtomo camp. main_description has four %s
        // slots, the same character filling the first, third and fourth, and fight_action is the
        // only choice set.
        if (type == TYPE_MERCENARY_QUEST_TRIO_ENCOUNTER) {
            mapIconSprite = "hamlet";
            name = Quest.questNames[18];
            main_name = "";
            main_description = "You have caught up with the three mercenaries you were chasing." +
                    " They had spotted you some hours before, and apparently guessed you were after them, so rather than trying to outrun you, they chose to wait and conserve their energy." +
                    "\nOne of the mercenaries recognizes %s and says\n" +
                    "\"Well, well... if it isn't our former captain %s. Last time I saw you, " +
                    "you were busy bleeding to death in a ditch. " +
                    "Looks like some men just can't accept honest criticism.\"\n" +
                    "%s just looks at the man through hooded eyes, his sword held low in his" +
                    " white knuckled hand and in a voice rough as gravel says\n" +
                    "\"Yoseth... one chance. Where is " + HLgame.NAME_HIRTOMO + "?\"\n" +
                    "The man called Yoseth looks over to his two companions as if for support and then replies, his grin fooling no one.\n" +
                    "\"Oh, we can take you to him. You don't mind if we bring along only your head? " +
                    "Your body will-\"\n" +
                    "Without waiting for Yoseth to finish his joke, %s charges the three men in what is evidently going to be a...";
            fight_action = "fight to the death.";
        }
        // The trio outcomes change only main_description and leave_action. The success text takes
        // one %s, the fail text two after HLgame.NAME_HIRTOMO, and the principal-lost text one at
        // its very start.
        if (type == TYPE_MERCENARY_QUEST_TRIO_ENCOUNTER_SUCCESS) {
            main_description = "The three mercenaries lie dead, with %s standing over them apparently unconcerned" +
                    " that he did not find out the location of his former lieutenant." +
                    " He however searches the corpses and among various trinkets finds written instructions " +
                    "indicating that the main body of mercenaries is currently based around Grionti." +
                    "\n\nThe wisest course of action now would be to go to Grionti and try to find some way to " +
                    "get closer to the leaders of the mercenaries without arousing suspicion. If the mercenaries " +
                    "are there, they are likely to be found (and least likely to be on their guard) " +
                    "in one of the town's taverns.\n\nSeeing no reason to remain here, you...";
            leave_action = "leave the three dead mercenaries behind for the crows.";
        }
        if (type == TYPE_MERCENARY_QUEST_TRIO_ENCOUNTER_FAIL) {
            main_description = "Even drunk, the battle hardened mercenaries prove to be more than you can handle, " +
                    "so you are forced to retreat. Since they will undoubtedly alert captain " +
                    HLgame.NAME_HIRTOMO + " that %s is alive, it is very unlikely %s " +
                    "will get a chance to exact his revenge any time soon.\n\n" +
                    "Disappointed but grateful to have survived at all, you...";
            leave_action = "hurry on in case the mercenaries decide to come after you.";
        }
        if (type == TYPE_MERCENARY_QUEST_TRIO_ENCOUNTER_PRINCIPAL_LOST) {
            main_description = "%s did not survive the encounter with the mercenaries." +
                    " Not seeing any point in (or means of) carrying out his revenge, " +
                    "you decide it would be best to bury him, move on and...";
            leave_action = "try to forget the entire matter.";
        }
        // Three entry texts, each with its own closer: main_description with disengage_action,
        // main_description_1 (four %s) with leave_action_1, and main_description_2 with
        // leave_action_2. main_description and main_description_2 take one %s each. guile_action
        // takes the bribe amount, guile_success five values and guile_fail one. The class stores
        // all three variants and picks none of them.
        if (type == TYPE_RESTRICTED_BRIDGE) {
            mapIconSprite = "fortifiedbridge";
            main_picture = "sprites/restricted_bridge.png";
            main_name = "barbican";
            main_description = "You are stopped at the barbican of %s." +
                    " The portcullis is raised but the small bridge fort is guarded by heavily armored soldiers and covered by archers patrolling the battlement.\n\n" +
                    "A sergeant steps forward, looks you over and says\n\"On the orders of the Viceroy, " +
                    "an official permit is required to cross this bridge. No exceptions.\"\n\n" +
                    "You ask how would one get a permit, but the sergeant is not helpful.\n\"My orders " +
                    "do not include bandying words with the likes of you. You have questions, you take " +
                    "them to the Viceroy. Now you best stop wasting my time and go back the way you came.\"\n\n" +
                    "Realizing you are not going to cross this bridge, you...";
            disengage_action = "turn back and stay on this side of the river.";
            main_description_1 = "You are stopped at the barbican of %s." +
                    " The portcullis is raised but the small bridge fort is guarded by heavily armored soldiers and covered by archers patrolling the battlement.\n\n" +
                    "A sergeant steps forward, looks you over and says\n\"On the orders of the Viceroy, " +
                    "an official permit is required to cross this bridge.\"\n\n" +
                    "You ask about how would one get a permit, and the sergeant is surprisingly helpful.\n" +
                    "\"Well, the proper way would be to petition %s for the permit at %s in %s. " +
                    "Not many permits are granted, though. It could be a wasted trip.\"\n\n" +
                    "Noting the phrasing of the reply, you...";
            leave_action_1 = "turn back and stay on this side of the river.";
            guile_action = "attempt to bribe the sergeant with %s to issue you a permit.";
            guile_success = "%s like %s has had a lot of experience dealing with all manner of guards and customs officials, " +
                    "so he knows exactly how to broach the subject of obtaining a crossing permit in a less official way." +
                    "\n\"Sergeant, perhaps you can help me. The last time I crossed %s, I mistakenly left my permit " +
                    "here. Do you think we could go inside and look for it?\"\n\n" +
                    "The sergeant seems amenable, and takes %s inside the fort where, after being unable to find the" +
                    " aforementioned 'lost' permit, he fills out a replacement with the relevant information in exchange for %s." +
                    " He then summons a soldier, gives him your new permit and has him escort you from the small fort to its counterpart at the other end of the bridge. " +
                    "There another sergeant examines the permit, makes a lengthy entry in his log book and has a soldier search your possessions.\n\n" +
                    "You are relieved that the bureaucratic subterfuge appears to be successful as your new crossing permit is handed " +
                    "to you and you are finally allowed to...";
            guile_success_action = "continue your journey.";
            guile_fail = "The sergeant is incensed at your clumsy attempt at bribery. He furtively looks around and " +
                    "then seethes through his teeth\n" +
                    "\"You %s! Are you trying to get me cashiered? You are lucky I don't throw you in the stockade! Get out of my sight!\"" +
                    "\n\nEmbarrassed but relieved that you were not arrested, you...";
            guile_fail_action = "turn back and stay on this side of the river.";
            main_description_2 = "You are stopped at the barbican of %s." +
                    " The portcullis is raised, but the small bridge fort is guarded by heavily armored soldiers and covered by archers patrolling the battlement.\n\n" +
                    "A sergeant steps forward, looks you over and says\n\"On the orders of the Viceroy, " +
                    "an official permit is required to cross this bridge.\"\n\n" +
                    "You give him your permit and he examines it, while another soldier searches your possessions. Apparently " +
                    "satisfied, the sergeant makes a lengthy entry in his log book and then hands your permit to yet another soldier who escorts you from the small fort " +
                    "to its counterpart at the other end of the bridge, where your permit and your possessions are examined and logged yet again.\n\n" +
                    "The bureaucratic ritual having concluded, your permit is handed back to you and you are finally allowed to...";
            leave_action_2 = "continue your journey.";
        }
        // The quiet, empty-ruin text, with no %s and leave_action as the only choice. Hostile ruin
        // visits use the separate TYPE_RUIN_ENCOUNTER_ codes.
        if (type == TYPE_RUIN) {
            mapIconSprite = "ruin";
            main_name = "among the ruins";
            main_description = "You have no idea how old these ruins are or what fate they had suffered." +
                    " There are signs that this place has been used as a shelter and encampment recently, " +
                    "but at the moment it seems that the ruins are abandoned.\n\n" +
                    "Having looked around enough, you decide to...";
            leave_action = "continue your travels.";
        }
        // Sets rulerType through the literal 3 and a minimum reputation of 65, but no tavern or
        // market. ruler_description and ruler_noaudience_description take three %s values each,
        // and ruler_visit_action two.
        if (type == TYPE_MONASTERY) {
            mapIconSprite = "monastery";
            main_picture = "sprites/monastery_courtyard.png";
            main_name = "main courtyard";
            main_description = "You have been allowed entrance into the main courtyard of %s fortress-monastery." +
                    " You can see heavily armed monks patrolling the battlements, while their less " +
                    "martially oriented brothers go about their daily tasks.\n\n" +
                    "Sensing that your presence here is merely tolerated, you quickly...";
            leave_action = "thank the monks for their hospitality and ask to be permitted to leave.";
            rulerType = 3;
            ruler_description = "After a brief conversation and a longer wait, you are brought in to see %s.%s" +
                    " An experienced military man and a lord in all  but name, %s quickly sizes you up" +
                    " and asks what brings you to his monastery. You...";
            ruler_audiencebycourtier = " You suspect that %s's experience in matters of court etiquette " +
                    "and bureaucratic red tape has a lot to do with you being granted this audience.";
            ruler_audiencebyreputation = " %sObviously your reputation is good enough for you to be granted this audience.";
            ruler_audienceoverreputation = " %sYour fame and past accomplishments seem to be well known here.";
            ruler_noaudience_description = "The porter in %s considers you for a moment and then tells " +
                    "you that %s is too busy to grant you an audience today.%s Disappointed that you have " +
                    "wasted your time coming here, you...";
            ruler_noaudience_despitecourtier = " Even %s's experience in matters of court etiquette " +
                    "and bureaucracy are not enough to sway them.";
            ruler_name = "the abbot";
            ruler_minimum_reputation = 65;
            ruler_sublocation = "the citadel";
            ruler_visit_action = "ask to enter %s and offer your services to %s.";
            ruler_mission_action = "offer your services and inquire about dangerous jobs that need doing.";
        }
        // main_description takes one %s. describeLocationRelativeToParty has no noun for this type
        // and calls it "a place".
        if (type == TYPE_NATIVE_VILLAGE) {
            mapIconSprite = "native_village";
            main_picture = "sprites/native_village.png";
            main_name = "the commons";
            main_description = "You have cautiously entered %s. Unlike the Yagight raiding parties you have " +
                    "encountered in your travels, the inhabitants here don't seem to mind your presence.\n\n" +
                    "Careful not to test the limits of their tolerance of outsiders, you...";
            leave_action = "continue your travels.";
        }
        // main_description takes one %s. describeLocationRelativeToParty calls this type "a
        // castle".
        if (type == TYPE_FORT) {
            mapIconSprite = "fort";
            main_picture = "sprites/fort_bailey.png";
            main_name = "the Bailey";
            main_description = "You have been allowed inside %s." +
                    " The bailey is a hive of activity and military discipline is evident everywhere, " +
                    "from the heavily armed soldiers on the battlements keeping watch on the surrounding countryside " +
                    "to the orderly traffic of men and equipment between various parts of the fort.\n\n" +
                    "Not wanting to outstay your welcome here, you...";
            leave_action = "return to the main gate and ask to leave.";
        }
        // Sets rulerType, tavernType and marketType all to 1 and tradingCoefficient to 1.02.
        // ruler_description and ruler_noaudience_description take three %s values each, and
        // ruler_visit_action two, while main_description needs only the town name slot.
        if (type == TYPE_TOWN) {
            mapIconSprite = "town";
            main_name = "main street";
            main_description = "You are on the main street in the town of %s. You decide to...";
            leave_action = "head out the town gates and continue your travels.";
            tradingCoefficient = 1.02f;
            rulerType = 1;
            ruler_description = "Despite his importance, you are granted a meeting with %s.%s You are " +
                    "ushered into %s's spacious office where you...";
            ruler_audiencebycourtier = " You suspect that %s's experience in matters of court etiquette " +
                    "and bureaucratic red tape has a lot to do with you being granted this audience.";
            ruler_audiencebyreputation = " %sObviously your reputation is good enough for you to be granted this audience.";
            ruler_audienceoverreputation = " %sYour fame and past accomplishments seem to be well known here.";
            ruler_noaudience_description = "The clerks in %s are unimpressed with your reputation and credentials," +
                    " and tell you that %s is not available for an audience.%s Realizing you are wasting your time, you...";
            ruler_noaudience_despitecourtier = " Even %s's experience in matters of court etiquette and bureaucracy are not enough to sway them.";
            ruler_name = "the mayor";
            ruler_minimum_reputation = 120;
            ruler_sublocation = "the town hall";
            ruler_visit_action = "go to %s and offer your services to %s.";
            tavernType = 1;
            tavern_name = "a rowdy local tavern";
            tavern_description = "The tavern is large and loud, so you were barely noticed when you " +
                    "entered. Interested in refreshing drinks, comfortable seats, and lucrative opportunities (in that order), " +
                    "you...";
            marketType = 1;
            market_name = "the town's central market";
            market_action_description = "stroll around %s, looking to sell your loot and buy traveling supplies or other items";
            market_back_action_description = "go back to %s and look around some more.";
            market_description = "You are at %s, trying to orient yourself in the bustle. " +
                    "The traders at numerous stalls and stores seem to offer everything under " +
                    "the sun. Keeping in mind you have %s in your purse, you decide to...";
            main_picture = "sprites/town_main.png";
            tavern_picture = "sprites/tavern.png";
            tavern_mission_action = "ask around about dangerous jobs that need doing.";
            ruler_mission_action = "offer your services and inquire about dangerous jobs that need doing.";
        }
        // Sets rulerType, tavernType and marketType all to 2 and tradingCoefficient to 1.46.
        // ruler_description and ruler_noaudience_description take three %s values each, and
        // ruler_visit_action one. Its audience fragments carry ", " or ". " prefixes to fit those
        // slots.
        if (type == TYPE_HAMLET) {
            mapIconSprite = "hamlet";
            tradingCoefficient = 1.46f;
            main_name = "the village square";
            main_description = "You are in the hamlet of %s. It seems peaceful and unremarkable. You decide to...";
            leave_action = "head out of the village and continue your travels.";
            rulerType = 2;
            ruler_description = "You ask for %s, who agrees to see you%s. In your estimation, %s seems " +
                    "an ordinary but straightforward man, and soon you are discussing matters over cups " +
                    "of ale. You...";
            ruler_audiencebycourtier = " (though probably only thanks to %s's experience with self-important officials)";
            ruler_audiencebyreputation = ". %sObviously he has heard of you and has need of your help";
            ruler_audienceoverreputation = ". %sIt is clear your fame has preceded you, and he appears very grateful for your offer of help";
            ruler_noaudience_description = "Your visit to %s is fruitless, as %s brushes off your offer of help." +
                    " It is clear he does not like the looks of you%s, so you...";
            ruler_noaudience_despitecourtier = ", and %s's glib manner even less";
            ruler_name = "the village chief";
            ruler_minimum_reputation = 40;
            ruler_sublocation = "the village chief's house";
            ruler_picture = "sprites/village_ruler.png";
            ruler_visit_action = "pay a visit to %s and offer your assistance.";
            tavernType = 2;
            tavern_description = "The tavern is small and somewhat sparse, but the barkeep is friendly " +
                    "and a few patrons nod in greeting before returning to their drinks. You...";
            tavern_name = "the cozy village tavern";
            marketType = 2;
            market_name = "the small village store";
            market_action_description = "go to %s, looking to sell your loot or buy traveling supplies.";
            market_back_action_description = "look around the store some more.";
            market_description = "You find yourself looking over various goods in %s. While the " +
                    "selection might not be as varied as in a proper town's market, the store is " +
                    "stocked well enough with general supplies. You note that you have %s in your purse.\n\n" +
                    "With the shopkeeper becoming impatient, you decide to...";
            main_picture = "sprites/village_main.png";
            tavern_picture = "sprites/tavern.png";
            tavern_mission_action = "talk to the barkeep and the patrons and see if any of them could use your help.";
            ruler_mission_action = "offer your services and inquire about dangerous jobs that need doing.";
        }
    }

    /**
     * Builds a phrase locating this place for the party, or returns "" when the party stands on
     * the same tile. For example, a hamlet at (10, 4) with the party at (10, 5) gives ", which is
     * a hamlet" followed by describeTileLocation(10, 4, 1) for type 0, and the same without ",
     * which is " for type 1.
     */
    String describeLocationRelativeToParty(int descriptionType) {
        String description = "";
        // Both coordinates must match for the early empty result, so a location sharing only a row
        // or only a column with the party is still described. HLgame.currentWorldState and its
        // playerParty must be set before this is called.
        if (x != HLgame.currentWorldState.playerParty.x || y != HLgame.currentWorldState.playerParty.y) {
            // Stays "a place" for every type not tested below, including the native village and
            // every encounter or quest code. Since type holds a single value, at most one of the
            // following assignments takes effect.
            String landmarkType = "a place";
            if (type == TYPE_TOWN) landmarkType = "a town";
            if (type == TYPE_HAMLET) landmarkType = "a hamlet";
            if (type == TYPE_MONASTERY) landmarkType = "a monastery";
            if (type == TYPE_FORT) landmarkType = "a castle";
            if (type == TYPE_RESTRICTED_BRIDGE) landmarkType = "a bridge castle";
            if (type == TYPE_RUIN) landmarkType = "a ruin";

            // Only an exact 0 adds the connective; any other value, not just
            // LOCATION_DESCRIPTION_TYPE_NO_WHICH_IS, returns the bare landmark phrase.
            if (descriptionType == 0) {
                description += ", which is ";
            }
            description += landmarkType + HLgame.currentWorldState.describeTileLocation(x, y, 1);
        }
        return description;
    }

    /**
     * Uses LOCATION_DESCRIPTION_TYPE_STANDARD (0), so the result begins with ", which is "
     * whenever it is not empty.
     */
    String describeLocationRelativeToParty() {
        return describeLocationRelativeToParty(0);
    }
}
