/*
 * Assembles a scene2d Group that draws a CoatOfArms: an optional shadow, the tinted background,
 * the tinted shape overlay, the logo and the tinted frame. They are added in that order, so later
 * actors draw on top. Sizes come from the shield_background sprite's aspect ratio scaled to the
 * requested height. The logo is scaled by the same factor as the background, so it keeps its size
 * relative to the shield. Callers place group in a stage or parent.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

public class CoatOfArmsImage {

	float shadowDisplacement = 0;
	float AR;
	float initialSize;
	
	float scale;
	
	
	Group group;

	Image background,
	shadow,
	foreground,
	logo,
	frame;
	
	Color color_fg,
	color_bg,
	color_logo;

	CoatOfArmsImage (CoatOfArms coatOfArms, float _initialHeight, Color frameColor, boolean addShadow) {
		initialSize = _initialHeight;
		
		// The shadow offset is 1/32 of the shield's width and height.
		if (addShadow) {shadowDisplacement = 0.03125f;}
		
		group = new Group();
		
		background = new Image();
		Sprite backgroundSprite = HLgame.coatOfArmsAtlas.createSprite("shield_background");
		// AR is width over height of the background sprite; the shield's width is AR times the
		// requested height.
		AR = backgroundSprite.getWidth()/backgroundSprite.getHeight();
		background.setDrawable(new SpriteDrawable(backgroundSprite));
		background.setSize(initialSize*AR, initialSize);
		
		
		frame = new Image();
		frame.setDrawable(new SpriteDrawable(HLgame.coatOfArmsAtlas.createSprite("shield_frame")));
		// The frame uses ceil before the background is floored, so it is never smaller: height 50
		// with AR 0.75 gives a 38-wide frame over a 37-wide background.
		frame.setSize((float)Math.ceil(background.getWidth()), (float)Math.ceil(background.getHeight()));
		frame.setColor(CoatOfArms.COAT_OF_ARMS_COLORS[coatOfArms.colorFramePosition]);
		
		background.setSize((float)Math.floor(initialSize*AR), (float)Math.floor(initialSize));
		background.setPosition(0, 0);
		
		frame.setPosition(background.getX(), background.getY());
		
		// Screen pixels per sprite pixel: a 64-pixel sprite drawn 37 wide gives a scale of about
		// 0.578, which the logo reuses.
		scale = background.getWidth()/backgroundSprite.getWidth();
		
		
		
		background.setColor(CoatOfArms.COAT_OF_ARMS_COLORS[coatOfArms.color2Position]);
		
		if (addShadow) {
			shadow = new Image();
			shadow.setDrawable(new SpriteDrawable(HLgame.coatOfArmsAtlas.createSprite("shadow")));
			shadow.setSize(background.getWidth(), background.getHeight());
			shadow.setColor(0, 0, 0, 0.5f);
			// Offset right and down: for a 37×50 shield this gives ceil(1.156) = 2 right and
			// ceil(-1.5625) = -1 down.
			shadow.setPosition((float)Math.ceil(shadowDisplacement*background.getWidth()),(float)Math.ceil(-shadowDisplacement*background.getHeight()));
			
			group.addActor(shadow);
		}
		
		group.addActor(background);
		
		
		// The group size matches the background only; the shadow offset is not included.
		group.setSize(background.getWidth(),background.getHeight());
		
		
		foreground = new Image();
		foreground.setDrawable(new SpriteDrawable(HLgame.coatOfArmsAtlas.createSprite(CoatOfArms.COAT_OF_ARMS_SHAPES[coatOfArms.shapePosition].shape1)));
		foreground.setSize(background.getWidth(), background.getHeight());
		
		
		foreground.setPosition(background.getX(), background.getY());
		foreground.setColor(CoatOfArms.COAT_OF_ARMS_COLORS[coatOfArms.color1Position]);
		
		group.addActor(foreground);
		
		
		logo = new Image();
		Sprite logoSprite = HLgame.coatOfArmsAtlas.createSprite(CoatOfArms.COAT_OF_ARMS_LOGOS[coatOfArms.logoPosition].sprite);
		logo.setDrawable(new SpriteDrawable(logoSprite));
		logo.setSize(logoSprite.getWidth()*scale, logoSprite.getHeight()*scale);
		// Non-colorizable logos keep the sprite's own colours.
		if (CoatOfArms.COAT_OF_ARMS_LOGOS[coatOfArms.logoPosition].colorizable) {
			logo.setColor(CoatOfArms.COAT_OF_ARMS_COLORS[coatOfArms.colorLogoPosition]);
		}
		
		// Centred horizontally; vertically, the logo's centre sits at ypos times the shield
		// height, which is the midpoint for the 0.5 used in every table entry.
		logo.setPosition(background.getX()+background.getWidth()/2-logo.getWidth()/2,background.getY()+background.getHeight()*CoatOfArms.COAT_OF_ARMS_LOGOS[coatOfArms.logoPosition].ypos-logo.getHeight()/2);
		
		group.addActor(logo);
		
		// Added last so the frame draws over the logo and overlay edges.
		group.addActor(frame);
		
	}
}
