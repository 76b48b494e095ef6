/*
 * Holds the data for one encounter, including enemy ids, map, music, images, tile layout,
 * portrait, actors and dialogue options, all set once by the constructor. A static lookup searches
 * the shared BattleUnit.encounters collection by id. Two static helpers each return a random
 * connective phrase, one of contrast and one of sequence.
 */
package com.beltalor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

public class Encounter {
    /**
     * The constructor never sets title or skipIntro, so they keep null and false.
     */
    String title;
    int delay = 0;
    boolean skipIntro = false;
    /**
     * The constructor replaces this two-slot array with its argument, kept by reference and not
     * copied.
     */
    String[] options = new String[2];
    String prefix = "";
    String suffix = "";
    int layer = 0;

    Array<Integer> enemyIds = new Array<Integer>();
    int encounterId, mapId;
    String backgroundImage, music, sprite;
    int[] tileIds;
    int rows, startX, startY, endX;
    float scale;
    String portrait, caption, icon;
    int priority;
    Ranking leftActor, rightActor;
    int volume;
    String description;

    // search and return an item
    static Encounter findById(int id) {
        // Walks the collection in order and stops at the first matching encounterId, so the
        // earliest duplicate wins. Returns null when none match or the collection is empty.
        Encounter result = null;
        Iterator<Encounter> it = BattleUnit.encounters.iterator();
        while (it.hasNext()) {
            Encounter e = it.next();
            if (e.encounterId == id) {
                result = e;
                break;
            }
        }
        return result;
    }

    /**
     * The parameter enemyIds shadows the field, hence this.enemyIds. Each id is boxed into the
     * Array, and a null array throws at the length check. tileIds is also kept by reference.
     */
    Encounter(int[] enemyIds, int encounterId, int mapId, int volume, String prefix, String suffix, String description, String music, String backgroundImage, String sprite, int[] tileIds, int rows, int startX, int startY, int layer, int endX, float scale, String portrait, String caption, int priority, String icon, Ranking leftActor, String[] options, Ranking rightActor, int delay) {
        if (enemyIds.length > 0) {
            for (int i = 0; i < enemyIds.length; i++)
                this.enemyIds.add(enemyIds[i]);
        }
        this.encounterId = encounterId;
        this.mapId = mapId;
        this.backgroundImage = backgroundImage;
        this.music = music;
        this.sprite = sprite;
        this.tileIds = tileIds;
        this.rows = rows;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.scale = scale;
        this.portrait = portrait;
        this.caption = caption;
        this.icon = icon;
        this.priority = priority;
        this.leftActor = leftActor;
        this.rightActor = rightActor;
        this.options = options;
        this.volume = volume;
        this.description = description;
        this.prefix = prefix;
        this.suffix = suffix;
        this.layer = layer;
        this.delay = delay;
    }

    static String pickContrastWord() {
        String result = "";
        String[] contrastWord = new String[] { "Despite that", "Nonetheless", "However", "And yet", "Nevertheless", "Even so" };
        // MathUtils.random(int, int) includes both bounds, so indices 0 to 5 each reach a phrase,
        // e.g. 2 gives "However".
        result = contrastWord[MathUtils.random(0, contrastWord.length - 1)];
        return result;
    }

    static String pickSequenceWord() {
        String result = "";
        String[] sequenceWord = new String[] { "Unsurprisingly", "As one might expect", "Moreover", "Furthermore", "On top of that", "To boot" };
        // Same inclusive pick as above: index 4 gives "On top of that".
        result = sequenceWord[MathUtils.random(0, sequenceWord.length - 1)];
        return result;
    }
}
