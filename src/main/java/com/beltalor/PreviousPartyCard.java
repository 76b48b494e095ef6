/*
 * Builds a selectable card for a PreviousParty: party name, hours and minutes played, date, coat
 * of arms with the final score, an optional separator and a background whose listener stores the
 * party in PartyCreationScreen.selectedPreviousParty. layout(width) places them, with the play
 * time and date sharing one position and each later part offset from the one before.
 */
package com.beltalor;

class PreviousPartyCard {
	com.badlogic.gdx.f.a.e root = new com.badlogic.gdx.f.a.e();
	private com.badlogic.gdx.f.a.a.b_2 background = new com.badlogic.gdx.f.a.a.b_2();
	private com.badlogic.gdx.f.a.a.b_2 separator = new com.badlogic.gdx.f.a.a.b_2();

	public boolean showSeparator = false;
	PreviousParty previousParty;
	private com.badlogic.gdx.f.a.a.c nameLabel;
	private com.badlogic.gdx.f.a.a.c playTimeLabel;
	private com.badlogic.gdx.f.a.a.c dateLabel;
	private CoatOfArmsWidget coatOfArmsWidget;

	PreviousPartyCard(PreviousParty partyState, boolean showSeparator) {
		this.previousParty = partyState;
		this.showSeparator = showSeparator;
		//-- party name
		nameLabel = new com.badlogic.gdx.f.a.a.c(this.previousParty.playerParty.name, Game.smallTextStyle);
		nameLabel.g(1f);
		nameLabel.b(4);
		nameLabel.c(true);
		// With integer seconds, 3725 shows as "1H 2M": hours are whole multiples of 3600 and
		// minutes the remainder divided by 60.
		playTimeLabel = new com.badlogic.gdx.f.a.a.c(this.previousParty.playerParty.secondsPlayed / 3600 + "H " + (this.previousParty.playerParty.secondsPlayed % 3600) / 60 + "M", Game.oqBrownTextStyle);
		playTimeLabel.g(1f);
		playTimeLabel.c(true);
		playTimeLabel.b(20);
		dateLabel = new com.badlogic.gdx.f.a.a.c(Game.dateFormat.format(this.previousParty.dateTime), Game.oqBrownTextStyle);
		dateLabel.g(1f);
		dateLabel.c(true);
		dateLabel.b(12);
		//-------------------------------
		background.a(new com.badlogic.gdx.f.a.b.k(Game.paperUiAtlas.c("white")));
		background.b(1f, 0f, 0f, 0f);
		//-----------------------------------------------------------------------------
		background.a(new com.badlogic.gdx.f.a.b.d() {
			boolean pressed = false;
			boolean inside = false;
			com.badlogic.gdx.math.k start = new com.badlogic.gdx.math.k();

			public boolean a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {

				start = new com.badlogic.gdx.math.k(x, y);
				pressed = true;
				inside = true;
				nameLabel.a(Game.smallBoldTextStyle);
				return true;
			}

			public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor) {
				inside = true;
				if (pressed) nameLabel.a(Game.smallBoldTextStyle);
				super.a(event, x, y, pointer, fromActor);
			}

			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 toActor) {
				if (pressed) nameLabel.a(Game.smallTextStyle);
				inside = false;
				super.b(event, x, y, pointer, toActor);
			}

			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				start = new com.badlogic.gdx.math.k();
				nameLabel.a(Game.smallTextStyle);
				pressed = false;
				if (inside) {
					PartyCreationScreen.selectedPreviousParty = previousParty;
					nameLabel.a(Game.smallTextStyle);
				}
			}

			public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer) {
				// dragging too far away from the press point cancels the click
				if (new com.badlogic.gdx.math.k(x, y).a().b(start).b() > 10) {
					pressed = false;
					inside = false;
					nameLabel.a(Game.smallTextStyle);
				}
				super.a(event, x, y, pointer);
			}

		});
		coatOfArmsWidget = new CoatOfArmsWidget(this.previousParty.playerParty.coatOfArms,
			32f,
			new com.badlogic.gdx.graphics.b_2(0f, 0f, 0f, 1f),
			false,
			Math.round(this.previousParty.finalScore * 100f) + "%");
		root.b(coatOfArmsWidget.root);
		root.b(nameLabel);
		root.b(playTimeLabel);
		root.b(dateLabel);
		//--- separator
		if (showSeparator) {
			com.badlogic.gdx.graphics.g2d.k separatorTexture = new com.badlogic.gdx.graphics.g2d.k(Game.paperUiAtlas.c("separatordecoration"));
			float aspectRatio = (float) separatorTexture.e() / (float) separatorTexture.d();
			separator.a(new com.badlogic.gdx.f.a.b.k(separatorTexture));
			separator.a("separator");
			separator.b(separatorTexture.d(), separatorTexture.e());
			separator.b(0f, 0f, 0f, 0.25f);
			root.b(separator);
		}
		root.b(background);
	}

	/**
	 * Stacks from 0: separator, then play time and date at one position, coat of arms 8 past them,
	 * name 8 past the coat; root.e gets the end of the name.
	 */
	void layout(int width) {
		int padding = Game.tileSize;
		root.d(width);
		int nameY = 0;
		if (showSeparator) {
			separator.a(width / 2 - separator.k() / 2f, 0 + padding);
			// With tileSize 16 and separator.l() 8, the row starts at 16 * 2 + 8 = 40; without a
			// separator it starts at 0.
			nameY = (int) (0 + (padding * 2 + separator.l()));
		}

		playTimeLabel.d(width);
		playTimeLabel.a(0f, nameY);
		dateLabel.d(width);
		dateLabel.a(0f, nameY);
		int dateY = (int) (nameY + playTimeLabel.C());
		coatOfArmsWidget.root.a(width / 2 - coatOfArmsWidget.root.k() / 2f,
			dateY + 8);
		nameY = (int) (dateY + (8 + coatOfArmsWidget.root.l()));
		nameLabel.d(width);
		nameLabel.a(0f, nameY);
		int finalY = (int) (nameY + nameLabel.C());
		// background.b gets the span from playTimeLabel.j() to the name's j() plus C(), and
		// background.c the row's j(), so these reads must follow the label placement above.
		background.b(width, nameLabel.j() + nameLabel.C() - playTimeLabel.j());
		background.c(playTimeLabel.j());
		root.e(finalY);
	}

}
