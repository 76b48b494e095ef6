/*
 * Builds one list row for a Combatant: a background strip with its own click listener, the owner's
 * portrait, a name label, an optional rank label, a contract icon and an optional separator line,
 * all gathered in one Group. The constructor sets fixed sizes. layout must then be called with the
 * row width to stretch the background and separator and to place the labels relative to the
 * portrait.
 */
package com.beltalor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class ItemRow{
	Group table = new Group();
	Image iconImage = new Image(); 
	Image background = new Image();
	Image separator = new Image();
	Image contractIcon = new Image();
	Combatant owner;
	Label goldLabel, levelLabel;
	/**
	 * addSeparator decides whether the separator line is built and passed to the table; otherwise
	 * separator stays an empty Image that layout still updates.
	 */
	ItemRow(Combatant owner, boolean addSeparator){
		this.owner = owner;
		
		background.a(new TextureRegionDrawable(Globals.paperUiAtlas.c("white")));
		background.b(200, 28f);
		background.b(0.3f, 0.2f, 0.1f, 0);
		// The first override returns false for every event, and the second only defers to
		// ClickListener's own handling.
		background.a(new ClickListener(){
			@Override
			public boolean a(InputEvent event, float x, float y, int pointer, int button) {
				return false;
			}
			@Override
			public void b(InputEvent event, float x, float y, int pointer, int button) {
				super.b(event, x, y, pointer, button);
			}
		});
		// The portrait region name is looked up through the owner's portraitIndex in
		// Combatant.portraitNames, so that index must lie within the array.
		TextureRegion iconRegion = new TextureRegion(Globals.paperUiAtlas.c(Combatant.portraitNames[owner.portraitIndex]));
		iconImage.a(new TextureRegionDrawable(iconRegion));
		iconImage.b(39f, 32f);
		iconImage.a(0, Math.round(background.l() / 2f + 0 - iconImage.l() / 2f));

		contractIcon.a(new TextureRegionDrawable(Globals.paperUiAtlas.c("contract")));
    	contractIcon.b(16f, 16f);
		// contractIcon is given false here; layout still places it from the background's values.
		contractIcon.a(false);
		table.b(contractIcon);
		
		// goldLabel shows the owner's displayName, not an amount.
		goldLabel = new Label(owner.displayName, Globals.smallTextStyle);
		goldLabel.g(1f);
		goldLabel.b(10);
		goldLabel.a(iconImage.i() + iconImage.k() + 1, 28f - goldLabel.C());
		table.b(goldLabel);
		// levelLabel exists only when the owner has a rank, and layout reads it unconditionally,
		// so layout requires an owner that had a rank at construction.
		if(owner.rank != null){
	    	levelLabel = new Label(owner.rank.text, Globals.textStyleDefault);
	    	levelLabel.g(1f);
	    	levelLabel.c(true);
	    	levelLabel.b(12);
	    	table.b(levelLabel);
		}
		table.b(iconImage);
		table.b(background);
		if(addSeparator){
			TextureRegion separatorRegion = new TextureRegion(Globals.paperUiAtlas.c("separatorline"));
			float separatorAspect = separatorRegion.e() / separatorRegion.d();
			separator.a(new TextureRegionDrawable(separatorRegion));
			separator.b(Globals.viewWidth * 0.95f, 7);
			separator.a(iconImage.i(), -8f - separator.l() / 2f);
			separator.a(Globals.separatorColor);
			table.b(separator);
		}
	}
	/**
	 * Order matters: background receives the width before levelLabel reads background.k(), and
	 * goldLabel is placed before levelLabel, whose coordinates are taken from goldLabel's.
	 */
	public void layout(int width) {
		table.d(width);
    	background.d(width);
    	levelLabel.d(background.k() - goldLabel.i() - 1);
		goldLabel.a(iconImage.i() + iconImage.k() + 1, 27f - Globals.lineSpacing / 2 - goldLabel.C() + (levelLabel.C() - levelLabel.l()) / 2f);
		levelLabel.a(goldLabel.i() - 1f, goldLabel.j() - levelLabel.C() - Globals.lineSpacing);
		separator.d(width);
		separator.b(0f);
		contractIcon.a(background.k() - contractIcon.k(), Math.round(background.l() - contractIcon.l()));
	}
}
