/*
 * Builds the top info bar group with a book icon at the right, a map icon in the centre, and a
 * supplies icon plus count label at the left. An invisible rectangle laid over the icon and label
 * gives a single hit area. The count is read from HLgame.currentWorldState.playerParty.supplies
 * once, at construction, so that state must exist first. Changing the count later means setting
 * the label text again.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;

public class InfoBar {

	Group group = new Group();
	Image partyScreenLink;
	Image mapLink;
	Image supplies;
	Label labelSuppliesAmount;
	Image inventoryLink;
	Image background;


	public InfoBar() {

		// Only the child icons can be hit, so touches on empty parts of the bar are not taken by
		// the group.
		group.setTouchable(Touchable.childrenOnly);
		
		final float iconScale = 20;

		partyScreenLink = new Image();
		partyScreenLink.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("book")));
		partyScreenLink.setSize(iconScale,iconScale);
		// Right-aligned with a margin gap; the negative y hangs every icon below the group's
		// origin.
		partyScreenLink.setPosition(HLgame.gameW - partyScreenLink.getWidth() - HLgame.margin, -HLgame.margin);

		mapLink = new Image();
		mapLink.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("mapicon")));
		mapLink.setSize(iconScale, iconScale);
		mapLink.setPosition(HLgame.gameW/2 - mapLink.getWidth()/2, -HLgame.margin);
		
		supplies = new Image();
		supplies.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("supplies")));
		supplies.setSize(iconScale,iconScale);
		// Shares the book icon's y, so the left and right icons line up.
		supplies.setPosition(HLgame.margin, partyScreenLink.getY());

		labelSuppliesAmount = new Label(String.valueOf(HLgame.currentWorldState.playerParty.supplies), HLgame.bigWhiteText);
		labelSuppliesAmount.setAlignment(Align.bottomLeft);
		labelSuppliesAmount.setPosition(
				Math.round(supplies.getX() + supplies.getWidth() ),
				(float) Math.ceil(supplies.getY() + supplies.getHeight()/2 - labelSuppliesAmount.getPrefHeight()/2) + 1);

		inventoryLink = new Image(); //clickable area for supplies.
		inventoryLink.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("white")));
		// Alpha 0 keeps this rectangle invisible while it can still be hit.
		inventoryLink.setColor(1,0,0, 0);
		// Covers the icon and the label side by side, using the taller of the two heights; it is
		// added last, so it sits on top and catches touches over both.
		inventoryLink.setSize(supplies.getWidth() + labelSuppliesAmount.getWidth(), Math.max(supplies.getHeight(), labelSuppliesAmount.getHeight()));
		inventoryLink.setPosition(supplies.getX(), supplies.getY());

		group.addActor(partyScreenLink);
		group.addActor(supplies);
		group.addActor(mapLink);
		group.addActor(labelSuppliesAmount);
		group.addActor(inventoryLink);
		group.setHeight(partyScreenLink.getHeight()); //set height this way because we need to zero out the INFOLINE height, for positioning other widgets.
	}
}
