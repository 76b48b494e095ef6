/*
 * Builds the party ledger popup from Game.currentWorldState.playerParty: a main menu page and five
 * content pages (company overview, score, unfinished jobs, current members, former members), each
 * held in a LedgerSection and added to root. The constructor fills every page once, so the text
 * and cards show the party as it was when this ledger was built. onClose computes the paper frame
 * from the canvas bounds and then places each section's groups, labels and cards inside it.
 * showSection makes one kind of section active, stores that kind in Game.lastLedgerSection and
 * plays a sound, and every clickable element routes back to it. onOpen shows and later clears a
 * pending static ItemTooltip inside ledgerGroup.
 */
package com.beltalor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

/**
 * Sections are appended to sections in this order: background, score, quests, members, former
 * members, main menu. Both showSection and onClose match on kind rather than position, so the
 * order only decides the sequence in which onClose lays them out.
 */
public class LedgerScreen extends PopupDialog {

    /**
     * Stays true until the first showSection call made while sound is enabled and
     * Game.ledgerOpenSound is set. That call plays the open sound instead of the page-turn sound
     * and clears the flag, so if sound starts disabled, the open sound is still pending for a
     * later switch.
     */
    boolean initialOpen = true;

    /**
     * Built during field initialization, before the constructor body runs, from the party's coat
     * of arms and score. The score is shown as a rounded percentage: a calculateScore() of 0.456
     * gives Math.round(45.6) = 46, shown as 46%. The widget's root is later placed on the main
     * menu page.
     */
    CoatOfArmsWidget coatOfArms = new CoatOfArmsWidget(Game.currentWorldState.playerParty.coatOfArms, 64, CoatOfArms.COAT_OF_ARMS_COLORS[0], false, Math.round(100 * Game.currentWorldState.playerParty.calculateScore()) + "%");
    /**
     * Menu links in the order they are added: overview, jobs, members, former members. onClose
     * stacks them downward in this same order.
     */
    Array<Label>  headerLabels = new Array<Label> ();
    /**
     * One card per current member, in the party's member order. Filled by the constructor and laid
     * out again on every onClose.
     */
    Array<CharacterCard> memberRows  = new Array<CharacterCard> ();
    Array<CharacterCard> formerMemberRows  = new Array<CharacterCard> ();
    /**
     * Cards only for active quests whose current stage has showInLedger set.
     */
    Array<QuestCard>  questRows  = new Array<QuestCard> ();
    /**
     * Holds the pending ItemTooltip's root while it is shown. onOpen adds to it and calls its d()
     * once the tooltip reports dismissed.
     */
    Group ledgerGroup = new Group();
    Array<LedgerSection> sections = new Array<LedgerSection> ();
    Image menuButton; // this is the dagger icon
    /**
     * Party name on the main menu, placed in onClose one tile below the top of that page's content
     * group.
     */
    Label titleLabel;
    /**
     * Image that onClose sizes and places over the lower part of the coat of arms. A completed
     * click on it opens the SCORE section.
     */
    Image closeButton;
    /**
     * Empty label. onClose centers it horizontally and places it one tile plus half its C() value
     * below the paper's top edge.
     */
    Label footerLabel;

    /**
     * Builds all six sections in a fixed order. Only when the world state, party and member list
     * are all non-null does it add ledgerGroup, run the layout and switch to the remembered
     * section.
     */
    public LedgerScreen() {
        mode = MODE_RETIRE;
        // session is static, so constructing a new ledger drops any tooltip still pending from
        // before.
        session = null;
        dismissible = true;
        waxSeal.a(true);

        // setup menu UI elements
        menuButton = new Image();
        com.badlogic.gdx.graphics.g2d.k daggerRegion = new com.badlogic.gdx.graphics.g2d.k(Game.paperUiAtlas.c("dagger2"));
        daggerRegion.a(true, false);
        menuButton.a(new TextureRegionDrawable(daggerRegion));
        menuButton.a(Game.daggerColor);
        menuButton.b(daggerRegion.d(), daggerRegion.e());
        menuButton.a(false);
        // The listener keeps two flags. pressed runs from the boolean-returning a(...) override
        // until the button-taking b(...). inside is cleared by the Actor-taking b(...) and set
        // again by the Actor-taking a(...). Because the jump to MAIN_MENU happens only when the
        // release arrives with inside still true, pressing the dagger and dragging off it cancels
        // the switch.
        menuButton.a(new ClickListener() {
            boolean pressed = false, inside = false;

            @Override
            public boolean a(InputEvent event, float x, float y, int pointer, int button) {
                pressed = true;
                inside = true;
                menuButton.a(Game.daggerPressedColor);
                return true;
            }

            @Override
            public void a(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                inside = true;
                if (pressed)
                    menuButton.a(Game.daggerPressedColor);
                super.a(event, x, y, pointer, fromActor);
            }

            @Override
            public void b(InputEvent event, float x, float y, int pointer, Actor toActor) {
                // Reverts to the normal color when the pointer leaves during a press, matching the
                // cancelled click.
                if (pressed)
                    menuButton.a(Game.daggerColor);
                inside = false;
                super.b(event, x, y, pointer, toActor);
            }

            @Override
            public void b(InputEvent event, float x, float y, int pointer, int button) {
                // The release always clears pressed and restores the color, whether or not the
                // section changes.
                pressed = false;
                menuButton.a(Game.daggerColor);
                if (inside) {
                    showSection(MAIN_MENU);
                }
            }
        });
        root.b(menuButton);

        // One variable is reused for every section. Each block starts with a new LedgerSection and
        // ends by appending it to sections, so a new page needs both steps or it would overwrite
        // the previous one.
        LedgerSection sec;





        // SECTION: BACKGROUND
        sec = new LedgerSection();
        // kind must be one of the static constants below; it is the only thing showSection and
        // onClose use to tell sections apart.
        sec.kind = BACKGROUND; // which kind of section is this

        // content group will contain all other content, so we can kill UI for its inactive sections
        sec.contentGroup.a(false);

        sec.headerLabel = new Label("Company overview", Game.veniceTextStyle);
        sec.headerLabel.c(true);
        sec.headerLabel.b(4);
        sec.contentGroup.b(sec.headerLabel);

        sec.background.a(new TextureRegionDrawable(Game.paperUiAtlas.c("white")));
        sec.background.b(1, 0, 0, 0.5f);

        // The scroll pane wraps listGroup, so body labels and cards go into listGroup, not
        // directly into contentGroup.
        sec.scrollPane = new ScrollPane(sec.listGroup, Game.scrollPaneStyle);
        sec.scrollPane.f(false);
        sec.scrollPane.e(false);
        sec.scrollPane.c(false, false);
        sec.scrollPane.d(false);
        sec.contentGroup.b(sec.scrollPane);


        // prose description
        int repIndex = 0;
        // Counts thresholds the reputation reaches, stopping at the first one it does not. For
        // example, with thresholds {10, 50}, a reputation of 30 gives repIndex 1 and 60 gives 2.
        // The result is then capped at the last index of reputationStrings, so the lookup cannot
        // run past that array.
        while (repIndex < Party.reputationThresholds.length
                && Game.currentWorldState.playerParty.reputation >= Party.reputationThresholds[repIndex])
            repIndex++;
        String s = Party.reputationStrings[Math.min(Party.reputationStrings.length - 1, repIndex)];

        // Builds the battle phrase with a plural ending: 0 wins gives "no skirmishes", 1 gives "1
        // skirmish", 3 gives "3 skirmishes".
        String fightStr = Game.currentWorldState.playerParty.battlesWon > 0 ? "" + Game.currentWorldState.playerParty.battlesWon : "" + "no";
        fightStr += " skirmish";
        if (Game.currentWorldState.playerParty.battlesWon != 1) {
            fightStr += "es";
        }

        // titleStr stays empty, so the trailing %s%s in the format prints the reputation string
        // followed by nothing.
        String titleStr = "";
        String str = "";
        str += String.format("%s have won %s and are %s%s in the Occident.", Game.currentWorldState.playerParty.name, fightStr, s, titleStr);
        str += "\n\n";

        // prolix inventory
        str += Game.currentWorldState.playerParty.printInventory();
        // Game.ligatureFi is applied to the complete text before it becomes a label; the score
        // text and the party name get the same treatment.
        sec.bodyLabel = new Label(Game.ligatureFi(str), Game.textStyleDefault);
        sec.bodyLabel.c(true);
        sec.bodyLabel.b(12);
        sec.listGroup.b(sec.bodyLabel);

        // finalize
        root.b(sec.contentGroup);
        sections.a(sec);





        // SECTION: SCORE
        sec = new LedgerSection();
        sec.kind = SCORE; // which kind of section is this

        // content group will contain all other content, so we can kill UI for its inactive sections
        sec.contentGroup.a(false);

        sec.headerLabel = new Label("Company score", Game.veniceTextStyle);
        sec.headerLabel.c(true);
        sec.headerLabel.b(4);
        sec.contentGroup.b(sec.headerLabel);

        sec.background.a(new TextureRegionDrawable(Game.paperUiAtlas.c("white")));
        sec.background.b(1, 0, 0, 0.5f);

        sec.scrollPane = new ScrollPane(sec.listGroup, Game.scrollPaneStyle);
        sec.scrollPane.f(false);
        sec.scrollPane.e(false);
        sec.scrollPane.c(false, false);
        sec.scrollPane.d(false);
        sec.contentGroup.b(sec.scrollPane);

        // The score page shows Game.scoreSummary followed directly by Game.scoreBreakdown, with no
        // separator added here, as they stand when the ledger is built.
        sec.bodyLabel = new Label(Game.ligatureFi(Game.scoreSummary + Game.scoreBreakdown), Game.textStyleDefault);
        sec.bodyLabel.c(true);
        sec.bodyLabel.b(12);
        sec.listGroup.b(sec.bodyLabel);

        // finalize
        root.b(sec.contentGroup);
        sections.a(sec);





        // SECTION: QUESTS
        sec = new LedgerSection();
        sec.kind = QUESTS; // which kind of section is this

        // content group will contain all other content, so we can kill UI for its inactive sections
        sec.contentGroup.a(false);

        sec.headerLabel = new Label("Unfinished jobs", Game.veniceTextStyle);
        sec.headerLabel.c(true);
        sec.headerLabel.b(4);
        sec.contentGroup.b(sec.headerLabel);

        sec.background.a(new TextureRegionDrawable(Game.paperUiAtlas.c("white")));
        sec.background.b(1, 0, 0, 0.5f);

        sec.scrollPane = new ScrollPane(sec.listGroup, Game.scrollPaneStyle);
        sec.scrollPane.f(false);
        sec.scrollPane.e(false);
        sec.scrollPane.c(false, false);
        sec.scrollPane.d(false);
        sec.contentGroup.b(sec.scrollPane);
        root.b(sec.contentGroup);

        // Skips quests whose current stage hides them, which matches the count shown on the menu's
        // jobs link.
        for (Quest q : Game.currentWorldState.playerParty.activeQuests) {
            if (!q.getCurrentStage().showInLedger)
                continue; // skip quests that are not shown in the ledger
            // The second argument is questRows.b > 0, evaluated before this card is appended with
            // questRows.a(card). The member and former member loops pass their own list's flag the
            // same way.
            QuestCard card = new QuestCard(q, questRows.b > 0);
            sec.listGroup.b(card.root);
            questRows.a(card);
        }

        // finalize
        sections.a(sec);





        // SECTION: MEMBERS
        sec = new LedgerSection();
        sec.kind = MEMBERS; // which kind of section is this

        // content group will contain all other content, so we can kill UI for its inactive sections
        sec.contentGroup.a(false);

        sec.headerLabel = new Label("Party members", Game.veniceTextStyle);
        sec.headerLabel.c(true);
        sec.headerLabel.b(4);
        sec.contentGroup.b(sec.headerLabel);

        sec.background.a(new TextureRegionDrawable(Game.paperUiAtlas.c("white")));
        sec.background.b(1, 0, 0, 0.5f);

        sec.scrollPane = new ScrollPane(sec.listGroup, Game.scrollPaneStyle);
        sec.scrollPane.f(false);
        sec.scrollPane.e(false);
        sec.scrollPane.c(false, false);
        sec.scrollPane.d(false);
        sec.contentGroup.b(sec.scrollPane);
        root.b(sec.contentGroup);

        // Members are read by index through members.a(i); each card's content group is what goes
        // into the scrolling list.
        for (int i = 0; i < Game.currentWorldState.playerParty.members.b; i++) {
            CharacterState member = Game.currentWorldState.playerParty.members.a(i);
            CharacterCard card = new CharacterCard(member, memberRows.b > 0);
            sec.listGroup.b(card.content);
            memberRows.a(card);
        }

        // finalize
        sections.a(sec);





        // SECTION: FORMER MEMBERS
        sec = new LedgerSection();
        sec.kind = FORMER_MEMBERS; // which kind of section is this

        // content group will contain all other content, so we can kill UI for its inactive sections
        sec.contentGroup.a(false);

        sec.headerLabel = new Label("Former party members", Game.veniceTextStyle);
        sec.headerLabel.c(true);
        sec.headerLabel.b(4);
        sec.contentGroup.b(sec.headerLabel);

        sec.background.a(new TextureRegionDrawable(Game.paperUiAtlas.c("white")));
        sec.background.b(1, 0, 0, 0.5f);

        sec.scrollPane = new ScrollPane(sec.listGroup, Game.scrollPaneStyle);
        sec.scrollPane.f(false);
        sec.scrollPane.e(false);
        sec.scrollPane.c(false, false);
        sec.scrollPane.d(false);
        sec.contentGroup.b(sec.scrollPane);
        root.b(sec.contentGroup);

        // Former members each get a card built the same way as current members, from the
        // ex_members collection.
        for (CharacterState p : Game.currentWorldState.playerParty.ex_members) {
            CharacterCard card = new CharacterCard(p, formerMemberRows.b > 0);
            sec.listGroup.b(card.content);
            formerMemberRows.a(card);
        }

        // finalize
        sections.a(sec);





        // SECTION: MAIN MENU
        sec = new LedgerSection();
        sec.kind = MAIN_MENU; // which kind of section is this

        // content group will contain all other content, so we can kill UI for its inactive sections
        sec.contentGroup.a(false);

        // The coat of arms is added to this page's content group before the header and title, and
        // onClose positions it between them.
        sec.contentGroup.b(coatOfArms.root);

        sec.headerLabel = new Label("The Ledger", Game.veniceTextStyle);
        sec.headerLabel.c(true);
        sec.headerLabel.b(4);
        sec.contentGroup.b(sec.headerLabel);

        sec.background.a(new TextureRegionDrawable(Game.paperUiAtlas.c("white")));
        sec.background.b(1, 0, 0, 0.5f);

        titleLabel = new Label(Game.ligatureFi(Game.currentWorldState.playerParty.name), Game.textStyleDefault);
        titleLabel.c(true);
        titleLabel.b(4);
        sec.contentGroup.b(titleLabel);

        closeButton = new Image();
        closeButton.a(new TextureRegionDrawable(Game.paperUiAtlas.c("white")));
        closeButton.b(1f, 0f, 0f, 0f);
        // Uses the same pressed/inside tracking as the dagger but changes no color. A click that
        // both starts and ends on it opens SCORE.
        closeButton.a(new ClickListener() {
            boolean pressed = false, inside = false;
            @Override
            public boolean a(InputEvent event, float x, float y, int pointer, int button) {
                pressed = true;
                inside = true;
                return true;
            }

            @Override
            public void a(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                inside = true;
                super.a(event, x, y, pointer, fromActor);
            }

            @Override
            public void b(InputEvent event, float x, float y, int pointer, Actor toActor) {
                inside = false;
                super.b(event, x, y, pointer, toActor);
            }

            @Override
            public void b(InputEvent event, float x, float y, int pointer, int button) {
                pressed = false;
                if (inside) {
                    showSection(LedgerScreen.SCORE);
                }
            }
        });
        sec.contentGroup.b(closeButton);

        // overview label
        final Label bgLabel = new Label("Company overview", Game.smallTextStyle);
        bgLabel.b(4);
        bgLabel.c(true);
        bgLabel.a(new ClickListener() {
            boolean pressed = false, inside = false;

            @Override
            public boolean a(InputEvent event, float x, float y, int pointer, int button) {
                pressed = true;
                inside = true;
                bgLabel.a(Game.smallBoldTextStyle);
                return true;
            }

            @Override
            public void a(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                inside = true;
                if (pressed)
                    bgLabel.a(Game.smallBoldTextStyle);
                super.a(event, x, y, pointer, fromActor);
            }

            @Override
            public void b(InputEvent event, float x, float y, int pointer, Actor toActor) {
                if (pressed)
                    bgLabel.a(Game.smallTextStyle);
                inside = false;
                super.b(event, x, y, pointer, toActor);
            }

            @Override
            public void b(InputEvent event, float x, float y, int pointer, int button) {
                pressed = false;
                bgLabel.a(Game.smallTextStyle);
                if (inside)
                    showSection(BACKGROUND);
            }
        });
        // Appending to headerLabels is what makes onClose stack this link; adding it to
        // contentGroup only makes it part of the page.
        headerLabels.a(bgLabel);
        sec.contentGroup.b(bgLabel);


        // quest label
        // note: only quests shown in the ledger are counted
        int numRemainingQuests = Game.currentWorldState.playerParty.activeQuests.b;
        for (int i = 0; i < Game.currentWorldState.playerParty.activeQuests.b; i++) {
            if (!Game.currentWorldState.playerParty.activeQuests.a(i).getCurrentStage().showInLedger)
                numRemainingQuests--;
        }
        final Label questLabel = new Label("Unfinished jobs (" + numRemainingQuests + ")", Game.smallTextStyle);
        questLabel.b(4);
        questLabel.c(true);
        questLabel.a(new ClickListener() {
            boolean pressed = false, inside = false;

            @Override
            public boolean a(InputEvent event, float x, float y, int pointer, int button) {
                pressed = true;
                inside = true;
                questLabel.a(Game.smallBoldTextStyle);
                return true;
            }

            @Override
            public void a(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                inside = true;
                if (pressed)
                    questLabel.a(Game.smallBoldTextStyle);
                super.a(event, x, y, pointer, fromActor);
            }

            @Override
            public void b(InputEvent event, float x, float y, int pointer, Actor toActor) {
                if (pressed)
                    questLabel.a(Game.smallTextStyle);
                inside = false;
                super.b(event, x, y, pointer, toActor);
            }

            @Override
            public void b(InputEvent event, float x, float y, int pointer, int button) {
                pressed = false;
                questLabel.a(Game.smallTextStyle);
                if (inside)
                    showSection(QUESTS);
            }
        });
        headerLabels.a(questLabel);
        sec.contentGroup.b(questLabel);

        // member label
        final Label membersLabel = new Label("Party members", Game.smallTextStyle);
        membersLabel.b(4);
        membersLabel.c(true);
        membersLabel.a(new ClickListener() {
            boolean pressed = false, inside = false;

            @Override
            public boolean a(InputEvent event, float x, float y, int pointer, int button) {
                pressed = true;
                inside = true;
                membersLabel.a(Game.smallBoldTextStyle);
                return true;
            }

            @Override
            public void a(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                inside = true;
                if (pressed)
                    membersLabel.a(Game.smallBoldTextStyle);
                super.a(event, x, y, pointer, fromActor);
            }

            @Override
            public void b(InputEvent event, float x, float y, int pointer, Actor toActor) {
                if (pressed)
                    membersLabel.a(Game.smallTextStyle);
                inside = false;
                super.b(event, x, y, pointer, toActor);
            }

            @Override
            public void b(InputEvent event, float x, float y, int pointer, int button) {
                pressed = false;
                membersLabel.a(Game.smallTextStyle);
                if (inside)
                    showSection(MEMBERS);
            }
        });
        headerLabels.a(membersLabel);
        sec.contentGroup.b(membersLabel);

        // former member label
        final Label formerMembersLabel = new Label("Former party members", Game.smallTextStyle);
        formerMembersLabel.b(4);
        formerMembersLabel.c(true);
        formerMembersLabel.a(new ClickListener() {
            boolean pressed = false, inside = false;

            @Override
            public boolean a(InputEvent event, float x, float y, int pointer, int button) {
                pressed = true;
                inside = true;
                formerMembersLabel.a(Game.smallBoldTextStyle);
                return true;
            }

            @Override
            public void a(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                inside = true;
                if (pressed)
                    formerMembersLabel.a(Game.smallBoldTextStyle);
                super.a(event, x, y, pointer, fromActor);
            }

            @Override
            public void b(InputEvent event, float x, float y, int pointer, Actor toActor) {
                if (pressed)
                    formerMembersLabel.a(Game.smallTextStyle);
                inside = false;
                super.b(event, x, y, pointer, toActor);
            }

            @Override
            public void b(InputEvent event, float x, float y, int pointer, int button) {
                pressed = false;
                formerMembersLabel.a(Game.smallTextStyle);
                if (inside)
                    showSection(FORMER_MEMBERS);
            }
        });
        headerLabels.a(formerMembersLabel);
        sec.contentGroup.b(formerMembersLabel);

        // finalize main screen
        root.b(sec.contentGroup);
        sections.a(sec);


        // Created empty; its text is not set anywhere in this class.
        footerLabel = new Label("", Game.textStyleDefault);
        footerLabel.g(1);
        footerLabel.c(true);

        // activate initial section
        if (Game.currentWorldState != null && Game.currentWorldState.playerParty != null && Game.currentWorldState.playerParty.members != null) {
            root.b(ledgerGroup);
            onClose();
            showSection(Game.lastLedgerSection);
        }
    }

    /**
     * One pending tooltip is shared by every LedgerScreen, and it is consumed by whichever
     * ledger's onOpen sees it dismissed.
     */
    static ItemTooltip session = null;

    /**
     * On each call, a tooltip not yet marked visible is marked, its root added to ledgerGroup and
     * the page-turn sound played. A tooltip flagged dismissed has ledgerGroup.d() called, the
     * static reference dropped and the close sound played. Both steps can happen in one call if
     * the tooltip is already dismissed when first seen.
     */
    @Override
    public void onOpen() {

        // show a pending item tooltip inside the ledger, and clear it once it has been dismissed
        if (session != null) {
            if (!session.visible) {
                session.visible = true;
                ledgerGroup.b(session.root);
                if (Game.soundEnabled && Game.pageTurnSound != null)
                    Game.pageTurnSound.a();
            }
            if (session.dismissed) {
                ledgerGroup.d();
                session = null;
                if (Game.soundEnabled && Game.closeSound != null)
                    Game.closeSound.a();
            }
        }

    }

    /**
     * Performs the ledger's whole layout and is also called by the constructor. The paper's
     * dimensions come from the canvas: horizontally canvasRight - canvasLeft less two tiles, so
     * 800 and a 16-pixel tile give 768. Vertically the same is done with both canvas margins
     * included. The paper is then centered in the view, and every other element is placed relative
     * to it.
     */
    @Override
    public void onClose() {

        // anchor our width to canvas deco
        paper.b(Game.canvasRight - Game.canvasLeft - Game.tileSize * 2, (Game.canvasTop + Game.canvasTopMargin - Game.canvasBottom - Game.canvasBottomMargin) - Game.tileSize * 2);
        // Centering uses half the view minus half the paper's k() and l() values, so this line
        // must run after the dimensions above are set.
        paper.a(Game.viewWidth / 2.0f - paper.k() / 2.0f, Game.viewHeight / 2.0f - paper.l() / 2.0f);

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

        // footer label is centered horizontally, near the top edge of the paper
        footerLabel.d(paper.k() - Game.tileSize * 2);
        footerLabel.b(Game.viewWidth / 2.0f - footerLabel.k() / 2.0f);
        footerLabel.c(paper.j()+paper.l() - footerLabel.C()/2 - Game.tileSize);

        // The wax seal sits one tile in from the paper's right edge and one tile above its bottom.
        waxSeal.a(paper.i() + paper.k() - Game.tileSize - waxSeal.k(), paper.j() + Game.tileSize);

        // vertically align the dagger
        menuButton.a(paper.i() + Game.tileSize, Math.round((waxSeal.j() + waxSeal.l()/2) - menuButton.l()/2));

        // next, set up each section's content group (height derived from wax seal, width derived from paper width),
        // its scroll pane and the list group we stack labels in
        for (LedgerSection sec : sections) {
            // Per-section running values: listHeight totals card values during the measuring pass,
            // and y starts at half of Game.labelPadding as the first stacking offset.
            float listHeight = 0;
            float y = Game.labelPadding / 2.0f;
            if (sec.contentGroup != null) {

                // Each content group spans the paper less one tile per side and starts above the
                // wax seal, so page content never overlaps the seal.
                sec.contentGroup.b(Math.round(paper.k() - Game.tileSize * 2), Math.round(paper.l() - Game.tileSize * 2 - waxSeal.l()));
                sec.contentGroup.a(Math.round(paper.i() + Game.tileSize), Math.round(paper.j() + waxSeal.l() + Game.tileSize));

                if (sec.headerLabel != null)
                    sec.headerLabel.d(sec.contentGroup.k());

                if (sec.scrollPane != null) {

                    // The scroll pane fills the content group below the header, less two more
                    // tiles, and sits one tile up from the group's bottom.
                    sec.scrollPane.b(Math.round(paper.k() - Game.tileSize - 2), Math.round(paper.l() - Game.tileSize * 2 - waxSeal.l() - sec.headerLabel.C()) - Game.tileSize * 2);
                    sec.scrollPane.a(0, Game.tileSize);

                    // wrapWidth is the margin subtracted from the pane's k() when laying out text.
                    // It starts at one tile and becomes 19 when content exceeds the pane.
                    float wrapWidth = Game.tileSize;

                    // Only the overview and score pages have a body label. For them, y becomes the
                    // label's C() value, so the list group is sized to the text.
                    if (sec.kind == BACKGROUND || sec.kind == SCORE) {
                        if (sec.bodyLabel != null) {
                            if (sec.bodyLabel.C() > 0) {
                                sec.bodyLabel.d(sec.contentGroup.k());
                                sec.bodyLabel.e(sec.bodyLabel.C());
                                if (sec.bodyLabel.C() > sec.scrollPane.l()) {
                                    wrapWidth = 19;
                                    sec.bodyLabel.d(sec.scrollPane.k() - wrapWidth); // leave room for the vertical scrollbar
                                }
                                y = sec.bodyLabel.C();
                                if (sec.kind == SCORE) {
                                }
                            }
                        }
                    }

                    // Runs in two passes. The first lays out every card at the current margin only
                    // to total listHeight. If that total exceeds the pane, the margin becomes 19,
                    // and the second pass lays out again at the final width while assigning
                    // positions. Cards are walked from last to first, so with labelPadding 8 and
                    // three cards each 40 tall, the last card gets 4, the middle 44, the first 84,
                    // and y ends at 124.
                    if (sec.kind == MEMBERS && memberRows != null && memberRows.b > 0) {
                        for (int i = memberRows.b - 1; i >= 0; i--) {
                            CharacterCard card = memberRows.a(i);
                            card.layout((int) (sec.scrollPane.k() - wrapWidth));
                            listHeight += card.content.l();
                        }
                        if (listHeight > sec.scrollPane.l())
                            wrapWidth = 19; // adjust text wrap for y scrollbar

                        for (int i = memberRows.b - 1; i >= 0; i--) {
                            CharacterCard card = memberRows.a(i);
                            card.layout((int) (sec.scrollPane.k() - wrapWidth));
                            card.content.c(y);
                            y += card.content.l();
                        }
                    }
                    // Same two-pass measuring and stacking as the members list, applied to former
                    // member cards.
                    if (sec.kind == FORMER_MEMBERS && formerMemberRows != null && formerMemberRows.b > 0) {
                        for (int i = formerMemberRows.b - 1; i >= 0; i--) {
                            CharacterCard card = formerMemberRows.a(i);
                            card.layout((int) (sec.scrollPane.k() - wrapWidth));
                            listHeight += card.content.l();
                        }
                        if (listHeight > sec.scrollPane.l())
                            wrapWidth = 19; // adjust text wrap for y scrollbar

                        for (int i = formerMemberRows.b - 1; i >= 0; i--) {
                            CharacterCard card = formerMemberRows.a(i);
                            card.layout((int) (sec.scrollPane.k() - wrapWidth));
                            card.content.c(y);
                            y += card.content.l();
                        }
                    }

                    // Same two-pass measuring and stacking again, using each quest card's root
                    // group.
                    if (sec.kind == QUESTS && questRows != null && questRows.b > 0) {
                        for (int i = questRows.b - 1; i >= 0; i--) {
                            QuestCard card = questRows.a(i);
                            card.layout((int) (sec.scrollPane.k() - wrapWidth));
                            listHeight += card.root.l();
                        }
                        if (listHeight > sec.scrollPane.l())
                            wrapWidth = 19; // adjust text wrap for y scrollbar

                        for (int i = questRows.b - 1; i >= 0; i--) {
                            QuestCard card = questRows.a(i);
                            card.layout((int) (sec.scrollPane.k() - wrapWidth));
                            card.root.c(y);
                            y += card.root.l();
                        }
                    } // end quests

                    // The list group takes the pane's k() less the final margin and the stacked y
                    // total, which is what the scroll pane scrolls over.
                    sec.listGroup.b(sec.scrollPane.k() - wrapWidth, y);

                    // center a short list vertically inside the scroll pane
                    if (sec.listGroup.l() < sec.scrollPane.l())
                        sec.scrollPane.c(Math.round(Game.tileSize + ((sec.scrollPane.l() - sec.listGroup.l()) / 2)));

                    sec.scrollPane.E();

                    if (sec.kind == SCORE) {
                    }

                    // The background is matched to the list group and placed at its origin.
                    sec.background.b(sec.listGroup.k(), sec.listGroup.l());
                    sec.background.a(0, 0);

                } // if scrollPane

                // The main menu page has no scroll pane, so its elements are placed here: the
                // title near the top, the coat of arms centered directly below it, and the click
                // target on the coat of arms.
                if (sec.kind == MAIN_MENU) {
                    titleLabel.a(Math.round(sec.contentGroup.k() / 2 - titleLabel.k() / 2), sec.contentGroup.l() - Game.tileSize - titleLabel.C());

                    // coat of arms goes centered below the title
                    if (coatOfArms.root != null)
                        coatOfArms.root.a(Math.round(sec.contentGroup.k() / 2 - coatOfArms.root.k() / 2), titleLabel.j() - coatOfArms.root.l());

                    // invisible button covers the lower part of the coat of arms
                    closeButton.b(coatOfArms.root.k()/2, coatOfArms.root.l()/4);
                    closeButton.a(coatOfArms.root.i() + coatOfArms.root.k()/2 - closeButton.k()/2, coatOfArms.root.j() - coatOfArms.root.l()/16);

                }

                // Only the main menu reaches this branch, since it is the one section built
                // without a scroll pane. Its background spans the content group less 2 on each
                // axis.
                if (sec.background != null && sec.scrollPane == null) {
                    sec.background.b(sec.contentGroup.k() - 2, sec.contentGroup.l() - 2);
                    sec.background.a(0, 0);
                }

                // By default the header sits at the top of its content group. On the main menu it
                // goes below the coat of arms, offset by a quarter of the emblem's k() value.
                if (sec.headerLabel != null) {
                    float headerY = sec.contentGroup.l() - sec.headerLabel.C();
                    if (sec.kind == MAIN_MENU && coatOfArms.root != null)
                        headerY = coatOfArms.root.j() - coatOfArms.root.k()/4 - sec.headerLabel.C();
                    sec.headerLabel.a(Math.round(sec.contentGroup.k() / 2 - sec.headerLabel.k() / 2), headerY);

                }

                // stack the menu labels downwards, starting at 42% of the content height
                if (sec.kind == MAIN_MENU && headerLabels != null && headerLabels.b > 0) {
                    float lineGap = (Game.smallBoldFont.g() * 1.0f);
                    float startY = sec.contentGroup.l() * 0.42f;
                    Iterator<Label> iter = headerLabels.iterator();
                    y = startY;
                    while (iter.hasNext()) {
                        Label hdr = iter.next();
                        hdr.d(sec.contentGroup.k());
                        hdr.e(hdr.C());
                        hdr.a(Math.round(sec.contentGroup.k() / 2 - hdr.k() / 2), Math.round(y - hdr.C() - lineGap));
                        y = hdr.j();
                    }

                    if (sec.headerLabel != null)
                        sec.headerLabel.c(0 * lineGap + startY);
                }

            } // if contentGroup
        }

    }

    /**
     * Activates the section whose kind matches and deactivates every other one.
     * Game.lastLedgerSection is updated only when a section with that kind exists, so an unknown
     * kind leaves all sections inactive and the remembered kind unchanged.
     */
    void showSection(int kind) {

        // the first switch plays the opening sound, later ones the page sound
        if (Game.soundEnabled) {
            if (initialOpen && Game.ledgerOpenSound != null) {
                Game.ledgerOpenSound.a();
                initialOpen = false;
            } else if (Game.pageTurnSound != null) {
                Game.pageTurnSound.a();
            }
        }

        // kinds are unique across the six sections, so at most one content group is switched on by
        // this loop.
        for (LedgerSection sec : sections) {
            if (sec.kind == kind) {
                sec.contentGroup.a(true);
                Game.lastLedgerSection = kind;
            } else
                sec.contentGroup.a(false);
        }

        // hide menu button in the title menu itself
        if (menuButton != null) {
            // MAIN_MENU passes false to the dagger and every other kind passes true.
            if (kind == MAIN_MENU)
                menuButton.a(false);
            else
                menuButton.a(true);
        }
    }

    /**
     * Values stored in LedgerSection.kind and Game.lastLedgerSection. They must stay distinct,
     * because showSection selects by equality and would activate several pages that shared a
     * value.
     */
    static final int MAIN_MENU = 0;      // title menu with links to the other sections
    static final int MEMBERS = 1;      // organized list of party members / companions
    static final int QUESTS = 2;       // organized list of current quests
    static final int FORMER_MEMBERS = 3;  // former companions
    static final int BACKGROUND = 4;   // description of current party and its inventory
    static final int SCORE = 5;       // detailed description of party score

    /**
     * Holder for one page. contentGroup is what showSection switches and what is added to root,
     * and listGroup lives inside scrollPane. scrollPane, headerLabel and bodyLabel stay null
     * unless the building block sets them, which is why onClose checks them: the main menu has
     * neither a scroll pane nor a body, and the card pages have no body.
     */
    class LedgerSection {
        int kind;

        ScrollPane scrollPane;
        Label headerLabel;
        Label bodyLabel;
        Group contentGroup = new Group();
        Group listGroup = new Group();
        Image  background = new Image ();
    }
}
