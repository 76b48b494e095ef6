/*
 * Base for paper-styled dialogs: a backdrop, a paper sheet, four edges, four corners, a wax seal
 * and a deny button, all added to root in the constructor. Positions and sizes of paper, edges and
 * corners are left to subclasses such as TextPopup, which sets mode and alignment only after this
 * constructor has run. Each of the three listeners keeps its own pressed and dragged flags and
 * reports through the shared fields closeRequested and confirmed, or acts directly for MODE_CLOSE
 * and MODE_EXIT; they read mode when an event arrives, so the subclass's assignment takes effect
 * there.
 */
package com.beltalor;

import com.badlogic.gdx.f.a.a.b_2;
import com.badlogic.gdx.f.a.b.d;
import com.badlogic.gdx.f.a.b.k;
import com.badlogic.gdx.f.a.b.m;
import com.badlogic.gdx.f.a.e;
import com.badlogic.gdx.f.a.f;
import com.badlogic.gdx.graphics.g2d.n;

public class PopupDialog {

    /**
     * The seal's release handler tests mode against all seven values; MODE_CONFIRM is also the
     * only mode in which TextPopup shows the deny button.
     */
    public static int MODE_NONE = 0;
    public static int MODE_CONFIRM = 1;
    public static int MODE_RETIRE = 2;
    public static int MODE_UPGRADE = 3;
    public static int MODE_TRAIN = 4;
    public static int MODE_EXIT = 5;
    public static int MODE_CLOSE = 6;

    /**
     * TextPopup makes every alignment except ALIGN_CENTER dismissible through the backdrop.
     */
    public static int ALIGN_CENTER = 0;
    public static int ALIGN_TOP = 1;
    public static int ALIGN_BOTTOM = 2;
    public static int ALIGN_LEFT = 3;
    public static int ALIGN_RIGHT = 4;

    /**
     * Field initialisers run before the constructor body, so margin already holds Game.tileSize
     * when TextPopup lays out.
     */
    float margin = Game.tileSize;
    int mode;
    int alignment;
    boolean confirmed = false;
    boolean dismissible = false;

    e root = new e();
    b_2 backdrop = new b_2();
    b_2 paper;
    b_2 bottomEdge;
    b_2 leftEdge;
    b_2 rightEdge;
    b_2 topEdge;
    b_2 cornerTopLeft;
    b_2 cornerTopRight;
    b_2 cornerBottomRight;
    b_2 cornerBottomLeft;
    b_2 waxSeal;
    b_2 denyButton;

    /**
     * Set by the seal, the deny button or a dismissible backdrop; nothing in this class clears it.
     */
    boolean closeRequested;

    public PopupDialog() {
        backdrop.a(new k(Game.paperUiAtlas.c("white")));
        backdrop.b(Game.viewWidth, Game.viewHeight);
        backdrop.a(Game.backdropColor);

        // The button form of a sets pressed and dragged and returns true; the toActor form of a
        // sets dragged again and the toActor form of b clears it. The button form of b therefore
        // requests a close only if dragged is still set then and dismissible is true.
        backdrop.a(new d() {
            boolean pressed = false;
            boolean dragged = false;
            @Override
            public boolean a(f event, float x, float y, int pointer, int button) {
                pressed = true;
                dragged = true;
                return true;
            }

            @Override
            public void a(f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 toActor) {
                dragged = true;
            }

            @Override
            public void b(f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 toActor) {
                dragged = false;
                super.b(event, x, y, pointer, toActor);
            }

            @Override
            public void b(f event, float x, float y, int pointer, int button) {
                pressed = false;

                if (dragged && dismissible) {
                    closeRequested = true;
                }
            }
        });

        // mode still holds its default 0 here, because subclasses assign it only after super()
        // returns, so the backdrop is added for every dialog.
        if (mode != MODE_CLOSE)
            root.b(backdrop);

        paper = new b_2();
        n paperBgSprite = new n(Game.paperUiAtlas.a("paperbgr"));
        m paperBgDrawable = new m(paperBgSprite);
        paper.a(paperBgDrawable);
        root.b(paper);

        bottomEdge = new b_2();
        n bottomEdgeSprite = new n(Game.paperUiAtlas.a("paperedge_bottom"));
        m bottomEdgeDrawable = new m(bottomEdgeSprite);
        bottomEdge.a(bottomEdgeDrawable);
        // Each edge starts at its sprite's r() and s(); TextPopup later stretches them along the
        // paper.
        bottomEdge.b(bottomEdgeSprite.r(), bottomEdgeSprite.s());
        root.b(bottomEdge);

        leftEdge = new b_2();
        n leftEdgeSprite = new n(Game.paperUiAtlas.a("paperedge_left"));
        m leftEdgeDrawable = new m(leftEdgeSprite);
        leftEdge.a(leftEdgeDrawable);
        leftEdge.b(leftEdgeSprite.r(), leftEdgeSprite.s());
        root.b(leftEdge);

        rightEdge = new b_2();
        n rightEdgeSprite = new n(Game.paperUiAtlas.a("paperedge_right"));
        m rightEdgeDrawable = new m(rightEdgeSprite);
        rightEdge.a(rightEdgeDrawable);
        rightEdge.b(rightEdgeSprite.r(), rightEdgeSprite.s());
        root.b(rightEdge);

        topEdge = new b_2();
        n topEdgeSprite = new n(Game.paperUiAtlas.a("paperedge_top"));
        m topEdgeDrawable = new m(topEdgeSprite);
        topEdge.a(topEdgeDrawable);
        topEdge.b(topEdgeSprite.r(), topEdgeSprite.s());
        root.b(topEdge);

        // All four corners share this region and its size; they differ only in the value given to
        // f: none, -90, -180 and -270.
        com.badlogic.gdx.graphics.g2d.k cornerRegion = Game.paperUiAtlas.c("paperedge_corner");

        cornerTopLeft = new b_2();
        cornerTopLeft.a(new k(cornerRegion));
        cornerTopLeft.b(cornerRegion.d(), cornerRegion.e());
        root.b(cornerTopLeft);

        cornerTopRight = new b_2();
        cornerTopRight.a(new k(cornerRegion));
        cornerTopRight.b(cornerRegion.d(), cornerRegion.e());
        cornerTopRight.f(-90);
        root.b(cornerTopRight);

        cornerBottomRight = new b_2();
        cornerBottomRight.a(new k(cornerRegion));
        cornerBottomRight.b(cornerRegion.d(), cornerRegion.e());
        cornerBottomRight.f(-180);
        root.b(cornerBottomRight);

        cornerBottomLeft = new b_2();
        cornerBottomLeft.a(new k(cornerRegion));
        cornerBottomLeft.b(cornerRegion.d(), cornerRegion.e());
        cornerBottomLeft.f(-270);
        root.b(cornerBottomLeft);

        waxSeal = new b_2();
        com.badlogic.gdx.graphics.g2d.k waxSealRegion = Game.paperUiAtlas.c("waxseal");
        waxSeal.a(new k(waxSealRegion));
        waxSeal.b(waxSealRegion.d(), waxSealRegion.e());
        // Switches to Game.waxSealPressed on press and on re-entry while pressed, back to
        // Game.waxSealNormal on leaving while pressed, and always to normal on release.
        waxSeal.a(new d() {
            boolean pressed = false;
            boolean dragged = false;
            @Override
            public boolean a(f event, float x, float y, int pointer, int button) {
                pressed = true;
                dragged = true;
                waxSeal.a(Game.waxSealPressed);
                return true;
            }

            @Override
            public void a(f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 toActor) {
                dragged = true;

                if (pressed) {
                    waxSeal.a(Game.waxSealPressed);
                }
            }

            @Override
            public void b(f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 toActor) {
                dragged = false;

                if (pressed) {
                    waxSeal.a(Game.waxSealNormal);
                }

                super.b(event, x, y, pointer, toActor);
            }

            @Override
            public void b(f event, float x, float y, int pointer, int button) {
                pressed = false;

                waxSeal.a(Game.waxSealNormal);

                // Acts only if the toActor form of b has not cleared dragged. mode is read now,
                // not at construction, and each value matches at most one branch; MODE_CLOSE
                // reports only when Game.soundOn is set and analyticsService is non-null, and
                // always sets TitleScreen.nextState to 0.
                if (dragged) {
                    if (mode == MODE_NONE || mode == MODE_RETIRE || mode == MODE_UPGRADE || mode == MODE_TRAIN) {
                        closeRequested = true;
                    }
                    if (mode == MODE_CLOSE) {
                        if (Game.soundOn && Game.analyticsService != null)
                            Game.analyticsService.reportClose();
                        TitleScreen.nextState = 0;
                    }
                    if (mode == MODE_CONFIRM) {
                        confirmed = true;
                    }
                    if (mode == MODE_EXIT) {
                        Game.exitGame();
                    }
                }
            }
        });
        root.b(waxSeal);

        denyButton = new b_2();
        com.badlogic.gdx.graphics.g2d.k denyRegion = Game.paperUiAtlas.c("deny");
        denyButton.a(new k(denyRegion));
        denyButton.b(denyRegion.d(), denyRegion.e());
        // Same flag pattern as the backdrop, but requests a close whether or not dismissible is
        // set.
        denyButton.a(new d() {
            boolean pressed = false;
            boolean dragged = false;
            @Override
            public boolean a(f event, float x, float y, int pointer, int button) {
                pressed = true;
                dragged = true;
                return true;
            }

            @Override
            public void a(f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 toActor) {
                dragged = true;
            }

            @Override
            public void b(f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 toActor) {
                dragged = false;
                super.b(event, x, y, pointer, toActor);
            }

            @Override
            public void b(f event, float x, float y, int pointer, int button) {
                pressed = false;

                if (dragged) {
                    closeRequested = true;
                }
            }
        });
        root.b(denyButton);

        // Always true here because mode is still 0, so the deny button starts with a(false);
        // TextPopup calls a(true) for MODE_CONFIRM.
        if (mode != MODE_CONFIRM)
            denyButton.a(false);
    }

    /**
     * Both hooks do nothing in this class, and TextPopup does not override them.
     */
    public void onShow() {

    }

    public void onHide() {

    }
}
