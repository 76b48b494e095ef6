/*
 * Builds a scene2d Group for one quest: the bold quest name, the current stage's description when
 * there is a current stage, and an optional separator. The constructor only creates actors.
 * resizeToPixels must then be called with a width to wrap the labels, stack them upward from y=0
 * and set the group's height, which questSlotOverlay then copies.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;

public class QuestSlot {	

	Group group = new Group();
	Image questSlotOverlay = new Image();
	int separatorHeight = 30;
	float slotHeight;

	Quest quest;
		
	Label labelName;		
	Label labelMoney;
	Label labelResolve;
	Label labelCurrentStageDescription;
	
	Image separator;		
		
	QuestSlot(Quest _quest, boolean showSeparator){
		quest = _quest;
		
		questSlotOverlay.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("white")));
		questSlotOverlay.setSize(200, 200);
		questSlotOverlay.setColor(0.3f, 1.0f, 0.1f, 0.5f);		
						
		// quest.type must be a valid index into Quest.questNames.
		String questName = Quest.questNames[quest.type];
		labelName = new Label(questName, HLgame.smallTextBold);		
		labelName.setWrap(true);
		labelName.setAlignment(Align.bottomLeft);
		group.addActor(labelName);		
								
		QuestStage qs = quest.getCurrentStage();
		// A null current stage leaves the description label null, so the slot then shows only the
		// name.
		if (qs != null) {
			labelCurrentStageDescription = new Label(HLgame.ligaturize(quest.describeCurrentStage()), HLgame.smallText);
			labelCurrentStageDescription.setAlignment(Align.bottomLeft);
			labelCurrentStageDescription.setWrap(true);
			group.addActor(labelCurrentStageDescription);
		}
										
		if (showSeparator) {
			Sprite separatorSprite = new Sprite(HLgame.paperuiAtlas.createSprite("separatordecoration"));
			separator = new Image();
			separator.setDrawable(new SpriteDrawable(separatorSprite));
			separator.setSize(separatorSprite.getWidth(), separatorSprite.getHeight());
			separator.setColor(0,0,0, 0.25f);
			group.addActor(separator);
		}
	}
		
	/**
	 * Stacks from y=0 upward, and only labels that exist take space. With no current stage the
	 * name sits at 0, and the height is the name's preferred height plus 30 when a separator is
	 * shown.
	 */
	public void resizeToPixels(int pixels) {
		group.setWidth(pixels);
		
		slotHeight = 0;
						
		if (labelResolve != null) {
			labelResolve.setWidth(pixels);
			labelResolve.setPosition(0, slotHeight);
			slotHeight += labelResolve.getPrefHeight();
		}

		if (labelMoney != null) {		
			labelMoney.setWidth(pixels);
			labelMoney.setPosition(0, slotHeight);
			slotHeight += labelMoney.getPrefHeight();
		}
		
		if (labelCurrentStageDescription != null) {			
			labelCurrentStageDescription.setWidth(pixels);			
			labelCurrentStageDescription.setPosition(0,slotHeight);
			slotHeight += labelCurrentStageDescription.getPrefHeight()+HLgame.fontBump;		
		}
		
		if (labelName != null) {
			labelName.setWidth(pixels);			
			
			int xPos = 0;
			if (HLgame.altFontOn) xPos = 1;
			
			labelName.setPosition(xPos,slotHeight);
									
			slotHeight += labelName.getPrefHeight();
		}		
		
		if (separator != null) {
			// The separator is centered horizontally and rounded, and placed 2 px below the middle
			// of the 30 px band.
			separator.setPosition(Math.round(group.getWidth()/2f - separator.getWidth()/2f), slotHeight+Math.round(separatorHeight/2f-separator.getHeight()/2f)-2);
			slotHeight += separatorHeight;
		}				
				
		group.setHeight(slotHeight);
		questSlotOverlay.setSize(group.getWidth(), group.getHeight());
		questSlotOverlay.setPosition(0,0);		
	}
}
