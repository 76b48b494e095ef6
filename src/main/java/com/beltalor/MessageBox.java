/*
 * Builds a paper-style popup on top of PopupDialog showing an optional title label and an optional
 * body label. It adds a height in totalHeight from the labels, the wax seal and margins, and sizes
 * the paper from that sum. It then places the edges, corners, seal and finally the labels relative
 * to the paper. All of this runs once, in the constructor.
 */
package com.beltalor;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class MessageBox extends PopupDialog {

    float totalHeight = 0;
    String title, body;

    Label titleLabel, bodyLabel;

    /**
     * title and body must be non-null because each is tested with equalsIgnoreCase. An empty
     * string skips that label and leaves its field null, so the box can show the seal alone.
     */
    MessageBox(String body, String title, com.badlogic.gdx.f.a.a.b_2 buttonStyle, int mode) {
        this.mode = mode;
        this.title = title;
        this.body = body;
        paper.d(Math.round((Game.screenWidth - Game.sidePadding) * 0.85f));
        if (!title.equalsIgnoreCase("")) {
            titleLabel = new Label(title, Game.textStyleDefault);
            titleLabel.g(1.0f);
            titleLabel.d(paper.k() - margin * 2);
            titleLabel.c(true);
            titleLabel.b(12);
            titleLabel.b(Game.viewWidth / 2.0f - titleLabel.k() / 2.0f);
            totalHeight += titleLabel.C();
            stage.b(titleLabel);
        }

        if (!body.equalsIgnoreCase("")) {
            bodyLabel = new Label(body, Game.veniceTextStyle);
            bodyLabel.g(1.0f);
            bodyLabel.d(paper.k() - margin * 2);
            bodyLabel.c(true);
            bodyLabel.b(4);
            bodyLabel.b(Game.viewWidth / 2.0f - bodyLabel.k() / 2.0f);
            totalHeight += (bodyLabel.C() + margin / 2.0f);
            stage.b(bodyLabel);
        }

        totalHeight += waxSeal.l() + margin;
        // Example: title C() 20, body C() 40, margin 10, waxSeal.l() 30 give totalHeight 20 + 45 +
        // 40 = 105, so paper.e receives (int)(105 + 20) = 125.
        paper.e((int)(totalHeight + margin * 2f));

        // The edge and corner placements below read values from paper, so they must follow paper.e
        // and this call.
        paper.a(Game.viewWidth / 2 - paper.k() / 2.0f, Game.viewHeight / 2.0f - paper.l() / 2.0f);
        topEdge.d(paper.k());
        topEdge.a(paper.i(), paper.j() + paper.l());
        bottomEdge.d(topEdge.k());
        bottomEdge.a(topEdge.i(), paper.j() - bottomEdge.l());
        rightEdge.e(paper.l());
        rightEdge.a(paper.i() + paper.k(), paper.j());
        leftEdge.e(rightEdge.l());
        leftEdge.a(paper.i() - leftEdge.k(), paper.j());
        cornerTopLeft.a(paper.i() - cornerTopLeft.k(), paper.j() + paper.l());
        cornerTopRight.a(paper.i() + paper.k(), paper.j() + paper.l() + cornerTopRight.l());
        cornerBottomRight.a(paper.i() + paper.k() + cornerBottomRight.k(), paper.j());
        cornerBottomLeft.a(paper.i(), paper.j() - cornerBottomRight.l());
        waxSeal.a(Game.viewWidth / 2 - waxSeal.k() / 2, paper.j() + margin);
        denyButton.a(false);
        // The labels are placed last because the title's position reads waxSeal.j(), set just
        // above. A skipped label stays null and is not touched.
        if (titleLabel != null) {
            titleLabel.c(waxSeal.j() + waxSeal.l() + margin);
        }
        if (bodyLabel != null) {
            bodyLabel.c((paper.j() + paper.l()) - margin - bodyLabel.C()); // place body just below the top edge of the paper
        }
    }
}
