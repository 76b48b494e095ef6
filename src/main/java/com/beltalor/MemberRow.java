/*
 * Builds the pieces of one member row: a date label, an ellipsis label, an arrow button and a
 * highlight bar, each from a Game text style or a paperUiAtlas region. The three key tables hold
 * four entries each, suffixed 0 to 3.
 */
package com.beltalor;

import com.badlogic.gdx.f.a.a.b_2;
import com.badlogic.gdx.f.a.a.c;
import com.badlogic.gdx.f.a.b.k;

public class MemberRow {
    String dateText;
    String description;
    c dateLabel;
    c ellipsisLabel;
    b_2 arrowButton;
    b_2 highlightBar;

    static final String[] upgradeKeys = {
            "upgrade_member_0", "upgrade_member_1", "upgrade_member_2", "upgrade_member_3" };
    static final String[] retireKeys = {
            "retire_member_0", "retire_member_1", "retire_member_2", "retire_member_3" };
    static final String[] confirmRetireKeys = {
            "confirm_retire_member_0", "confirm_retire_member_1", "confirm_retire_member_2", "confirm_retire_member_3"};

    MemberRow(String dateText, String description) {
        // Delegates with changeSpeaker 0.
        this(dateText, description, 0);
    }

    MemberRow(String dateText, String description, int changeSpeaker) {
        this.dateText = dateText;
        this.description = description;

        // dateText keeps the raw string; only the label's text goes through
        // Game.currentWorldState.parse and then Game.ligatureFi.
        dateLabel = new c(Game.ligatureFi(Game.currentWorldState.parse(this.dateText)), Game.memberTextStyle);
        dateLabel.c(true);
        dateLabel.b(12);

        ellipsisLabel = new c("... ", Game.memberTextStyle);
        ellipsisLabel.b(12);

        arrowButton = new b_2();
        arrowButton.a(new k(Game.paperUiAtlas.c("select_arrow")));
        arrowButton.b(8, 5);
        arrowButton.b(0, 0, 0, 1);
        arrowButton.a(false);

        highlightBar = new b_2();
        highlightBar.a(new k(Game.paperUiAtlas.c("white")));
        highlightBar.b(1, 0,0,0);
    }
}
