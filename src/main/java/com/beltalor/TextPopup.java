/*
 * Lays out a PopupDialog around an optional title and subtitle: after super() it records mode and
 * alignment, adds each non-empty label, sums their heights with the seal and margins into
 * contentHeight, and from that sizes and centres the paper in the view. Edges, corners, seal and
 * labels are then placed relative to the paper, and MODE_CONFIRM moves the seal aside to make room
 * for the deny button.
 */
package com.beltalor;

import com.badlogic.gdx.f.a.a.b_2;
import com.badlogic.gdx.f.a.a.c;

public class TextPopup extends PopupDialog {

    boolean confirmed2 = false;
    float contentHeight = 0;
    String title;
    String subtitle;

    c titleLabel;
    c subtitleLabel;

    TextPopup(String subtitle, String title, b_2 icon, int mode, int alignment) {
        super();

        this.mode = mode;
        this.title = title;
        this.subtitle = subtitle;
        this.alignment = alignment;

        // Any of ALIGN_TOP through ALIGN_RIGHT enables backdrop dismissal; ALIGN_CENTER or any
        // other value leaves it off.
        if (this.alignment == ALIGN_TOP || this.alignment == ALIGN_BOTTOM || this.alignment == ALIGN_LEFT || this.alignment == ALIGN_RIGHT) {
            dismissible = true;
        }

        // With a window height of 800 and a top bar of 100 this is round(700 * 0.85) = 595.
        paper.d(Math.round((Game.windowHeight - Game.topBarHeight)* 0.85f));

        // title and subtitle must not be null; an empty string skips that label, which then stays
        // null and adds nothing to contentHeight.
        if (!title.equalsIgnoreCase("")) {
            titleLabel = new c(Game.ligatureFi(title), Game.textStyleDefault);
            titleLabel.g(1.0f);
            titleLabel.d(paper.k() - margin * 2);
            titleLabel.c(true);
            titleLabel.b(12);
            // Centres on the view's middle: with viewWidth 480 and k() of 400 the value is
            // round(240 - 200) = 40.
            titleLabel.b((float) Math.round((Game.viewWidth / 2f) - (titleLabel.k() / 2f)));

            contentHeight += titleLabel.C();
            root.b(titleLabel);
        }

        if (!subtitle.equalsIgnoreCase("")) {
            subtitleLabel = new c(subtitle, Game.veniceTextStyle);
            subtitleLabel.g(1.0f);
            subtitleLabel.d(paper.k() - margin * 2);
            subtitleLabel.c(true);
            subtitleLabel.b(4);
            subtitleLabel.b((float) Math.round((Game.viewWidth / 2f) - (subtitleLabel.k() / 2f)));

            contentHeight += subtitleLabel.C() + (margin / 2f);
            root.b(subtitleLabel);
        }

        // With margin 32, title C() 40, subtitle C() 20 and seal l() 48 the total is 40 + (20 +
        // 16) + (48 + 32) = 156, and paper.e then gets 156 + 64 = 220.
        contentHeight += waxSeal.l() + margin;

        paper.e((int) (contentHeight + margin * 2f));
        paper.a((Game.viewWidth / 2) - (paper.k() / 2f), (Game.viewHeight / 2) - (paper.l() / 2f));

        topEdge.d(paper.k());
        topEdge.a(paper.i(), paper.j() + paper.l());

        bottomEdge.d(topEdge.k());
        bottomEdge.a(topEdge.i(), paper.j() - bottomEdge.l());

        rightEdge.e(paper.l());
        rightEdge.a(paper.i() + paper.k(), paper.j());

        leftEdge.e(rightEdge.l());
        leftEdge.a(paper.i() - leftEdge.k(), paper.j());

        cornerTopLeft.a(paper.i() - cornerTopLeft.k(),paper.j() + paper.l());
        cornerTopRight.a(paper.i() + paper.k(),paper.j() + paper.l() + cornerTopRight.l());
        cornerBottomRight.a(paper.i() + paper.k() + cornerBottomRight.k(), paper.j());
        cornerBottomLeft.a(paper.i(), paper.j() - cornerBottomRight.l());

        // The title's c() value is waxSeal.j() + waxSeal.l() + margin, so the seal must be placed
        // before the labels; the subtitle is measured from paper.j() + paper.l() instead.
        waxSeal.a((Game.viewWidth / 2) - (waxSeal.k() / 2f),paper.j() + margin);
        if (titleLabel != null) {
            titleLabel.c(Math.round(waxSeal.j() + waxSeal.l() + margin));
        }

        if (subtitleLabel != null) {
            subtitleLabel.c(Math.round(paper.j() + paper.l() - margin - subtitleLabel.C()));
        }

        // The seal moves to one tile in from paper.i(), and the deny button goes one tile in from
        // the opposite side of the paper at the seal's j().
        if (this.mode == MODE_CONFIRM) {
            waxSeal.b(paper.i() + Game.tileSize);
            denyButton.a(true);
            denyButton.a(paper.i() + paper.k() - Game.tileSize - denyButton.k(), waxSeal.j());
        } else {
            // Repeats the a(false) call the base constructor already made.
            denyButton.a(false);
        }
    }

    /**
     * Defaults to ALIGN_CENTER, which keeps the backdrop non-dismissible.
     */
    TextPopup(String subtitle, String title, b_2 icon, int mode) {
        this(subtitle, title, icon, mode, ALIGN_CENTER);
    }
}
