/*
 * Shows a book of past parties as two pages, a list of saved parties (kind 0) and a chronicle for
 * one of them (kind 1), and switches between them with setPage, which matches page kind rather
 * than list index. The constructor builds both pages and two toggles, then lays them out and opens
 * the list. onOpen loads pendingParty into the chronicle through showParty, and acts on flags set
 * on the confirm and notice dialogs, including deleting a party from Game.bookOfHeroes and saving
 * it. onClose computes all positions and sizes. Party and page state is static, so it is shared by
 * every instance.
 */
package com.beltalor;

public class HeroBookScreen extends PopupDialog {
	/**
	 * Read only by onOpen, which shows it on page 1 when it is a different object from
	 * currentParty; setPage(0) sets it back to null.
	 */
	static PreviousParty pendingParty;
	/**
	 * Set at the end of showParty and cleared by setPage(0); the burn dialog text, the deletion in
	 * onOpen and the chronicle layout in onClose all read it.
	 */
	static PreviousParty currentParty;

	/**
	 * Static, so both dialogs outlive any one instance; the constructor resets noticeDialog but
	 * leaves confirmDialog as it was.
	 */
	static ItemTooltip noticeDialog = null;
	static TextPopup confirmDialog = null;
	/**
	 * setPage always assigns currentPage and lastPage together; onOpen calls setPage again only
	 * when they differ.
	 */
	static private int currentPage = 0;
	static private int lastPage = currentPage;
    /**
     * Lets the first setPage made with sound on play the open-book sound instead of the page
     * sound.
     */
    private boolean firstOpen = true;

	private com.badlogic.gdx.f.a.e stage = new com.badlogic.gdx.f.a.e();
	/**
	 * Set after a deletion and consumed by the next setPage that would play the page sound, so the
	 * burn sound is not followed by a page sound.
	 */
	private boolean suppressSound = false;

	/**
	 * Holds one card per saved party, in the order of Game.bookOfHeroes.previousParties; onOpen
	 * removes a deleted party's card and onClose lays the cards out.
	 */
	private com.badlogic.gdx.utils.a_2<PreviousPartyCard> partyRows = new com.badlogic.gdx.utils.a_2<PreviousPartyCard>();
	/**
	 * Replaced with a new list on each showParty call; onClose stacks these cards from the last to
	 * the first.
	 */
	com.badlogic.gdx.utils.a_2<CharacterCard> memberRows = new com.badlogic.gdx.utils.a_2<CharacterCard>();
	
	/**
	 * Entry 0 is the list page (kind 0) and entry 1 is the chronicle (kind 1).
	 */
	private com.badlogic.gdx.utils.a_2<PageSection> pages = new com.badlogic.gdx.utils.a_2<PageSection>();
	private com.badlogic.gdx.f.a.a.b_2 daggerToggle;
    private com.badlogic.gdx.f.a.a.b_2 burnToggle;
	/**
	 * The same object as pages entry 1, kept so showParty can rebuild it directly.
	 */
	private PageSection chronicle;
	com.badlogic.gdx.f.a.a.c titleLabel;

	/**
	 * kind chooses the layout branch in onClose and the page that setPage selects.
	 */
	private class PageSection {
		int kind;
		com.badlogic.gdx.f.a.a.d scrollPane;
		com.badlogic.gdx.f.a.a.c titleLabel;
		com.badlogic.gdx.f.a.a.c bodyLabel;
		com.badlogic.gdx.f.a.a.c membersLabel;
		com.badlogic.gdx.f.a.a.c chroniclesLabel;
		CoatOfArmsWidget coatOfArmsWidget;
		com.badlogic.gdx.f.a.e rootTable = new com.badlogic.gdx.f.a.e();
		com.badlogic.gdx.f.a.e contentTable = new com.badlogic.gdx.f.a.e();
		com.badlogic.gdx.utils.a_2<CharacterCard> memberList = new com.badlogic.gdx.utils.a_2<CharacterCard>();
		com.badlogic.gdx.f.a.a.b_2 background = new com.badlogic.gdx.f.a.a.b_2();
	}

	/**
	 * The toggles are created before the pages, and onClose and setPage are called only after
	 * every field they read has been assigned.
	 */
	HeroBookScreen() {
		this.mode = PopupDialog.MODE_CLOSE;
		noticeDialog = null;
		this.dismissible = false;
		
		waxSeal.a(true);
		denyButton.a(false);

		daggerToggle = new com.badlogic.gdx.f.a.a.b_2();
		com.badlogic.gdx.graphics.g2d.k daggerSprite = new com.badlogic.gdx.graphics.g2d.k(Game.paperUiAtlas.c("dagger2"));
		daggerSprite.a(true, false);
		daggerToggle.a(new com.badlogic.gdx.f.a.b.k(daggerSprite));
		daggerToggle.a(Game.daggerIdleTint);
		daggerToggle.b(daggerSprite.d(), daggerSprite.e());
		daggerToggle.a(false);
		// pressed records that a press began on the toggle, and activated records whether the
		// release should count; leaving the toggle clears activated and returning sets it again,
		// so setPage(0) runs only for a release while activated is still true.
		daggerToggle.a(new com.badlogic.gdx.f.a.b.d() {
			boolean pressed = false;
			boolean activated = false;

			@Override
			public boolean a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = true;
				activated = true;
				daggerToggle.a(Game.daggerPressedTint);

				return true;
			}

			@Override
			public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 actor) {
				activated = true;
				
				if (pressed) {
					daggerToggle.a(Game.daggerPressedTint);
				}
				
				super.a(event, x, y, pointer, actor);
			}

			@Override
			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 actor) {
				if (pressed) {
					daggerToggle.a(Game.daggerIdleTint);
				}
				
				activated = false;
				super.b(event, x, y, pointer, actor);
			}

			@Override
			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = false;
				// The idle tint is restored on every release, whether or not the page changes.
				daggerToggle.a(Game.daggerIdleTint);

				if (activated) {
					setPage(0);
				}
			}
		});
		
		root.b(daggerToggle);
		
		
		burnToggle = new com.badlogic.gdx.f.a.a.b_2();
		com.badlogic.gdx.graphics.g2d.k burnSprite = Game.paperUiAtlas.c("burn");
		burnToggle.a(new com.badlogic.gdx.f.a.b.k(burnSprite));
		burnToggle.b(burnSprite.d(), burnSprite.e());
		
		// Uses the same pressed and activated scheme as the dagger listener, but a counted release
		// opens a confirmation instead of turning the page.
		burnToggle.a(new com.badlogic.gdx.f.a.b.d() {
			boolean pressed = false;
			boolean activated = false;

			@Override
			public boolean a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = true;
				activated = true;
				
				burnToggle.a(Game.burnPressedTint);
				
				return true;
			}

			@Override
			public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 actor) {
				activated = true;
				
				if (pressed) {
					burnToggle.a(Game.burnPressedTint);
				}
			}

			@Override
			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 actor) {
				activated = false;
				
				if (pressed) {
					burnToggle.a(Game.burnIdleTint);
				}
				
				super.b(event, x, y, pointer, actor);
			}

			@Override
			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = false;
				burnToggle.a(Game.burnIdleTint);

				if (activated) {
					// Any earlier confirm dialog goes through the same teardown calls that onOpen
					// uses when closing one, before the field is replaced.
					if (confirmDialog != null) {
						confirmDialog.root.a();
						stage.d();
					}
					
					// The message uses currentParty, so it relies on a party having been loaded by
					// showParty.
					confirmDialog = new TextPopup(
						"Are you sure?",
						"You are about to delete " + currentParty.playerParty.name + " from the Book of Heroes.",
						null,
						TextPopup.MODE_CONFIRM, TextPopup.ALIGN_RIGHT
					);
					
					stage.b(confirmDialog.root);
				}
			}
		});
		

		root.b(burnToggle);
		
		
		// The list page: a fixed title above a scroll pane that holds one card per saved party.
		PageSection partyPage = new PageSection();
		partyPage.kind = 0;

		partyPage.rootTable.a(false);


		partyPage.titleLabel = new com.badlogic.gdx.f.a.a.c("The Book of Heroes", Game.veniceTextStyle);
		partyPage.titleLabel.c(true);
		partyPage.titleLabel.b(4);
		partyPage.rootTable.b(partyPage.titleLabel);

		partyPage.background.a(new com.badlogic.gdx.f.a.b.k(Game.paperUiAtlas.c("white")));
		partyPage.background.b(1, 0, 0, 0.5f);


		partyPage.scrollPane = new com.badlogic.gdx.f.a.a.d(partyPage.contentTable, Game.scrollPaneStyle);
		partyPage.scrollPane.f(false);
		partyPage.scrollPane.e(false);
		partyPage.scrollPane.c(false, false);
		partyPage.scrollPane.d(false);

		partyPage.rootTable.b(partyPage.scrollPane);


		for (int i = 0; i < Game.bookOfHeroes.previousParties.b; i++) {
			// Only the first card is built without a separator; onOpen keeps this rule after a
			// deletion.
			boolean showSeparator = i != 0;
			PreviousPartyCard card = new PreviousPartyCard(Game.bookOfHeroes.previousParties.a(i), showSeparator);

			partyPage.contentTable.b(card.root);
			partyRows.a(card);
		}

		root.b(partyPage.rootTable);

		pages.a(partyPage);


		// The chronicle page. Its title text and body are filled in by showParty; the chronicles
		// and members labels made here are reused on every rebuild.
		PageSection chroniclePage = new PageSection();
		chroniclePage.kind = 1;
		chronicle = chroniclePage;
		chronicle.rootTable.a(false);

		chronicle.titleLabel = new com.badlogic.gdx.f.a.a.c("", Game.veniceTextStyle);
		chronicle.titleLabel.c(true);
		chronicle.titleLabel.b(4);

		chronicle.background.a(new com.badlogic.gdx.f.a.b.k(Game.paperUiAtlas.c("white")));
		chronicle.background.b(1, 0, 0, 0.5f);


		chronicle.scrollPane = new com.badlogic.gdx.f.a.a.d(chronicle.contentTable, Game.scrollPaneStyle);
		chronicle.scrollPane.f(false);
		chronicle.scrollPane.e(false);
		chronicle.scrollPane.c(false, false);
		chronicle.scrollPane.d(false);

		chronicle.rootTable.b(chronicle.scrollPane);

		chronicle.chroniclesLabel = new com.badlogic.gdx.f.a.a.c("The Chronicles of", Game.textStyleDefault);
		chronicle.chroniclesLabel.b(4);
		chronicle.chroniclesLabel.c(true);

		chronicle.bodyLabel = new com.badlogic.gdx.f.a.a.c("", Game.textStyleDefault);
		chronicle.bodyLabel.c(true);
		chronicle.bodyLabel.b(12);

		chronicle.membersLabel = new com.badlogic.gdx.f.a.a.c("Company members", Game.smallTextStyle);
		chronicle.membersLabel.c(true);
		chronicle.membersLabel.b(12);

		root.b(chronicle.rootTable);
		pages.a(chronicle);

		titleLabel = new com.badlogic.gdx.f.a.a.c("", Game.textStyleDefault);
		titleLabel.g(1.0F);
		titleLabel.c(true);

		// stage holds the confirm and notice dialogs and is added to root after both pages.
		root.b(stage);
		// Runs the layout once, now that every positioned widget exists.
		onClose();
		
		// Because daggerToggle is set, this also nulls currentParty and pendingParty, so a
		// pendingParty assigned before construction is cleared here.
		setPage(0);
	}
	
	@Override
	public void onOpen() {
		// Compares by reference, so repeated calls do not rebuild the chronicle once showParty has
		// made pendingParty the currentParty.
		if (pendingParty != null && (currentParty == null || currentParty != pendingParty)) {
			showParty(pendingParty);
			setPage(1);
		}
		
		if (currentPage != lastPage) {
			setPage(currentPage);
		}
		
		if (confirmDialog != null) {
			// confirmed2 marks that onOpen has already attached this dialog; only the first pass
			// attaches it and plays the page sound.
			if (!confirmDialog.confirmed2) {
				confirmDialog.confirmed2 = true;
				stage.b(confirmDialog.root);
	            if (Game.soundOn && Game.pageSound != null) {
	            	Game.pageSound.a();
	            }
			}

			// Deletion needs confirm mode, the confirmed flag and right alignment together; the
			// burn listener creates the dialog with the confirm mode and right alignment.
			if (confirmDialog.mode == PopupDialog.MODE_CONFIRM && confirmDialog.confirmed && confirmDialog.alignment == PopupDialog.ALIGN_RIGHT) {
				confirmDialog.root.a();
				stage.d();
				confirmDialog = null;
				// Set before the burn sound so that the setPage(0) below skips its page sound.
				suppressSound = true;
	            if (Game.soundOn && Game.burnSound != null) {
	            	Game.burnSound.a();
	            }
				
	            if (currentParty != null) {
	            	PreviousPartyCard partyCard = null;
	            	
	            	// Searches the cards for the one whose previousParty is the same object as
	            	// currentParty, stopping at the first match.
	            	if (partyRows != null && partyRows.b > 0) {
	            		for (int i = 0; i < partyRows.b; i++) {
	            			partyCard = partyRows.a(i);
	            			
	            			if (partyCard.previousParty == currentParty) {
	            				break;
	            			}
	            		}
	            	}
	            	
	            	// The book's party list is changed and saved before any card is touched, so
	            	// the saved book does not depend on the card cleanup below.
	            	Game.bookOfHeroes.previousParties.c(currentParty, true);
	            	
	            	Game.saveBookOfHeroes2(Game.bookOfHeroes);
	            	
	            	if (partyCard != null) {
		            	partyRows.c(partyCard, true);
		            	partyCard.root.a();

		                // After the card is gone, if the new first card was built with a
		                // separator, its child named "separator" is handled, so the top card again
		                // matches the constructor's first-card rule.
		                if (partyRows.b > 0 && partyRows.a(0).showSeparator) {
		                    com.badlogic.gdx.f.a.b_2 separator = partyRows.a(0).root.b("separator");
		                    if (separator != null) {
		                        separator.a();
		                    }
		                }
	            	}
	            	
	            	// Returning to the list also clears currentParty and pendingParty.
	            	setPage(0);
	            }
	            
	            
				return;
			}

			// Closing without confirming only tears the dialog down and plays the close sound.
			if (confirmDialog.closeRequested) {
				confirmDialog.root.a();
				stage.d();
				confirmDialog = null;
	            if (Game.soundOn && Game.closeDialogSound != null) {
	            	Game.closeDialogSound.a();
	            }
			}
		}
		
		// Follows the confirm dialog's pattern, with the visible flag marking that the dialog has
		// been attached.
		if (noticeDialog != null) {
			if (!noticeDialog.visible) {
				noticeDialog.visible = true;
				stage.b(noticeDialog.root);
	            if (Game.soundOn && Game.pageSound != null) {
	            	Game.pageSound.a();
	            }
			}

			if (noticeDialog.closeRequested) {
				noticeDialog.root.a();
				stage.d();
				noticeDialog = null;
	            if (Game.soundOn && Game.closeDialogSound != null) {
	            	Game.closeDialogSound.a();
	            }
			}
		}
	}

	private void showParty(PreviousParty previousParty) {
		// Rebuilds the chronicle from scratch: member cards go into contentTable first, then the
		// widgets and labels, and onClose positions all of them later.
		chronicle.contentTable.A();
		memberRows = new com.badlogic.gdx.utils.a_2<CharacterCard>();

		chronicle.titleLabel.a((CharSequence) previousParty.playerParty.name);
		chronicle.titleLabel.E();
		
		// The score becomes a whole percentage: finalScore 0.734 gives round(73.4) = 73, shown as
		// "73%".
		chronicle.coatOfArmsWidget = new CoatOfArmsWidget(
			previousParty.playerParty.coatOfArms,
			32,
			new com.badlogic.gdx.graphics.b_2(0, 0, 0, 1),
			false,
			Math.round(previousParty.finalScore * 100) + "%"
		);
		
        com.badlogic.gdx.utils.a_2<String> achievements = new com.badlogic.gdx.utils.a_2<String>();

		if (previousParty.playerParty.arenaTier >= 5) {
			// The undefeated wording is used only when every arena fight tried was won.
			if (previousParty.playerParty.arenaFightsTried == previousParty.playerParty.arenaFightsWon) {
				achievements.a("becoming undefeated champions in the arena in Auhert's Beacon");
			} else {
				achievements.a("becoming champions in the arena in Auhert's Beacon");
			}
		}

		if (previousParty.playerParty.restrictedLevel > 0) {
			achievements.a("obtaining a permit to travel to the Hinterlands");
		}

		// Each of these achievements depends only on whether its numbered condition is present in
		// activeConditions.
		if (previousParty.playerParty.activeConditions.a(Integer.valueOf(104), false)) {
			achievements.a("visiting Vorascombana");
		}

		if (previousParty.playerParty.activeConditions.a(Integer.valueOf(110), false)) {
			achievements.a("earning the trust of the native Yagight");
		}

		if (previousParty.playerParty.activeConditions.a(Integer.valueOf(120), false)) {
			achievements.a("forming a good relationship with the Order of the Inner Light");
		}

		if (previousParty.playerParty.activeConditions.a(Integer.valueOf(126), false)) {
			achievements.a("getting away with the destruction of Capriss");
		}
		
		if (previousParty.playerParty.activeConditions.a(Integer.valueOf(135), false)) {
			achievements.a("traveling to the Hadrach Desert");
		}

		String achievementsString;
		// With no achievements the text ends in "before " so that it runs straight into the ending
		// sentence built below.
		if (achievements.b == 0) {
			achievementsString = "The company had achieved nothing of note before ";
		} else {
			String achievementsHeader;

			// The wording depends on the count: one gives "sole ... was", two "only ... were",
			// three or more "include".
			if (achievements.b > 2) {
				achievementsHeader = "The company's " + "notable achievements include ";
			} else if (achievements.b > 1) {
				achievementsHeader = "The company's " + "only notable achievements were ";
			} else {
				achievementsHeader = "The company's " + "sole notable achievement was ";
			}

			// Items are joined like a sentence: A, B, C gives "A, B and C." and A, B gives "A and
			// B.".
			for (int i = 0; i < achievements.b; i++) {
				if (i > 0) {
					if (i == achievements.b - 1) {
						achievementsHeader += " and ";
					} else {
						achievementsHeader += ", ";
					}
				}

				achievementsHeader += achievements.a(i);
			}

			achievementsHeader += ".";
			achievementsString = achievementsHeader;
		}

        // Current and former members are merged and sorted by unique id; the cards follow that
        // order, and only the first card has no separator.
        com.badlogic.gdx.utils.a_2<CharacterState> unsortedMembers = new com.badlogic.gdx.utils.a_2<CharacterState>();

		for (int i = 0; i < previousParty.playerParty.members.b; i++) {
			unsortedMembers.a(previousParty.playerParty.members.a(i));
		}

		for (int i = 0; i < previousParty.playerParty.ex_members.b; i++) {
			unsortedMembers.a(previousParty.playerParty.ex_members.a(i));
		}

		boolean firstCard = true;

		com.badlogic.gdx.utils.a_2<CharacterState> members = Game.sortByUniqueId(unsortedMembers);

		for (CharacterState c : members) {
			CharacterCard card = new CharacterCard(c, previousParty.playerParty, !firstCard, true);
			chronicle.contentTable.b(card.content);
			memberRows.a(card);
			firstCard = false;
		}

		String foundingMembersString = "";

		// The founders are the first three members in unique-id order; with fewer than three
		// members this sentence stays empty.
		if (members.b > 2) {
			foundingMembersString = "The company was formed by " + members.a(0).getMarkedName() + ", " + members.a(1).getMarkedName() + " and " + members.a(2).getMarkedName() + " during the ocean passage from Trientier aboard ";
			// the ship is picked from the coat of arms and play time, so it stays the same for a party
			int shipNum = previousParty.playerParty.coatOfArms.logoPosition + previousParty.playerParty.coatOfArms.shapePosition + previousParty.playerParty.coatOfArms.color1Position + previousParty.playerParty.coatOfArms.color2Position + previousParty.playerParty.coatOfArms.colorFramePosition + previousParty.playerParty.coatOfArms.colorLogoPosition + previousParty.playerParty.secondsPlayed + 0;
			String[] names = new String[] { "the good ship Dalliance", "the Happy Harpy", "the Mad Maiden", "Maite's Virtue", "the Sea Oddity", "the Northern Fury", "the good ship Piety", "the galleon Anhurgand", "the Lucky Break" };
			// Example: position fields summing to 7 and secondsPlayed 3600 give 3607 % 9 = 7,
			// which is "the galleon Anhurgand".
			foundingMembersString += names[shipNum % names.length];
			foundingMembersString += ".";
		}

		int rep = 0;

		while (rep < Party.reputationThresholds.length && previousParty.playerParty.reputation >= Party.reputationThresholds[rep]) {
			rep++;
		}

		String rumor = Party.reputationStrings[Math.min(Party.reputationStrings.length - 1, rep)];
		// 0 wins gives "no skirmishes", 1 gives "1 skirmish" and 3 gives "3 skirmishes".
		String skirmishes = (previousParty.playerParty.battlesWon > 0) ? ("" + previousParty.playerParty.battlesWon) : "no";
		skirmishes += " skirmish";

		if (previousParty.playerParty.battlesWon != 1) {
			skirmishes += "es";
		}

		int moneyTotal = 0;

		com.badlogic.gdx.utils.a_2<CharacterState> sorted = Game.sortByLeftOnTurn(members);

		boolean extinct = true;

		com.badlogic.gdx.utils.a_2<CharacterState> latestMembers = new com.badlogic.gdx.utils.a_2<CharacterState>();

		int biggestLeftOnTurn = -1;

		// Walking backwards, members without lostPossessions add their moneyShare, cut to an int,
		// to the total. A member joins latestMembers when its leftOnTurn is at least the largest
		// seen so far: reading turns 40, 40, 25 in that order keeps both 40s and skips 25.
		for (int i = sorted.b - 1; i >= 0; i--) {
			if (!sorted.a(i).lostPossessions) {
				moneyTotal += (int) sorted.a(i).moneyShare;
			}

			// extinct stays true only if no kept member has status 1 or 3.
			if (sorted.a(i).leftOnTurn >= biggestLeftOnTurn) {
				latestMembers.a(sorted.a(i));

				// a last member with status 1 or 3 means the company was disbanded, not wiped out
				if (sorted.a(i).status == 3 || sorted.a(i).status == 1) {
					extinct = false;
				}

				biggestLeftOnTurn = sorted.a(i).leftOnTurn;
			}
		}

		// moneyTotal comes before the "$" sign, for example "a total of 250$".
		String intro = foundingMembersString + "\n" + "Over the course of their adventures, " + previousParty.playerParty.name + " had " + sorted.b + " members who had won " + skirmishes + " and came away with a total of " + moneyTotal + "$ for themselves or their beneficiaries.";

		String achievementsString2 = intro + "\n" + achievementsString;


		String finalString = "";
		String lastMembers = "";
		com.badlogic.gdx.utils.a_2<CharacterState> reallyLastMembers = new com.badlogic.gdx.utils.a_2<CharacterState>();
		
		if (latestMembers.b > 0) {
			// Walking latestMembers backwards restores the order these members had in sorted.
			for (int i = latestMembers.b - 1; i >= 0; i--) {
				// leave out members with status 4, and with status 2 unless the company was wiped out
				if (
					(!extinct && latestMembers.a(i).status == 2) ||
					latestMembers.a(i).status == 4
				) {
					continue;
				}
				
				reallyLastMembers.a(latestMembers.a(i));
			}
		}

		if (reallyLastMembers.b > 0) {
			// Names are joined the same way as the achievements.
			for (int i = 0; i < reallyLastMembers.b; i++) {
				if (i > 0) {
					if (i == reallyLastMembers.b - 1) {
						lastMembers += " and ";
					} else {
						lastMembers += ", ";
					}
				}

				lastMembers += reallyLastMembers.a(i).getMarkedName();
			}
		}

		// Without achievements the sentence carries on from "before "; "death" becomes plural when
		// more than one name is listed.
		if (extinct) {
			if (achievements.b == 0) {
				finalString = achievementsString2 + "it ceased to exist with the death";
			} else {
				finalString = achievementsString2 + "\n" + previousParty.playerParty.name + " ceased to exist with the death";
			}
			
			if (reallyLastMembers.b > 1) {
				finalString += "s";
			}
			
			finalString += " of " + lastMembers + ".";
		} else {
			if (achievements.b == 0) {
				finalString = achievementsString2 + "being disbanded by " + lastMembers + ".";
			} else {
				finalString = achievementsString2 + "\n" + previousParty.playerParty.name + " were disbanded by " + lastMembers + ".";
			}
		}

		// A new body label is created on each call, so a rebuild never keeps the previous party's
		// text.
		chronicle.bodyLabel = new com.badlogic.gdx.f.a.a.c(finalString, Game.textStyleDefault);
		chronicle.bodyLabel.c(true);
		chronicle.bodyLabel.b(12);

		chronicle.contentTable.b(chronicle.coatOfArmsWidget.root);
		chronicle.contentTable.b(chronicle.chroniclesLabel);
		chronicle.contentTable.b(chronicle.titleLabel);
		chronicle.contentTable.b(chronicle.bodyLabel);
		chronicle.contentTable.b(chronicle.membersLabel);

		chronicle.scrollPane.k(0);
		chronicle.scrollPane.l(0);
		chronicle.scrollPane.M();
		
		// Set last, which is what onOpen compares pendingParty against.
		currentParty = previousParty;
	}
	
	@Override
	public void onClose() {
		paper.b(Game.screenRight - Game.screenLeft - Game.tileSize * 2, Game.screenTop - Game.screenBottom - Game.tileSize * 2);
		paper.a(Game.viewWidth / 2.0F - paper.k() / 2.0F, Game.viewHeight / 2.0F - paper.l() / 2.0F);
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
		titleLabel.d(paper.k() - Game.tileSize * 2);
		titleLabel.b(Game.viewWidth / 2.0F - titleLabel.k() / 2.0F);
		titleLabel.c(paper.j() + paper.l() - titleLabel.C() / 2 - Game.tileSize);
		waxSeal.a(paper.i() + paper.k() - Game.tileSize - waxSeal.k(), paper.j() + Game.tileSize);
		
		// The burn toggle's position comes from the wax seal's, offset by one tile and by the
		// toggle's own size.
		burnToggle.a(waxSeal.i() - Game.tileSize - burnToggle.k(), waxSeal.j() + waxSeal.l() / 2 - burnToggle.l() / 2);

		daggerToggle.a(paper.i() + Game.tileSize, Math.round(waxSeal.j() + waxSeal.l() / 2 - daggerToggle.l() / 2));

		for (PageSection n : pages) {
			// Every page starts stacking at half the list margin.
			float startY = 0.0F + Game.listMargin / 2.0F;

			if (n.rootTable != null) {
				n.rootTable.b(Math.round(paper.k() - Game.tileSize * 2), Math.round(paper.l() - Game.tileSize * 2 - waxSeal.l()));
				n.rootTable.a(Math.round(paper.i() + Game.tileSize), Math.round(paper.j() + waxSeal.l() + Game.tileSize));

				if (n.scrollPane != null) {
					float padding = Game.tileSize;
					
					// The list cards are laid out twice: once with one tile of padding to measure
					// their total height, then again with padding 19 if that total exceeds the
					// pane's measure. With a pane of 600 and 16-unit tiles, the widths are 552,
					// then 549 on overflow.
					if (n.kind == 0) {
						if (n.titleLabel != null) {
							n.titleLabel.d(n.rootTable.k());
						}
						
						n.scrollPane.b(Math.round(paper.k() - Game.tileSize - 2), Math.round(paper.l() - Game.tileSize * 2 - waxSeal.l() - n.titleLabel.C()) - Game.tileSize * 2);
						n.scrollPane.a(0, Game.tileSize);
						float sum = 0;


						for (int i = 0; i < partyRows.b; i++) {
							PreviousPartyCard partyCard = partyRows.a(i);
							partyCard.layout((int) (n.scrollPane.k() - Game.tileSize * 2 - padding));
							sum += partyCard.root.l();
						}

						if (sum > n.scrollPane.l()) {
							padding = 19;
						}

						for (int i = 0; i < partyRows.b; i++) {
							PreviousPartyCard partyCard = partyRows.a(i);
							partyCard.layout((int) (n.scrollPane.k() - Game.tileSize * 2 - padding));
							partyCard.root.a((n.scrollPane.k() - partyCard.root.k() - padding) / 2, startY);
							// Cards stack with a 1-unit gap after each one.
							startY += partyCard.root.l() + 1;
						}
					}
					
					// The chronicle is laid out only after showParty has created the coat of arms
					// and while a party is loaded.
					if (n.kind == 1 && n.coatOfArmsWidget != null) {
						if (currentParty != null) {
							n.scrollPane.b(Math.round(paper.k() - Game.tileSize - 2), Math.round(paper.l() - Game.tileSize * 2 - waxSeal.l()) - Game.tileSize * 2);
							n.scrollPane.a(0, Game.tileSize);


							// From startY the items stack upward in this order: member cards from
							// the last to the first, the members label (+8), the body (+16), the
							// coat of arms (+bannerInset+8), the title, and then the chronicles
							// label.
							for (int i = memberRows.b - 1; i >= 0; i--) {
								CharacterCard row = memberRows.a(i);
								row.layout((int) (n.scrollPane.k() - 19));
								row.content.c(startY);
								startY += row.content.l();
							}

							n.membersLabel.d(n.scrollPane.k() - 19);
							n.membersLabel.e(n.membersLabel.C());
							n.membersLabel.a(0, startY + 8);
							startY += n.membersLabel.C() + 8;

							n.bodyLabel.d(n.scrollPane.k() - 19);
							n.bodyLabel.e(n.bodyLabel.C());
							n.bodyLabel.a(0, startY + 16);
							startY += n.bodyLabel.C() + 16;

							n.coatOfArmsWidget.root.a((n.scrollPane.k() - 19) / 2 - n.coatOfArmsWidget.root.k() / 2, startY + n.coatOfArmsWidget.bannerInset + 8);
							startY += n.coatOfArmsWidget.root.l() + n.coatOfArmsWidget.bannerInset + 8;

							n.titleLabel.d(n.scrollPane.k() - 19);
							n.titleLabel.a(0, startY);
							startY += n.titleLabel.C();

							n.chroniclesLabel.d(n.scrollPane.k() - 19);
							n.chroniclesLabel.a(0, startY);
							startY += n.chroniclesLabel.C();
							
							padding = 19;
						}
					}
					
					// startY now holds the total stacked height, which becomes the content table's
					// height.
					n.contentTable.b(n.scrollPane.k() - padding, startY);

					if (n.contentTable.l() < n.scrollPane.l()) {
						// Short content is offset by one tile plus half the spare height: a pane
						// of 400 with content of 300 gives 16 + 50 = 66.
						n.scrollPane.c(Math.round(Game.tileSize + (n.scrollPane.l() - n.contentTable.l()) / 2));
					}

					n.scrollPane.E();

					n.background.b(n.contentTable.k(), n.contentTable.l());
					n.background.a(0, 0);
				}

				if (n.background != null && n.scrollPane == null) {
					n.background.b(n.rootTable.k() - 2, n.rootTable.l() - 2);
					n.background.a(0, 0);
				}
				
				// The list title is placed from the root table's height minus its own height and
				// centred across the table's width.
				if (n.kind == 0 && n.titleLabel != null) {
					float y = n.rootTable.l() - n.titleLabel.C();
					n.titleLabel.a(Math.round(n.rootTable.k() / 2 - n.titleLabel.k() / 2), y);
				}
				
			}
		}

	}
	
	private void setPage(int i) {
        // With sound on, the first call plays the open-book sound if it exists; later calls play
        // the page sound unless suppressSound is set, and that flag is cleared as it is used.
        if (Game.soundOn) {
            if (firstOpen && Game.openBookSound != null) {
                Game.openBookSound.a();
                firstOpen = false;
            } else if (Game.pageSound != null) {
            	if (suppressSound) {
            		suppressSound = false;
            	} else {
            		Game.pageSound.a();
            	}
            }
            
        }
		
		currentPage = i;
		lastPage = i;
		
		for (int index = 0; index < pages.b; index++) {
			PageSection page = pages.a(index);
			
			// onClose runs again for the selected page, which is then given true while every other
			// page's root table is given false.
			if (page.kind == i) {
				onClose();
				page.rootTable.a(true);
			} else {
				page.rootTable.a(false);
			}
		}

		if (daggerToggle != null) {
			// Returning to the list drops the loaded and pending party, so the next pendingParty
			// is always treated as new.
			if (i == 0) {
				currentParty = null;
				pendingParty = null;
				daggerToggle.a(false);
				burnToggle.a(false);
			} else {
				daggerToggle.a(true);
				burnToggle.a(true);
			}
		}
	}
}
