/*
 * Lays out a full-screen scrolling popup. onClose resizes the PopupDialog paper to the screen span
 * minus two tiles, then places the wax seal and the scroll pane from the paper. It also moves root
 * in by one tile, realigns the edge and corner actors to the paper, and prints the pane's
 * resulting values to standard output.
 */
package com.beltalor;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

public class ScrollLayout extends PopupDialog{
	ScrollPane scrollPane;
	@Override
	public void onClose(){
		// With screenTop 480, screenBottom 0 and tileSize 16 the paper value is 448; the seal and
		// scroll pane lines read it, so this must run first.
		paper.e(Globals.screenTop - Globals.screenBottom - Globals.tileSize * 2);
		waxSeal.a(paper.k() / 2 - waxSeal.k() / 2, 6f);
        scrollPane.a(paper.i(), waxSeal.j() + waxSeal.l() + 12f);
        // The pane starts 12 past the seal and is given the paper value minus the seal's and 24,
        // so with 448 and a seal of 40 it gets 384.
        scrollPane.b(paper.k(), paper.l() - waxSeal.l() - 24f);
        root.a(Globals.screenLeft + Globals.tileSize, Globals.screenBottom + Globals.tileSize);
        System.out.println("in repositionActors() - scrollpane size: " + scrollPane.k() + " x " + scrollPane.l() + " / position: " + scrollPane.i() + " x " + scrollPane.j());
        
        // Edges and corners are recomputed only after paper changes, since each one reads paper's
        // values.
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
	}
}
