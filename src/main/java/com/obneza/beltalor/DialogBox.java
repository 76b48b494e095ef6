/*
 * Builds a centred paper dialog on top of the frame actors that DialogBoxes creates. It measures
 * the optional text and title labels, sums their heights with the seal button and the margins, and
 * sizes and centres the background from that total. It then places the edges, corners, seal and
 * labels relative to the background. The steps depend on this order: heights must be summed before
 * the background height is set, and the background must be placed before anything is positioned
 * against it. Confirm dialogs also show the deny button on the same row as the seal.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class DialogBox extends DialogBoxes {
    
    String text;
    String title;
    /**
     * Running total of the label, gap and button heights; the background height is derived from
     * it.
     */
    float contentHeight = 0.0f;
    
    Label textLabel;
    Label titleLabel;
    Image illustration;
    Image close_no;
    Image close_ok;
    
//--------------<LIFECYCLE>-----------
    
    DialogBox(String _title, String _text, Image _image, int _type, int _action) {
        // These fields are set after the DialogBoxes constructor has already run.
        type = _type;
        text = _text;
        title = _title;
        action = _action;
        
        // These dialogs can also be closed by a tap outside the paper, because the underlay
        // listener sets close_dismiss only when underlay_closes is true.
        if (action == DialogBoxes.ACTION_RETREAT || action == DialogBoxes.ACTION_INVENTORY || action == DialogBoxes.ACTION_DESCRIPTION) {
            underlay_closes = true;
        }
        
        // The width is 85% of the visible span, rounded; for example, a span from 0 to 400 gives a
        // width of 340.
        background.setWidth(Math.round((HLgame.screenRight-HLgame.screenLeft)*0.85f));
        
        // An empty text creates no label, so textLabel stays null; the null check further down
        // skips positioning it.
        if (!text.equalsIgnoreCase("")) {
            textLabel = new Label(HLgame.ligaturize(text), HLgame.smallText);
            textLabel.setFontScale(1.0f);
            textLabel.setWidth(background.getWidth() - margin*2.0f);
            textLabel.setWrap(true);
            textLabel.setAlignment(Align.bottomLeft);
            textLabel.setX(Math.round((float) HLgame.gameW/2 - textLabel.getWidth()/2));
            // The label's preferred height is read after its width is set, so it counts every
            // wrapped line.
            contentHeight += textLabel.getPrefHeight();
            group.addActor(textLabel);
        }
        
        if (!title.equalsIgnoreCase("")) {
            titleLabel = new Label(title, HLgame.titleText);
            titleLabel.setFontScale(1.0f);
            titleLabel.setWidth(background.getWidth() - margin*2.0f);
            titleLabel.setWrap(true);
            titleLabel.setAlignment(Align.bottom);
            titleLabel.setX(Math.round((float) HLgame.gameW/2 - titleLabel.getWidth()/2));
            // Adds half a margin as the gap under the title.
            contentHeight += titleLabel.getPrefHeight() + margin/2;
            group.addActor(titleLabel);
        }
        
        contentHeight += confirm.getHeight() + margin;
        
        // Adds one margin above and one below the content. For example, with a margin of 10, a
        // text height of 60, a title height of 20 and a seal height of 32, contentHeight is 60 +
        // 25 + 42 = 127 and the background height is 147.
        background.setHeight((int) (contentHeight + margin*2.0f));
        background.setPosition(HLgame.gameW/2-background.getWidth()/2, HLgame.gameH/2-background.getHeight()/2);
        
        edge_top.setWidth(background.getWidth());
        edge_top.setPosition(background.getX(), background.getY()+background.getHeight());
        edge_bottom.setWidth(edge_top.getWidth());
        edge_bottom.setPosition(edge_top.getX(), background.getY()-edge_bottom.getHeight());
        
        edge_right.setHeight(background.getHeight());
        edge_right.setPosition(background.getX()+background.getWidth(), background.getY());
        edge_left.setHeight(edge_right.getHeight());
        edge_left.setPosition(background.getX()-edge_left.getWidth(), background.getY());
        
        // Rotation pivots on the actor's origin, which defaults to its bottom-left corner, so the
        // rotated corners are shifted by their own size to land outside the frame.
        corner_top_left.setPosition(background.getX()-corner_top_left.getWidth(), background.getY()+background.getHeight());
        corner_top_right.setPosition(background.getX()+background.getWidth(), background.getY()+background.getHeight()+corner_top_right.getHeight());
        corner_bottom_right.setPosition(background.getX()+background.getWidth()+corner_bottom_right.getWidth(), background.getY());
        corner_bottom_left.setPosition(background.getX(), background.getY()-corner_bottom_right.getHeight());
        
        confirm.setPosition(HLgame.gameW/2 - confirm.getWidth()/2, background.getY()+margin);
        
        if (textLabel != null) {
            // Puts the text one margin above the seal.
            textLabel.setY((float) Math.round((confirm.getY()+confirm.getHeight()+margin)));
        }
        if (titleLabel != null ) {
            // Aligns the top of the title one margin below the top of the background.
            titleLabel.setY((float) Math.round(background.getY()+background.getHeight()-margin-titleLabel.getPrefHeight()));
        }
        
        if (type == DialogBoxes.TYPE_CONFIRM) {
            // Confirm dialogs move the seal to the left edge and put deny at the right edge, at
            // the seal's height.
            confirm.setX(background.getX() + HLgame.margin);
            deny.setVisible(true);
            deny.setPosition(background.getX() + background.getWidth() - HLgame.margin - deny.getWidth(), confirm.getY());
        }
        else {
            deny.setVisible(false);
        }
    }
    
    DialogBox(String _title, String _text, Image _image, int _type) {
        // Delegates with ACTION_NONE, so the underlay does not close the dialog.
        this(_title, _text, _image, _type, DialogBoxes.ACTION_NONE);
    }
    
}
