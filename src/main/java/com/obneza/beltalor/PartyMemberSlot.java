/*
 * Builds a scene2d Group summarizing one party member: a class icon followed by a row of heart,
 * shield and optional armor icons, then the name and backstory. Further text depends on
 * character.status: shares and abilities for 1, death text for 2 or 4, and retirement text for 3.
 * The constructor only creates actors and adds them to the group. resizeToPixels must then be
 * called with a width to wrap the labels, stack everything upward from y=0 and set the group's
 * height.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class PartyMemberSlot {	
	
	/**
	 * Container for every visible actor of the slot; its size is set only by resizeToPixels.
	 */
	Group group = new Group();
	/**
	 * Translucent green fill that keeps a 200 by 200 size until resizeToPixels stretches it to the
	 * group's bounds.
	 */
	Image hireSlotOverlay = new Image();
	/**
	 * Vertical band in pixels reserved at the top of the slot for the separator decoration.
	 */
	int separatorHeight = 30;
	/**
	 * Total height computed by the last resizeToPixels call.
	 */
	float slotHeight;	
	Array<Image> heartIcons = new Array<Image>();
	Array<Image> shieldIcons = new Array<Image>();

	CharacterState character;
	Image classIcon;
	Image armorIcon;
	Label labelName;		
	Label labelBackstory;
	Label labelMoney;
	Label labelAbility;
	Label labelDeath;
	Label labelRetirement;	
	
	Image separator;		
		
	PartyMemberSlot(CharacterState _character, boolean setSeparator){
		character = _character;
		
		hireSlotOverlay.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("white")));
		hireSlotOverlay.setSize(200, 200);
		hireSlotOverlay.setColor(0.3f, 1.0f, 0.1f, 0.5f);
				
		// The icon name is the CLASS_ICON entry plus "_small", so charClass must be a valid index
		// into Character.CLASS_ICON.
		String classIconName = Character.CLASS_ICON[character.charClass]+"_small";
		//use unique icon if appropriate (upgrades etc)
		if (character.charClass == 1 && character.boughtUpgrade) {
			classIconName = "icon_archer_small_upgrade";
		}		
						
		Sprite classIconSprite = new Sprite(HLgame.paperuiAtlas.createSprite(classIconName));		
		classIcon = new Image();		
		classIcon.setDrawable(new SpriteDrawable(classIconSprite));
		classIcon.setSize(classIconSprite.getWidth(), classIconSprite.getHeight());
		group.addActor(classIcon);
		
		String heartSpriteString = "heart";
		String shieldSpriteString = "shield";
		String armorSpriteString = "armor";
		// Shared tint for hearts, shields and armor; it is dimmed below only for status 2 or 4.
		Color heartColor = new Color(1,1,1,1);
		//status 2 or 4: character is gone, show empty hearts and shields
		if (character.status == 2 || character.status == 4) {
			heartSpriteString = "heart_empty";			
			shieldSpriteString = "shield_empty";
			heartColor = new Color(0.5f,0.5f,0.3f,0.6f);
		}

		// One Sprite backs every heart image, and a maxHearts of 0 gives no heart icons at all.
		Sprite heartSprite = new Sprite(HLgame.paperuiAtlas.createSprite(heartSpriteString));
		for (int k = 0; k < character.maxHearts; k++) {
			Image heartImage = new Image();
			heartImage.setDrawable(new SpriteDrawable(heartSprite));	
			heartImage.setColor(heartColor);
			heartImage.setSize(heartSprite.getWidth(), heartSprite.getHeight());
			group.addActor(heartImage);		
			heartIcons.add(heartImage);
		}						
		
		Sprite shieldSprite = new Sprite(HLgame.paperuiAtlas.createSprite(shieldSpriteString));
		for (int k = 0; k < character.maxShields; k++) {
			Image shieldImage = new Image();
			shieldImage.setDrawable(new SpriteDrawable(shieldSprite));	
			shieldImage.setColor(heartColor);
			shieldImage.setSize(shieldSprite.getWidth(), shieldSprite.getHeight());
			group.addActor(shieldImage);
			shieldIcons.add(shieldImage);			
		}
		
		// The armor icon exists only for an upgraded class 2 character, the same case that adds
		// the cuirass line to the ability text.
		if (character.boughtUpgrade && character.charClass == 2) {
			Sprite armorSprite = new Sprite(HLgame.paperuiAtlas.createSprite(armorSpriteString));
			armorIcon = new Image();
			armorIcon.setDrawable(new SpriteDrawable(armorSprite));
			armorIcon.setColor(heartColor);
			armorIcon.setSize(armorSprite.getWidth(), armorSprite.getHeight());
			group.addActor(armorIcon);
		}
				
		labelName = new Label(character.name, HLgame.smallTextBold);		
		labelName.setWrap(true);
		labelName.setAlignment(Align.bottomLeft);
		group.addActor(labelName);		
		if (Backstory.getBackstoryByID(character.backstory_id) != null) {
			labelBackstory = new Label(HLgame.ligaturize(Backstory.getBackstoryByID(character.backstory_id).name), HLgame.smallText);		
			labelBackstory.setFontScale(1f);
			labelBackstory.setWrap(true);
			labelBackstory.setAlignment(Align.bottomLeft);
			group.addActor(labelBackstory);			
		}
		
		// Status 1 is the only case that shows shares, resolve and ability text. The int casts
		// drop fractions, so a moneyShare of 12.8 shows as 12$.
		if (character.status == 1) {
			labelMoney = new Label("Money share: "+(int)character.moneyShare+"$\nReputation share: "+(int)character.reputationShare+"\nResolve: "+character.resolve, HLgame.smallText);
			labelMoney.setAlignment(Align.bottomLeft);
			labelMoney.setWrap(true);
			group.addActor(labelMoney);
			
			// The first ability is hidden unless abilityExplained is set: for abilities {4, 7}
			// with abilityExplained false, only ability 7 is appended. Unknown IDs are skipped,
			// and because the label is created lazily it stays null when nothing is shown.
			boolean firstAbility = true;
			for (int currentAbilityID: character.abilities) {				
				boolean showAbility = (character.abilityExplained || firstAbility == false);
				if (showAbility == true) {
					Ability ability = Ability.getAbilityByID(currentAbilityID);
					if (ability != null) {
						if (labelAbility == null) {
							labelAbility = new Label("", HLgame.smallText);
							labelAbility.setAlignment(Align.bottomLeft);
							labelAbility.setWrap(true);
						}
						// Each entry goes on a new line and starts with the first name, so each
						// description must read as a continuation of that name.
						labelAbility.setText(HLgame.ligaturize((labelAbility.getText()+"\n"+character.getFirstName()+ability.description)));					
					}
				}
				firstAbility = false;
			}
			
			if (character.boughtUpgrade) {
				if (labelAbility == null) {
					labelAbility = new Label("", HLgame.smallText);
					labelAbility.setAlignment(Align.bottomLeft);
					labelAbility.setWrap(true);
				}
				if (character.charClass == 2) {					
					labelAbility.setText(HLgame.ligaturize(labelAbility.getText()+"\n"+character.getFirstName()+" is wearing a custom-fitted lightweight cuirass that gives him an extra layer of protection in combat."));	
				}
				if (character.charClass == 1) {
					labelAbility.setText(HLgame.ligaturize(labelAbility.getText()+"\n"+character.getFirstName()+" uses a masterwork composite bow that gives him extra range in combat."));
				}
			}
			
			// The label is added only here, after both the ability loop and the upgrade text, so
			// it is never added twice.
			if (labelAbility != null) group.addActor(labelAbility);
		}
						
		if (character.status == 2 || character.status == 4) {
			labelDeath = new Label(HLgame.ligaturize(character.getDeathDescription()), HLgame.smallText);
			labelDeath.setAlignment(Align.bottomLeft);
			labelDeath.setWrap(true);
			group.addActor(labelDeath);			
		}
		
		if (character.status == 3) {			
			labelRetirement = new Label(HLgame.ligaturize(character.getRetirementDescription()), HLgame.smallText);
			labelRetirement.setAlignment(Align.bottomLeft);
			labelRetirement.setWrap(true);
			group.addActor(labelRetirement);			
		}
		
		if (setSeparator) {
			Sprite separatorSprite = new Sprite(HLgame.paperuiAtlas.createSprite("separatordecoration"));
			separator = new Image();
			separator.setDrawable(new SpriteDrawable(separatorSprite));
			separator.setSize(separatorSprite.getWidth(), separatorSprite.getHeight());
			separator.setColor(0,0,0, 0.25f);
			group.addActor(separator);
		}
	}
		
	/**
	 * Lays the slot out for the given width, stacking from y=0 upward because scene2d's y grows
	 * up. The order is ability text, retirement, death, money, the icon row, backstory, name, then
	 * separator, so the name ends up near the top. Each label's width is set before reading
	 * getPrefHeight so that its wrapped height matches the width.
	 */
	public void resizeToPixels(int pixels) {
		group.setWidth(pixels);
		
		slotHeight = 0;
				
		if (labelAbility != null) {
			labelAbility.setWidth(pixels);
			labelAbility.setPosition(0, slotHeight);
			slotHeight += labelAbility.getPrefHeight();			
		}		
		
		if (labelRetirement != null) {
			labelRetirement.setWidth(pixels);
			labelRetirement.setPosition(0, slotHeight);
			slotHeight += labelRetirement.getPrefHeight();
		}
		
		if (labelDeath != null) {
			labelDeath.setWidth(pixels);
			labelDeath.setPosition(0, slotHeight);
			slotHeight += labelDeath.getPrefHeight();		
		}

		if (labelMoney != null) {		
			labelMoney.setWidth(pixels);
			labelMoney.setPosition(0, slotHeight);
			slotHeight += labelMoney.getPrefHeight();
		}
		
		int horizontalSpace = 0;
		
		if (classIcon != null) {
			// The icon row sits 2 px above the text below it and takes the icon height plus 6.
			// Hearts, shields and armor follow left to right at the icon's y with 2 px gaps, so a
			// 20 px icon followed by two 12 px hearts puts the hearts at x=22 and x=36.
			classIcon.setPosition(0, slotHeight+2);
			horizontalSpace += classIcon.getWidth()+2;			
			slotHeight += classIcon.getHeight()+6;
			
			for (Image overlay: heartIcons) {
				overlay.setPosition(horizontalSpace, classIcon.getY());
				horizontalSpace += overlay.getWidth()+2;
			}
			
			for (Image overlay: shieldIcons) {
				overlay.setPosition(horizontalSpace, classIcon.getY());
				horizontalSpace += overlay.getWidth()+2;
			}						
			
			if (armorIcon != null) {
				armorIcon.setPosition(horizontalSpace, classIcon.getY());
				horizontalSpace += armorIcon.getWidth()+2;
			}
		}
		             
		if (labelBackstory != null) {			
			labelBackstory.setWidth(pixels);			
			labelBackstory.setPosition(0,slotHeight);
			// fontBump adds extra spacing between the backstory and the name above it.
			slotHeight += labelBackstory.getPrefHeight()+HLgame.fontBump;		
		}
		
		if (labelName != null) {
			labelName.setWidth(pixels);
			
			int xPos = 0;
			// With altFontOn the name shifts 1 px to the right.
			if (HLgame.altFontOn) xPos = 1;
			
			labelName.setPosition(xPos,slotHeight);
						
			slotHeight += labelName.getPrefHeight();
		}		
		
		if (separator != null) {
			// The separator is centered horizontally and rounded to whole pixels. Vertically it is
			// centered in the 30 px band and lowered by 2, so a 10 px tall sprite lands at
			// slotHeight + round(15 - 5) - 2 = slotHeight + 8.
			separator.setPosition(Math.round(group.getWidth()/2f - separator.getWidth()/2f), slotHeight+Math.round(separatorHeight/2f-separator.getHeight()/2f)-2);
			slotHeight += separatorHeight;
		}				
		
		group.setHeight(slotHeight);
		// The overlay takes the final group size so that it covers the whole slot.
		hireSlotOverlay.setSize(group.getWidth(), group.getHeight());
		hireSlotOverlay.setPosition(0,0);		
	}
}
