/*
 * Builds enemy groups, random character and party names, and stat tables. createEncounter turns an
 * encounter id and a level into unit types, each with a count range. It rolls the counts and
 * creates each combatant at a level scaled to the player party's average level. createEnemyParty
 * does the same from fixed lists chosen by level. Both methods take every new enemy's id from the
 * shared Game.currentWorldState.IDCounter, so each enemy they create advances that counter. Name
 * generation draws from the static word lists below and checks candidates against the static
 * usedNames list, which this class only reads.
 */
package com.beltalor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public class PartyGenerator {
    /**
     * Static list shared by every caller. generateUniqueName compares candidates against it, both
     * as whole names and by first word through stripTitle. Nothing here adds to it, so a name is
     * avoided only once it has been added elsewhere.
     */
    static Array<String> usedNames           = new Array<>();
    static Array<String> reservedNames       = new Array<>();
    /**
     * Paired with groupNouns by generatePartyName. Only results of at most 18 characters, counting
     * "The " and the joining space, are kept, so adjective plus noun may total 13 letters. For
     * example, "Merciless" (9 letters) can only pair with nouns of up to 4 letters, such as "Dogs"
     * or "Crew".
     */
    static String[]      adjectives      = {"Black", "White", "Bloody", "Merciful", "Jolly", "Happy", "Golden", "Silver", "Steel", "Stone", "Red", "Bloody", "Splendid", "Dark", "Silent", "Dirty", "Roaming", "Wandering", "Hungry", "Greedy", "Glorious", "Fancy", "Handsome", "Sneaky", "Merciless", "Grim", "Sad", "Iron", "Grumbling", "Singing", "Naughty", "Flaming", "Fiery", "Wise", "Intrepid", "Brave", "Stalwart", "Stout", "Bold", "Merry", "Dancing", "Giggling", "Farting", "Belching", "Screaming", "Stinky", "Fat", "Penniless", "Holy", "Profane", "Shameless", "Lusty"};
    static String[]      groupNouns      = {"Blades", "Axes", "Spears", "Bastards", "Band", "Drunkards", "Swords", "Dogs", "Devils", "Demons", "Dragons", "Knives", "Daggers", "Spiders", "Wolves", "Fangs", "Company", "Gang", "Brotherhood", "Vipers", "Fists", "Wraiths", "Ghosts", "Hammers", "Covenant", "Clique", "League", "Crew", "Troop", "Fellowship", "Butchers", "Bulls", "Snakes", "Irregulars", "Banners", "Vanguard", "Shields", "Cloaks", "Rogues", "Arrows", "Skulls", "Hawks", "Raptors", "Trio", "Dozen", "Gentlemen", "Eagles", "Foxes"};
    /**
     * Supplies the first word of the default "first surname" form. The duplicate check in
     * generateUniqueName compares this first word, not the whole name.
     */
    static String[]      firstNames      = {"Corthus", "Gilus", "Canbras", "Manric", "Holris", "Orddas", "Crowris", "Garwine", "Finrey", "Liam", "Cygnus", "Brimark", "Kimmac", "Casmac", "Menloc", "Phiedas", "Gandar", "Trias", "Wilmark", "Georly", "Cuthmas", "Trithas", "Cassly", "Gemond", "Therrod", "Orros", "Dunris", "Ormet", "Danther", "Garis", "Mandek", "Harbin", "Auhert", "Jona", "Basso", "Redd", "Crespin", "Lucan", "Morven", "Ewart", "Devyn", "Hasperio", "Clauyn", "Caleb", "Nison", "Wurgit", "Mische", "Guy", "Navon", "Oweyn", "Otto", "Karl", "Jorrach", "Adahn"};
    static String[]      surnames        = {"Joleemuel", "Fumnald", "Grimanric", "Thasacar", "Everdic", "Bandorion", "Nimolien", "Holfemar", "Chardanne", "Ethelson", "Fedliam", "Bersean", "Wiseven", "Doremai", "Seph-egar", "Theohildi", "Brasbando", "Forthson", "Hoffrio", "Carvilla", "Nesault", "Broliphe", "Gainni", "Marathori", "Perissem", "Etine", "Triormi", "Tremane", "Ballaron", "Igmanner", "Seph-allad", "Angatorri", "Beleforte", "Sacanti", "Pavullis", "Geferri", "Borhouli", "Mawritt", "du Soliton", "Balveda", "Corrugon", "Cathaldi"};
    /**
     * Used instead of firstNames when the race index is 1 and the gender index is 0, paired with
     * elfEpithets. Epithets such as "the Gazer" have two words, so such a name can have three
     * words in total.
     */
    static String[]      tribalNames     = {"Grigga", "Falu", "Suli", "Thak", "Eaka", "Ratu", "Drar", "Vor", "Gar-od", "Bep'r"};
    static String[]      elfEpithets     = {"Shadeleaf", "Farseer", "the Gazer", "Catnose", "the Brave", "Sun-shy", "Daystar", "the Playful", "the Firstborn", "the Beautiful", "Oaksides"};
    static final int[]   unitTypeIds     = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 70, 71, 72, 76};
    /**
     * The length of this array fixes maxLevel. Index 0 holds "nobody", so the levels 1 to 10 that
     * createEnemyParty clamps to are all valid indexes into it. Several entries hold bracketed
     * tokens such as [partyName] and [yourself].
     */
    static String[]      fightDescriptions = {"nobody", "The Clumsy Convicts, ex-bandits who have elected to serve out their prison terms by entertaining the audience in the arena", "The Pouncing Pirates, crew members of a feared privateer ship that anchors in Auhert's Beacon", "The Masked Marauders, a rough criminal gang from Auhert's Beacon who fight in the arena to bolster their fearsome reputation among their rivals", "The Screaming Savages, a band of native warriors who find that winning money in the arena is much easier than robbing settler caravans", "The Valiant Vanguard, members of the Viceroy's personal guard given special dispensation to hone their skills in the arena", "The exhibition fight will be against The Drunk Brawlers, a dangerously inebriated group of a dozen drinking chums who have been persuaded to satisfy their lust for wanton violence in the arena rather than the local tavern. Given that they are not professional fighters, the fight promoter doesn't think being outnumbered will be a problem for you.", "This exhibition fight will be a fantastical play of sorts. The Smiting of the Black Scourge, a legend of the Order of the Inner Light in which a few brave pilgrims are said to have fought a demon called the Black Scourge and its attendant evil cultists of the Guiding Hand. Fortunately, the promoter wasn't able to hire a real demon, which is why an ox of a man in a hopefully convincing costume will be standing in as one. You [yourself] will be fighting in costume as well, so you will not be able to rely on the armor you usually wear.", "The fight promoter has made a drunken bet with a hunters' lodge from Bessemburg that they are no match for his best team, [partyName]. The hunters will outnumber you significantly, but they will be limited to bows and blunted arrows.", "The upcoming exhibition match will reenact the legendary battle of Hrok's Bridge in which the warlord Hrok the Horrible and his trusty henchmen fought a horde of Yagight tribesmen in an attempt to defend their newly settled village. The historicity of this battle is widely disputed, but fortunately this doesn't seem to bother the audience of The Fight Pits in the slightest.", "This exhibition fight will be a surprise for the audience. [partyName] will walk into the arena unannounced and, as the audience cheers, opponents will rush in and attack from all directions. The fight promoter explains that the idea is to make the fight seem like a real assassination attempt by jealous rival teams."};
    /**
     * The array has 11 entries, so this evaluates to 10, the highest level createEnemyParty
     * accepts. Adding a description raises this cap. A level with no list in createEnemyParty then
     * yields an empty party.
     */
    static final int     maxLevel        = fightDescriptions.length - 1;
    
    /**
     * Collects Triple entries for the given encounter id, then rolls a count for each and creates
     * that many combatants, up to the slot cap. Some encounters clamp or raise level before
     * choosing ranges. The level parameter only selects count ranges; each combatant's own level
     * comes from the player party's average level. An id matched by no block returns an empty
     * array.
     */
    public static Array<CharacterState> createEncounter(int encounterId, int level) {
        Array<Triple> enemyTriples = new Array<>();
        // The cap is 8 enemies, or 7 when Game.limitedSlots is set. It is applied only in the
        // creation loop below, so the Triple lists may describe more enemies than can fit.
        int maxEnemies = 8;
        if (Game.limitedSlots) { maxEnemies = 7; }

        // Build your list of enemy types
        if (encounterId == 67) {
            // Each Triple holds a unit type in x and an inclusive count range from y to steps, so
            // Triple(76, 1, 1) means exactly one unit of type 76. Every block is an independent if
            // on encounterId, and no id is tested by two blocks.
            enemyTriples.add(new Triple(76, 1, 1));
            enemyTriples.add(new Triple(77, 1, 1));
            enemyTriples.add(new Triple(77, 1, 1));
        }
        if (encounterId == 68) {
            enemyTriples.add(new Triple(78, 1, 1));
            enemyTriples.add(new Triple(77, 1, 1));
            enemyTriples.add(new Triple(78, 1, 1));
            enemyTriples.add(new Triple(77, 1, 1));
            enemyTriples.add(new Triple(78, 1, 1));
        }
        if (encounterId == 58) {
            // Encounter 58 always yields 1 + 2 + 2 = 5 enemies, since every range here has equal
            // ends.
            enemyTriples.add(new Triple(54, 1, 1));
            enemyTriples.add(new Triple(8, 2, 2));
            enemyTriples.add(new Triple(47, 2, 2));
        }
        if (encounterId == 50) {
            enemyTriples.add(new Triple(41, 1, 1));
            enemyTriples.add(new Triple(40, 2, 2));
        }
        if (encounterId == 77) {
            enemyTriples.add(new Triple(63, 2, 2));
            enemyTriples.add(new Triple(95, 1, 1));
            enemyTriples.add(new Triple(62, 2, 2));
        }
        if (encounterId == 78) {
            enemyTriples.add(new Triple(97, 2, 2));
            enemyTriples.add(new Triple(98, 1, 1));
            enemyTriples.add(new Triple(99, 2, 2));
        }
        if (encounterId == 74) {
            enemyTriples.add(new Triple(89, 2, 2));
            enemyTriples.add(new Triple(91, 1, 1));
            enemyTriples.add(new Triple(90, 2, 2));
        }
        if (encounterId == 69) {
            enemyTriples.add(new Triple(80, 2, 2));
            enemyTriples.add(new Triple(82, 2, 2));
            enemyTriples.add(new Triple(81, 1, 1));
            enemyTriples.add(new Triple(79, 2, 2));
        }
        if (encounterId == 65 || encounterId == 66) {
            // Encounter 65 gets two units of type 71 for 6 enemies in total, while 66 gets one for
            // 5. The remaining triples are shared by both.
            enemyTriples.add(new Triple(71, 1, 1));
            if (encounterId == 65) {
                enemyTriples.add(new Triple(71, 1, 1));
            }
            enemyTriples.add(new Triple(73, 2, 2));
            enemyTriples.add(new Triple(72, 1, 1));
            enemyTriples.add(new Triple(70, 1, 1));
        }
        if (encounterId == 55) {
            // A single triple with range 6..6 yields six units of type 47.
            enemyTriples.add(new Triple(47, 6, 6));
        }
        if (encounterId == 76) {
            // Levels 0 to 3 give ranges from 3..4 up to 6..7. Any other level, including a
            // negative one or one above 3, keeps the constructor range 3..4, the same as level 0.
            Triple t = new Triple(93, 3, 4);
            if (level == 0) {
                t.y = 3;
                t.steps = 4;
            }
            if (level == 1) {
                t.y = 4;
                t.steps = 5;
            }
            if (level == 2) {
                t.y = 5;
                t.steps = 6;
            }
            if (level == 3) {
                t.y = 6;
                t.steps = 7;
            }
            enemyTriples.add(t);
        }
        if (encounterId == 75) {
            // Here y equals steps at each level, so the count is exact; level 2 gives five of type
            // 93 plus the single type 94 below, six in all. Levels outside 0..3 keep the random
            // range 3..4.
            Triple t = new Triple(93, 3, 4);
            if (level == 0) {
                t.y = 3;
                t.steps = 3;
            }
            if (level == 1) {
                t.y = 4;
                t.steps = 4;
            }
            if (level == 2) {
                t.y = 5;
                t.steps = 5;
            }
            if (level == 3) {
                t.y = 6;
                t.steps = 6;
            }
            enemyTriples.add(t);
            enemyTriples.add(new Triple(94, 1, 1));
        }
        if (encounterId == 60) {
            enemyTriples.add(new Triple(58, 2, 2));
            enemyTriples.add(new Triple(57, 2, 2));
            enemyTriples.add(new Triple(59, 3, 3));
        }
        if (encounterId == 51 || encounterId == 52) {
            // Encounter 51 adds the extra type 40 for 7 fixed enemies, which still fits the 7-slot
            // cap under limitedSlots. Encounter 52 gets 6.
            enemyTriples.add(new Triple(41, 1, 1));
            enemyTriples.add(new Triple(45, 1, 1));
            enemyTriples.add(new Triple(44, 1, 1));
            if (encounterId == 51) {
                enemyTriples.add(new Triple(40, 1, 1));
            }
            enemyTriples.add(new Triple(42, 2, 2));
            if (!Game.limitedSlots) {
            }
            enemyTriples.add(new Triple(43, 1, 1));
        }
        if (encounterId == 73) {
            enemyTriples.add(new Triple(40, 2, 2));
            enemyTriples.add(new Triple(41, 1, 1));

            enemyTriples.add(new Triple(88, 1, 1));
        }
        if (encounterId == 63) {
            enemyTriples.add(new Triple(62, 2, 2));
            enemyTriples.add(new Triple(63, 2, 2));
            enemyTriples.add(new Triple(64, 1, 1));
        }
        if (encounterId == 56 || encounterId == 59) {
            enemyTriples.add(new Triple(51, 2, 2));
            enemyTriples.add(new Triple(52, 1, 1));
            enemyTriples.add(new Triple(53, 1, 1));
        }
        if (encounterId == 57) {
            enemyTriples.add(new Triple(51, 2, 2));
            enemyTriples.add(new Triple(52, 2, 2));
            enemyTriples.add(new Triple(53, 1, 1));
        }
        if (encounterId == 53 || encounterId == 54) {
            // Encounter 53 adds three more single-unit triples, including second entries for types
            // 6 and 5, for 7 enemies in total; 54 gets 4. Each triple is rolled and counted
            // separately even when a type repeats.
            enemyTriples.add(new Triple(6, 2, 2));
            enemyTriples.add(new Triple(5, 2, 2));
            if (encounterId == 53) {
                enemyTriples.add(new Triple(6, 1, 1));
                enemyTriples.add(new Triple(5, 1, 1));
                enemyTriples.add(new Triple(4, 1, 1));
            }
        }
        if (encounterId == 61 || encounterId == 62) {
            enemyTriples.add(new Triple(42, 1, 1));
            enemyTriples.add(new Triple(45, 1, 1));
            enemyTriples.add(new Triple(41, 2, 2));
            if (encounterId == 61) {
                enemyTriples.add(new Triple(46, 1, 1));
                enemyTriples.add(new Triple(40, 1, 1));
            }
        }
        if (encounterId == 64) {
            enemyTriples.add(new Triple(67, 3, 3));
            enemyTriples.add(new Triple(65, 1, 1));
            enemyTriples.add(new Triple(66, 2, 2));
        }
        if (encounterId == 8) {
            // Levels above 3 are capped, but negative levels are not raised. With a negative level
            // none of the level checks below match, and each triple keeps its constructor range of
            // 0..1.
            if (level > 3) {
                level = 3;
            }
            Triple t = new Triple(22, 0, 1);
            // At levels 0 and 1 type 22 has range 0..0. The inner creation loop then never runs,
            // so this type first appears at level 2.
            if (level == 0) {
                t.y = 0;
                t.steps = 0;
            }
            if (level == 1) {
                t.y = 0;
                t.steps = 0;
            }
            if (level == 2) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 3) {
                t.y = 1;
                t.steps = 2;
            }
            enemyTriples.add(t);
            t = new Triple(20, 0, 1);
            if (level == 0) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 1) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 2) {
                t.y = 1;
                t.steps = 2;
            }
            if (level == 3) {
                t.y = 1;
                t.steps = 2;
            }
            enemyTriples.add(t);
            t = new Triple(21, 0, 1);
            if (level == 0) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 1) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 2) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 3) {
                t.y = 1;
                t.steps = 2;
            }
            enemyTriples.add(t);
            t = new Triple(19, 0, 1);
            if (level == 0) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 1) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 2) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 3) {
                t.y = 1;
                t.steps = 2;
            }
            enemyTriples.add(t);
        }
        if (encounterId == 72) {
            // Levels below 3 are raised to 3, but there is no upper cap. A level of 7 or more
            // matches no branch, and each of the three types keeps its constructor range 1..1,
            // giving exactly three enemies.
            if (level < 3) {
                level = 3;
            }

            Triple t = new Triple(86, 1, 1);
            if (level == 3) {
                t.y = 1;
                t.steps = 2;
            }
            if (level == 4) {
                t.y = 2;
                t.steps = 2;
            }
            if (level == 5) {
                t.y = 2;
                t.steps = 3;
            }
            if (level == 6) {
                t.y = 3;
                t.steps = 3;
            }
            enemyTriples.add(t);
            t = new Triple(85, 1, 1);
            if (level == 3) {
                t.y = 1;
                t.steps = 2;
            }
            if (level == 4) {
                t.y = 2;
                t.steps = 2;
            }
            if (level == 5) {
                t.y = 2;
                t.steps = 3;
            }
            if (level == 6) {
                t.y = 2;
                t.steps = 3;
            }
            enemyTriples.add(t);
            t = new Triple(87, 1, 1);
            if (level == 3) {
                t.y = 1;
                t.steps = 2;
            }
            if (level == 4) {
                t.y = 2;
                t.steps = 2;
            }
            if (level == 5) {
                t.y = 2;
                t.steps = 3;
            }
            if (level == 6) {
                t.y = 3;
                t.steps = 3;
            }
            enemyTriples.add(t);
        }
        if (encounterId == 7) {
            // The ranges in this block match those of encounter 8 at every level from 0 to 3,
            // including the 0..0 range for type 22 at levels 0 and 1.
            if (level > 3) {
                level = 3;
            }
            Triple t = new Triple(22, 0, 1);
            if (level == 0) {
                t.y = 0;
                t.steps = 0;
            }
            if (level == 1) {
                t.y = 0;
                t.steps = 0;
            }
            if (level == 2) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 3) {
                t.y = 1;
                t.steps = 2;
            }
            enemyTriples.add(t);
            t = new Triple(20, 0, 1);
            if (level == 0) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 1) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 2) {
                t.y = 1;
                t.steps = 2;
            }
            if (level == 3) {
                t.y = 1;
                t.steps = 2;
            }
            enemyTriples.add(t);
            t = new Triple(21, 0, 1);
            if (level == 0) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 1) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 2) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 3) {
                t.y = 1;
                t.steps = 2;
            }
            enemyTriples.add(t);
            t = new Triple(19, 0, 1);
            if (level == 0) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 1) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 2) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 3) {
                t.y = 1;
                t.steps = 2;
            }
            enemyTriples.add(t);
        }
        if (encounterId == 13) {
            // Unlike encounters 7 and 8, every type here starts at a minimum of 1, so each of the
            // four types appears at every level. Level 3 gives 1 + 2 + 2 + 2 = 7 enemies.
            if (level > 3) {
                level = 3;
            }
            Triple t = new Triple(22, 1, 1);
            if (level == 0) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 1) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 2) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 3) {
                t.y = 1;
                t.steps = 1;
            }
            enemyTriples.add(t);
            t = new Triple(20, 1, 1);
            if (level == 0) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 1) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 2) {
                t.y = 2;
                t.steps = 2;
            }
            if (level == 3) {
                t.y = 2;
                t.steps = 2;
            }
            enemyTriples.add(t);
            t = new Triple(21, 1, 1);
            if (level == 0) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 1) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 2) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 3) {
                t.y = 2;
                t.steps = 2;
            }
            enemyTriples.add(t);
            t = new Triple(19, 1, 1);
            if (level == 0) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 1) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 2) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 3) {
                t.y = 2;
                t.steps = 2;
            }
            enemyTriples.add(t);
        }
        if (encounterId == 9) {
            // At level 2, type 13 has the widest range of this block, 1..3. At level 3 all three
            // types settle at 2 or 1..2.
            if (level > 3) {
                level = 3;
            }
            Triple t = new Triple(15, 0, 1);
            if (level == 0) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 1) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 2) {
                t.y = 1;
                t.steps = 2;
            }
            if (level == 3) {
                t.y = 1;
                t.steps = 2;
            }
            enemyTriples.add(t);
            t = new Triple(14, 0, 1);
            if (level == 0) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 1) {
                t.y = 1;
                t.steps = 2;
            }
            if (level == 2) {
                t.y = 1;
                t.steps = 2;
            }
            if (level == 3) {
                t.y = 2;
                t.steps = 2;
            }
            enemyTriples.add(t);
            t = new Triple(13, 0, 1);
            if (level == 0) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 1) {
                t.y = 1;
                t.steps = 2;
            }
            if (level == 2) {
                t.y = 1;
                t.steps = 3;
            }
            if (level == 3) {
                t.y = 2;
                t.steps = 2;
            }
            enemyTriples.add(t);
        }
        if (encounterId == 6) {
            if (level > 3) {
                level = 3;
            }
            Triple t = new Triple(15, 0, 1);
            if (level == 0) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 1) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 2) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 3) {
                t.y = 1;
                t.steps = 2;
            }
            enemyTriples.add(t);
            t = new Triple(14, 0, 1);
            if (level == 0) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 1) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 2) {
                t.y = 2;
                t.steps = 2;
            }
            if (level == 3) {
                t.y = 2;
                t.steps = 2;
            }
            enemyTriples.add(t);
            t = new Triple(13, 0, 1);
            if (level == 0) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 1) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 2) {
                t.y = 1;
                t.steps = 2;
            }
            if (level == 3) {
                t.y = 2;
                t.steps = 2;
            }
            enemyTriples.add(t);
        }
        if (encounterId == 10) {
            // The ranges grow with level. At level 3 type 10 rolls 2..3, so this block can reach
            // 1..2 + 2 + 2..3 = 5 to 7 enemies.
            if (level > 3) {
                level = 3;
            }
            Triple t = new Triple(12, 0, 1);
            if (level == 0) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 1) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 2) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 3) {
                t.y = 1;
                t.steps = 2;
            }
            enemyTriples.add(t);
            t = new Triple(11, 0, 1);
            if (level == 0) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 1) {
                t.y = 1;
                t.steps = 2;
            }
            if (level == 2) {
                t.y = 1;
                t.steps = 2;
            }
            if (level == 3) {
                t.y = 2;
                t.steps = 2;
            }
            enemyTriples.add(t);
            t = new Triple(10, 0, 1);
            if (level == 0) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 1) {
                t.y = 1;
                t.steps = 2;
            }
            if (level == 2) {
                t.y = 2;
                t.steps = 2;
            }
            if (level == 3) {
                t.y = 2;
                t.steps = 3;
            }
            enemyTriples.add(t);
        }
        if (encounterId == 5) {
            if (level > 3) {
                level = 3;
            }
            Triple t = new Triple(12, 0, 1);
            if (level == 0) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 1) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 2) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 3) {
                t.y = 1;
                t.steps = 2;
            }
            enemyTriples.add(t);
            t = new Triple(11, 0, 1);
            if (level == 0) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 1) {
                t.y = 1;
                t.steps = 2;
            }
            if (level == 2) {
                t.y = 1;
                t.steps = 2;
            }
            if (level == 3) {
                t.y = 1;
                t.steps = 2;
            }
            enemyTriples.add(t);
            t = new Triple(10, 0, 1);
            if (level == 0) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 1) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 2) {
                t.y = 1;
                t.steps = 2;
            }
            if (level == 3) {
                t.y = 1;
                t.steps = 3;
            }
            enemyTriples.add(t);
        }
        if (encounterId == 0) {
            // At level 3 the ranges are 1..2, 2..3 and 2..4, a maximum of 9, which exceeds even
            // the 8-slot cap. Because triples are processed in list order, a high roll drops the
            // last type-4 units.
            if (level > 3) {
                level = 3;
            }
            Triple t = new Triple(6, 0, 1);
            if (level == 0) {
                t.y = 0;
                t.steps = 1;
            }
            if (level == 1) {
                t.y = 0;
                t.steps = 1;
            }
            if (level == 2) {
                t.y = 0;
                t.steps = 2;
            }
            if (level == 3) {
                t.y = 1;
                t.steps = 2;
            }
            enemyTriples.add(t);
            t = new Triple(5, 0, 1);
            if (level == 0) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 1) {
                t.y = 1;
                t.steps = 2;
            }
            if (level == 2) {
                t.y = 1;
                t.steps = 2;
            }
            if (level == 3) {
                t.y = 2;
                t.steps = 3;
            }
            enemyTriples.add(t);
            t = new Triple(4, 0, 1);
            if (level == 0) {
                t.y = 2;
                t.steps = 2;
            }
            if (level == 1) {
                t.y = 2;
                t.steps = 3;
            }
            if (level == 2) {
                t.y = 2;
                t.steps = 3;
            }
            if (level == 3) {
                t.y = 2;
                t.steps = 4;
            }
            enemyTriples.add(t);
        }
        if (encounterId == 3) {
            // This block differs from encounter 0 only in type 6, which has a minimum of 1 instead
            // of 0 at levels 1 and 2.
            if (level > 3) {
                level = 3;
            }
            Triple t = new Triple(6, 0, 1);
            if (level == 0) {
                t.y = 0;
                t.steps = 1;
            }
            if (level == 1) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 2) {
                t.y = 1;
                t.steps = 2;
            }
            if (level == 3) {
                t.y = 1;
                t.steps = 2;
            }
            enemyTriples.add(t);
            t = new Triple(5, 0, 1);
            if (level == 0) {
                t.y = 1;
                t.steps = 1;
            }
            if (level == 1) {
                t.y = 1;
                t.steps = 2;
            }
            if (level == 2) {
                t.y = 1;
                t.steps = 2;
            }
            if (level == 3) {
                t.y = 2;
                t.steps = 3;
            }
            enemyTriples.add(t);
            t = new Triple(4, 0, 1);
            if (level == 0) {
                t.y = 2;
                t.steps = 2;
            }
            if (level == 1) {
                t.y = 2;
                t.steps = 3;
            }
            if (level == 2) {
                t.y = 2;
                t.steps = 3;
            }
            if (level == 3) {
                t.y = 2;
                t.steps = 4;
            }
            enemyTriples.add(t);
        }
        if (encounterId == 70) {
            // Levels below 3 are raised to 3. Levels above 6 keep the constructor range 0..1. At
            // level 6 the range is 7..8, so under limitedSlots the 7-slot cap always binds at 7.
            if (level < 3) {
                level = 3;
            }
            Triple t = new Triple(83, 0, 1);
            if (level == 3) {
                t.y = 4;
                t.steps = 5;
            }
            if (level == 4) {
                t.y = 5;
                t.steps = 6;
            }
            if (level == 5) {
                t.y = 6;
                t.steps = 7;
            }
            if (level == 6) {
                t.y = 7;
                t.steps = 8;
            }
            enemyTriples.add(t);
        }
        if (encounterId == 71) {
            // This is the same scheme as encounter 70, but with a wider range at each level; level
            // 3 rolls 4..6 units of type 84.
            if (level < 3) {
                level = 3;
            }
            Triple t = new Triple(84, 0, 1);
            if (level == 3) {
                t.y = 4;
                t.steps = 6;
            }
            if (level == 4) {
                t.y = 5;
                t.steps = 7;
            }
            if (level == 5) {
                t.y = 6;
                t.steps = 8;
            }
            if (level == 6) {
                t.y = 7;
                t.steps = 8;
            }
            enemyTriples.add(t);
        }
        if (encounterId == 1) {
            // Level 3 rolls 6..8 units of type 7. An 8 is trimmed to 7 when limitedSlots is set.
            if (level > 3) {
                level = 3;
            }
            Triple t = new Triple(7, 0, 1);
            if (level == 0) {
                t.y = 3;
                t.steps = 4;
            }
            if (level == 1) {
                t.y = 3;
                t.steps = 5;
            }
            if (level == 2) {
                t.y = 5;
                t.steps = 7;
            }
            if (level == 3) {
                t.y = 6;
                t.steps = 8;
            }
            enemyTriples.add(t);
        }
        if (encounterId == 12) {
            if (level > 3) {
                level = 3;
            }
            Triple t = new Triple(47, 0, 1);
            if (level == 0) {
                t.y = 2;
                t.steps = 2;
            }
            if (level == 1) {
                t.y = 2;
                t.steps = 3;
            }
            if (level == 2) {
                t.y = 2;
                t.steps = 4;
            }
            if (level == 3) {
                t.y = 3;
                t.steps = 5;
            }
            enemyTriples.add(t);
        }
        if (encounterId == 15) {
            // This block differs from encounter 1 only at level 3, where the range is 7..8. Under
            // limitedSlots that always ends at 7.
            if (level > 3) {
                level = 3;
            }
            Triple t = new Triple(7, 0, 1);
            if (level == 0) {
                t.y = 3;
                t.steps = 4;
            }
            if (level == 1) {
                t.y = 3;
                t.steps = 5;
            }
            if (level == 2) {
                t.y = 5;
                t.steps = 7;
            }
            if (level == 3) {
                t.y = 7;
                t.steps = 8;
            }
            enemyTriples.add(t);
        }
        if (encounterId == 16) {
            // This is the same single-type scheme for type 47, but with higher minimums than
            // encounter 12 at each level; for example, level 2 gives 5..6 instead of 2..4.
            if (level > 3) {
                level = 3;
            }
            Triple t = new Triple(47, 0, 1);
            if (level == 0) {
                t.y = 2;
                t.steps = 4;
            }
            if (level == 1) {
                t.y = 3;
                t.steps = 5;
            }
            if (level == 2) {
                t.y = 5;
                t.steps = 6;
            }
            if (level == 3) {
                t.y = 6;
                t.steps = 7;
            }
            enemyTriples.add(t);
        }
        if (encounterId == 4) {
            // This matches encounter 1 except at level 0, where the count is exactly 3 instead of
            // 3..4.
            if (level > 3) { level = 3; }
            Triple t = new Triple(7, 0, 1);
            if (level == 0) {
                t.y = 3;
                t.steps = 3;
            }
            if (level == 1) {
                t.y = 3;
                t.steps = 5;
            }
            if (level == 2) {
                t.y = 5;
                t.steps = 7;
            }
            if (level == 3) {
                t.y = 6;
                t.steps = 8;
            }
            enemyTriples.add(t);
        }
        if (encounterId == 2) {
            // Encounter 2 always yields exactly one unit of type 8.
            enemyTriples.add(new Triple(8, 1, 1));
        }

        // Creation loop. Every triple is rolled even after the cap is reached; further units are
        // then skipped, so earlier triples take priority over later ones.
        Array<CharacterState> enemies = new Array<>();
        for (Triple enemy : enemyTriples) {
            // MathUtils.random(int, int) includes both ends, so Triple(93, 3, 4) yields 3 or 4. A
            // 0..0 range yields zero, and the inner loop does not run.
            int enemiesOfThisType = MathUtils.random(enemy.y, enemy.steps);
            for (int i = 1; i <= enemiesOfThisType; ++i) {
                // The cap is checked per unit, not per triple. A triple can therefore be cut
                // partway, for example 2 of a rolled 4 when 6 slots are already filled.
                if (enemies.size < maxEnemies) {
                    Combatant sma_ = new Combatant(enemy.x, 3);
                    // The elite flag is read after construction, so rank 4 replaces whatever rank
                    // the constructor set.
                    if (sma_.elite) {
                        sma_.rank = 4;
                    }
                    // Pre-increment advances the shared counter before use, so the new id is one
                    // more than the old counter value. Every enemy created anywhere advances the
                    // same counter.
                    sma_.id = ++Game.currentWorldState.IDCounter;
                    // Scale the level to the player party, clamped to the combatant's range
                    sma_.level = Math.round(MathUtils.random(sma_.levelScaleMin, sma_.levelScaleMax) *
                                            Game.currentWorldState.playerParty.averageLevel());
                    // The level is clamped to the maximum first and then to the minimum. For
                    // example, a factor of 0.9 times an average level of 6.0 gives 5.4, which
                    // rounds to 5 before clamping. If minLevel exceeds maxLevel, minLevel wins
                    // because it is checked last.
                    if (sma_.level > sma_.maxLevel) {
                        sma_.level = sma_.maxLevel;
                    }
                    if (sma_.level < sma_.minLevel) {
                        sma_.level = sma_.minLevel;
                    }
                    // Only the CharacterState produced here is kept in the result; the Combatant
                    // object itself is not stored.
                    enemies.add(sma_.toCharacterState());
                }
            }
        }
        return enemies;
    }

    /**
     * Both bounds of MathUtils.random(int, int) are inclusive, so the last element can be drawn.
     * The array must hold at least one element.
     */
    public static String pickRandom(String[] arr) {
        return arr[MathUtils.random(0, arr.length - 1)];
    }

    /**
     * Always filters duplicates. A raceindex of 1 with a genderIndex of 0 selects a tribal name
     * with an epithet; any other combination gives first name plus surname.
     */
    public static String generateName(int raceindex, int genderIndex) {
        return generateUniqueName(raceindex, genderIndex, true);
    }

    /**
     * Tries up to 100 times to generate a name that is not in use yet and whose first name does not match
     * a used name; returns the last attempt if none is found.
     */
    public static String generateUniqueName(int raceIndex, int genderIndex, boolean filterDuplicates) {
        // Counts attempts; the loop stops after the 100th candidate.
        int avoid_infinite_loop = 0;
        String theName;
        do {
            avoid_infinite_loop++;
            String first;
            if (raceIndex == 1 && genderIndex == 0) {
                first = pickRandom(tribalNames);
                theName = first + " " + pickRandom(elfEpithets);
            } else {
                first = pickRandom(firstNames);
                theName = first + " " + pickRandom(surnames);
            }
            // contains with false compares by equals, so this is an exact, case-sensitive
            // whole-name match. Only names that pass it go on to the first-name check.
            if (!usedNames.contains(theName, false)
                && filterDuplicates) {
                boolean possibleDuplicate = false;
                // Each used name is reduced to its first word by stripTitle and compared with the
                // candidate's first word, ignoring case. A used "Gilus Fumnald" blocks any new
                // "gilus ...". A used "Sir Gilus Fumnald" strips to "Sir Gilus", which never
                // equals a single first name.
                for (String namestring : usedNames) {
                    String stripped = stripTitle(namestring);
                    if (stripped.equalsIgnoreCase(first)) {
                        possibleDuplicate = true;
                    }
                }
                // The first candidate that passes both checks is returned at once.
                if (!possibleDuplicate) {
                    return theName;
                }
            }
        } while (avoid_infinite_loop < 100);
        // If no attempt succeeds, the 100th candidate is returned even if it is already in use.
        // With filterDuplicates false the early return is never reached, so all 100 attempts run
        // and the last one is returned.
        return theName;
    }

    /**
     * Returns the first word of the name, or that word plus the next one when the first word is a
     * title. Null and empty input return an empty string.
     */
    public static String stripTitle(String in) {
        if (in != null && !in.equals("")) {
            // Titles are matched case-insensitively against the first word only. Entries such as
            // "dr." and "mr." include the period, so "Dr." matches but "Dr," does not.
            String[] titles = {"sir", "ser", "lord", "king", "lady", "duke", "duchess", "the", "a", "master", "mister", "ms", "miss", "mrs", "mistress", "count", "countess", "baron", "baroness", "doctor", "dr", "dr.", "professor", "ms.", "mr.", "mrs.", "sergeant", "captain", "lieutenant", "lt", "lt.", "brother"};
            // Splitting on a single space keeps empty tokens between doubled spaces but drops
            // trailing ones. An input of only spaces therefore yields zero tokens and returns the
            // fixed fallback text. A leading space makes the first token empty, so "" is returned.
            String[] split  = in.split(" ");
            if (split.length == 0) { return "the nameless man"; }
            if (split.length == 1) { return split[0]; }
            for (int i = 0; i < titles.length; i++) {
                // Worked examples: "Lord Manric Everdic" returns "Lord Manric", "Manric Everdic"
                // returns "Manric", and "Lord" alone returns "Lord" through the single-token
                // branch above.
                if (split[0].equalsIgnoreCase(titles[i])) {
                    return split[0] + " " + split[1];
                }
            }
            return split[0];
        } else {
            return "";
        }
    }
    
    /** Picks a random encounter on the given map whose enemy ids contain 4, falling back to encounter 99. */
    public static Encounter findTarget(int currentMapID) {
        Array<Encounter> possibleEncounters = new Array<>();
        for (Encounter encounter : Combatant.encounters) {
            // The int 4 is boxed and compared by equals against enemyIds. Encounters with
            // skipIntro set, encounters on other maps, and encounter 99 are all left out.
            if (!encounter.skipIntro && encounter.enemyIds.contains(4, false)) {
                if (encounter.mapId == currentMapID) {
                    if (encounter.encounterId != 99) {
                        possibleEncounters.add(encounter);
                    }
                }
            }
        }
        
        if (possibleEncounters.size > 0) {
            return possibleEncounters.random();
        } else {
            // Because 99 is excluded from the candidate list, it is reached only through this
            // fallback, when no other encounter qualifies.
            return Encounter.findById(99);
        }
    }
    
    /**
     * Redraws adjective and noun until "The " plus both words and the space come to at most 18
     * characters. For example, "The Red Dogs" (12) is kept, while "The Merciful Fellowship" (23)
     * is redrawn. The loop ends because many short combinations exist.
     */
    public static String generatePartyName() {
        int maxAllowedLength = 18;
        String generated;
        do {
            generated = "The " + pickRandom(adjectives) + " " + pickRandom(groupNouns);
        } while (generated.length() > maxAllowedLength);
        return generated;
    }
    
    /**
     * Builds a Combatant from the map id, names it and assigns it a target encounter on the same
     * map. UnitTypeID is passed as the race index with gender 0, so a value of 1 gives a tribal
     * name with an epithet.
     */
    public static Combatant createCharacter(int currentMapID, int UnitTypeID) {
        Combatant sma = new Combatant(currentMapID, 1);
        sma.name = generateName(UnitTypeID, 0);
        sma.encounter = findTarget(currentMapID);
        return sma;
    }
    
    /**
     * Returns six values derived from level l. For l = 0 they are 19, 11, 2, 1, 2, 0. For l = 3
     * they are 40, 14, 12, 4, 12, 0, since 5 to the power 1.55 is about 12.1. Casts to int
     * truncate rather than round.
     */
    public static int[] computeStats(int l) {
        int[] stats = new int[6];
        stats[0] = (int) Math.pow(l + 2, 2) + 15;
        stats[1] = (int) Math.pow(l + 3, 1) + 8;
        stats[2] = (int) Math.pow((l + 2), 1.55);
        stats[3] = l + 1;
        // This copies the truncated stats[2] unchanged, because the factor is 1.0.
        stats[4] = (int) (stats[2] * 1.0f);
        stats[5] = 0;

        // Above level 5, three values are replaced. For l = 6, stats[0] starts at 79, and 79 + 70
        // + 30 = 179 is passed to Game.roundDownToMultiple with 10. stats[2] becomes 7 to the
        // power 1.55, truncated to 20, for every such level, and stats[4] becomes 64.
        if (l > 5) {
            stats[0] = Game.roundDownToMultiple(stats[0] + 70 + 5 * l, 10);
            if (l == 7) {
                // At exactly level 7, stats[0] is fixed at 250, overriding the rounded value
                // computed just above.
                stats[0] = 250;
            }
            stats[2] = (int) Math.pow(7, 1.55f);
            stats[4] = (int) Math.pow(l + 2, 2);
        }

        return stats;
    }

    /**
     * Builds a fixed set of unit types for the given level and creates each one at a level scaled
     * to the player party's average. The same shared counter supplies ids as in createEncounter.
     */
    static Array<CharacterState> createEnemyParty(int level) {
        Array<CharacterState> result = new Array<>();
        Array<Integer> enemyList = new Array<>();

        // The level is clamped into 1..maxLevel (10), so every input selects one of the ten lists
        // below. For example, 0 or a negative level gives the level 1 list.
        if (level < 1) {
            level = 1;
        }
        if (level > maxLevel) {
            level = maxLevel;
        }

        if (level == 1) {
            enemyList.addAll(24, 24, 24);
        }
        if (level == 2) {
            enemyList.addAll(29, 30, 30);
        }
        if (level == 3) {
            enemyList.addAll(35, 36, 36);
        }
        if (level == 4) {
            enemyList.addAll(33, 33, 31);
        }
        if (level == 5) {
            enemyList.addAll(38, 37, 39);
        }
        if (level == 6) {
            // Level 6 yields twelve units. This method applies no slot cap, unlike
            // createEncounter, so the whole list is always created.
            enemyList.addAll(25, 25, 25, 25, 25, 25, 26, 26, 26, 26, 26, 26);
        }
        if (level == 7) {
            enemyList.addAll(101, 103, 102, 102, 104);
        }
        // The ifs are mutually exclusive, so the order of these blocks has no effect on the
        // result.
        if (level == 10) {
            enemyList.addAll(35, 24, 36, 36, 29, 30, 24, 24, 29, 24);
        }
        if (level == 8) {
            enemyList.addAll(105, 106, 105, 106, 105, 106, 105, 106);
        }
        if (level == 9) {
            enemyList.addAll(33, 33, 32, 31, 34, 32, 34, 31);
        }

        // Each id in the list becomes one combatant, in list order; repeated ids give repeated
        // units.
        for (Integer typeId : enemyList) {
            Combatant sma = new Combatant(typeId, 3);
            sma.id = ++Game.currentWorldState.IDCounter;
            // This uses the same scaling as createEncounter: a random factor between levelScaleMin
            // and levelScaleMax times the party's average level, rounded, then clamped to maxLevel
            // and finally to minLevel.
            sma.level = Math.round(MathUtils.random(sma.levelScaleMin, sma.levelScaleMax) *
                                   Game.currentWorldState.playerParty.averageLevel());
            if (sma.level > sma.maxLevel) {
                sma.level = sma.maxLevel;
            }
            if (sma.level < sma.minLevel) {
                sma.level = sma.minLevel;
            }
            result.add(sma.toCharacterState());
        }

        return result;
    }
}
