/*
 * Builds a centred one-button message box on top of DialogBoxes. The background is set to 85% of
 * the screen width, optional body text and an optional title are measured, and the background
 * height is derived from their heights plus the confirm button. Then the edge and corner pieces
 * are placed around the background, confirm goes at the bottom, deny is hidden, and the labels are
 * stacked between them.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class BattleResultDialog extends DialogBoxes {

	Image close_ok;

	Image close_no;
	Image illustration;
	
	Label titleLabel;
	Label textLabel;
	
	String text;
	String title;
	float contentHeight = 0f;
	
	BattleResultDialog (String _title, String _text, Image _image, int _type) {
		super();

		type = _type;
		text = _text;
		title = _title;
		background.setWidth(Math.round((HLgame.screenRight-HLgame.screenLeft)*0.85f));
		
		// An empty text or title creates no label, and contentHeight counts only the labels that
		// exist, so the box shrinks to fit.
		if (!text.equalsIgnoreCase("")) {
			textLabel = new Label (text, HLgame.smallText);
			textLabel.setFontScale(1);
			textLabel.setWidth(background.getWidth()-margin*2);
			textLabel.setWrap(true);
			textLabel.setAlignment(12); // bottom | left
			textLabel.setX(HLgame.gameW/2f-textLabel.getWidth()/2);
			// getPrefHeight is read after setWidth and setWrap, so it reflects the wrapped line
			// count.
			contentHeight += textLabel.getPrefHeight();
			group.addActor(textLabel);	
		}

		
		if (!title.equalsIgnoreCase("")) {
			titleLabel = new Label (title, HLgame.titleText);
			titleLabel.setFontScale(1);
			titleLabel.setWidth(background.getWidth()-margin*2);
			titleLabel.setWrap(true);
			titleLabel.setAlignment(4); // bottom
			titleLabel.setX(HLgame.gameW/2f-titleLabel.getWidth()/2);
			contentHeight += titleLabel.getPrefHeight() + margin/2;
			group.addActor(titleLabel);	
		}
		

		// Example with margin 20, text height 60, title height 40 and confirm height 50:
		// contentHeight = 60 + (40 + 10) + (50 + 20) = 180, and the background becomes 180 + 40 =
		// 220 tall.
		contentHeight += confirm.getHeight() + margin;
		
		//actual size of the dialog box
		background.setHeight((int)(contentHeight+margin*2));
		// Centring needs the final height, so this must follow setHeight; every edge, corner and
		// the confirm button below read this position.
		background.setPosition(HLgame.gameW/2-this.background.getWidth()/2, HLgame.gameH/2f-this.background.getHeight()/2);

		
		
//alignment of the dialog box anchors		
		edge_top.setWidth(background.getWidth());
		// Each edge sits just outside the background: top above it, bottom below it, right and
		// left beside it.
		edge_top.setPosition(background.getX(), background.getY()+background.getHeight());
		
		edge_bottom.setWidth(edge_top.getWidth());
		edge_bottom.setPosition(edge_top.getX(), background.getY()-edge_bottom.getHeight());
		
		edge_right.setHeight(background.getHeight());
		edge_right.setPosition(background.getX()+background.getWidth(), background.getY());
		
		edge_left.setHeight(edge_right.getHeight());
		edge_left.setPosition(background.getX()-edge_left.getWidth(), background.getY());
		
		corner_top_left.setPosition(background.getX()-corner_top_left.getWidth(), background.getY()+background.getHeight());
		corner_top_right.setPosition(background.getX()+background.getWidth(), background.getY()+background.getHeight()+corner_top_right.getHeight());
		corner_bottom_right.setPosition(background.getX()+background.getWidth()+corner_bottom_right.getWidth(), background.getY());
		corner_bottom_left.setPosition(background.getX(), background.getY()-corner_bottom_right.getHeight());
		
		
		// Confirm is centred horizontally, one margin above the background's bottom.
		confirm.setPosition(HLgame.gameW/2-confirm.getWidth()/2, background.getY()+margin);
		
		deny.setVisible(false);
		
			// Body text starts one margin above confirm; the title is pinned one margin below the
			// background's top, leaving any spare height between them.
			if (textLabel != null) {textLabel.setY(confirm.getY()+confirm.getHeight()+margin);}
			if (titleLabel != null) {titleLabel.setY(background.getY()+background.getHeight()-margin-titleLabel.getPrefHeight());}
	
	}
	

	
}
