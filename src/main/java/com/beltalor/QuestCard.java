/*
 * Builds a card for a Quest with its name from Quest.questNames, the current stage description
 * when a stage exists, and an optional separator; layout(width) stacks statusLabel, goalLabel,
 * description, name and separator through contentHeight, then gives background root's k() and l().
 */
package com.beltalor;

public class QuestCard {
    com.badlogic.gdx.f.a.a.c goalLabel;
    com.badlogic.gdx.f.a.a.c statusLabel;
    float contentHeight;
	com.badlogic.gdx.f.a.e root = new com.badlogic.gdx.f.a.e();
	com.badlogic.gdx.f.a.a.b_2 background = new com.badlogic.gdx.f.a.a.b_2();
	int spacing = 30;
	Quest quest;
	com.badlogic.gdx.f.a.a.c nameLabel;
	com.badlogic.gdx.f.a.a.c descriptionLabel;
	com.badlogic.gdx.f.a.a.b_2 separator;

	QuestCard(Quest quest, boolean showSeparator) {
		this.quest = quest;
		background.a(new com.badlogic.gdx.f.a.b.k(Game.paperUiAtlas.c("white")));
		background.b(200f, 200f);
		background.b(0.3f, 1f, 0.1f, 0.5f);

		// quest.type must be a valid index into Quest.questNames.
		String questName = Quest.questNames[this.quest.type];
		//--- quest name
		nameLabel = new com.badlogic.gdx.f.a.a.c(questName,
			Game.smallTextStyle);
		nameLabel.c(true);
		nameLabel.b(12);
		root.b(nameLabel);
		
		// describeCurrentStage is called only when getCurrentStage() is non-null.
		if (quest.getCurrentStage()!=null){
			//--- stage description
			descriptionLabel = new com.badlogic.gdx.f.a.a.c(Game.ligatureFi(quest.describeCurrentStage()),
				Game.textStyleDefault);
			descriptionLabel.b(12);
			descriptionLabel.c(true);
			root.b(descriptionLabel);
		}
		//--- separator
		if (showSeparator) {
			com.badlogic.gdx.graphics.g2d.k separatorTexture;
			separatorTexture = new com.badlogic.gdx.graphics.g2d.k(Game.paperUiAtlas.c("separatordecoration"));
			separator = new com.badlogic.gdx.f.a.a.b_2();
			separator.a(new com.badlogic.gdx.f.a.b.k(separatorTexture));
			separator.b(separatorTexture.d(), separatorTexture.e());
			separator.b(0f, 0f, 0f, 0.25f);
			root.b(separator);
		}
	}

	public void layout(int width) {
		root.d(width);
		this.contentHeight = 0;
		if (statusLabel != null) {
			statusLabel.d(width);
			statusLabel.a(0f, this.contentHeight);
			this.contentHeight += statusLabel.C();
		}
		
		if (goalLabel != null) {
			goalLabel.d(width);
			goalLabel.a(0f, this.contentHeight);
			this.contentHeight += goalLabel.C();
		}
		
		if (descriptionLabel != null) {
			descriptionLabel.d(width);
			descriptionLabel.a(0f, this.contentHeight);
			// Game.lineSpacing after the description adds room before the name; nameX below is 1
			// under Game.fontsFallback.
			this.contentHeight += descriptionLabel.C() + (float) Game.lineSpacing;
		}
		if (nameLabel != null) {
			nameLabel.d(width);
			int nameX = Game.fontsFallback ? 0 + 1 : 0;
			nameLabel.a( nameX, this.contentHeight );
			this.contentHeight += nameLabel.C();
		}
		if (separator != null) {
			separator.a( Math.round((float)root.k()/2f - (float)separator.k()/2),
			this.contentHeight + Math.round((float)spacing/2f - (float)separator.l()/2)-2f);
			this.contentHeight += (float)spacing;
		}
		root.e(this.contentHeight);
		// background.b reads root.k() and root.l() only after root.e receives the final height.
		background.b(root.k(), root.l());
		background.a(0f, 0f);
	}
}
