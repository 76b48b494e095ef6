/*
 * Builds the card for one CharacterState: the constructor creates a portrait, an optional row of
 * ItemSlotWidgets, name, backstory, stats and abilities text, death or retirement text and an
 * optional separator, adding each to content. layout(cardWidth) then places the parts that are
 * non-null, stacking them through the running contentHeight field in the reverse of construction
 * order, and passes the total to content.e. Which parts exist is fixed at construction by
 * character.status and showEquipment.
 */
package com.beltalor;

public class CharacterCard {
	float contentHeight;
	com.badlogic.gdx.f.a.e content = new com.badlogic.gdx.f.a.e();
	CharacterState character;
	boolean showEquipment;
	int spacing = 30;
	com.badlogic.gdx.f.a.a.b_2 portrait;
	com.badlogic.gdx.f.a.a.c nameLabel;
	com.badlogic.gdx.f.a.a.c backstoryLabel;
	com.badlogic.gdx.f.a.a.c statsLabel;
	com.badlogic.gdx.f.a.a.c abilitiesLabel;
	com.badlogic.gdx.f.a.a.c deathLabel;
	com.badlogic.gdx.f.a.a.c retirementLabel;
	com.badlogic.gdx.f.a.a.b_2 separator;

	com.badlogic.gdx.utils.a_2<ItemSlotWidget> equipment = new com.badlogic.gdx.utils.a_2<ItemSlotWidget>();
	com.badlogic.gdx.f.a.e equipmentRow = new com.badlogic.gdx.f.a.e();

	CharacterCard(CharacterState character, Party party, boolean showSeparator, boolean showEquipment) {
		this.character = character;
		this.showEquipment = showEquipment;
		// charClass must be a valid index into Combatant.modelPrefixes; the prefix plus "_small"
		// names the portrait's atlas region.
		String modelPrefix = Combatant.modelPrefixes[this.character.charClass];
		com.badlogic.gdx.f.a.b.k drawable = null;
		com.badlogic.gdx.graphics.g2d.k smallPortrait;
		smallPortrait = new com.badlogic.gdx.graphics.g2d.k(Game.paperUiAtlas.c(modelPrefix + "_small"));
		drawable = new com.badlogic.gdx.f.a.b.k(smallPortrait);
		portrait = new com.badlogic.gdx.f.a.a.b_2();
		portrait.a(drawable);
		portrait.b(smallPortrait.d(), smallPortrait.e());
		content.b(portrait);
		// Status 1 or showEquipment adds the equipment row; each of slots 901, 902 and 903 gets a
		// widget only when its resolved item's type is not 100, so the row can hold zero to three
		// slots.
		if (character.status == 1 || showEquipment) {
			ItemSlotWidget slot;
			if (character.resolveSlotItem(901).type != 100) {
				slot = new ItemSlotWidget(this.character.uniqueID, party, 901);
				slot.root.b(this.equipment.b * 22);
				equipment.a(slot);
				equipmentRow.b(slot.root);
			}
			if (character.resolveSlotItem(902).type != 100) {
				slot = new ItemSlotWidget(this.character.uniqueID, party, 902);
				slot.root.b(this.equipment.b * 22);
				equipment.a(slot);
				equipmentRow.b(slot.root);
			}
			if (character.resolveSlotItem(903).type != 100) {
				slot = new ItemSlotWidget(this.character.uniqueID, party, 903);
				slot.root.b(this.equipment.b * 22);
				equipment.a(slot);
				equipmentRow.b(slot.root);
			}
			//---------------------------------
			content.b(equipmentRow);
		}
		//--- character name
		nameLabel = new com.badlogic.gdx.f.a.a.c(character.getMarkedName(),
			Game.smallTextStyle);
		nameLabel.c(true);
		nameLabel.b(12);
		content.b(nameLabel);
		//--- backstory label
		Backstory bkstory = Backstory.byId(character.backstory_id);
		if (bkstory != null) {
			backstoryLabel = new com.badlogic.gdx.f.a.a.c(Game.ligatureFi(bkstory.description),
				Game.textStyleDefault);
			backstoryLabel.g(1f);
			backstoryLabel.c(true);
			backstoryLabel.b(12);
			content.b(backstoryLabel);
		}
		//--- stats label
		if (character.status == 1) {
			//--- resolve
			String resolveCounter;
			resolveCounter = Integer.toString(character.resolve);

			if (character.resolve > 65536)
				resolveCounter = "\u221E";
			int levelExperience = Combatant.experienceForLevel(Combatant.levelForExperience(character.experience));
			int nextLevelExperience = Combatant.experienceForLevel(Combatant.levelForExperience(character.experience) + 1);
			// Percent of the way from this level's threshold to the next: with thresholds 100 and
			// 300 and 150 experience, (150 - 100) / 200 * 100 gives " (25%)"; Math.max(1, ...)
			// keeps the divisor positive when both thresholds are equal.
			String experienceStat = " (" + Integer.toString((int) (((float) (character.experience - levelExperience) / (float) Math.max(1, nextLevelExperience - levelExperience))
				* 100f)) + "%)";
			this.statsLabel = new com.badlogic.gdx.f.a.a.c(
				"Health: " + character.maxHearts + "\n" +
					"Level: " + character.level + experienceStat + "\n" +
					"Money share: " + (int) character.moneyShare + "$" + "\n" +
					"Reputation share: " + (int) character.reputationShare + "\n" +
					"Resolve: " + resolveCounter,
				Game.textStyleDefault);
			this.statsLabel.b(12);
			this.statsLabel.c(true);
			this.content.b(this.statsLabel);
			//--- abilities
			boolean firstSkillAlreadyShown = true;
			for (int ability_id : character.abilities) {
				if (character.abilityExplained == true || firstSkillAlreadyShown == false) {
					//---------
					Ability ability = Ability.byId(ability_id);
					if (ability != null) {
						if (abilitiesLabel == null) {
							abilitiesLabel = new com.badlogic.gdx.f.a.a.c("",
								Game.textStyleDefault);
							abilitiesLabel.b(12);
							abilitiesLabel.c(true);
						}
						// Each pass builds on abilitiesLabel.D(), adding a new line with the first
						// name and the ability description; the result goes through
						// parseAbilityDescription and ligatureFi before going back into the label.
						String abilityText = abilitiesLabel.D() + "\n" + character.getFirstName() +
							ability.description;
						// For backstory 14 while goalProgress is below 1.0, ability id 0 gets this
						// fixed text instead; its [his] and [He] tokens pass through the same
						// parseAbilityDescription call.
						if (character.backstory_id == 14 && character.goalProgress < 1.0f) {
							if (ability.id == 0) {
								abilityText = abilitiesLabel.D() + "\n" + character.getFirstName() +
									"'s apathy has had a curious effect on [his] behavior in combat. [He] can skip turns and wait out the enemy.";
							}
						}
						abilitiesLabel.a(Game.ligatureFi(character.parseAbilityDescription(abilityText)));
					}
				}
				firstSkillAlreadyShown = false;
			}
			if (abilitiesLabel != null) {
				content.b(abilitiesLabel);
			}
		}
		// Status 2 or 4 adds the death text and status 3 the retirement text; neither appears
		// together with the status 1 stats.
		if (character.status == 2 || character.status == 4) {
			deathLabel = new com.badlogic.gdx.f.a.a.c(Game.ligatureFi(character.getDeathDescription()), Game.textStyleDefault);
			deathLabel.b(12);
			deathLabel.c(true);
			content.b(deathLabel);
		}
		if (character.status == 3) {
			retirementLabel = new com.badlogic.gdx.f.a.a.c(Game.ligatureFi(character.getRetirementDescription()), Game.textStyleDefault);
			retirementLabel.b(12);
			retirementLabel.c(true);
			content.b(retirementLabel);
		}

		//--- separator
		if (showSeparator) {
			com.badlogic.gdx.graphics.g2d.k separatorTexture = new com.badlogic.gdx.graphics.g2d.k(Game.paperUiAtlas.c("separatordecoration"));
			separator = new com.badlogic.gdx.f.a.a.b_2();
			separator.a(new com.badlogic.gdx.f.a.b.k(separatorTexture));
			separator.b(separatorTexture.d(), separatorTexture.e());
			separator.b(0f, 0f, 0f, 0.25f);
			content.b(separator);
		}
	}

	/**
	 * Stacks from contentHeight 0 in the order abilities, retirement, death, stats, portrait,
	 * backstory, name, separator: each part receives the current total as its second coordinate,
	 * then the total grows by its C().
	 */
	public void layout(int cardWidth) {
		content.d(cardWidth);
		this.contentHeight = 0;
		if (abilitiesLabel != null) {
			abilitiesLabel.d(cardWidth);
			abilitiesLabel.a(0f, this.contentHeight);
			this.contentHeight += abilitiesLabel.C();
		}
		if (retirementLabel != null) {
			retirementLabel.d(cardWidth);
			retirementLabel.a(0f, this.contentHeight);
			this.contentHeight += retirementLabel.C();
		}
		if (deathLabel != null) {
			deathLabel.d(cardWidth);
			deathLabel.a(0f, this.contentHeight);
			this.contentHeight += deathLabel.C();
		}
		if (statsLabel != null) {
			statsLabel.d(cardWidth);
			statsLabel.a(0f, this.contentHeight);
			this.contentHeight += statsLabel.C();
		}
		int GAP_BETWEEN_ELEMENTS = 9;
		// The portrait gap is 9 when the equipment row can exist and 3 otherwise, matching the
		// constructor's status 1 or showEquipment test.
		if (character.status != 1 && !showEquipment) {
			GAP_BETWEEN_ELEMENTS = 3;
		}
		if (portrait != null) {
			portrait.a(0,
				this.contentHeight + GAP_BETWEEN_ELEMENTS);
			int equipmentSlotX = (int) (0 + (portrait.k() + 2f));
			// With contentHeight 100, a gap of 9 and portrait.l() of 40, this gives 9 + 43 + 100 =
			// 152 for the next part.
			this.contentHeight = GAP_BETWEEN_ELEMENTS + (portrait.l() + 3f) + this.contentHeight;
			//---------------------------------------
			equipmentRow.a(portrait.i() + portrait.k() + 4f,
				portrait.j() - 9);
		}
		if (backstoryLabel != null) {
			backstoryLabel.d(cardWidth);
			backstoryLabel.a(0f, this.contentHeight);
			this.contentHeight += backstoryLabel.C() + (float) Game.lineSpacing;
		}
		if (nameLabel != null) {
			nameLabel.d(cardWidth);
			int nameX = Game.fontsFallback ? 0 + 1 : 0;
			nameLabel.a(nameX,
				this.contentHeight);
			this.contentHeight += nameLabel.C();
		}
		//--- separator
		if (separator != null) {
			// With spacing 30 and a separator l() of 10, the offset is round(15 - 5) - 2 = 8 past
			// contentHeight; the first coordinate is half of content.k() minus half of
			// separator.k(), rounded.
			separator.a(Math.round((float) content.k() / 2f - (float) separator.k() / 2),
				this.contentHeight + Math.round((float) spacing / 2f - (float) separator.l() / 2) - 2f);
			this.contentHeight += (float) spacing;
		}
		content.e(this.contentHeight);
	}

	/**
	 * Uses the current world's player party and hides equipment unless the character's status is
	 * 1.
	 */
	CharacterCard(CharacterState character, boolean showSeparator) {
		this(character, Game.currentWorldState.playerParty, showSeparator, false);
	}
}
