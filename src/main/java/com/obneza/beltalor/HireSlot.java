/*
 * Builds one scene2d row for a Character out of a class icon, a name label, an optional backstory
 * label, a hidden contract icon, a see-through overlay and an optional separator line, all kept in
 * hireSlotGroup. The constructor sets fixed sizes and a first guess at positions. resizeToPixels
 * must then be called with the row width to lay out the text. The backstory width set there
 * decides how it wraps, and that in turn moves the name label.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;

public class HireSlot  {
	
	/**
	 * Besides the y shift, this value also sets the gap between the icon's right edge and the name
	 * label.
	 */
	public static final float HIRESLOT_TEXT_BUMP = 1; //how much to offset the text in the hire slots (to "push" it down into the overlay).
	public static final float HIRESLOT_HEIGHT = 28;
	public static final float SEPARATOR_HEIGHT = 16;

	Group hireSlotGroup = new Group();
	Image classIcon = new Image();
	Image hireSlotOverlay = new Image();
	Image separator = new Image();
	Image contract = new Image();
	Label labelName;
	Label labelBackstory;
	Character character;
	
	HireSlot(Character _character, boolean useSeparator) {
		
		character = _character;
		
		//OVERLAY IMAGE:
		hireSlotOverlay.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("white")));
		hireSlotOverlay.setSize(200, 28);
		// Alpha 0 leaves the overlay invisible, but it still takes part in hit detection over the
		// whole 200x28 row.
		hireSlotOverlay.setColor(.3f, .2f, .1f, 0);
		hireSlotOverlay.addListener(new ClickListener() {
			@Override
		    public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
		    	// Returning false means this listener never receives touchUp, so the touch is left
		    	// to listeners further up the parent chain.
		    	return false;
		    }
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		//CLASS ICON:
		Sprite classIconSprite = new Sprite(HLgame.paperuiAtlas.createSprite(Character.CLASS_ICON[character.type]));
		classIcon.setDrawable(new SpriteDrawable(classIconSprite));
		classIcon.setSize(39, 32);
		// Centres the icon on the overlay's middle line: 28/2 - 32/2 = -2, so the icon sticks out
		// 2 pixels above and below.
		classIcon.setPosition(0, Math.round(hireSlotOverlay.getHeight()/2 + 0 - classIcon.getHeight()/2));

		
		//CONTRACT:
		contract.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("contract")));
		contract.setSize(16, 16);
		contract.setVisible(false);
		hireSlotGroup.addActor(contract);
		
		//NAME LABEL:
		labelName = new Label(character.name, HLgame.smallTextBold);
		labelName.setFontScale(1f);
		labelName.setAlignment(Align.topLeft);
		// Gives x = 0 + 39 + 1 = 40, with the label's top at the slot's top; resizeToPixels later
		// replaces this y.
		labelName.setPosition(classIcon.getX() + classIcon.getWidth() + HIRESLOT_TEXT_BUMP, HIRESLOT_HEIGHT - labelName.getPrefHeight() );
		hireSlotGroup.addActor(labelName);
		
		//BACKSTORY LABEL:
		if (character.backstory != null) {
			labelBackstory = new Label(character.backstory.name, HLgame.smallText);
			labelBackstory.setFontScale(1f);
			labelBackstory.setWrap(true);
			labelBackstory.setAlignment(Align.bottomLeft);
			hireSlotGroup.addActor(labelBackstory);
		}
		
		//FINISH UP:
		hireSlotGroup.addActor(classIcon);
		// The overlay is added last, so it is drawn above the other actors and is hit first.
		hireSlotGroup.addActor(hireSlotOverlay);
		
		if (useSeparator) { //separator line
			Sprite separatorSprite = new Sprite (HLgame.paperuiAtlas.createSprite("separatorline"));
			float aspect = (float) separatorSprite.getHeight() / (float) separatorSprite.getWidth();
			separator.setDrawable(new SpriteDrawable(separatorSprite)); 
			// This width and x are replaced by resizeToPixels; the y puts the line's centre 8
			// pixels below the slot.
			separator.setSize(HLgame.gameW * .95f, 7);
			separator.setPosition(classIcon.getX(), -8 - separator.getHeight()/2);
			separator.setColor(HLgame.colorOffBlack);
			hireSlotGroup.addActor(separator);
		}
	}
	
	/**
	 * Repositions the inner hireslot elements according to the given width.
	 */
	public void resizeToPixels(int pixels) {
		// The width has to be set before prefHeight is read, because the wrapped backstory height
		// depends on it.
		hireSlotGroup.setWidth(pixels);
		hireSlotOverlay.setWidth(pixels);
		if (labelBackstory != null) {
			// For a width of 200 this gives 200 - 40 - 1 = 159.
			labelBackstory.setWidth(hireSlotOverlay.getWidth() - labelName.getX() - HIRESLOT_TEXT_BUMP);
		}
		// This is half the extra height wrapping adds; a prefHeight of 20 against a height of 10
		// gives 5, which lifts the name label so the two lines stay centred.
		float backstoryOffset = labelBackstory != null ? (labelBackstory.getPrefHeight() - labelBackstory.getHeight())/2 : 0;
		labelName.setPosition(classIcon.getX() + classIcon.getWidth() + HIRESLOT_TEXT_BUMP, HIRESLOT_HEIGHT - 1 - HLgame.fontBump/2 - labelName.getPrefHeight() + backstoryOffset); //height is reduced by offset to account for font imperfections.
		if (labelBackstory != null) {
			// Placed after the name label because it is stacked under the name's final y; the x
			// goes back to 39, the icon's right edge.
			labelBackstory.setPosition(labelName.getX() - HIRESLOT_TEXT_BUMP, labelName.getY() - labelBackstory.getPrefHeight() - HLgame.fontBump);
		}
		separator.setWidth(pixels);
		separator.setX(0);
		// Puts the contract in the top-right corner: x = width - 16, y = round(28 - 16) = 12.
		contract.setPosition(hireSlotOverlay.getWidth() - contract.getWidth(), Math.round(hireSlotOverlay.getHeight() - contract.getHeight())); //rounded only vertically.
	}
}
