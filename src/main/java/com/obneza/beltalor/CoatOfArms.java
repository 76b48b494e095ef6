/*
 * Describes a coat of arms as six indices into shared static tables: a shape, a logo and four
 * colours (field, background, logo and frame). The tables hold 12 shapes, 34 logos and 13 colours.
 * CoatOfArmsImage reads these indices to look up sprite names and tints when it builds the drawn
 * shield, so reordering or inserting table entries changes how existing arms look.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.graphics.Color;

public class CoatOfArms {
	
	/**
	 * Every shape has shape2 set to "shield_background"; CoatOfArmsImage uses shape1 as the
	 * overlay sprite name.
	 */
	static CoatOfArmsShape[] COAT_OF_ARMS_SHAPES = {new CoatOfArmsShape("vertical", "shield_background"), new CoatOfArmsShape("diagonal", "shield_background"),
		new CoatOfArmsShape("horizontal", "shield_background"), new CoatOfArmsShape("stalactite", "shield_background"), new CoatOfArmsShape("stalagmite", "shield_background"),
		new CoatOfArmsShape("sash", "shield_background"), new CoatOfArmsShape("cross", "shield_background"), new CoatOfArmsShape("quadrant", "shield_background"),
		new CoatOfArmsShape("criss", "shield_background"), new CoatOfArmsShape("checkers", "shield_background"),
		new CoatOfArmsShape("verticalstripes", "shield_background"),
		new CoatOfArmsShape("horizontalstripes", "shield_background")};
	
	/**
	 * Each logo is centred at half the shield height; the boolean decides whether the logo is
	 * tinted with the logo colour. "logo_blank" appears at indices 0, 14 and 23.
	 */
	static CoatOfArmsLogo[] COAT_OF_ARMS_LOGOS = {new CoatOfArmsLogo("logo_blank",0.5f, false), new CoatOfArmsLogo("logo_whitebird",0.5f, true),
		new CoatOfArmsLogo("logo_bull",0.5f, true), new CoatOfArmsLogo("logo_wolf",0.5f, true), new CoatOfArmsLogo("logo_wolf2",0.5f, true), 
		new CoatOfArmsLogo("logo_paw",0.5f, true),new CoatOfArmsLogo("logo_fish",0.5f, false),new CoatOfArmsLogo("logo_snake",0.5f, false),
		new CoatOfArmsLogo("logo_spider",0.5f, false), new CoatOfArmsLogo("logo_fist",0.5f, false),
		new CoatOfArmsLogo("logo_sword",0.5f, false), new CoatOfArmsLogo("logo_spear",0.5f, false), new CoatOfArmsLogo("logo_fierysword",0.5f, false),new CoatOfArmsLogo("logo_darksword",0.5f, false),
		new CoatOfArmsLogo("logo_blank",0.5f, false), new CoatOfArmsLogo("logo_dagger",0.5f, false),
		new CoatOfArmsLogo("logo_bow",0.5f, false), new CoatOfArmsLogo("logo_arrow",0.5f, false), new CoatOfArmsLogo("logo_hatchet",0.5f, false),
		new CoatOfArmsLogo("logo_axe",0.5f, false), new CoatOfArmsLogo("logo_hammer",0.5f, false), new CoatOfArmsLogo("logo_boot",0.5f, false),
		new CoatOfArmsLogo("logo_scroll",0.5f, false), new CoatOfArmsLogo("logo_blank",0.5f, false), new CoatOfArmsLogo("logo_skull",0.5f, true), 
		new CoatOfArmsLogo("logo_demon",0.5f, true), new CoatOfArmsLogo("logo_dragon",0.5f, true), new CoatOfArmsLogo("logo_ghosts",0.5f, true),
		new CoatOfArmsLogo("logo_ring",0.5f, false), new CoatOfArmsLogo("logo_heart",0.5f, true), new CoatOfArmsLogo("logo_diamond",0.5f, false),
		new CoatOfArmsLogo("logo_coin",0.5f, false), new CoatOfArmsLogo("logo_beer",0.5f, false), new CoatOfArmsLogo("logo_helmet",0.5f, false)};
	
	
	/**
	 * Opaque RGBA colours, indexed by the four colour positions; index 0 is the mid grey that
	 * defaults select.
	 */
	static Color[] COAT_OF_ARMS_COLORS = {new Color(0.6f, 0.6f, 0.6f, 1f), new Color(0.3f, 0.3f, 0.3f, 1f), new Color(0f, 0.58f, 1f, 1f),
		new Color(0.87f, 0.05f, 0.1f, 1f), new Color(0.51f, 0.07f, 0.07f, 1f), new Color(0.07f, 0.07f, 0.07f, 1f), new Color(0.97f, 0.84f, 0.1f, 1f),
		new Color(0.2f, 0.75f, 0.05f, 1f), new Color(0.2f, 0.45f, 0.05f, 1f), new Color(0.46f, 0.1f, 0.85f, 1f), new Color(0.16f, 0.16f, 0.85f, 1f),
		new Color(0.07f, 0.51f, 0.51f, 1f), new Color(0.93f, 0.93f, 0.93f, 1f)};
	

	/**
	 * All start at 0, so the no-argument constructor gives shape 0, the blank logo 0 and colour 0
	 * for all four tints.
	 */
	int shapePosition = 0,
	logoPosition = 0,
	color1Position = 0,
	color2Position = 0,
	colorLogoPosition = 0,
	colorFramePosition = 0;

	
	CoatOfArms () {
	}
	
	// out-of-range positions keep their default of 0
	CoatOfArms (int _shapePosition, int _logoPosition, int _color1Position, int _color2Position, int _colorLogoPosition, int _colorFramePosition) {
		// Only the upper bound is tested: with 12 shapes, a shape position of 12 fails 12 > 12 and
		// stays 0, while 11 is kept.
		if (COAT_OF_ARMS_SHAPES.length > _shapePosition) {shapePosition = _shapePosition;}
		if (COAT_OF_ARMS_LOGOS.length > _logoPosition) {logoPosition = _logoPosition;}
		if (COAT_OF_ARMS_COLORS.length > _color1Position) {color1Position = _color1Position;}
		if (COAT_OF_ARMS_COLORS.length > _color2Position) {color2Position = _color2Position;}
		if (COAT_OF_ARMS_COLORS.length > _colorLogoPosition) {colorLogoPosition = _colorLogoPosition;}
		if (COAT_OF_ARMS_COLORS.length > _colorFramePosition) {colorFramePosition = _colorFramePosition;}
	}
}
