/*
 * Shows the region map in a dismissible PopupDialog. The constructor builds one RegionEntry for
 * region 0 from the "map_region0" and "mapmarker" atlas regions, adds it and a background whose
 * listener can request closing to contentRoot, and, when the world state has a party with members,
 * runs onClose() and then selectRegion. onClose does the layout: paper, edges, corners, title and
 * seal are placed from the map's size, then each entry's tables and the party pin. selectRegion
 * plays a page sound and marks the chosen entry.
 */
package com.beltalor;

public class MapScreen extends PopupDialog {

	int selectedRegion = 0;

	/// status
	boolean firstOpen = true;

	/// internal
	class RegionEntry {
		int index;
		com.badlogic.gdx.f.a.e nameTable = new com.badlogic.gdx.f.a.e();
		com.badlogic.gdx.f.a.e markerTable = new com.badlogic.gdx.f.a.e();
		com.badlogic.gdx.f.a.a.d button;
		com.badlogic.gdx.f.a.a.c label;
		com.badlogic.gdx.f.a.a.b_2 stampTable = new com.badlogic.gdx.f.a.a.b_2();
		com.badlogic.gdx.f.a.a.b_2 detailTable = new com.badlogic.gdx.f.a.a.b_2();
		com.badlogic.gdx.graphics.g2d.k mapTexture = new com.badlogic.gdx.graphics.g2d.k();
		com.badlogic.gdx.f.a.a.b_2 pinTable = new com.badlogic.gdx.f.a.a.b_2();
		com.badlogic.gdx.graphics.g2d.k markerTexture = new com.badlogic.gdx.graphics.g2d.k();
	}

	float mapWidth = 0f;
	float mapHeight = 0f;
	com.badlogic.gdx.f.a.a.b_2 background = new com.badlogic.gdx.f.a.a.b_2();
	com.badlogic.gdx.utils.a_2<RegionEntry> regions = new com.badlogic.gdx.utils.a_2<RegionEntry>();
	com.badlogic.gdx.f.a.a.c title;

	public MapScreen() {
		mode = MODE_UPGRADE;
		dismissible = true;
		waxSeal.a(true);
		//--- build ----------------------------------------------------------------------------
		RegionEntry entry = new RegionEntry();
		entry.index = selectedRegion;
		{
			entry.nameTable.a(false);
			entry.stampTable.a(new com.badlogic.gdx.f.a.b.k(Game.paperUiAtlas.c("white")));
			entry.stampTable.b(1.0f, 0f, 0f, 0.5f);
			entry.button = new com.badlogic.gdx.f.a.a.d(entry.markerTable, Game.scrollPaneStyle);
			entry.button.f(false);
			entry.button.e(true);
			entry.button.c(false, false);
			entry.button.d(true);
			entry.nameTable.b(entry.button);
			entry.markerTexture = Game.paperUiAtlas.c("map_region" + Integer.toString(0));
			// mapWidth and mapHeight come from the region image and drive the paper size in
			// onClose and the pin's scale.
			mapWidth = entry.markerTexture.d();
			mapHeight = entry.markerTexture.e();
			entry.detailTable.a(new com.badlogic.gdx.f.a.b.k(entry.markerTexture));
			entry.detailTable.b(mapWidth, mapHeight);
			entry.markerTable.b(entry.detailTable);
			entry.mapTexture = Game.paperUiAtlas.c("mapmarker");
			entry.pinTable.a(new com.badlogic.gdx.f.a.b.k(entry.mapTexture));
			entry.pinTable.b(entry.mapTexture.d(), entry.mapTexture.e());
			contentRoot.b(entry.nameTable);
			background.a(new com.badlogic.gdx.f.a.b.k(Game.paperUiAtlas.c("white")));
			background.b(0.0f, 0.0f, 0.0f, 0.0f);
			// The handler with a button argument returning true sets pressed and inside; the
			// toActor handler clears inside; the void handler with a button argument sets
			// closeRequested only while inside is still true.
			background.a(new com.badlogic.gdx.f.a.b.d() {
				boolean pressed = false;
				boolean inside = false;

				public boolean a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
					pressed = true;
					inside = true;
					return true;
				}

				public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor) {
					inside = true;
				}

				public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 toActor) {
					inside = false;
					super.b(event, x, y, pointer, toActor);
				}

				public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
					pressed = false;
					if (inside) closeRequested = true;
				}

			});
			contentRoot.b(background);
			regions.a(entry);

			title = new com.badlogic.gdx.f.a.a.c("", Game.textStyleDefault);
			title.g(1f);
			title.c(true);
			waxSeal.a(90);
			contentRoot.c(waxSeal);
		} //---------------------------------------------------------------------------------------------------


		//-- select first
		if (Game.currentWorldState != null) {
			if (Game.currentWorldState.playerParty != null && Game.currentWorldState.playerParty.members != null) {
				// onClose serves as the layout pass here and reads
				// Game.currentWorldState.playerParty, which the checks above ensure is non-null.
				onClose();
				selectRegion(selectedRegion);
			}
		}
	}


	@Override
	public void onClose() {
		// With mapWidth 400 and tileSize 16, paper.b gets 432; the next line subtracts half of
		// paper.k() and paper.l() from half the view size.
		paper.b(mapWidth + Game.tileSize * 2, mapHeight + Game.tileSize * 2);
		paper.a(Game.viewWidth / 2f - paper.k() / 2f, Game.viewHeight / 2f - paper.l() / 2f);
		topEdge.d(paper.k());
		topEdge.a(paper.i(), paper.j() + paper.l());
		bottomEdge.d(topEdge.k());
		bottomEdge.a(topEdge.i(), paper.j() - bottomEdge.l());
		rightEdge.e(paper.l());
		rightEdge.a(paper.i() + paper.k(), paper.j());
		leftEdge.e(rightEdge.l());
		leftEdge.a(paper.i() - leftEdge.k(), paper.j());
		//-- corners
		cornerTopLeft.a(paper.i() - cornerTopLeft.k(), paper.j() + paper.l());
		cornerTopRight.a(paper.i() + paper.k(), paper.j() + paper.l() + cornerTopRight.l());
		cornerBottomRight.a(paper.i() + paper.k() + cornerBottomRight.k(), paper.j());
		cornerBottomLeft.a(paper.i(), paper.j() - cornerBottomRight.l());
		background.a(leftEdge.i(), bottomEdge.j());
		background.b(rightEdge.i() + rightEdge.k() - leftEdge.i(),
			topEdge.j() + topEdge.l() - bottomEdge.j());

		title.d(paper.k() - Game.tileSize * 2);
		title.b(Game.viewWidth / 2f - title.k() / 2f);
		title.c(paper.j() + paper.l() - title.C() / 2f - Game.tileSize);
		waxSeal.a(paper.i() + paper.k() - Game.tileSize - waxSeal.k(),
			paper.j() + Game.tileSize);
		// labelHeight restarts at half of Game.lineSpacing for each entry and becomes
		// detailTable.l() only for the selected one.
		float labelHeight = 0f;
		float stampPadding = 2f;
		for (RegionEntry entry : regions) {
			labelHeight = ((float) Game.lineSpacing) / 2.0f + 0f;
			if (entry.nameTable != null) {
				// The terms multiplied by 0 drop out, leaving paper.k() and paper.l() here and
				// paper.i() and paper.j() in the call below.
				entry.nameTable.b(
					Math.round(paper.k() - Game.tileSize * 2 * 0),
					Math.round(paper.l() - Game.tileSize * 0 - ((float) waxSeal.l() * 0f)));
				entry.nameTable.a(
					Math.round(paper.i() + Game.tileSize * 0),
					Math.round(paper.j() + (float) waxSeal.l() * 0f + Game.tileSize * 0));
				if (entry.label != null) {
					entry.label.d(entry.nameTable.k());
				}
				if (entry.button != null) {
					entry.button.b(
						Math.round(paper.k() - Game.tileSize * 0 - 2f),
						Math.round(paper.l() - Game.tileSize * 0 - ((float) waxSeal.l() * 0f)) - Game.tileSize * 1);
					entry.button.a(0f,
						Game.tileSize * 0);
					float markerPadding = Game.tileSize;
					if (entry.index == selectedRegion) {
						entry.detailTable.c(0f);
						entry.detailTable.b((entry.button.k() - entry.detailTable.k()) / 2f);
						labelHeight = entry.detailTable.l();
					}
					// button.c gets half of what nameTable.l() exceeds labelHeight; for example
					// 300 and 200 give 50.
					entry.button.c((entry.nameTable.l() - labelHeight) / 2f);
					entry.button.E();
					entry.markerTable.b(entry.button.k() - 0f,
						labelHeight);
					if (entry.markerTable.l() < entry.button.l()) {
					}
					entry.stampTable.b(entry.markerTable.k(),
						entry.markerTable.l());
					entry.stampTable.a(0f, 0f);
				}
				// place the party marker on the map from the party's world position
				float markerX = entry.detailTable.i() + ((Game.currentWorldState.playerParty.x - 88) / 27f) * mapWidth - entry.mapTexture.d() / 1f;
				// The pin-height term is multiplied by 0f, so y is detailTable.j() + y / 40 *
				// mapHeight; party y 20 with mapHeight 300 adds 150.
				float markerY = entry.detailTable.j() + Game.currentWorldState.playerParty.y / 40f * mapHeight - (entry.mapTexture.e() / 1f) * 0f;
				entry.pinTable.a(markerX, markerY);
				if (entry.stampTable != null && entry.button == null) {
					entry.stampTable.b(entry.nameTable.k() - stampPadding,
						entry.nameTable.l() - stampPadding);
					entry.stampTable.a(0f, 0f);
				}
				if (entry.label != null) {
					float labelY = entry.nameTable.l() - entry.label.C();
					entry.label.a(
						Math.round((float) entry.nameTable.k() / 2f - (float) entry.label.k() / 2f),
						labelY);
				}
			}
		}
	}

	//-------------------------------------------------------------
	void selectRegion(int regionIndex) {
		// firstOpen is cleared only when the sound branch runs with Game.openSound non-null; later
		// calls play Game.pageSound when it is non-null.
		if (Game.soundOn) {
			if (firstOpen) {
				if (Game.openSound != null) {
					Game.pageSound.a();
					firstOpen = false;
				}
			} else {
				if (Game.pageSound != null) {
					Game.pageSound.a();
				}
			}
		}
		for (RegionEntry entry : regions) {
			if (entry.index == regionIndex) {
				entry.nameTable.a(true);
				Game.selectedMapRegion = regionIndex;
			} else {
				entry.nameTable.a(false);
			}
		}
	}
}
