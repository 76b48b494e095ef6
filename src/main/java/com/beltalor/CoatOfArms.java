/*
 * Describes one coat of arms as six indices into three shared static tables: twelve shapes,
 * thirty-four logos and thirteen entries of COAT_OF_ARMS_COLORS, which four of the fields index.
 * The six-argument constructor stores an index only when it is below its table's length; otherwise
 * that field keeps 0. CoatOfArmsWidget reads the fields and indexes these tables directly to pick
 * atlas region names and the values passed to each piece.
 */
package com.beltalor;

import com.badlogic.gdx.graphics.b_2;

public class CoatOfArms {

    /**
     * Each position is an index into one of the tables below; the default 0 picks the first entry,
     * and the no-argument constructor relies on that.
     */
    int shapePosition = 0;
    int logoPosition = 0;
    int color1Position = 0;
    int color2Position = 0;
    int colorLogoPosition = 0;
    int colorFramePosition = 0;

    /**
     * shapePosition indexes this array, and CoatOfArmsWidget passes each name to
     * Game.secondaryAtlas.c, so every name must match a region there and reordering changes what
     * stored indices mean.
     */
    static CoatOfArmsShape[] COAT_OF_ARMS_SHAPES = {
            new CoatOfArmsShape("vertical", "shield_background"),
            new CoatOfArmsShape("diagonal", "shield_background"),
            new CoatOfArmsShape("horizontal", "shield_background"),
            new CoatOfArmsShape("stalactite", "shield_background"),
            new CoatOfArmsShape("stalagmite", "shield_background"),
            new CoatOfArmsShape("sash", "shield_background"),
            new CoatOfArmsShape("cross", "shield_background"),
            new CoatOfArmsShape("quadrant", "shield_background"),
            new CoatOfArmsShape("criss", "shield_background"),
            new CoatOfArmsShape("checkers", "shield_background"),
            new CoatOfArmsShape("verticalstripes", "shield_background"),
            new CoatOfArmsShape("horizontalstripes", "shield_background")
    };
    /**
     * logoPosition indexes these 34 entries, so inserting or reordering shifts every index after
     * the change; 'logo_blank' sits at indices 0, 14 and 23. Every scale is 0.50f, and only
     * whitebird, bull, wolf, wolf2, paw, skull, demon, dragon, ghosts and heart are colorable,
     * which decides whether the widget applies colorLogoPosition.
     */
    static CoatOfArmsLogo[] COAT_OF_ARMS_LOGOS = {
            new CoatOfArmsLogo("logo_blank", 0.50f, false),
            new CoatOfArmsLogo("logo_whitebird", 0.50f, true),
            new CoatOfArmsLogo("logo_bull", 0.50f, true),
            new CoatOfArmsLogo("logo_wolf", 0.50f, true),
            new CoatOfArmsLogo("logo_wolf2", 0.50f, true),
            new CoatOfArmsLogo("logo_paw", 0.50f, true),
            new CoatOfArmsLogo("logo_fish", 0.50f, false),
            new CoatOfArmsLogo("logo_snake", 0.50f, false),
            new CoatOfArmsLogo("logo_spider", 0.50f, false),
            new CoatOfArmsLogo("logo_fist", 0.50f, false),

            new CoatOfArmsLogo("logo_sword", 0.50f, false),
            new CoatOfArmsLogo("logo_spear", 0.50f, false),
            new CoatOfArmsLogo("logo_fierysword", 0.50f, false),
            new CoatOfArmsLogo("logo_darksword", 0.50f, false),
            new CoatOfArmsLogo("logo_blank", 0.50f, false),
            new CoatOfArmsLogo("logo_dagger", 0.50f, false),
            new CoatOfArmsLogo("logo_bow", 0.50f, false),
            new CoatOfArmsLogo("logo_arrow", 0.50f, false),
            new CoatOfArmsLogo("logo_hatchet", 0.50f, false),
            new CoatOfArmsLogo("logo_axe", 0.50f, false),
            new CoatOfArmsLogo("logo_hammer", 0.50f, false),
            new CoatOfArmsLogo("logo_boot", 0.50f, false),

            new CoatOfArmsLogo("logo_scroll", 0.50f, false),
            new CoatOfArmsLogo("logo_blank", 0.50f, false),
            new CoatOfArmsLogo("logo_skull", 0.50f, true),
            new CoatOfArmsLogo("logo_demon", 0.50f, true),
            new CoatOfArmsLogo("logo_dragon", 0.50f, true),
            new CoatOfArmsLogo("logo_ghosts", 0.50f, true),
            new CoatOfArmsLogo("logo_ring", 0.50f, false),
            new CoatOfArmsLogo("logo_heart", 0.50f, true),
            new CoatOfArmsLogo("logo_diamond", 0.50f, false),
            new CoatOfArmsLogo("logo_coin", 0.50f, false),
            new CoatOfArmsLogo("logo_beer", 0.50f, false),
            new CoatOfArmsLogo("logo_helmet", 0.50f, false)
    };
    /**
     * Shared by color1Position, color2Position, colorLogoPosition and colorFramePosition, so valid
     * indices for all four are 0 to 12; each entry takes four floats, the last always 1.
     */
    static b_2[] COAT_OF_ARMS_COLORS = {

            new b_2(0.6f, 0.6f, 0.6f, 1),
            new b_2(0.3f, 0.3f, 0.3f, 1),
            new b_2(0.0f, 0.58f, 1.0f, 1),
            new b_2(0.87f, 0.05f, 0.1f, 1),
            new b_2(0.51f, 0.07f, 0.07f, 1),
            new b_2(0.07f, 0.07f, 0.07f, 1),
            new b_2(0.97f, 0.84f, 0.1f, 1),
            new b_2(0.2f, 0.75f, 0.05f, 1),
            new b_2(0.2f, 0.45f, 0.05f, 1),
            new b_2(0.46f, 0.1f, 0.85f, 1),
            new b_2(0.16f, 0.16f, 0.85f, 1),
            new b_2(0.07f, 0.51f, 0.51f, 1),
            new b_2(0.93f, 0.93f, 0.93f, 1)
    };

    /**
     * Leaves every index at 0: the first shape, 'logo_blank' and entry 0 of COAT_OF_ARMS_COLORS
     * for all four color fields.
     */
    CoatOfArms() {

    }

    /**
     * Each argument is checked only against its own table's length. For example new CoatOfArms(3,
     * 40, 2, 13, 5, 0) keeps shape 3, leaves logo at 0 because 40 is not below 34, stores color1
     * as 2, and leaves color2 at 0 because 13 is not below 13.
     */
    CoatOfArms(int shapePosition, int logoPosition, int color1Position, int color2Position, int colorLogoPosition, int colorFramePosition) {
        if (COAT_OF_ARMS_SHAPES.length > shapePosition) this.shapePosition = shapePosition;
        if (COAT_OF_ARMS_LOGOS.length > logoPosition) this.logoPosition = logoPosition;
        if (COAT_OF_ARMS_COLORS.length > color1Position) this.color1Position = color1Position;
        if (COAT_OF_ARMS_COLORS.length > color2Position) this.color2Position = color2Position;
        if (COAT_OF_ARMS_COLORS.length > colorLogoPosition)
            this.colorLogoPosition = colorLogoPosition;
        if (COAT_OF_ARMS_COLORS.length > colorFramePosition)
            this.colorFramePosition = colorFramePosition;
    }
}
