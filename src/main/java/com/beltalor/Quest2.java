/*
 * Holds the data for one quest: numeric settings, item-id lists, progress flags and counters, and
 * the story texts and choice labels the player sees. The constructor copies its arguments into the
 * numeric fields and passes each required item id to requiredItemIds. It then compares questId
 * with each id from 46 down to 0 in separate if blocks, and the block that matches fills the text
 * fields for that quest. The texts leave %s slots and bracketed tokens such as [yourself]
 * unfilled, so whatever displays them must supply the values in the order they appear. The
 * constructor is the only code here, and every field it does not assign keeps its declared
 * default.
 */
package com.beltalor;

import com.badlogic.gdx.utils.a_2;

/**
 * Every field is package-private, so code in com.beltalor reads and updates them directly; there
 * are no getters or setters, and nothing here guards any field against later change.
 */
public class Quest2 {

	/**
	 * Set once by the constructor and then used to choose which block of texts to load. For ids 42
	 * to 46 it also indexes Quest.questNames to get the title.
	 */
	int questId;
	/**
	 * Copied unchanged from the reward argument. The constructor never checks it for zero or
	 * negative values, and never puts it into a text, because the sentences that mention payment
	 * keep a %s slot instead.
	 */
	int minReward;
	int difficulty;
	/**
	 * minLevel comes from lev1 and maxLevel from lev2, in that order. Nothing checks that minLevel
	 * is at most maxLevel, so a caller that swaps the two arguments gets swapped fields.
	 */
	int minLevel;
	int maxLevel;
	int reputationGain;
	/**
	 * Copied from the ticks argument with no range check. It is a separate field from timeLimit,
	 * so passing ticks never changes timeLimit.
	 */
	int timerTicks;
	/**
	 * The Place reference is stored as passed and is never dereferenced here, so a null argument
	 * is accepted without error at construction.
	 */
	Place location;
	int priority;
	int category;
	/**
	 * Starts at 0; the constructor never changes it.
	 */
	int progress = 0;
	/**
	 * Starts at 9999 for every quest, whatever ticks or id the constructor receives.
	 */
	int timeLimit = 9999;
	/**
	 * Starts empty. The constructor fills requiredItemIds, not this list, so the two must not be
	 * confused when reading item data from a new quest.
	 */
	a_2<Integer> itemIds = new a_2<Integer>();
	/**
	 * The only list the constructor fills: one entry for each element of the items argument, in
	 * array order and with duplicates kept.
	 */
	a_2<Integer> requiredItemIds = new a_2<Integer>();
	a_2<String> flagNames = new a_2<String>();
	a_2<Integer> bonusItemIds = new a_2<Integer>();
	a_2<Integer> guardIds = new a_2<Integer>();
	a_2<Integer> enemyIds = new a_2<Integer>();
	/**
	 * Like the other lists above, this is a new instance created for each Quest2 object by its
	 * field initializer, so two quests never share a list.
	 */
	a_2<Integer> supplyIds = new a_2<Integer>();

	/**
	 * Starts at -1, unlike progress, which starts at 0. The constructor leaves it at -1.
	 */
	int stage = -1;

	/**
	 * For ids 42 to 46 it is copied from Quest.questNames; lower ids assign a literal. An id whose
	 * block is empty leaves it as the empty string.
	 */
	String title = "";
	/**
	 * In this constructor only quest 27 assigns it; every other quest keeps the empty default.
	 */
	String spritePath = "";
	/**
	 * In this constructor only quest 14 assigns it.
	 */
	String backgroundSprite = "";
	// introduction and conditions
	String introText = "";
	/**
	 * Only quest 30 fills it, with a second-stage demand that follows acceptOption. Its reply
	 * labels are confirmOption and declineOption.
	 */
	String demandText = "";
	/**
	 * Only quest 30 assigns it, and its text contains one %s slot.
	 */
	String confirmOption = "";
	/**
	 * A label the player picks. Many quests put one %s slot in it for a town or destination name.
	 */
	String acceptOption = ""; // accept
	/**
	 * Assigned only by quests 34 and 32.
	 */
	String leaveOption = "";
	String declineOption = "";
	/**
	 * Only quest 46 fills it, with a second version of acceptedText for when the party already has
	 * pack animals. The constructor stores both versions and does not choose between them.
	 */
	String altAcceptedText = "";
	String acceptedText = "";
	String continueOption = "";
	String investigateOption = "";
	String investigatedText = "";

	/**
	 * The numbered text and option fields have no fixed meaning across quests. Each quest block
	 * decides which pairs it fills and what each one holds, and a numbered option need not lead to
	 * the text with the same number.
	 */
	String secondOption = "";
	String secondText = "";
	String thirdOption = "";
	String thirdText = "";
	String fourthOption = "";
	String fourthText = "";
	String fifthOption = "";
	String fifthText = "";
	String sixthOption = "";
	String sixthText = "";
	String seventhOption = "";
	String seventhText = "";
	String eighthOption = "";
	String eighthText = "";
	String ninthOption = "";
	String ninthText = "";
	String tenthOption = "";
	String tenthText = "";
	String eleventhText = "";
	/**
	 * In quests 45 and 46 this field holds a whole narrative passage, not a short choice label.
	 */
	String eleventhOption = "";
	String twelfthText = "";
	String twelfthOption = "";
	String thirteenthText = "";
	String thirteenthOption = "";
	String fourteenthText = "";
	String fourteenthOption = "";
	String fifteenthOption = "";
	String fifteenthText = "";
	String sixteenthOption = "";
	String sixteenthText = "";
	String seventeenthText = "";
	String seventeenthOption = "";
		
	// completion

	String completionText = "";
	/**
	 * Label of the choice that ends the completion scene. Several quests put one %s slot in it for
	 * a place name.
	 */
	String closingOption = "";
	String eighteenthText = "";
	/**
	 * Only some quests assign a place label here. Quest 35 reads it straight back to build
	 * closingOption, so in that block the order of the two assignments matters.
	 */
	String locationName = "";
	String nineteenthText = "";
	/**
	 * Filled only by quests 30, 27, 25 and 18. Each version has one %s slot: a party member's name
	 * for 30, 25 and 18, and the delivery target for 27.
	 */
	String failureText = "";
	/**
	 * The only flag the constructor sets, copied from the retreat argument. No text block reads
	 * it.
	 */
	boolean retreatable = false;
	/**
	 * Both of these, and started, rewarded, hasBonus and urgent, start false and are never set
	 * here, so a new quest reads as neither started nor finished.
	 */
	boolean completed = false;
	boolean failed = false;
	boolean started = false;
	boolean rewarded = false;
	boolean hasBonus = false;
	/**
	 * visible starts true and hidden starts false. They are separate fields, and both keep these
	 * defaults after construction.
	 */
	boolean visible = true;
	boolean hidden = false;
	boolean urgent = false;
	/**
	 * These counters, and bonusCount, all start at 0; the constructor does not touch them.
	 */
	int attempts = 0;
	int wins = 0;
	int losses = 0;
	int bonusCount = 0;
	boolean checked = false;
	boolean seen = false;

	/**
	 * Both logs are new, empty instances for each quest object, and the constructor adds nothing
	 * to them.
	 */
	a_2<String> choiceLog = new a_2<String>();
	a_2<String> noteLog = new a_2<String>();

	// Fills in the texts and options of the quest with the given id.
	public Quest2(int id, int[] items, int reward, int diff, int lev1, int lev2, int rep, int ticks, Place place, int prio, int cat, boolean retreat) {

		// questId is assigned before the text blocks run, because every block compares against
		// this field rather than the id parameter.
		this.questId = id;
		// Walks items by index. A null array throws NullPointerException at items.length before
		// any other field is set, and an empty array leaves requiredItemIds empty. For example,
		// items {3, 7, 3} passes 3, 7 and 3 in that order, since nothing filters out duplicates.
		for (int i = 0; i < items.length; i++) {
			// Integer.valueOf boxes each int before it is handed to requiredItemIds.a.
			this.requiredItemIds.a(Integer.valueOf(items[i]));
		}
		// reward, diff, rep, prio and cat are copied without checks. Out-of-range or negative
		// values pass straight into the fields.
		this.minReward = reward;
		this.difficulty = diff;
		this.minLevel = lev1;
		this.maxLevel = lev2;
		this.reputationGain = rep;
		this.timerTicks = ticks;
		this.location = place;
		this.priority = prio;
		this.category = cat;

		// Set before the id blocks so the whole object is populated even when no text block
		// matches.
		this.retreatable = retreat;
		// Each id has its own if, not an else-if, so every comparison runs. Because questId cannot
		// change inside the constructor, at most one block assigns texts, and any field that block
		// skips keeps its empty-string default.
		if (this.questId == 46) {

			// Indexes Quest.questNames at 46, so that array needs at least 47 entries or this
			// throws ArrayIndexOutOfBoundsException. Ids 42 to 45 repeat the pattern with their
			// own index.
			title = Quest.questNames[46];
			// Two %s slots. The first opens a sentence inside the captain's reply about
			// Vorascombana, and the second is the payment in "pay you %s". The tokens [yourself],
			// [s] and ~too~-style markers stay as written, since nothing in this class replaces
			// them.
			introText ="You see an officer standing just beside the gate, biting his nails and giving "
			+"every appearance of a man with a serious problem. "
			+"Hoping to get hired to solve someone's problem, you approach him, introduce [yourself] and ask "
			+"if you can help somehow. The officer looks around as if to make sure he won't be overheard.\n"
			+"\"Adventurer[s], hmm? Could be that you can help. I'm captain Collier, I command the colour "
			+"guard of the regiment and my men lost one of our regimental flags. Obviously, I need it back.\"\n"
			+"You ask the captain if he has any leads as to where the flag might be, and he nods. "
			+"\"My guess is it was taken by the Yagight when we were on maneuvers. It wouldn't be the "
			+"first time, they make a sport of it to sneak into our camps and steal from us. They probably "
			+"took it to their village, far to the northwest beyond the pass. Have you ever been there?\"\n"
			+"%s The army is forbidden by treaty to go into native villages, "
			+"which is precisely why the savages feel they can take liberties with our property.\"\n"
			+"You ask how are you supposed to get the regimental standard from the Yagight, and the captain "
			+"shrugs. \"I doubt very much they'll simply give it to you. They may sell it, but what they'd "
			+"want in return I cannot say. Whichever way you can get the flag is fine by me. "
			+"If you're successful, I'll pay you %s and however much supplies you can carry. "
			+"So... are you up it?\"\n"
			+"You can see that captain Collier is in quite a bind, but there's no telling if the natives "
			+"in Vorascombana will be willing to return the lost flag. With this in mind, you...";
			acceptOption = "agree to go north to Vorascombana to try to retrieve the regimental standard.";
			// One %s slot, a party member's name, as the sentence "have %s convince" shows.
			investigateOption = "have %s convince the captain to offer more money.";
			// Four %s slots in this order, as the prose requires: the persuading member's name,
			// the original sum, the same name again (followed by 's), and the raised sum.
			investigatedText ="%s has spent years in the army and can't help but chuckle at captain Collier's "
			+"predicament. \"As the commander of the colour guard, wouldn't the safekeeping of regimental flags "
			+"be your main duty, captain? Come now... for such a long trip, one on which your advancement in the "
			+"army could depend, you can do better than %s.\"\n"
			+"Captain Collier is visibly embarrassed and is forced to concede %s's point. "
			+"\"Yes, yes, I failed my duty. Fine, you'll get %s once you return with the flag. "
			+"Now are you ready to get going?\"\n"
			+"Doubtful that you'll get anything more, you...";
			declineOption = "tell the captain you cannot accept this task at the moment.";
			// This version tells the party to buy pack animals in Deadlake, while altAcceptedText
			// assumes they already own some. Any caller must pick between the two, because the
			// constructor stores both.
			acceptedText ="The captain takes you to the fort's quartermaster to get supplies for the trip. "
			+"\"This should be enough to get there if you take the shortest route, northwest through the "
			+"pass, then west, and northwest again once you reach the hills. In Vorascombana you can barter "
			+"for supplies, but make sure you have something other than coin to trade with, trinkets, "
			+"jewelry, that sort of thing. You'd have an easier time if you had pack animals, "
			+"so you may want to consider buying a few in Deadlake.\"\n"
			+"\nLoaded with supplies, you assure captain Collier you won't tarry, and he reluctantly "
			+"returns to his duties. Thinking about whether to take his advice on getting those pack "
			+"animals, you...";
			altAcceptedText ="The captain takes you to the fort's quartermaster to get supplies for the trip. "
			+"\"This should be enough to get there and back if you take the shortest route, northwest "
			+"through the pass, then west, and northwest again once you reach the hills. Good thing you "
			+"have pack animals, otherwise you'd need to barter with the savages for supplies.\"\n"
			+"\nLoaded with supplies, you assure captain Collier you won't tarry, and he reluctantly "
			+"returns to his duties. Wondering what the Yagight in Vorascombana will want in return "
			+"for the stolen flag, you...";
			continueOption = "go back to the bailey.";

			// Has no slots. secondOption, which follows it, carries one %s for the name of the
			// place the party leaves.
			secondText ="\"Your war banner?\" The elders chuckle as if sharing a private joke. "
			+"\"Yes, young Gruki and his band brought it to the village. "
			+"By our law and custom it belongs to them. Go out and talk to Gruki, maybe "
			+"he will give it back. He is nice boy.\"  Another chuckle.\n"
			+"\nSeeing that the elders are unwilling to help further and not wanting to "
			+"antagonize them, you...";
			secondOption = "go out of %s and look for Gruki's band.";

			// Hard-codes the price as 37 bits of loot, and tenthText repeats the same figure, so
			// changing the price means editing both literals. Of its two %s slots, the first sits
			// between the scene and Gruki's speech, where the asides in fourthText, fifthText and
			// sixthText fit; the second ends the text after the price.
			thirdText ="It doesn't take you long to find the stolen flag. It has been hung "
			+"upside down on one of the yurts, whether as a sign of disrespect or ignorance "
			+"you cannot say. Sitting under the banner is a group of young Yagight warriors, "
			+"eyeing you with amused disdain.\n"
			+"%s\nThe oldest of the youth puffs himself up "
			+"and slaps his chest, \"I am Gruki. My banner, we take from your warriors... in battle!\" "
			+"His friends snicker, but Gruki is all bluster. \"You want banner? You pay, "
			+"in respect and gifts.\"\nYou ask Gruki what exactly he wants for the flag and "
			+"after some more of his barely coherent posturing and boasting you can estimate "
			+"that Gruki would be happy with 37 bits of loot. %s";

			// Two %s slots: the speaker's name and a possessive pronoun for "under %s breath".
			fourthText ="\"We can't touch them here and they know it,\" %s says under %s breath. \"Youth and pride "
			+"go together like flies and manure, so we have to play this nice or not at all.\"";

			// Five %s slots: a name, two pronouns, the name again and an object pronoun, in the
			// order the sentence reads. Whoever fills it must keep that order for the grammar to
			// work.
			fifthText ="%s knows %s can't touch them here or intimidate them even if %s weren't hopelessly outnumbered, "
			+"so %s decides being respectful would serve %s best.";

			// Two %s slots, the same shape as fourthText, but this aside ends by offering to
			// negotiate.
			sixthText ="\"We cannot force their hand here and they know it,\" %s says under %s breath. \"Youth and pride "
			+"go together like flies and manure, so we need to show proper respect if we want to make a deal. "
			+"I would suggest you let me negotiate.\"";

			// One %s slot for the amount of loot the party holds, which is too little for the
			// deal. eighthText is the counterpart for having enough.
			seventhText ="Unfortunately you have %s loot, so with Gruki and his band eyeing you expectantly, you...";

			eighthText ="You check your packs and find %s bits of loot, enough to make a trade. "
			+"With Gruki and his band eyeing you expectantly, you...";

			thirdOption ="tell the young warriors you will be back with the loot later.";
			fourthOption="make the exchange and take the army standard.";
			// One %s slot for the party member who makes the appeal. ninthText holds the outcome.
			fifthOption = "have %s try to appeal to their honor and convince them to simply give you the standard.";

			// Three %s slots, all for the same negotiator. The text writes he and his directly
			// rather than using slots, unlike fifthText, so it reads correctly only for a male
			// speaker.
			ninthText ="%s had spent his childhood among the Yagight and not only speaks their language "
			+"but has a feel for how he could convince Gruki and his band to surrender the army standard "
			+"for free. He tells them that they were in fact ~too~ skillful when they stole the flag, so "
			+"much so that the army doesn't even know it was stolen and instead think it was simply "
			+"misplaced or dropped by an inattentive soldier. Predictably this hurts the young warriors' "
			+"pride, their enemy not even knowing they had been bested. Keeping the momentum, %s "
			+"promises that if he were allowed to bring the flag back to Fort Venture, he'd make sure "
			+"to tell everyone of the skillful Yagight warriors that had taken it which would embarrass "
			+"and humble the soldiers.\n"
			+"\nAfter a short discussion among themselves, Gruki and his band relent and allow "
			+"you to take the standard. They each tell %s their names and he reiterates "
			+"his promise to let the soldiers at the fort know who had gotten the better of them.\n"
			+"\nPleased at not having had to pay tribute to children, you store the standard in a "
			+"pack and...";

			// Repeats the 37-bit price from thirdText as literal text, so the two must be kept in
			// step by hand.
			tenthText ="Taking care to satisfy the young warriors' pride, you tell them they showed "
			+"impressive skill in capturing the flag and you hand over the 37 bits of loot they're "
			+"asking for it. They understand you just enough to smirk as they throw the flag into a "
			+"muddy puddle for you to pick up. It's undignified to be treated like this by children, "
			+"so you think about the promised payment from captain Collier as you try to clean the "
			+"standard as best you can before rolling it up and storing it into a pack.\n"
			+"\nHoping to some day come across Gruki and his band and teach them a lesson, you...";
			// One %s slot for the place the party returns to.
			sixthOption = "go out to %s to plan your next move.";

			// Two %s slots. The first is followed at once by "Now, your reward...", so what fills
			// it must end inside the captain's open quote with a trailing space, as
			// eleventhOption, twelfthOption and thirteenthOption do. The second is the payment.
			completionText ="Discreetly you look around for captain Collier, assuming he wouldn't want "
			+"any attention drawn to your business with him. When you find him, he takes you into a "
			+"storeroom and looks at you expectantly. \"Well? Did you find it?\"\n"
			+"You pull out the rolled up standard from your pack and hand it to the captain, whose relief "
			+"is almost palpable. \"Nice work I must say. Was it with the savages up north?\"\n"
			+"%s"
			+"Now, your reward...\"\n"
			+"Captain Collier steps outside and in a few minutes returns with a heavy pouch. "
			+"\"Here's the money, %s as agreed. It goes without saying that this stays between us.\"\n"
			+"\nYou take the pouch, assure the captain that his secret is safe with you and...";
			// One of three alternative accounts written for the first slot of completionText. Each
			// ends mid-quote with a trailing space so that "Now, your reward" follows naturally.
			eleventhOption ="You go over what happened in Vorascombana and your encounter with the masked soldier close to Fort Venture.\n"
			+"\"I have some idea who those troublemakers are. I can't punish them, not without evidence, but I'll be watching them in case "
			+"they try something like this again. ";
			// The variant in which the masked soldier escaped. It has no slots and ends mid-quote
			// like its two siblings.
			twelfthOption ="You go over what happened in Vorascombana and your encounter with the masked soldier close to Fort Venture.\n"
			+"\"Shame you couldn't catch him, though I have some idea who it might have been. I can't punish him and the other troublemakers, not without evidence, but I'll be watching them in case "
			+"they try something like this again. ";
			// The variant in which the soldier's items are handed over. The captain's line says
			// the party keeps the permit.
			thirteenthOption ="You go over what happened in Vorascombana as well as your encounter with the masked soldier and hand over the items you found on him.\n"
			+"\"Oh, you are good. I know who this belongs to... and he'll spend the rest of his time here working at the latrines. "
			+"You can keep the permit you got off of him. ";
			// One %s slot for the place the party goes back out to.
			closingOption ="go back out to %s as you decide what to do next.";

			seventhOption = "offer them your spyglass in exchange.";

			// Despite its name, it holds the full outcome of trading the spyglass, which
			// seventhOption offers. It has no slots.
			fourteenthOption ="Judging that it wouldn't be worth it to gather loot "
			+"and come back all the way here, you instead offer Gruki your spyglass "
			+"in exchange for the flag. The young native looks skeptical as he examines "
			+"the device, but his expression changes to something like awe when he looks "
			+"through the eyepiece and realizes what a spyglass does. All his earlier "
			+"arrogance forgotten, he says something to his friends and they gather around "
			+"him taking turns looking through the spyglass. As you roll up the standard and "
			+"store it into one of your packs, you cannot help but feel that the Yagight "
			+"got the better of you in this deal.\n"
			+"\nMaking a mental note to always have some loot with you whenever you visit a "
			+"native settlement like Vorascombana, you...";

			eighthOption = "give them your pack animals instead.";

			// The outcome of giving away the pack animals, which eighthOption offers. Its closing
			// lines match fourteenthOption's.
			fifteenthText ="Judging that it wouldn't be worth it to gather loot "
			+"and come back all the way here, you instead offer Gruki your pack animals "
			+"in exchange for the flag. The young native looks at you as if he's not sure "
			+"whether he understood you correctly, but his expression changes to "
			+"barely concealed glee as you lead your pack animals to his yurt. "
			+"Their earlier arrogance forgotten in the wake of their unexpected "
			+"good fortune, Gruki and his friends take the bests away, presumably "
			+"to sell them on. As you roll up the standard and store it into one of "
			+"your packs, you cannot help but feel that the Yagight got the better "
			+"of you in this deal.\n"
			+"\nMaking a mental note to always have some loot with you whenever you "
			+"visit a native settlement like Vorascombana, you...";
		}

		if (this.questId == 45) {

			// Indexes Quest.questNames at 45.
			title = Quest.questNames[45];
			// Nine %s slots. Slots 1, 2, 3, 6 and 7 name the headman; slots 4 and 5 are a party
			// member's name and pronoun in "%s was afraid %s was"; slot 8 is the retainer paid now
			// and slot 9 the sum promised for the axe.
			introText ="\"Have you ever heard the legend of Hrok the Horrible?\"\n"
				+"You are about to answer but %s interrupts you, either assuming you haven't "
				+"or not caring if you had.\n"
				+"\"A powerful warlord whose name instills fear and awe even now long after his "
				+"passing. He had won a great battle here and founded this settlement, built "
				+"it on the bones of his vanquished foes. Most of us in Hrok's Crossing are his "
				+"descendants and for generations we've cherished and honored his memory. But "
				+"those times of glory are long past and now our sons and daughters are leaving, "
				+"abandoning their homesteads for more exciting lives in one of the towns or far "
				+"away places like Trientier. Simply put... our village is dying.\"\n"
				+"Now that %s mentions it, you did notice a number of abandoned houses and untended "
				+"fields in and around Hrok's Crossing, though addressing this problem doesn't seem "
				+"like a job for [partyName].\n"
				+"%s continues, \"What we need, what this community needs is something to bring us "
				+"together, something to inspire the younger generation and make them proud of their "
				+"heritage. And the only thing I can think of is finding some tangible artifact of our "
				+"venerable forebear that we can rally around.\"\n"
				+"Finding tangible things is at least something you could help with. For a moment %s was "
				+"afraid %s was going to have to compose a ballad or talk to peasants about the "
				+"virtues of simple country life. You ask %s what he's hoping you'll find.\n"
				+"\"Legend has it that Hrok was buried with his fearsome battle axe, which would be "
				+"an ideal symbol for us. However, no one here knows where Hrok's tomb actually is, "
				+"so finding it would be your first task.\"\n"
				+"\nWhen you broach the subject of payment, %s is less enthusiastic. \"We are far "
				+"from rich and I'm sorry to say I can only offer you %s for now. "
				+"Should be enough to cover your travel expenses. However if you do find Hrok's "
				+"tomb and bring back his battle axe, I can pay you %s. It's a "
				+"lot of money for us but I think it'd be worth it in the long run.\"\n"
				+"Whether it'd be worth it for you is another matter, as you're the one[s] that "
				+"will have to do the footwork and there is no guarantee you'll find anything. "
				+"With this in mind, you...";
			acceptOption = "nevertheless agree to search for a relic of Hrok the Horrible.";
			declineOption = "tell %s that this is not the kind of work you'd be interested in.";
			// One %s slot, the headman's name. The advice to ask in Capriss leads to
			// investigatedText.
			acceptedText ="You tell %s that you're willing to search for the tomb of "
				+"Hrok the Horrible, but that you wouldn't even know where to begin. He "
				+"gets up to bring you the retainer he promised, presumably before you change "
				+"your mind.\n"
				+"\"I'd suggest asking those archaeologues up north in Capriss. They claim to "
				+"know the history of this land better than anyone, so I'm certain someone there "
				+"has at least some idea where old Hrok was buried.\"\n"
				+"Hardly reassured, you take your retainer, say your goodbyes and...";
			continueOption = "go back out to %s.";

			// The archaeologues' dismissal, with no slots. investigateOption holds the same label
			// text as continueOption, "go back out to %s."
			investigatedText ="\"Hrok... the Horrible?\" The young scholar smirks at the name. "
				+"\"Never heard of him. Sounds like a villain from a play.\"\n"
				+"One of his colleagues joins in the conversation. \"No, no, I think it's a local "
				+"legend. Some warrior or brigand or something from down south. Probably nonsense.\"\n"
				+"You go over what you've been told about Hrok the Horrible and the archaeologues "
				+"seem amused by the story. You'd probably feel the same if you weren't being paid "
				+"to take it seriously. When you're done retelling the legend of Hrok, the "
				+"archaeologue shakes his head. \"I'd say it's just a folk tale that those yokels "
				+"are taking too literally. We have pretty good records of all the colonial "
				+"settlements back to their founding. As for great battles, there haven't been "
				+"any in Occidania or the Hinterlands, not since long before Auhert's first "
				+"expedition made landfall.\"\n"
				+"\nYou ask a few other scholars that are willing to talk to you, but no one "
				+"thinks Hrok the Horrible was a real person. Disappointed that you've made "
				+"the trip for nothing, you...";
			investigateOption = "go back out to %s.";

			// One %s slot for the place the party is leaving when the old scholar approaches.
			secondText ="On your way out of %s you are approached by an older man, a scholar by the looks of him. "
				+"He looks around surreptitiously, presumably checking that he won't be overheard "
				+"and then speaks in a low voice, \"You were asking about Hrok the Horrible? "
				+"Meet me at the tavern.\"\n"
				+"You are about to ask him why he can't talk to you here, but he turns around and leaves. "
				+"Wondering at what kind of cloak and dagger scheme you are getting [yourself] into, you...";
			secondOption = "follow him outside.";

			// Has no slots. thirdOption leads on to fourthText, where the scheme is explained.
			thirdText ="\"So you're looking for old Hrok... or what's left of him. "
				+"I take it the folks of Hrok's Crossing are still holding onto their "
				+"little legend?\"\n"
				+"You ask the old archaeologue if he knows where Hrok the Horrible was "
				+"buried and he shakes his head. \"My name is Svenning by the way, "
				+"adjunct professor Svenning.\" You hear a note of bitterness in his voice. "
				+"\"And no, I don't know where Hrok was buried or if he even existed. "
				+"Though I can tell you that his historical significance is precisely nil "
				+"in either case. If there ever was a 'Hrok the Horrible', he was at most "
				+"a boastful bandit... or someone even less notable, certainly not the man "
				+"the good people of Hrok's Crossing believe he was.\"\n"
				+"You tell professor Svenning that you were hired by the headman of "
				+"Hrok's Crossing to find Hrok's tomb and bring back his battle axe.\n"
				+"\"Ah, that. See... I was hired for the same job by the previous headman, "
				+"years ago. I was young and brash and so very proud of what I've learned "
				+"from my books, and so I told him the truth... which left no one better "
				+"off. Now that I'm older and wiser, I think there's a way for you to "
				+"complete your task... and do some good for the people of Hrok's Crossing. "
				+"But you'll need my help.\"\n"
				+"Already having an inkling as to where this is going, you...";
			thirdOption = "ask professor Svenning to lay out his plan for you.";

			// One %s slot for the cut Svenning asks for from the headman's payment.
			fourthText ="The old archaeologue leans forward and lowers his voice in case "
				+"nearby patrons of the tavern are not as drunk or unconscious as they appear.\n"
				+"\"The folks of Hrok's Crossing want an axe to worship... so we get them an axe "
				+"to worship. I know a smith in Bessemburg who makes custom ornamental weapons "
				+"for the rich and ignorant. We can have him craft something impressive yet "
				+"plausible, and then you can take the axe to the headman of Hrok's Crossing. "
				+"I'll conveniently just happen to be passing by and vouch that it's authentic. "
				+"Then you get paid, you pay me %s, and the people of Hrok's Crossing get "
				+"something to feel proud about with no one the wiser.\"\n"
				+"You ask professor Svenning if he'll get in trouble for authenticating "
				+"a fake relic, but he isn't worried. \"This lot here have their precious "
				+"Azon ruins to scour. At most it's their opinion against mine, and the "
				+"people of Hrok's Crossing are so invested in their legend, they'll "
				+"believe what they want to believe.\"\n"
				+"\nEthical concerns aside, this at least seems like a straightforward "
				+"plan. Given the lack of any information on the location of Hrok's "
				+"tomb or even him having existed in the first place, this may be your "
				+"only option if you want to collect the payment that the headman of "
				+"Hrok's Crossing promised you. With this in mind, you...";
			// Pairs with fifthOption as the accept and refuse choices for the scheme. fifthText
			// holds the refusal, and sixthText is the later revisit that offers the choice again.
			fourthOption ="agree to the scheme and take the archeaologue with you to Bessemburg to have a replica axe made.";
			fifthOption="decide that honesty is the best approach and that you don't want to deceive the people of Hrok's Crossing.";

			fifthText ="You tell professor Svenning that the people of Hrok's Crossing "
				+"deserve to know the truth, and that you want no hand in swindling them. "
				+"He chuckles and shakes his head. \"You sound just like me... all those years ago. "
				+"I understand your misgivings, but if we do it my way then everybody comes out "
				+"on top.\" He grabs a pitcher of wine from a nearby table. \"Look, if you change "
				+"your mind I'll still be here. I doubt I'll be invited to a dig any time soon, "
				+"so there's no pressing reason to be anyplace else... or sober for that matter.\"\n"
				+"\nYou leave the professor to his drinking and...";

			// The return visit after a refusal, with no slots, so it can be shown without any
			// values.
			sixthText ="You find professor Svenning in an inebriated state having a loud "
				+"argument with some of the younger archaeologues sitting at a nearby table. "
				+"\"The glyphs are reversed because they were transcribed from the wrong side "
				+"of the imprint, you absolute cretins!\" One of the archaeologues is about to "
				+"reply but the professor spots you and ignores the man completely. \"Oh, it's "
				+"you again. Did you change your mind about... that thing we talked about?\"\n"
				+"Professor Svenning is referring to his idea that you go to Bessemburg and "
				+"commission an axe that you would, with his help, pass off as having belonged "
				+"to Hrok the Horrible and which the headman of Hrok's Crossing would pay to "
				+"buy from you. Keeping in mind that the prevailing belief among archaeologues "
				+"is that Hrok the Horrible had never existed and that this swindle might be "
				+"the only way for you to get paid, you...";

			// Three %s slots: the shop, its town, and the town again.
			seventhText ="\"Good, we should set off as soon as possible. The smith that can "
				+"make the replica is at %s in %s. I take it I don't have to show you "
				+"the way to %s, do I?\" You assure professor Svenning that he "
				+"doesn't and that you'll get underway as soon as you...";
			sixthOption ="go to the blacksmith who makes specialty weapons and inquire about having a replica axe made.";

			// Three %s slots: the place, then the price twice, once in Kleiburn's reckoning and
			// once in Svenning's reply. It ends on dialogue, with no closing "you...".
			eighthText ="In contrast to other armorers at %s, Kleiburn's Steel Arts looks gaudy "
				+"enough to be a costume shop. Various wildly impractical and overly ornamented "
				+"designs of armor and weapons adorn the walls of the establishment. "
				+"The proprietor greets you warmly, but his smile fades when he sees professor Svenning.\n"
				+"\"Oh, I remember you. Here to collect your axe? And more importantly... pay for it?\"\n"
				+"The professor is not to be outdone by the proprietor's brusqueness, "
				+"\"You got your advance, Kleiburn... and the deadline was for you, not for me. "
				+"Let's see the thing then, I'm in a hurry.\"\n"
				+"\nKleiburn mutters a curse under his breath and goes in the back of the shop, "
				+"presumably to collect the axe, possibly to then kill Svenning with it. "
				+"While you wait, you ask the professor about his prior dealings with Kleiburn.\n"
				+"\"I ordered the axe a while ago, I just didn't get around to picking it up. "
				+"It wouldn't have done me any good until the headman of Hrok's Crossing hired "
				+"someone to look for it again. He'd have been suspicious if I'd just walked in "
				+"with it. Now when you bring it...\"\n"
				+"\nThe smith returns with a canvas bag and dumps the contents on the counter. "
				+"The axe is broken into three pieces, rusted, nicked in many places and covered "
				+"in indecipherable glyphs. Professor Svenning examines the pieces and nods "
				+"\"The glyphs could've been clearer but it'll do. How much do we owe you?\"\n"
				+"Kleiburn the smith has to consult a ledger. \"Hmm let's see... materials, "
				+"forging, artwork minus advance plus storage fee... comes up to %s.\"\n"
				+"Svenning raises an eyebrow at you. \"Well? ~I~ don't have %s.\"\n";

			// The shorter scene for a later visit, with one %s slot for the same price.
			// seventhOption also carries that price in its own slot.
			ninthText ="Back at Kleiburn's store, you tell the proprietor you have come for the axe "
				+"he had made for professor Svenning. The smith takes out the canvas bag from "
				+"under the counter. \"That'll be %s. I'll throw in the bag for free.\"\n";
			seventhOption ="pay %s for the replica axe.";

			tenthText ="You hand over the money, pick up the sack with the fragments of the axe and leave Kleiburn's Steel Arts.\n"
				+"\nOutside, professor Svenning looks over the fragments again. \"This is really good work. I bet it'd even fool those dunces at the faculty... the part about it being old that is, not the Hrok nonsense. Now we ought to head out to Hrok's Crossing for our money and hope they didn't grow brains in the meantime.\"\n"
				+"You stow the axe in one of your packs and...";
			eighthOption = "look around %s.";
			// A narrative passage with two %s slots, the party's name and the payment. In this
			// variant Svenning arrives to vouch for the axe.
			eleventhOption ="The headman lights up when he sees you. \"Ah, you're back. I take it you've found something?\"\n"
				+"You take out the fragments of the axe and arrange them on his table. The headman is taken aback by its ruined state. \"That's it? It's broken. I mean, it... that's the state you found it in?\"\n"
				+"\nYou go over the story you rehearsed with professor Svenning and tell the headman that you found the axe in a collapsed barrow far over the mountains in the Hinterlands, remote enough that no one in Hrok's Crossing will have the resources to verify your claim. \"It's a miracle %s found the place at all, and that's thanks to the archaeologues at the Faculty. The axe was the most preserved thing in that tomb. What the animals didn't get, the elements had.\"\n"
				+"The headman nods sadly. \"Yes, I understand. It's been centuries...\" He then perks up. \"Speaking of archaeologues, there's one of them in Hrok's Crossing right now, a real sharp fellow. I'd like him to look at this to give his opinion.\"\n"
				+"\nYou don't have to wait long before professor Svenning joins you at the headman's house. You of course pretend that you don't know him as the headman introduces you, and then watch as the professor examines the axe.\n"
				+"\"Hmm, yes... this is... hmmm, shame about the abrasion. If I'm not mistaken, this here represents...\" and so on. Finally he renders his verdict, a foregone conclusion. \"Although I cannot vouch with absolute certainty that this axe belonged to Hrok the Horrible, I am convinced it did belong to a high ranking war chief from the same period, as indicated by these glyphs and the quality of the craftsmanship. The state of the artifact is consistent with it having been used in combat extensively and later being entombed, and partially abraded by the elements for a time span of no less than two centuries.\"\n"
				+"\nThe headman is convinced he has the genuine axe of Hrok the Horrible, and looks at it with what can only be described as veneration. He takes his eyes off of the axe long enough to pay you the promised %s, and then exclaims \"This calls for a celebration, a feast! The whole village should see this. If this doesn't convince them that our ancestor and his legacy are worth honoring, nothing will.\"\n"
				+"\nUnable to extricate [yourself] from the headman's enthusiasm, you...";
			ninthOption = "join the feast as the guest[s] of honor.";
			// The feast scene after the Svenning variant. Its one %s slot is his cut, which should
			// match the figure in fourthText.
			twelfthOption ="At the feast that evening, the headman of Hrok's Crossing proclaims that the fabled axe of Hrok the Horrible has been recovered thanks to you and professor Svenning. You get a round of cheers and as much delicious food and drink as you desire. The fragments of the axe are mounted on a wooden board and prominently displayed, and you see that even the usually aloof youngsters of Hrok's Crossing are fascinated by the legend.\n"
				+"\nThe headman's droning about Hrok's heroic deeds fades into the background as the friendly villagers shower you with praise and attention. Professor Svenning seems to be enjoying himself for the first time since you've met him, especially after you give him the agreed upon %s cut of the deal.\n"
				+"\nWary of letting on how and where you really got the axe, you avoid getting drunk, instead taking the first opportunity to excuse [yourself] and...";
			tenthOption = "leave the feast.";
			// The variant in which the archaeologue was killed on the way. It has two %s slots
			// like eleventhOption, and the headman vouches for the axe himself.
			thirteenthOption ="The headman lights up when he sees you. \"Ah, you're back. I take it you've found something?\"\n"
				+"You take out the fragments of the axe and arrange them on his table. The headman is taken aback by its ruined state. \"That's it? It's broken. I mean, it... that's the state you found it in?\"\n"
				+"\nYou go over the story you rehearsed with professor Svenning and tell the headman that you found the axe in a collapsed barrow far over the mountains in the Hinterlands, remote enough that no one in Hrok's Crossing will have the resources to verify your claim. \"It's a miracle %s found the place at all, and that's thanks to the archaeologues at the Faculty. One of them even came along with us to help us find the tomb. The axe was the most preserved thing there. What the animals didn't get, the elements had.\"\n"
				+"The headman nods sadly. \"Yes, I understand. It's been centuries...\" He then perks up. \"This archaeologue, did you bring him with you? I have so much to ask him.\"\n"
				+"You tell the headman that the archaeologue that accompanied you has been killed on your way to Hrok's Crossing.\n"
				+"The headman shakes his head and sighs. \"This is a dangerous land and dangerous times. But I have no doubt this axe belonged to Hrok. I can sense my forebear's spirit in it.\"\n"
				+"The headman is convinced he has the genuine axe of Hrok the Horrible, and looks at it with what can only be described as veneration. He takes his eyes off of the axe long enough to pay you the promised %s, and then says \"This calls for a celebration, a feast! The whole village should see Hrok's mighty battle axe. If this doesn't convince them that our ancestor and his legacy are worth honoring, nothing will.\"\n"
				+"\nUnable to extricate [yourself] from the headman's enthusiasm, you...";
			// The feast that follows thirteenthOption. It has no slots, since the party keeps the
			// absent professor's cut.
			fourteenthOption ="At the feast that evening, the headman of Hrok's Crossing proclaims that the fabled axe of Hrok the Horrible has been recovered thanks to you and the researchers at the Arch\u00e9ologie in Capriss. You get a round of cheers and as much delicious food and drink as you desire. The fragments of the axe are mounted on a wooden board and prominently displayed, and you see that even youngsters of Hrok's Crossing are fascinated by the legend.\n"
				+"\nThe headman's droning about Hrok's heroic deeds fades into the background as the friendly villagers shower you with praise and attention. Shame that professor Svenning isn't here, but at least you get to keep his cut of the deal.\n"
				+"\nWary of letting on how and where you really got the axe, you avoid getting drunk, instead taking the first opportunity to excuse [yourself] and...";
			fifteenthOption = "leave %s to his sulking and go back out to %s.";
			// Two %s slots, both the headman's name. fifteenthOption's two slots are the headman
			// and the place the party returns to.
			fifteenthText ="%s is disappointed that you haven't found Hrok's tomb and dismisses what you were told by the archaeologues in Capriss. \"Some scholars they are! Haven't heard of Hrok the Horrible? He had built this very village and his blood runs through our veins, we all know this. I hired you to find where he was buried and bring me his axe, not to listen to ignorant bookworms.\"\n"
				+"You remind %s that it was his suggestion that you go to the Arch\u00e9ologie and tell him that you have no other leads to follow. His frown grows deeper. \"If I'd known you'll give up so easily, I'd have saved my money and my time. I've had enough of this, you may go.\"\n"
				+"Seeing that he's is getting angry and cannot accept that his fabled ancestor was most likely fictional, you...";
		}

		if (this.questId == 44) {

			// Indexes Quest.questNames at 44.
			title = Quest.questNames[44];
			// Two %s slots, the shop and then its town. acceptOption uses the same pair in the
			// same order.
			introText ="Once again you trek through the bog and find [yourself] at Meja's shack. As you enter, you are struck by a rotten stench of something she has cooking in a bulb over a lamp burner.\n"
				+"\"Sorry about the smell, I've been trying something new. If you need to vomit, do it outside. A stork stole my mop a while back so cleaning is a bother.\"\n"
				+"Breathing through the mouth, you give doctor Meja all the husk root you've collected. She takes her time peeling and grating a couple of them, then puts them in a pot to boil and finally turns to you.\n"
				+"\"This will take some time. So while we're waiting... since you've been so helpful, would you be interested in doing something else for me?\"\n"
				+"Cautious, you reply that it depends on what she has in mind.\n"
				+"\"Just an errand. I need some supplies and ingredients for my work, but I can't leave my house because of my animals and experiments. Don't worry, you wouldn't have to go into the mountains this time. Everything I need is for sale at shops at %s in %s, and all of it will fit in one knapsack if you pack it right. I can't afford to pay you for your trouble, but I can cook up something for you, something you'll find useful. And of course I'll give you the money for what you need to buy beforehand. What do you say?\"\n"
				+"\nAlthough another trip to this swamp doesn't sound appealing, you are nevertheless intrigued by what concoction Meja will prepare for you if you do this favor for her. You reply that...";
			acceptOption = "you will go to %s in %s and buy the ingredients and supplies doctor Meja needs.";
			declineOption = "you have no plans to trek back this way any time soon, so you can't help her.";
			// The decline outcome. It still hands over the tincture, so declining here closes only
			// the errand, not the delivery for Wollin.
			seventeenthText ="\"Oh, that's a shame. Well I guess I can hold out another month, especially with this husk root you've brought.\"\n"
				+"\nWhen the tincture is ready, Meja filters it into a flask and gives it to you.\n"
				+"\"And... tell Wollin to take it easy with this. No more than a spoonful two times a day or... well, let's just say I'd prefer repeat business.\"\n"
				+"You stow the flask and promise you'll warn Wollin about the dosage. Finally, you...";
			seventeenthOption = "leave Meja's shack and relish the comparatively fresh air of the swamp.";
			// Three %s slots: the shop, the town, and the money Meja hands over.
			acceptedText ="Doctor Meja hands you a shopping list.\n"
				+"\"I was hoping you'd agree, so I already wrote down what I need. As I said you can find everything at %s in %s.\" She then pulls out a pouch, the same one you've given her before but a bit heavier. \"There's %s here, that should cover everything.\"\n"
				+"You take the pouch and study the shopping list, not seeing anything illicit or, more importantly, anything too heavy.\n"
				+"\nWhen the tincture is ready, Meja filters it into a flask and gives it to you.\n"
				+"\"And... tell Wollin to take it easy with this. No more than spoonful two times a day or... well, let's just say I'd prefer repeat business.\"\n"
				+"You stow the flask and promise you'll warn Wollin about the dosage. Finally, you...";
			// Copies the value already stored in seventeenthOption, so it must stay below that
			// assignment; moved above it, this would copy the empty default.
			continueOption = seventeenthOption;
			investigateOption = "buy the ingredients and supplies for doctor Meja.";
			// One %s slot, used in "ask if you're %s".
			investigatedText ="Meja's shopping list in hand, you spend a couple of hours buying the listed ingredients and supplies. A few shopkeepers seem curious about your purchases and ask if you're %s, but you say you're shopping for a friend and leave it at that.\n"
				+"Your last stop is a shop with cleaning supplies where you buy a mop and lye, even though neither are on Meja's list.\n"
				+"Having purchased all the needed items, you make sure they're securely packed and then...";
			// Two %s slots: the sum Meja gave and the sum the party holds. The comparison that
			// decides when to show this text is not made in this class.
			secondText ="As you go over doctor Meja's shopping list, you realize you don't have enough money. She's given you %s, but you only have %s. Deciding to postpone shopping until you can pay for everything you need to buy, you...";
			secondOption = "look around %s some more.";
		}

		if (this.questId == 43) {

			// Indexes Quest.questNames at 43.
			title = Quest.questNames[43];
			// Two %s slots: a phrase giving where Meja's shack is, then Wollin's payment.
			introText ="A man shuffles over to your table. You can see no obvious injuries but it's evident that the man is in great pain, so you invite him to sit down.\n"
				+"\"Name's Wollin. I need... I need some help and I was told you can be trusted. I've run out of my medicine and... as you can see I can barely walk.\"\n"
				+"You ask Wollin if he needs you to run to the nearest apothecary but he shakes his head.\n"
				+"\"No, no. Those quacks don't have what I need... I need a special tincture from... I suppose she's a witch doctor. Calls herself Meja. She has a shack... %s. I need you to go there... and bring back the tincture. For this I can pay you %s... once I have my medicine. Will you help me?\"\n"
				+"\nThe man is clearly desperate, but judging by his dirty threadbare clothes you doubt he could pay you more, even if you were heartless enough to ask. Instead you...";
			acceptOption = "agree to collect his medicine from the witch doctor.";
			declineOption = "tell Wollin you are unable to help.";
			// Two %s slots: the money for Meja, then the shack's location again.
			acceptedText ="The man looks relieved for a moment, but then winces in pain again as he pulls out a pouch from his knapsack.\n"
				+"\"Meja will want payment. Here's %s, it's what it cost... last time. Her shack is %s. Did I... did I tell you that already?\"\n"
				+"\nWollin somehow manages to stand up and shamble out of the tavern. Hoping that whatever ails him isn't contagious, you...";
			// Two %s slots: the place where Wollin waits and the payment.
			completionText ="You find Wollin in a dark corner of %s, nursing an ale and biting his nails. He perks up when he sees you.\n"
				+"\"At la- I mean, you're here, good. Sorry, I... I couldn't sleep and... my medicine, do you have it?\"\n"
				+"You give Wollin the tincture and he immediately opens the flask and takes a sip. You tell him what Meja had said about the dosage and he nods, already seeming to relax.\n"
				+"\"I've been taking this... for months. Years. I know how to... pace myself.\"\n"
				+"You notice the muscles of his face slacken and his breathing slow. You ask if he will be alright, and he smiles.\n"
				+"\"Yes, everything's... fine. Wonderful. Did I pay you? Here... %s was the deal. I'm sorry... it's not more.\"\n"
				+"\nYou see that Wollin's capacity for conversation is rapidly ebbing away, so with your business concluded you...";
			closingOption = "sit at another table and order a round of drinks.";
		}

		if (this.questId == 42) {

			// Indexes Quest.questNames at 42.
			title = Quest.questNames[42];
			// Mixes literals with the result of TextUtil.highlight("du Grier"), so the string is
			// built each time the constructor runs rather than being a single constant. It has one
			// %s slot, the payment.
			introText ="\"Ah, just the fine fellow[s] I was hoping to see!\"\n"
				+"Harland du Grier is the merchant, banker and hunting enthusiast who had previously hired [partyName] to escort him on a boar hunt. He's still dressed as extravagantly as ever, but it appears he has traded in his throwing spears for a dangerous looking crossbow - thankfully unloaded at the moment. He sits at your table and looks around to check if anyone would overhear what he's about to say, his excitement palpable and barely contained.\n"
				+"\"Oh, do I have an adventure for us this time! I have received a tip about a fantastic creature. Have you ever heard of... rainbow stags?\"\n"
				+"You reply that you haven't.\n"
				+"\"They are said to be stunningly beautiful and extremely rare, so rare in fact that it would be a terrible shame to kill one for sport. But if we could capture one... we would be celebrated as the greatest hunters of our age! Now I am afraid I cannot go into details until you are on board so to speak, but I will pay you %s if you agree to assist me.\"\n"
				+"\n"
				+TextUtil.highlight("du Grier")
				+" is refreshingly brief and to the point for a change. That, if it lasts, would make him a much more tolerable traveling companion. You do however suspect that capturing a rare creature like he's describing could be quite difficult. Wondering whether you'll come to regret your decision, you...";
			acceptOption = "agree to help du Grier hunt for the rainbow stag.";
			declineOption = "tell the hunter you have prior commitments and that he should find someone else.";
			// One %s slot, the phrase for where the stag was spotted.
			acceptedText ="\"Excellent!\"\n"
				+TextUtil.highlight("du Grier")
				+" claps his hands, triggering his mercifully empty crossbow with a sharp snap.\n"
				+"\"Oh my, I'm getting too excited. Now as I was saying, we are to capture a rainbow stag. I was told one was recently spotted %s, so that is where we should begin our search. As for how to capture it,\" he puts his crossbow on the table. \"I was recently gifted this crossbow by the commandant of Fort Venture. It fires the usual and quite devastating bolts of course, but I also have a few bolts specially prepared for the task at hand.\" He puts a strange feathered bolt on the table next to the crossbow. \"These are rather light and near useless against even the thinnest armor, but they will stick into an animal's hide and release a quite potent draught into their bloodstream that will have them out cold in a matter of minutes. So that is what I will use to capture our quarry. Your task, as before, will be to assist and escort me and to help me bring the animal back here unharmed.\"\n"
				+"\nPleasantly surprised that du Grier put some thought into his plan, you...";
			continueOption = "finish your drink[s] and prepare to set off.";
			investigateOption = "visit the jeweler and see if he recognizes the diamond brooch you found on one of the men that killed Harland du Grier.";
			secondOption = "go back out to %s.";
			// Has no slots but calls TextUtil.highlight several times. Quest 42 texts pass the
			// same name through it rather than storing it once.
			investigatedText ="You announce [yourself] at the " + TextUtil.highlight("du Grier")
				+" residence and ask to see the lady of the house. A servant shows you into the receiving room where you are greeted by Mrs. "
				+TextUtil.highlight("du Grier")
				+". Considerably younger than her husband, you can see the apprehension on her face. \"I understand you have news of Harland. Please.\"\n"
				+"\nYou tell Mrs. "
				+TextUtil.highlight("du Grier")
				+" that her husband has been killed. She is predictably shaken.\n"
				+"\"My poor Harland! I... I suppose I was expecting this for a long time. I knew this obsession with hunting would be the death of him. How did it happen?\"\n"
				+"\nYou tell Mrs. "
				+TextUtil.highlight("du Grier")
				+" about the ambush in the forest but omit the note and the diamond brooch you found on the attackers.\n"
				+"\"Harland was murdered? But who would...? Oh, what am I saying. He made more than enough enemies over the years.\"\n"
				+"Mrs. "
				+TextUtil.highlight("du Grier")
				+" seems lost in thought. You ask her if she could tell you who specifically would have wanted her husband dead. She shakes her head and lets out a long sigh. \"Oh, I do not... I... my apologies, you do not need concern [yourself] with this. I will inform the constabulary of what had happened. Know that I do not blame you for my husband's death. You were hired as hunting companion[s], not bodyguard[s]. At least Harland's murderers have been justly punished.\"\n"
				+"Having touched on the topic of her husband's killers, you...";
			// This label writes du Grier as plain text, while fourthOption passes it through
			// TextUtil.highlight.
			thirdOption = "show Mrs. du Grier the diamond brooch.";
			// First showing of the brooch, with no slots. sixthText and seventhText are the
			// versions for return visits.
			secondText ="You take out the diamond brooch you found on one of the men who ambushed you in the forest. Mrs. "
				+TextUtil.highlight("du Grier")
				+" eyes widen but she says nothing, so you ask her if she recognizes the brooch.\n"
				+"\"Mmmm do I recognize... no, I cannot say that I do. Why?\"\n"
				+"You explain that you found it on one of the men who murdered her husband, and that the brooch was originally ordered by her husband as a gift to her. Mrs. "
				+TextUtil.highlight("du Grier")
				+" seems taken aback.\n"
				+"\"I thought it looked familiar but I could not be certain. Yes, some of my jewelry was stolen from our carriage months ago. Harland said he would report the theft, and I can only assume the authorities never found the thieves. Do you think they were the same men who murdered Harland?\"\n"
				+"You say nothing and think about how the brooch could have ended up with Harland du Grier's killers. Mrs. "
				+TextUtil.highlight("du Grier")
				+" continues, a note of pleading in her voice. \"The brooch was a gift from my husband, as you say. I would very much appreciate having it back. I am prepared to pay a finder's fee.\"\n"
				+"\nAware that you'd be in effect selling the only evidence that could implicate the instigator of Harland du Grier's murder, you...";
			sixthText ="You announce [yourself] at the " + TextUtil.highlight("du Grier")
				+" residence and ask to see the lady of the house. A servant shows you into the receiving room where you are once again greeted by Mrs. "
				+TextUtil.highlight("du Grier")
				+".\n"
				+"\"I am pleased to see you again. I assume your visit has something to do with my diamond brooch. I would still like it back and as I said before I am willing to pay you a finder's fee.\"\n"
				+"\nAware that you'd be in effect selling the only evidence that could implicate the instigator of Harland du Grier's murder, you...";
			// One %s slot between her greeting and the closing line. It is the hostile return
			// visit after an accusation.
			seventhText ="You announce [yourself] at the " + TextUtil.highlight("du Grier")
				+" residence and ask to see the lady of the house. A servant shows you into the receiving room where you find Mrs. "
				+TextUtil.highlight("du Grier")
				+" glowering at you.\n"
				+"\"Are you here to make further baseless accusations? The only matter I am willing to discuss is the return of my brooch.\"\n"
				+"\n%s\n"
				+"\nAware that you'd be in effect selling the only evidence that could implicate the instigator of Harland du Grier's murder, you...";
			// One %s slot, the finder's fee. ninthText is the same hand-over after an accusation.
			thirdText ="You hand over the diamond brooch to " + TextUtil.highlight("Harland du Grier")
				+"'s widow. From the look of relief on her face, you can see how much this means to her. She has her servant bring a lock box and count out your finder's fee of %s.\n"
				+"\nYou ask Mrs. "
				+TextUtil.highlight("du Grier")
				+" what will she do now.\n"
				+"\"Oh, I suppose I will be taking over Harland's business dealings. I did have a hand in running things, ever more so since he became so preoccupied with hunting. I tried to persuade him to expand to Trientier, but he would not listen. I will most likely relocate to the capital myself now that... well...\" She trails off, staring at the brooch.\n"
				+"\nPleased that you have brought a measure of peace to the grieving widow and earned some money as well, you extend your best wishes to Mrs. "
				+TextUtil.highlight("du Grier") + " and...";
			ninthText ="You hand over the diamond brooch to " + TextUtil.highlight("Harland du Grier")
				+"'s widow. From the look of relief on her face, you can see how anxious and unsettled she'd been about your accusation. \"I am so glad we could come to an understanding and put this... unpleasantness behind us.\"\n"
				+"She has her servant bring a lock box and count out your finder's fee of %s.\n"
				+"\nYou ask Mrs. "
				+TextUtil.highlight("du Grier")
				+" what will she do now.\n"
				+"\"Oh, I suppose I will be taking over Harland's business dealings. I did have a hand in running things, ever more so since he became so preoccupied with hunting. I tried to persuade him to expand to Trientier, but he would not listen. I will most likely relocate to the capital myself now. I cannot say I have ever enjoyed Occidania that much.\"\n"
				+"\nStill believing she had orchestrated the murder of her husband and incidentally the attack on [yourself], you are nevertheless pleased that this job was not a complete loss. You extend your most insincere best wishes to Mrs. du Grier and...";
			// One %s slot for her reply, which is placed between the accusation and the closing
			// line.
			fourthText ="You ask Mrs. " + TextUtil.highlight("du Grier")
				+" if she can explain why her husband's killers would be carrying a brooch that belonged to her.\n"
				+"\"I already told you it was stolen! Do you believe I... are you suggesting I had something to do with his murder?\"\n"
				+"You tell Mrs. "
				+TextUtil.highlight("du Grier")
				+" that as she'd be inheriting Harland du Grier estate, she had at least a financial motive for the murder. Furthermore, that her brooch being on one of the men who killed her husband is enough to implicate her.\n"
				+"%s\n"
				+"\nAware that you'd be in effect selling the only evidence that could implicate the instigator of Harland du Grier's murder, you...";
			fourthOption ="tell Mrs. " + TextUtil.highlight("du Grier")
				+" that the brooch is evidence and that you will keep it for the time being.";
			// The keep-the-brooch outcome before any accusation. eighthText is the harsher version
			// after one. Neither has slots.
			fifthText ="You explain to Mrs. " + TextUtil.highlight("du Grier")
				+" that her diamond brooch is the only link to whoever had organized the murder of her husband and that she will get it back when your investigation is complete. She gives you a puzzled look. \"Investigation? But his murderers are dead, by your hand. That they had previously stolen some of our property only tells me that they are thieves as well as murderers.\"\n"
				+"You tell Mrs. "
				+TextUtil.highlight("du Grier")
				+" that you feel duty bound to explore every possibility, given her husband's ties and importance to the economy of Occidania.\n"
				+"You can see a hint of annoyance on her face. \"I understand. Investigate all you want even though you are only causing me more pain. When you are satisfied that you have learned all you can, I do hope you will return my property. Now, if that would be all.\"\n"
				+"\nShe summons a servant to show you out. You leave Harland du Grier's widow to her mourning and...";
			eighthText ="You explain to Mrs. " + TextUtil.highlight("du Grier")
				+" that her diamond brooch is the only link to whoever had organized the murder of her husband and that she may get it back from the constabulary when the investigation is complete. She gives you an ugly sneer. \"And you already accused me of orchestrating my husband's death! How monstrous does someone have to be to enjoy tormenting a grieving widow? Very well, keep your 'evidence' and your threats and get out of my house!\"\n"
				+"\nYou do as you're told and...";
			fifthOption = "go back out to %s.";
		}

		if (this.questId == 41) {

			// From here down, titles are literals rather than Quest.questNames lookups.
			title = "Hunting expedition";
			// Three %s slots. The first is the party's name, the second is glued to "trips." with
			// no space so its value must bring its own leading text, and the third is the payment.
			introText ="You are approached by a portly, extravagantly dressed man of late middle age. He introduces himself as Harland du Grier, a merchant and a banker with offices in every town in Occidania.\n"
				+"\"And you must be %s. I am planning a hunting expedition and have need of an escort. I was told it's one of the services you can provide.\"\n"
				+"You invite du Grier to join you and tell you the details, which you soon regret as you are forced to listen to him speak at great length of his passion for hunting and his past hunting trips.%s\n"
				+"\"So there we were, Fedridd with his sprained foot, Alpius trying to untangle his bow from the vines, and I with nothing but a torch and a dagger to fend off a ravenous wolf bearing down on us. But was I afraid? Not in the least, for my companions were counting on me and...\"\n"
				+"And so it went, on and on.\n"
				+"\nOnce he has exhausted his trove of anecdotes and heroic deeds against wildlife, du Grier finally gets to the point.\n"
				+"\"I wish to hunt wild boar in the forest south of Capriss. I intend to collect a few trophies and donate the meat to an orphanage in Bessemburg. It will be the latest of my many philanthropic endeavors for which I am known far and wide. Your part in this will be to escort and assist me and to ensure I kill at least one boar. For this service I will pay you %s, and you will also have the satisfaction of helping the poor underfed orphans of Bessemburg. Would this arrangement suit you?\"\n"
				+"\nWary of having to spend days with him and listen to more of his blathering, you...";
			investigateOption = "have %s convince him to pay you more.";
			// Two %s slots: the hunter's name and the raised sum. The prose promises half again
			// the first offer, so an offer of 200 would be shown as 300 here, but that sum is
			// worked out elsewhere.
			investigatedText ="An experienced hunter, %s easily impresses du Grier with extensive knowledge of hunting wild game. He points out how dangerous boars are and that the money du Grier offered is not enough to justify the risk. Your prospective employer is compelled to agree.\n"
				+"\"Indeed. Well, I must admit I have never hunted boar before, so I must bow to your expertise. I can pay you half again my original offer, so %s. I do hope that will be sufficient.\"\n"
				+"\nFairly certain he would present a hindrance and a liability if you all get charged by a sounder of wild boars, you...";
			acceptOption = "nonetheless agree to escort du Grier on his hunting expedition.";
			declineOption = "tell the hunting enthusiast that you are not interested after all.";
			acceptedText ="Despite yourselves, you find Harland du Grier's enthusiasm infectious and almost endearing.\n"
				+"\"Splendid! We should get under way as soon as possible. Luckily I am already wearing my hunting clothes.\"\n"
				+TextUtil.highlight("du Grier")
				+"'s gaudy outfit is completely impractical and unsuitable for hunting, but before you can say anything he goes to the front door of the tavern and brings over a short spear, proudly displaying it as other patrons try to stay out of the way of its gleaming tip.\n"
				+"\"I had a number of these made for me based on spears the native hunters use. They are suitable both for thrusting and throwing. Should make short work of those boars, eh? As I said I will not be satisfied unless I myself kill one.\"\n"
				+"\nWondering if accepting this job was a good idea after all, you tell du Grier to put away his spear and...";
			continueOption = "get ready to travel.";
			// Two %s slots: the town of his offices and the payment.
			completionText ="You take Harland du Grier to his %s offices, eager to part ways. Not content with having bored you for the entire duration of your hunting expedition, your employer decides to give you tour of his offices and a detailed account of his business activities and achievements. Just as he's about to start explaining the finer points of risk management, you tell du Grier you have a prior appointment elsewhere and must take your leave.\n"
				+"\"Oh, well I shouldn't keep you any longer I suppose. Thank you for helping me take down those boars. Here is the %s we have agreed on. I am looking forward to hiring you again when I go hunting next time.\"\n"
				+"Hardly able to contain your enthusiasm, you bid farewell to Harland du Grier and...";
			closingOption = "go out to %s.";
			locationName = "Harland du Grier's offices";
		}

		if (this.questId == 40) {

			title = "Heavy load";
			// Four %s slots in order: the speaker, the delivery place, its town and the payment.
			introText ="%s has a delivery job for you.\n"
				+"\"As you are probably aware, we have uncovered a vein of extremely rare keening iron ore in our mine. It has some special properties that make it very useful for manufacture of weapons and armor of unsurpassed quality. As you can imagine, the demand for keening iron is high and frankly, we're having difficulties shipping it out in quantity. Your job would be to take a shipment of keening iron to %s in %s. You will be paid %s on delivery.\"\n"
				+"\nYou think about it and then...";
			acceptOption = "accept the job to deliver the ore to %s.";
			declineOption = "decline and go back out to %s.";
			// One %s slot, the speaker from introText. The text states that the cart is lost on a
			// retreat from combat.
			acceptedText ="%s calls in the mine foreman who takes you the cart with the keening iron ore. The cart is small and rugged and won't present much of a hindrance, though you will have to abandon it if you retreat from combat.\n"
				+"\nYou make sure the cargo is secure and the cart is mobile, and then...";
			continueOption = "set off for %s with the ore.";
			// Three %s slots. The last stands alone after a blank line, so it carries a whole
			// closing passage.
			completionText ="You pull the cart with the keening iron ore to %s and meet with the representative of the Occidental Trading Company. He inspects the cargo at length, then hands you your payment of %s and finally summons a worker to haul the cart off to the smelter.\n"
				+"\"Wonderful stuff keening iron and damned lucky we found a rich vein in Hettering. Shame it's so out of the way, though. It's a long trip and we've had some missing shipments.\"\n"
				+"\n%s";
			investigateOption = "deliver the shipment of keening iron ore to %s.";
			// The first-delivery remark. secondText is the version for later deliveries, and both
			// end with the same line.
			investigatedText ="As you are about to leave, the OTC representative takes you aside. \"Listen, I like reliable contractors and I like keening iron. Next time you bring a shipment over, I'll send a nice piece of gear to our store here. You'll still have to buy it mind you, but you'll get a good price... and quality you won't find anyplace else.\"\n"
				+"\nHaving concluded your business with the Occidental Trading Company, you...";
			secondText ="As you are about to leave, the OTC representative takes you aside. \"I've sent a nice piece of gear to our store here, set aside for you if you're interested.  Keep bringing that ore.\"\n"
				+"\nHaving concluded your business with the Occidental Trading Company, you...";
			closingOption = "look around %s for interesting things to buy.";
		}

		if (this.questId == 39) {

			title = "Provisioning";
			// Three %s slots: the tavern, the party's name and the payment.
			introText ="A ship's captain buys you a round of drinks and joins you at your table. His weather-beaten features and awkward gait are a common sight at a place like %s, but he stands out by having a ludicrous number of necklaces, earrings, bracelets and charms that adorn his neck, wrists and clothes.\n"
				+"\"Name's Nilcoar, captain of the Alenia. We're being provisioned to sail soon and I need a dependable courier.\"\n"
				+"Apparently he's heard of %s and has an important task for you.\n"
				+"\"It's my lucky spyglass. I've left it with the lens maker in Grionti to have the lenses replaced and now I need it back. I will not, I ~can~ not set sail without it! I've got my hands full here, and the few trustworthy shipmates I got... well, I need them here as well. But I also need my spyglass, which is where you come in.\"\n"
				+"\nCaptain Nilcoar needs you to go to Grionti and collect his spyglass at the lens maker's shop. He will pay you %s once you've delivered it back here. You tell the captain that...";
			acceptOption = "you will go to Grionti and bring him back his lucky spyglass.";
			declineOption = "he will have to find someone else to indulge his superstitions.";
			// One %s slot for the place the captain leaves.
			acceptedText ="Captain Nilcoar pulls out a sealed letter and hands it to you.\n"
				+"\"Give this to the lens maker. When you get the spyglass, you head straight back here. The sooner Alenia sets sail the better.\"\n"
				+"\nYou assure the captain you will proceed to Grionti without delay. Nilcoar leaves %s, so you...";
			investigateOption = "visit the lens maker and collect captain Nilcoar's lucky spyglass.";
			// No slots. secondOption leads to secondText, which is where the burglary is
			// explained.
			investigatedText ="You enter the lens maker's shop and hand the proprietor the letter you got from captain Nilcoar.\n"
				+"\"Oh yes, the good captain's ~lucky~ spyglass.\" He smirks, then frowns, \"Although given that it's still here after the burglary we had the other night, perhaps there's some truth to it after all.\"\n"
				+"The lens maker goes to the store room to retrieve the spyglass. While you wait, you...";
			secondOption = "ask him about the burglary.";
			secondText ="You ask the lens maker about the burglary he mentioned.\n"
				+"\"Yes, someone broke in a few nights ago, but took hardly anything at all. They spent most of their time trying to unlock the strongbox where I keep the most valuable pieces. Shame for them and fortunate for me that the captain's spyglass was in the machine shop in the basement. In the end the burglars only took a few trinkets and ran off before the guards were alarmed by the ruckus.\"\n"
				+"\nThe lens maker comes back to the counter with an ornate case containing captain Nilcoar's spyglass. The case is decorated with elaborate etchings of sea monsters and secured with a sturdy lock. When the lens maker opens it, you are surprised to see that the spyglass itself, while clearly robust and of very high quality, is quite unassuming with a single maker's mark being its only decoration.\n"
				+"\n\"You know, it's possible that the burglars were after this piece in particular, so you may want to tread carefully with it. Who knows what kind of enemies captain Nilcoar has collected over the years and... frankly he seems quite obsessed with this thing.\"\n"
				+"\nYou thank the lens maker for the information, secure the case for travel and...";
			thirdOption = "go back out to %s.";
			// Two %s slots: where the captain is found and the payment.
			completionText ="You find captain Nilcoar in %s yelling at some of his crew. Apparently they were supposed to be at the docks hours ago. The sailors hurriedly leave the establishment and the captain turns to you. It takes him a moment to place you, but his face lights up when he sees the spyglass case you're carrying.\n"
				+"\"My lucky spyglass, at last! As luck would have it, I've just been hired to deliver some important cargo, so your timing couldn't have been better.\"\n"
				+"\nCaptain Nilcoar inspects his spyglass for damage and, finding none, gives you your payment of %s. As he gets up to leave, you...";
			// fourthOption is the choice to tell the captain, but its outcome is thirdText, while
			// fourthText holds the outcome of fifthOption. The pairing does not follow the
			// numbers.
			fourthOption = "tell the captain about the encounter you had with Naygor and show him the letter the young man was carrying.";
			fifthOption = "bid him farewell and do not mention the ambush and the attempted robbery.";
			// The keep-quiet outcome, with one %s slot for the place the captain leaves.
			fourthText ="Given the content of the letter you found on your attackers and the implications it carries, you decide it would be best not to tell anything more to captain Nilcoar. He leaves %s and you...";
			// The tell-the-captain outcome, with one %s slot for the place he leaves.
			thirdText ="Wary of how captain Nilcoar will react to the news, you tell him about how you were ambushed by Naygor and his henchmen. You tell him you were forced to kill them and you hand the captain the blood stained letter Naygor was carrying. Nilcoar reads the letter, first curious and then amused.\n"
				+"\"Well, for the first time in my life I'm glad to say I never had any sons. Three daughters, all in Trientier and all a bit too young to be highwaymen. Highwaywomen. As for my wife, well... let's just say she prefers me being out at sea making money. Whoever this Naygor fellow was, I didn't know him and damn sure didn't sire him. Shame what happened though.\"\n"
				+"\nCaptain Nilcoar leaves %s, cradling his fancy spyglass case like a baby. Happy there was no further unpleasantness, you...";
			closingOption = "order a round of drinks to celebrate a job well done.";
		}

		if (this.questId == 38) {

			title = "The merchandise";
			// Six %s slots: the merchant's town, the party's name, the goods, the place where the
			// traders are stranded, the destination and the payment.
			introText ="You are approached by a merchant from %s. He has heard good things about %s and has a task for you.\n"
				+"\"I have an arrangement with some... uh, traders who agreed to supply me with %s. Sadly, due to unforeseen circumstances, they are stranded at %s and are unable to transport the merchandise to %s. I need someone trustworthy and discreet to collect the goods. I will give you the money to make the purchase on my behalf and then %s on successful delivery of the merchandise. Can I depend on you?\"\n"
				+"\nYou tell the merchant...";
			// Two %s slots: the place, then the goods.
			acceptOption = "you will go to %s and buy %s for him.";
			investigateOption = "you know this is a smuggling operation and you want more money.";
			// Four %s slots: a member's name, two pronouns, then the raised sum. The prose offers
			// half again the first amount.
			investigatedText ="%s has had a lot of experience dealing with the shady side of commerce, and %s knows a smuggling operation when %s sees one. The merchant is forced to admit the deal is not strictly aboveboard, but offers half again the amount he offered previously.\n"
				+"\"You shouldn't have any difficulties with this. You will receive all the required documentation along with the goods, and you are hardly responsible for how they got to the Occident originally. Still, I would be willing to offer %s if that will allay your concerns. I ask again, can I depend on you?\"\n"
				+"\nYou tell the merchant...";
			declineOption = "he will have to find someone else to run this errand.";
			// Five %s slots: the place, the goods, two values forming "%s is %s" in the merchant's
			// aside, and the place he leaves.
			acceptedText ="You agree to go to %s and buy the %s on behalf of the merchant. He gives you a strongbox with the money.\n"
				+"\"You will use this to buy the merchandise from the traders. I assume you know that %s is %s.\"\n"
				+"\nHaving received your assurances of prompt delivery, the merchant leaves %s as you...";
			// Six %s slots. The fourth is glued to "misplaced." inside the quote and the fifth
			// sits right after the closing quote, so both values must bring their own spacing.
			completionText ="You find the merchant who hired you and hand over the %s. He checks that the merchandise is in order and pays you the promised %s.\n"
				+"\"You have my thanks. It's hard to find reliable people these days and I'm glad my confidence in %s was not misplaced.%s\"%s\n"
				+"\nThe merchant excuses himself and leaves %s as you...";
			closingOption = "order a round of drinks to toast to a job well done.";
		}

		if (this.questId == 37) {

		}

		if (this.questId == 36) {

			title = "Taken";
			// One %s slot glued to "beach" with no space, so its value must begin with its own
			// space or punctuation. acceptOption repeats the same glued slot.
			introText ="You come upon a burned out farmhouse. The fire must have gone out the previous night but what's left of the structure is still giving off smoke.\n"
				+"\nThere is nothing living in or around the farmhouse but you suspect some of the charred lumps could have been human or animal bodies. You look around for anything of note and your attention is first drawn to a white piece of linen hanging off a branch and a crumpled piece of paper on the ground under it.\n"
				+"\nThe linen offers no clues but the piece of paper is a note which reads:\n"
				+"\"Bring anyone interesting ~unharmed~ to the beach%s and wait. -- M.\"\n"
				+"\nNot sure what to make of this, you decide to...";
			acceptOption = "investigate who's waiting at the beach%s.";
			acceptedText ="While you can imagine what kind of people would do something like this to a farmhouse and its occupants, you decide you are capable enough to at least investigate.\n"
				+"\nYou take another sweep of the farmhouse in case you missed something and once you're done you...";
			continueOption = "head on, leaving the burned farm behind.";
			declineOption = "leave the burned farm and forget the entire matter.";
			// Decline outcome with no slots. seventeenthOption is its label.
			seventeenthText ="You can imagine what kind of people would do something like this to a farmhouse and its occupants, so you decide to not go looking for trouble by trying to track them down. Instead you...";
			seventeenthOption = "head on and leave the burned farm behind.";
			// Assigned before investigatedText even though neither reads the other, since each is
			// a plain literal.
			locationName = "Maite's uncle's house";
			// One %s slot, the reward. secondText repeats this scene with an untie opening, and
			// completionText is a third version with two slots: the reward and the town.
			investigatedText ="Maite leads you her uncle's house where you are received warmly. You are pleased to see she is in good spirits considering what she's been through.\n"
				+"\nMaite's uncle is dismayed to hear what happened to her family, but is happy to let her stay. He expresses his gratitude for rescuing his niece by rewarding you with %s and insists you stay for dinner. Later as you get ready to leave, Maite is sorry to see you go.\n"
				+"\"Once again thank you for rescuing me, I owe you my life. Do stop by and visit sometimes.\"\n"
				+"\nPleased that you have done a good deed and saved someone from a lifetime of slavery, you...";
			secondText ="To avoid having to explain to Maite's uncle why you tied his niece up, you untie Maite and let her stretch her legs. She seems in good spirits considering what she's been through and leads you to her uncle's house.\n"
				+"\nMaite's uncle is dismayed to hear what happened to her family, but is happy to let her stay. He expresses his gratitude for rescuing his niece by rewarding you with %s and insists you stay for dinner. Later as you get ready to leave, Maite is sorry to see you go.\n"
				+"\"Once again thank you for rescuing me, I owe you my life. Do stop by and visit sometimes.\"\n"
				+"\nPleased that you have done a good deed and saved someone from a lifetime of slavery, you...";
			completionText ="To avoid having to explain to Maite's uncle why you tied his niece up, you untie Maite and let her stretch her legs. She seems in good spirits considering what she's been through and leads you to her uncle's house.\n"
				+"\nMaite's uncle is dismayed to hear what happened to her family, but is happy to let her stay. He expresses his gratitude for rescuing his niece by rewarding you with %s and insists you stay for dinner. Later, Maite is sorry to see you go.\n"
				+"\"I owe you my life, I only wish I could somehow repay you. Please stop by any time you are in %s, I'd love to see you again.\"\n"
				+"\nYou promise you'll visit again soon and then...";
			closingOption = "go back out to %s.";
		}

		if (this.questId == 35) {

			title = "The errant priest";
			// Four %s slots: the speaker, the priest's destination, the speaker again and the
			// reward.
			introText ="%s is concerned about one of the priests from the monastery.\n"
				+"\"Our brother Aruanis is missing. He hasn't been heard of since he set out for %s more than a month ago, and I fear the worst. Aruanis's duties often take him outside our monastery and he prefers to travel without an escort, but he has never been absent for such a long time.\"\n"
				+"\n%s tells you he would pay %s for the safe return of his missing priest. You reply that...";
			acceptOption = "you will keep an eye out for Aruanis but cannot make any promises.";
			// Set explicitly to the empty string, the same as the default, so this quest has no
			// decline label.
			declineOption = "";
			// Four %s slots: the speaker, the destination, then the speaker twice more.
			acceptedText ="%s admits he has very little to go on other than the priest's intended destination.\n"
				+"\"We had some of our brothers make inquiries in %s to no avail. No one remembers seeing Aruanis there recently.\"\n"
				+"\nShort on clues, you ask %s how well he knows his missing priest.\n"
				+"\"Not very well, I have to admit. Brother Aruanis has not been with us long and he is often absent. You may want to ask around the monastery, just in case.\"\n"
				+"\nYou thank %s for his time and...";
			continueOption = "go out to %s.";
			// One %s slot for the monastery. secondText is the richer version with five slots,
			// three plain and then two glued together before "thanks".
			investigatedText ="You try to find out what you can about Aruanis from the monks of %s but you learn very little. You are told Aruanis mostly kept to himself when his duties did not take him outside the monastery. The few friends the errant priest has among the monks tell you they didn't think Aruanis was acting strangely before his disappearance.\n"
				+"\nYou thank the monks for their time and wonder where to...";
			investigateOption = "begin your search for the missing priest.";
			secondText ="You try to find out what you can about Aruanis from the monks of %s. %s being a member of the Order of the Inner Light makes the monks more forthcoming and you soon find out Aruanis spent a lot of time trying to convert the native Yagight.\n"
				+"\"Aruanis would often be sent to %s and there he'd seek out the natives and give them sermons about the Inner Light and try to get them to take him to that village of theirs far north. We're forbidden by treaty to send missionaries to the natives so Aruanis kept quiet about what he was trying to do, but my guess would be he talked someone into taking him to Vorascombana... or decided to go there on his own.\"\n"
				+"\n%s%s thanks the monks for the information and you...";
			secondOption = "get ready to travel to Vorascombana, happy you won't have to retrace the priest's movements on your own.";
			// Three %s slots: the reply lead-in, then the same place twice in the warrior's
			// directions.
			thirdText ="You ask the natives in Vorascombana if they have seen a priest of the Inner Light come to their village. %s.\n"
				+"\"Warriors take robed man to %s. Then out. You go to %s. Then out.\"\n"
				+"He flashes you something between a grin and a snarl. Unsure what to make of this, you nonetheless...";
			thirdOption = "go to %s and demand to speak to %s of Vorascombana about the missing priest.";
			// Eight %s slots: the place, the elders (used three times as a plural subject), the
			// place again, the town and the abbot. The sentence grammar fixes the order.
			fourthText ="You go to %s and ask to see %s about a priest of the Order of the Inner Light that you suspect has visited Vorascombana. The guards let you through and %s regard you gravely as you explain the situation.\n"
				+"\"Yes, your priest came here and we put him to death.\"\n"
				+"\nTaken aback by the brazen admission, you demand %s explain themselves. The guards flanking you bristle at your tone but %s are unperturbed.\n"
				+"\"Your priest was in violation of treaty and in contempt of our gods and our ancestors. He was warned to stop, yet he persisted. Our patience is not without limits, we will not answer any more questions on this matter.\"\n"
				+"\nYou are escorted out of %s and you contemplate your next move. You will need to go back to %s to report Aruanis's death to %s. Disappointed to have traveled this far just to find out the priest is dead, you...";
			fourthOption = "go back to %s.";
			// Five %s slots naming, in order, the office holder, the party, the party again, a
			// pronoun and the office holder again.
			completionText ="Somewhat apprehensively, Aruanis follows you into %s's office.\n"
				+"\n\"Brother Aruanis, I am relieved to see you safe. And I see my faith in %s was not misplaced. Pray tell, what happened to you?\"\n"
				+"Aruanis gives you a furtive glance, probably hoping you will help him escape punishment for visiting Vorascombana in violation of the treaty.\n"
				+"\"Your eminence, I was held for ransom by a band of natives. My %s expended considerable effort bringing me back, it would perhaps be best if %s were to tell what transpired.\"\n"
				+"\n%s looks at you expectantly, so you...";
			// fifthOption pairs with fifthText (truth told) and sixthOption with sixthText (truth
			// kept back).
			fifthOption = "tell the truth about Aruanis trying to convert the Yagight in Vorascombana.";
			sixthOption = "do as Aruanis asked and omit the fact that he had sought out the natives himself.";
			// Eight %s slots. The seventh is glued to "ou thank", so its value must end with a y
			// that starts the word "you". seventhText ends with exactly that y, and an empty value
			// would leave "ou thank".
			fifthText ="Not willing to lie about Aruanis's misconduct, you tell %s that his priest was proselytizing among the Yagight in Vorascombana and that he was condemned to death by their elders. You go on to explain how the tribe's elite warriors have disobeyed and held Aruanis for ransom until you found them. %s is composed but his anger is evident in the tone of his voice.\n"
				+"\"Brother Aruanis, you are well aware of the treaties made with the natives and that you had no business in Vorascombana. Your zeal would have been commendable had it not put all your brothers at risk. You are to be confined to %s until your punishment is decided. You are dismissed.\"\n"
				+"\nAruanis shuffles out of %s's office giving you one last accusatory look, but %s assures you that you have done the right thing and pays you the promised sum of %s for returning his errant priest.\n"
				+"\"We cannot allow such reckless behavior to jeopardize our relatively good relations with the Yagight. I will keep Aruanis in the monastery until I am certain he won't do something like this again.\"\n"
				+"\n%sou thank %s and...";
			// Seven %s slots, ending with the same glued "%sou thank %s" pair as fifthText, so the
			// same rule about the value that fills it applies.
			sixthText ="Trying to stay as close to the truth as possible, you tell %s that Aruanis was abducted by a band of Yagight warriors and taken north where the Yagight held him for ransom. %s is skeptical but makes no accusations.\n"
				+"\"Now why would the natives do that? What would they have against a priest of the Inner Light just minding his business? And why would they take him north?\"\n"
				+"You tell %s that the kidnappers were merely native brigands looking for valuables. As for why they had taken him north, you say you assume they were running from army patrols tasked with keeping the roads safe for travel.\n"
				+"\nNot entirely convinced but not overly suspicious either, %s seems willing to let the matter rest. He lets Aruanis resume his duties and pays you the promised sum of %s for returning his errant priest.\n"
				+"\n%sou thank %s and...";
			// One %s slot, the writer. Ends on a bare y so that it joins the "%sou" slot in
			// fifthText or sixthText to form "you".
			seventhText ="Before you leave, %s writes out a note and hands it to you.\n"
				+"\"This will give you access to the stores in all monasteries of the Order of the Inner Light where you will be allowed to purchase supplies at cost. I hope this will prove useful in case you are low on provisions when you visit.\"\n"
				+"\nPleased with your new perk, y";
			locationName = "the citadel";
			// Reads locationName as just assigned, so this evaluates to "exit the citadel."
			// Reordering the two lines would give "exit ." instead.
			closingOption = "exit " + locationName + ".";
		}

		if (this.questId == 34) {

			title = "Commitment issues";
			introText ="\"My apologies, but I was told you could help me.\"\n"
				+"The young lady who approached you is an unusual sight at a tavern like this one, but she is obviously in distress so you give her your undivided attention.\n"
				+"\n\"My name is S\u00e9belene and I need you to deliver a letter to %s. I realize this may seem trivial but it is of great importance to me and I can pay you %s.\"\n"
				+"The money she is offering is well above what it would cost to deliver a letter, even to a remote outpost like %s, so you ask her why is she not using the army's regular mail service.\n"
				+"\"The army delivers mail to the common soldiers only once a month and I just missed this month's dispatch. The problem is by the next dispatch it could be too late.\"\n"
				+"Now you notice tears welling up in her eyes as she pulls a letter out of her bodice.\n"
				+"\"This is a letter to the love of my life who I have foolishly spurned at the behest of my family. In despair he went off to join the army and I fear I may never see him again. This is why I need you to deliver this letter to him urgently... so he knows how I truly feel. I am hopeful he will abandon his desperate plan before it is too late and come back to me.\"\n"
				+"\nS\u00e9belene's story seems to have personal significance for %s, perhaps echoing some experience from his own life. He is lost in thought staring at the letter in the young woman's hand, but he says nothing.\n"
				+"\nYou consider S\u00e9belene's request and tell her...";
			acceptOption = "you will deliver her letter to %s as quickly as you can.";
			declineOption = "you are not planning to travel to %s any time soon and that she will have to find someone else to deliver the letter.";
			// Seven %s slots. The fourth and fifth are glued together in "to %s%s", so the fifth
			// value must bring its own spacing; the sixth is a member's name and the seventh a
			// place to provision.
			acceptedText ="S\u00e9belene kisses the letter and hands it to you.\n"
				+"\"His name is Eomin although at %s he'd be private Linnick.\"\n"
				+"She gives you a sad, hopeful smile, hands you the promised %s and leaves %s, all eyes on her.\n"
				+"\nYou store the letter safely in your pack and think about how to get to %s%s. %s seems oddly eager to get going. Making a mental note to stop by %s and make sure you are well provisioned, you...";
			leaveOption = "finish your drinks and get ready to leave.";
			investigateOption = "look for private Linnick to give him the letter from S\u00e9belene.";
			// Three %s slots. The first opens the scene on its own line, the second is the member
			// who hands over the letter, and the third is glued to "cheeks." for an optional
			// aside.
			investigatedText ="%s\n"
				+"\"Linnick! Someone wants to talk to you.\"\n"
				+"The corporal turns to you.\n"
				+"\"And make it quick, he's falling behind as it is.\"\n"
				+"\nPrivate Linnick is not having a good day. Having been put on latrine duty, he is sweaty, dirty and smelly. He saunters over and looks at you apprehensively.\n"
				+"%s pulls out the letter and says\n"
				+"\"You are Eomin Linnick? I have a letter for you... from S\u00e9belene.\"\n"
				+"\nMouth agape, Eomin snatches the letter and nearly rips it in half in his haste to open it. As he is reading you can see tears starting to stream down his dirty cheeks.%s\n"
				+"\n\"I have to get out of here. I... what have I done. I can't... I have to...\"\n"
				+"Eomin looks at you, his face even more miserable than when you found him.\n"
				+"\"You... please, you must help me! I just signed a contract with the army but I must get back to S\u00e9belene! Please, help me get out of here!\"\n"
				+"\nYou doubt this young man could make it worth the trouble to help him, but he is clearly desperate and more than likely to do something stupid if left to his own devices. Considering this, you tell Eomin...";
			// secondOption leads to secondText, and sixteenthOption to sixteenthText.
			secondOption = "you'd like to help him but you don't know how.";
			sixteenthOption = "he will have to sort out his problems on his own. Your job was just to deliver the letter.";
			// Three %s slots, all the commandant's name.
			secondText ="\"I cannot desert, they hang you for that. And they'd find me, S\u00e9belene's brothers are both in the army and they hate me.\"\n"
				+"You ask Eomin if perhaps %s would let him off his contract if given some incentive.\n"
				+"\"Maybe. All the officers think I'm useless so I end up with the worst jobs, but I wouldn't be a great loss to this place. Maybe if you could talk to %s you could make a deal with him.\"\n"
				+"\nYou tell Eomin to try to calm down and that you'll try talking to %s. Finally, as Eomin starts rereading his letter, you leave the lovestruck young man and...";
			fourthOption = "go to %s to consider your next move.";
			sixteenthText ="You tell Eomin you cannot help him break his commitment to the army.\n"
				+"\"But I must... I... I'll think of something. They won't be able to find me. S\u00e9belene will help me.\"\n"
				+"\nNot wanting to be involved further, you leave the lovestruck young man to his scheming and...";
			thirdOption = "ask so see %s to discuss Eomin's situation.";
			// Five %s slots. The third starts a spoken line with no opening quote of its own, so
			// its value must supply one. The fourth is glued to "Digging" and must end with its
			// own spacing.
			thirdText ="%s\n"
				+"\nYou explain Eomin's predicament to %s and ask him if something can be done to release the unwilling soldier from his contract.\n"
				+"\n%s, but seeing how private Linnick is one of the most useless soldiers I have yet had the misfortune to command, I would be happy to be rid of him... if you can find me someone better. Someone with the skills that make a good soldier.\"\n"
				+"%sDigging, carrying gear, following orders and not whining about every little thing. Get me someone who can do a hard day's work, someone who is not a malingerer and I will let your precious private Linnick go back to his sweetheart at the next rotation.\"\n"
				+"\nYou tell %s you will be keeping an eye out for suitable recruits";
			fifthOption = "go back out to %s.";
			// Five %s slots: a member's name, the commandant's name inside the member's line, the
			// commandant again, the member, then the commandant.
			fourthText ="%s is an experienced soldier and he realizes someone like private Linnick wouldn't have been recruited in the first place if the army did not suffer from a severe shortage of recruits.\n"
				+"\"%s, we are going to have a tough time finding someone willing to join, won't we?\"\n"
				+"%s shrugs.\n"
				+"\"Yes, you have your work cut out for you. The army does not pay well and this is a remote outpost, it's no one's first choice.\"\n"
				+"The tinge of bitterness in his voice is unmistakable.\n"
				+"\"I would suggest trying to find someone up north in one of the mining communities. Those men are tough and some of them may be fed up with the Occidental Trading Company. Just be careful not to step on any toes.\"\n"
				+"\nGrateful to have had someone like %s to know to ask the right questions, you thank %s for the advice and...";
			// One %s slot, the payment the miner asks for. eighthText is the monastery version of
			// the same recruit hunt, with two slots.
			sixthText ="Keeping in mind what the fort commandant said about digging, you ask around among the miners in Hettering whether anyone would be interested in joining the army. The ones you talk to seem content for the most part, but you notice a sullen young man standing alone near the entrance to the mines. You engage him in conversation and try to feel him out but he turns out to be pretty forthright about what's bothering him.\n"
				+"\"I made a mistake, I shouldn't have taken this job, I'm not cut out for it. It's the dark... and the rock pressing in on you from all sides, I just can't take it. Gets worse every time I go down that shaft.\"\n"
				+"\nYou tell the young man about Fort Venture and suggest he'd be happier and safer as a soldier. He seems interested but is reluctant to abandon his job at the mines.\n"
				+"\"I'd gladly take another job, but the Occidental Trading Company pays us well and I need that money. I know recruits don't get paid much, so if the army would sweeten the deal with say %s, it'd be enough to tide me over.\"\n"
				+"\nYou are unlikely to get reimbursed if you give the miner what he's asking for but you also realize he'll be taking a big pay cut if he signs up with the army. Considering this, you...";
			// The slot opens the text as its own paragraph, and ninthText has the same leading
			// slot for the monk.
			seventhText ="%s\n"
				+"\nA short time later the miner returns with his possessions and tells you he's ready to travel.\n"
				+"\"They weren't too happy about me leaving but I can tell you I already feel a lot better. Lead the way.\"\n"
				+"\nYou notice some unfriendly looks from the other miners, but ignore them as you...";
			eighthText ="You try to be tactful as you talk to the monks and try to find out if any of them is unhappy here. Common complaints include the remoteness of St. Cithia's and %s being a strict disciplinarian. One monk however has a different problem.\n"
				+"\"I just feel useless here. I want to serve the Inner Light but all I am given to do is clean the courtyard. I've asked brother Tolimar to instruct me in fighting techniques so I may one day join the Luminaries but he just laughed and got me a bigger broom.\"\n"
				+"You stifle a chuckle and instead suggest that the monk join the army at Fort Venture.\n"
				+"\"I could do it, a brother did just that a few years ago and from what I have heard he did not regret it. But I would prefer to serve the order here and contribute somehow. Perhaps... if I could get some advance pay from the army, if I could get %s I would give it to the monastery and I would feel like I have made a difference here.\"\n"
				+"\nYou are unlikely to get reimbursed if you give the monk the contribution he's asking for but you also realize it'd be difficult for him to leave his brothers even if he would stay a member of the order. Considering this, you...";
			ninthText ="%s\n"
				+"\nYou wait for quite some time and finally the monk returns with his small bundle of possessions.\n"
				+"\"I apologize for the delay, I am ready to leave now.\"\n"
				+"\nYou wonder whether the army will accommodating towards the monk with regards to prayers, but you say nothing as you...";
			sixthOption = "go back out to %s.";
			seventhOption = "take the new recruit to %s.";
			// Five %s slots. The second and third are glued in "explain %s%s looks", so the pair
			// must form a complete clause that ends where the commandant's action begins.
			tenthText ="You ask to see %s and bring along the new recruit.\n"
				+"\"Ah, what is this? A volunteer?\"\n"
				+"You explain %s%s looks the man over, paying special attention to the state of his hands and then, apparently satisfied, summons one of his soldiers to take the new recruit to the barracks. He then turns his attention to you.\n"
				+"\"So, I believe I owe you one early discharge to the name of... Eomin Linnick.\"\n"
				+"\n%s takes a piece of paper from his desk and signs it.\n"
				+"\"There, the sniveling weed will be free to go at his next rotation.\"\n"
				+"\nYou thank %s and leave his office to...";
			eighthOption = "give the good news to Eomin.";
			// One %s slot glued to "tell", so its value must carry the subject and the trailing
			// space, for example ending with "you ".
			completionText ="Eomin is beaming.\n"
				+"\"I've already heard, my sergeant told me I'll be free to go in a couple of days! I can't wait to see S\u00e9belene. I... I don't know how to thank you. I have nothing but I swear I will repay you some day somehow.\"\n"
				+"You doubt Eomin will fulfill his vow but at this point you hardly even care.%stell Eomin to give your regards to S\u00e9belene and...";
			closingOption = "leave the lovestruck young man to his daydreaming.";
		}

		if (this.questId == 33) {

		}

		if (this.questId == 32) {

			title = "Death by water";
			// Has no slots; later texts in this quest add their own.
			introText ="One of the elders of Vorascombana motions you aside. By the look of his face you can see he is troubled, but doesn't want others to overhear whatever he has to say to you.\n"
				+"\n\"The only son of my only son,  Yopi... is a brash boy, restless. Ever since his mother and father died his spirit was always elsewhere, never where he was. I thought, hoped he would mature and accept his place in our tribe, but... he decided to leave.\"\n"
				+"\nThe elder goes on to explain that his grandson Yopi had been enticed by stories of some merchants and explorers who had visited Vorascombana last year, and that ever since he dreamed of becoming a sailor and seeing the world.\n"
				+"\"He kept talking about Auhert's Beacon where your ships arrive to our land. I need you to find Yopi and bring him back home. He is too young and too trusting... and I fear for him.\"\n"
				+"\nYou can see the old man is desperate to see his grandson again, but what the elder is asking might involve kidnapping. Considering this, you...";
			acceptOption = "accept this task and look for Yopi in Auhert's Beacon.";
			declineOption = "decline and tell the elder that the boy should make his own choices in life.";
			acceptedText ="The elder gives you a small, pitted charm with carved symbols.\n"
				+"\n\"This belongs to Yopi, he left it behind. Take it and give it to him, even if you cannot bring him back.\"\n"
				+"\nYou take the charm, promise to look for Yopi in Auhert's Beacon and...";
			leaveOption = "leave the elder's yurt.";
			// One %s slot in the gate guards' sentence.
			investigatedText ="You spend the entire afternoon talking to every Yagight you find on the streets of Auhert's Beacon but none of them can recall seeing someone fitting Yopi's description.\n"
				+"\nKeeping in mind what his grandfather told you about Yopi wanting to become a sailor, you go down to the harbor and ask sailors if they had a Yagight who wanted to join a crew. Unfortunately you find no leads and are told that no crew would take on an untrained native in any case.\n"
				+"\nFinally, you go to the town gates and ask about Yopi there. %s, but they tell you no one fitting Yopi's description was logged among entrants recently.\n"
				+"\nGiving up, you decide it's most likely that Yopi didn't even reach Auhert's Beacon and that you should...";
			investigateOption = "ask about Yopi in towns and villages between Vorascombana and Auhert's Beacon.";
			secondText ="The people you ask in Deadlake deny having seen a young native pass through the village, but there is something odd about their reactions. They either appear fearful or adamant to the point of hostility. Trusting your instincts, you follow one of the former into the tavern.\n"
				+"\nAs soon as you enter, the man you were following brushes past you whispering the word \"lakeshore\" and then goes on to order a drink, ignoring you completely. You don't want to get the helpful man in trouble, so you take his cue and...";
			secondOption = "order drinks of your own, resolved to later search around the lake north of here.";
			// One %s slot, the elder's yurt. fourthText is the variant in which the Capriss buyers
			// no longer exist, and thirdOption and fourthOption are the matching exit labels.
			thirdText ="You take Yopi to %s, and when they boy sees his grandfather he runs straight into his embrace. After this tearful family reunion, Yopi tells the elder about his ordeal and rescue. The old man listens, horrified, and then turns to you.\n"
				+"\"For saving my grandson I owe you a debt I can never repay. I feared Yopi would be taken advantage of or simply go hungry, but for someone to try to...\"\n"
				+"He shakes his head.\n"
				+"\"In our tribe I was always the one most trusting of outsiders. After this I can see the wisdom of making them earn our trust first, like you have.\"\n"
				+"\nAs reward, the elder gives you a well preserved artifact, the kind the Arch\u00e9ologie at the Faculty in Capriss would pay a lot for.\n"
				+"\"We had people from Capriss asking to buy this, but we have no use for their coin here. You should take this and sell it to them. It is the most valuable thing I can give you.\"\n"
				+"\nYou thank the elder, wrap the artifact in a blanket, say goodbye to Yopi and...";
			thirdOption = "leave %s, wondering how much the Arch\u00e9ologie in Capriss will give you for this find.";
			fourthText ="You take Yopi to %s, and when they boy sees his grandfather he runs straight into his embrace. After a tearful family reunion, Yopi tells the elder about his ordeal and rescue. The old man listens, horrified, and then turns to you.\n"
				+"\"For saving my grandson I owe you a debt I can never repay. I feared Yopi would be taken advantage of or simply go hungry, but for someone to try to...\"\n"
				+"He shakes his head.\n"
				+"\"In our tribe I was always the one most trusting of outsiders. After this I can see the wisdom of making them earn our trust first, like you have.\"\n"
				+"\nAs reward, the elder gives you a well preserved artifact, the kind the Arch\u00e9ologie at the Faculty in Capriss would have paid a lot for.\n"
				+"\"We had people from Capriss asking to buy this, but we had no use for their coin here. Now... they have no use for coin either. But there must still be someone interested in buying this. It is the most valuable thing I can give you.\"\n"
				+"\nYou thank the elder, wrap the artifact in a blanket, say goodbye to Yopi and...";
			fourthOption = "leave %s, wondering if an antiquities dealer in Auhert's Beacon will buy the artifact from you.";
			// Two %s slots, the senior figure and the price. It is nearly the same as quest 25's
			// completionText, but the two are separate literals, so editing one does not change
			// the other.
			completionText ="You ask one of the clerks about who would be interested in an ancient artifact, and are directed to the Finds assessment office where a senior member of the the Arch\u00e9ologie examines the object.\n"
				+"\n\"This is magnificent piece! Where did you... you know what, I don't even care. We usually don't accept finds from third parties, but %s would be livid if I let this one go.\"\n"
				+"He excuses himself and soon returns with a large bag of coins and a receipt.\n"
				+"\"I can offer you as much as %s, which I believe is more than fair. You could probably get more if you shipped this back east, but with shipping costs and insurance being what they are, you are better off leaving it with us.\"\n"
				+"\nYou tell the assessor that you are satisfied with his offer, so he calls a couple of porters to take the artifact to storage while you count the money.\n"
				+"\nWith your business here concluded and the archaeologue veering close to giving you a lecture on some aspect of the artifact's design, you ask to be excused and...";
			closingOption = "leave the assessor's office.";
		}

		if (this.questId == 31) {

		}

		if (this.questId == 30) {

			title = "The mad hermit";
			// Five %s slots. The first two are glued at the start, "%s%s,", so together they must
			// form the subject.
			introText ="%s%s, flanked by vicious looking Yagight warriors, is brought into the large yurt before the three village elders who rule Vorascombana.\n"
				+"\n%s steps forward and greets the elders in the Yagight language, which they reciprocate. He then goes on to explain how he had been taken from his people as a child, and shows them the only tangible thing he has left from his parents and tribe - a small, pitted charm with carved symbols. The three old men examine the item at length before one of them speaks.\n"
				+"\n\"You have our sympathy, but your tribe is... no more. It has been scattered and its village burned.\"\n"
				+"Seeing dismay on %s's face, he exchanges a look with the other elders and continues.\n"
				+"\"This amulet is one given to newborns to symbolize a bond with their tribe. We know what you have lost. We grieve with you and we would be honored to accept you as one of our own... but there is a boon we would ask of you.\"\n"
				+"\nHardly surprised, these men being politicians of sorts after all, %s tells them he is willing to...";
			acceptOption = "consider their request.";
			// Four %s slots: the member's name (with 's), the hermit's location, then the member
			// twice.
			demandText ="\"We need you to kill a man.\"\n"
				+"\nThe elders watch for %s's reaction, but he just nods, noncommittal.\n"
				+"\"This man is a hermit, though not by choice. He was banished from this village many seasons ago, but his dark influence and evil legacy hang over us still. His crimes are many and his life is forfeit. We believe he can be found %s. But be warned - we have sent warriors after him once before, and none have returned. They might have joined him, or he might have killed them.\"\n"
				+"%s asks the elders about the particulars of this man's crimes but they are unwilling to discuss them.\n"
				+"\"If you are to be one of us, you must trust our judgment... and obey us.\"\n"
				+"%s is first annoyed, then thoughtful, and finally resolute. He tells the elders that he will...";
			confirmOption = "do as they ask and kill the hermit %s.";
			declineOption = "not murder a man without knowing his crimes.";
			// Three %s slots. The last ends the text after "where", so its value must finish the
			// sentence; seventeenthText ends the same way.
			acceptedText ="\"We wish you luck. Return to us when you have slain the mad hermit %s. Bring us his staff, the rest of his possessions are forfeit.\"\n"
				+"\n%s is then escorted out of the yurt where %s";
			seventeenthText ="The elders are disappointed but firm.\n"
				+"\"So be it. Should you reconsider, seek us out again. Until then we have nothing to discuss.\"\n"
				+"\n%s is then escorted out of the yurt where %s";
			failureText = "%s is no longer with the company, so there is no reason to do the bidding of the elders of Vorascombana.";
			// Three %s slots, all the same member.
			completionText ="%s is taken to the elders' yurt where he presents the mad hermit's staff. He notes it is still humming and he asks the elders about this.\n"
				+"\"It is called Fang-song and it is one of the oldest and most valuable relics of our tribe. We do not not how, but it plays tricks on the mind, especially the minds of animals... and can even allow the wielder to bend them to his will.\"\n"
				+"One of the guards puts the staff in a sturdy crate as %s tells the elders about the encounter with the mad hermit, and asks about the curious necklace of charms the hermit was wearing.\n"
				+"\"His name was Vrict and he used to be our leader. The children he had... taken, their fates are among his many crimes. The fate of your kin as well, although some of your tribe are now of our tribe. Vrict's wickedness has spilled a lot of blood... as has his banishment. You have done a great deed by ending him.\"\n"
				+"\nThat evening a ceremony is held where %s is accepted as the member of the tribe of Vorascombana. His memories of the event are hazy but not unpleasant, and for the first time in his life he feels he has a place he can call home.\n"
				+"\nWith the celebrations concluded, you...";
			// Capitalised "The", unlike the lower-case place labels set by other quests.
			locationName = "The elders' yurt";
			closingOption = "go to %s.";
		}

		if (this.questId == 29) {

		}

		if (this.questId == 28) {

		}

		if (this.questId == 27) {

			title = "Fort Mellow";
			// The only quest in this constructor that sets spritePath.
			spritePath = "sprites/fort_bailey.png";
			// Five %s slots: the town, the shop, its town, the fort and the payment.
			introText ="You ask around for any jobs that need doing and are soon introduced to a shifty looking sergeant who needs some help keeping discipline at the fort down to a tolerable level.\n"
				+"\"We've had a new crop of young officers from Trientier, all regulation this and procedure that. They're driving everyone up the walls. Would be nice to have something to loosen them up a bit.\"\n"
				+"The 'something' the sergeant has in mind are high quality spirits to be obtained from a brewer in %s.\n"
				+"\"We have a nice still here, but these... fine young gentlemen have refined palates. They'll come around in time I'm sure, but 'till then I'll need a dozen or so bottles of the pricy stuff.\"\n"
				+"Your task would be to go to the %s in %s and collect a dozen bottles of expensive gin which you are to deliver back to %s. For this you will be paid %s.\n"
				+"\nYou tell the sergeant...";
			acceptOption = "he can expect you back with the gin in due course.";
			declineOption = "to find someone else to haul gin across half the continent.";
			acceptedText ="The sergeant hands you a note to give to the distiller at %s in %s.\n"
				+"\"You won't have to pay them anything, I have a running tab with the establishment.\"\n"
				+"\nYou take the note and...";
			investigateOption = "visit the brewery to collect the bottles of gin.";
			// No slots. It states that carrying the gin reduces loot capacity and that it is lost
			// on a retreat, which failureText describes.
			investigatedText ="You go to the brewery and collect a dozen bottles of their most expensive gin. The bottles are bulky but manageable, though you will be able to carry less loot until you deliver them, and if you retreat from combat you will have to leave the gin behind.\n"
				+"\nWith the transaction concluded, you leave the brewery and...";
			secondOption = "think about the best route to take to %s.";
			failureText = "You have retreated from combat and had to abandon the gin you were supposed to deliver to %s. Needless to say there will be no reward forthcoming, and your reputation will suffer as a result of your failure.";
			completionText ="You find the sergeant who hired you to deliver the gin.\n"
				+"\"Ah, the savior of our fort returns. With the merchandise, I hope.\"\n"
				+"You hand over the bottles and collect the %s. The sergeant is very pleased.\n"
				+"\"Excellent. This should make life a little more tolerable around here. And I do hope you can keep this our little secret.\"\n"
				+"You assure the sergeant of your discretion and then...";
			locationName = "the bailey";
			closingOption = "leave him to his scheming.";
		}

		if (this.questId == 26) {

			title = "Dire wolf pelts";
			// The replace call runs on a literal when the constructor runs: "the Hinterlands"
			// becomes "the Northern Hinterlands", since "the " occurs once. There are three %s
			// slots: the furrier's price, the hunter's fee and a final passage after a blank line.
			introText ="You start a conversation with a dejected looking older man who tells you he's a hunter.\n"
				+"\"I've been hired by a furrier who wants to get his hands on some dire wolf pelts. He wants to see if they're good enough to make it worth his while to set up a hunting expedition to "
				+"the Hinterlands".replace("the ", "the Northern ")
				+", the only place you can find the damn snarling monsters.\"\n"
				+"\nThe hunter's endeavor had not been successful. He shows you his bandaged forearms and sides.\n"
				+"\"Dire wolves are tougher than regular wolves, you hit one and it just keeps coming. A pack ambushed me up north. I had to spend a night atop of a tree before they'd given up.\"\n"
				+"The hunter looks you over and makes a proposition.\n"
				+"\"Look, I'm not going back up there. And I'm not going back to the fellow who hired me, he'll probably want his advance back. If you're looking to earn %s, you can try to get those pelts for him, and for %s I'll tell you where you can find him. You interested?\"\n"
				+"\n%s";
			acceptOption = "you will pay him %s to tell you where to find the furrier who is looking for dire wolf pelts.";
			declineOption = "you are not interested in hunting dire wolves.";
			// Five %s slots: the fee, the shop, its town, a glued tail after the town and the
			// price. The count of six pelts is literal text.
			acceptedText = "The hunter takes the %s and tells you the furrier is at %s in %s%s. He'll be willing to buy half a dozen dire wolf pelts for %s. Making a note of this, you...";
			investigateOption = "deliver dire wolf pelts to the furrier.";
			completionText ="You find the furrier's shop and offer to sell him the dire wolf pelts. He examines them, and is apparently satisfied.\n"
				+"\"Yes, these will do nicely. I guess dire wolves are not so dangerous after all, eh?\"\n"
				+"You resist a sudden urge to do violence and let him count out the %s.\n"
				+"\"And here is the payment we agreed upon. Now if you would excuse me, I have to prepare these before they rot...\"\n"
				+"\nYou find it amusing that the furrier doesn't seem to remember who he had hired for this job, but rather than remark on it you just collect your payment and...";
			closingOption = "go back out to %s.";
		}

		if (this.questId == 25) {

			title = "A friend in need";
			failureText = "Since %s is no longer with the company, you have no means to help his friend Torpo.";
			// Eight %s slots: the surgeon's name at the start and end, his regiment, the mine town
			// and his name in several sentences between.
			introText ="\"%s? Is that you?\"\n"
				+"\nThe man is an old friend from %s's regiment. He buys a round of drinks for the company and then delivers %s some bad news.\n"
				+"\"Have you heard about Torpo? No? Such rotten luck that one has. He's been up in %s running a mine or some such... done well for himself, too. But there was a cave collapse not long ago and the poor sod got half his skull crushed.\"\n"
				+"\nThis is indeed terrible news to %s. Torpo was a close friend who saved %s's life more than once over their deployments together. The man continues, \"Last news I had was he's been in and out of consciousness for weeks, and growing worse. They can't move him and they don't have any surgeons up there. It's more likely than not that it's too late, but seeing how you're a surgeon and his friend, you might want to head out there just in case the old rogue's still holding on.\"\n"
				+"\nThe man finishes his drink and gets up to leave.\n"
				+"\"Time for me to go, my shift's about to start. Sorry I had to be the one giving you the bad news. Good seeing you, %s.\"\n"
				+"\nWith the man gone, %s is lost in thought. Finally, he tells the other members of the company that...";
			acceptOption = "he wants to try to get to %s and help Torpo if he is still alive.";
			declineOption = "it is almost certainly too late to help Torpo.";
			acceptedText = "You need to travel to %s%s. There %s will try to use his surgeon's skills to save the life of his good friend Torpo. Making a note of this, you...";
			continueOption = "finish your drinks and think about how to get to %s.";
			// Three %s slots, all the surgeon's name.
			investigatedText ="Torpo is in bad shape. He has been comatose for weeks and is now running a high fever. %s examines his wound and reflexes and concludes that while his condition is not hopeless, Torpo needs surgery if he is to survive.\n"
				+"\nPredictably, Torpo's friends and colleagues from the mine are skeptical about having someone drill holes in their foreman's skull, but %s patiently talks them around, and even convinces them to help out by sterilizing his surgeon's tools in their forge.\n"
				+"\nHaving prepared as best he can, %s must now...";
			investigateOption = "perform surgery on Torpo.";
			secondText ="The surgery is a success.\n"
				+"\nThroughout his career as a battlefield surgeon, %s has had to perform medical miracles in worse conditions than these, so he is not too surprised to get news that Torpo has regained consciousness.\n"
				+"\nEager to check up on his friend, %s heads to %s to...";
			secondOption = "talk to Torpo.";
			// Four %s slots, all the surgeon's name.
			thirdText ="\"%s, you hack! What have you done to my bleedin' head?\"\n"
				+"\nTorpo is weak but seeing his old friend has put a wide grin on his face. As %s examines his patient, the two men exchange insults, until finally they get to the topic of how Torpo got to be injured.\n"
				+"\"Cave collapse? No, I got a bloody mallet to the head, that's what! We were expanding into a new tunnel and we found one of them Azon artifacts. A real beaut this one, well preserved and by my guess pretty valuable. Soon as we dug it out, someone whacks me over the head. I think it was Stoltan, a no gooder from my crew. I guess I was out cold for a while, but when I came to I hear him say something about Cosgrave Point to one of the other miners. My guess is they're looking to ship out from there. Then I hear footsteps getting closer and next thing I know I wake up here with my head in bloody rags.\"\n"
				+"\nTorpo seems to have exhausted himself talking, so %s gives him a strong drink and waits as the injured man drifts off to sleep. With Torpo resting peacefully and most likely to survive, %s decides to...";
			// thirdOption leads to fourthText (pursuit) and sixteenthOption to sixteenthText (no
			// pursuit).
			thirdOption = "go after the thieves who attacked Torpo and stole the artifact.";
			sixteenthOption = "be thankful Torpo is alive and not bother with tracking down the thieves.";
			// Three %s slots: the surgeon, the town and whoever polices it.
			sixteenthText ="The thieves who stole the artifact have most likely already sailed, so you see no reason to attempt a futile pursuit. %s will have to be content with the fact that he saved Torpo's life, and leave policing crimes in %s to %s.\n"
				+"\nYou check once more on Torpo to make sure he is on the road to recovery and then...";
			fourthText = "The thieves who stole the artifact are most likely somewhere on the road towards Cosgrave Point. You make a note of this, check once more on Torpo and then...";
			fourthOption = "have a few drinks at %s.";
			// The Faculty label is built with TextUtil.highlight at construction; quest 21 builds
			// the same label.
			locationName = TextUtil.highlight("the Faculty") + " building";
			completionText ="You ask one of the clerks about who would be interested in an Azon artifact, and are directed to the Finds assessment office where a senior member of the the Arch\u00e9ologie examines the object.\n"
				+"\n\"This is magnificent piece! Where did you... you know what, I don't even care. We usually don't accept finds from third parties, but %s would be livid if I let this one go.\"\n"
				+"He excuses himself and soon returns with a large bag of coins and a receipt.\n"
				+"\"I can offer you as much as %s, which I believe is more than fair. You could probably get more if you shipped this back east, but with shipping costs and insurance being what they are, you are better off leaving it with us.\"\n"
				+"\nYou tell the assessor that you are satisfied with his offer, so he calls a couple of porters to take the artifact to storage while you count the money.\n"
				+"\nWith your business here concluded and the archaeologue veering close to giving you a lecture on some aspect of the artifact's design, you ask to be excused and...";
			closingOption = "leave the assessor's office.";
		}

		if (this.questId == 24) {

			title = "Lost knowledge";
			// Three %s slots: the Faculty's town, the site where the notes were lost and the
			// payment.
			introText ="A young archaeologue approaches you. He works as a research assistant at the Faculty in %s and he has found himself in a predicament.\n"
				+"\"I have lost some very important research notes while we were at %s, and I need someone to retrieve them. My duties at the Faculty prevent me from going myself, but I can offer you %s to do this for me, payable on delivery of course. Can I depend on you?\"\n"
				+"\nYou tell the archaeologue that...";
			acceptOption = "you are willing to look for the research notes at %s.";
			declineOption = "you are not planning to travel in the direction of %s, so you are unable to help him.";
			acceptedText = "The research notes were lost somewhere at %s%s. You need to bring them back to %s when you will be paid. Making a note of this, you...";
			investigateOption = "search the ruin for the lost research notes.";
			// Three %s slots: the person, the town and a glued tail after the town.
			investigatedText ="It doesn't take you long to find the research notes and you are pleased to see that they are not damaged. To get your reward, you need to deliver them to %s in %s%s.\n"
				+"\nYou make sure the research notes are secured and protected from the elements and...";
			secondOption = "continue your travels.";
			completionText ="You find the archaeologue who hired you to find the research notes. He checks that they are all there and breathes a sigh of relief.\n"
				+"\"Thank you. These contain a year's worth of work and I was afraid they were lost for good.\"\n"
				+"He counts out the promised %s.\n"
				+"\"Here is your payment, as agreed. I have to go over these now, so if you will please excuse me...\"\n"
				+"He smiles and nods, so you pocket the reward money and...";
			closingOption = "go to the bar to order a round of drinks.";
		}

		if (this.questId == 23) {

			title = "Unexpected rescue";
			// Three %s slots. The first is a whole opening paragraph; then come the fort twice.
			introText ="%s\n"
				+"\nNot all the soldiers are dead. You find one of them tied up in one of the still standing sections of the ruin. He still has his insignia but his uniform is torn in places and his face looks like he ran face-first into a wall. Evidently, the man was not popular with the other soldiers.\n"
				+"\n\"We were sent on a patrol from %s almost a week ago. On the road we met some merchants. They had guards with them, they were carrying a lot of gold. The lads...\"\n"
				+"The man swallows hard as he looks around at the dead bodies of the other soldiers, and then composes himself.\n"
				+"\"They wanted that gold and they jumped on the merchants and their escort. I tried to stop them but got my nose broken for my trouble. One of the merchants managed to escape and the lads realized they cannot go back, not with a witness still walking around. I suppose that's what saved my skin too, otherwise they would've killed me and went back to the fort with no one the wiser.\"\n"
				+"The soldier picks up a bow and a quiver from one of the deserters and rummages around for rations.\n"
				+"\"Look, I have to go back to %s and report all this to my captain. If you come with me and watch my back, there's likely to be a reward.\"\n"
				+"\nYou consider the soldier's proposal and then you...";
			acceptOption = "agree to escort him to %s.";
			// Two %s slots: the destination and a glued tail.
			acceptedText ="The soldier is weak and bruised but fit for travel, and can lend a hand if there is a fight along the way. You need to escort him to %s%s.\n"
				+"\nHaving decided the deserters do not deserve a funeral, you leave them to the crows and...";
			continueOption = "continue your journey with the rescued soldier accompanying you.";
			declineOption = "tell him he will have to find his own way.";
			seventeenthText ="The man is not upset.\n"
				+"\"I understand. You've done enough and I guess I can manage on my own. It would've been nice to have some more witnesses to this, but you must have more pressing matters to attend to.\"\n"
				+"\nYou assure him he will manage just fine without you, and then...";
			seventeenthOption = "head on, leaving the man standing among his dead former comrades-in-arms.";
			completionText ="The soldier you rescued tells you to wait while he goes to see his captain. After a few minutes he returns with his captain and a few other officers in tow, and you confirm the parts of the soldier's story you witnessed. The captain thanks you for rescuing his man and for taking care of the deserters, and has the paymaster fetch your reward of %s.\n"
				+"\nYou pocket the coin, say your goodbyes and...";
			closingOption = "let the soldiers go back to their duties.";
			// The same words as quest 27's label but capitalised differently, and the two are
			// separate literals.
			locationName = "The Bailey";
		}

		if (this.questId == 22) {

			title = "Unexpected rescue";
			// Three %s slots. The opening slot is a paragraph, then the recipient and the town.
			introText ="%s\n"
				+"\nIn one of the still standing sections of the ruin you find a young man bound and gagged. His clothes are ripped and his face and arms are covered in fresh bruises and cuts. You untie him, give him a sip of water and ask him how he came to be captured by the bandits.\n"
				+"\"I'm a courier and I was sent to deliver some documents for %s in %s. I had an escort, a guard, but we were waylaid by bandits and the coward ran away and left me...\"\n"
				+"The young man looks around and picks up a leather bag full of papers.\n"
				+"\"Oh, good. The documents are all here... mostly undamaged too. Listen, I need your help to get to %s and complete my delivery. You'll be paid what the guard was supposed to get. Are you interested?\"\n"
				+"\nYou consider the man's request and then you...";
			acceptOption = "agree to escort him to %s.";
			// Three %s slots: the recipient, the town and a glued tail.
			acceptedText ="The young man adjusts the straps on his leather bag and proclaims he is ready to go. You need to escort him to %s in %s%s.\n"
				+"\nLeaving the dead bandits behind for the crows, you...";
			continueOption = "continue your journey with the courier accompanying you.";
			declineOption = "tell him he will have to find his own way.";
			seventeenthText ="The young man looks around and sighs.\n"
				+"\"I guess I can manage on my own. There's some weapons and supplies on this lot you killed, and I can hire someone else once I get to an inn or tavern...\"\n"
				+"\nYou assure him he will manage just fine without you, and then...";
			seventeenthOption = "head on, leaving the man standing among the dead bandits.";
			// Two %s slots: the recipient and the reward.
			completionText ="The courier you have rescued asks to see %s's secretary and makes his delivery. He goes on to explain how he was captured by and rescued from the bandits, and that you are owed a reward of %s.\n"
				+"\nNow that you got the courier safely to his destination, you collect the reward and ...";
			closingOption = "leave %s, pleased that everything worked out well.";
		}

		if (this.questId == 21) {

			title = "Freelance archaeology";
			// One %s slot, an inserted paragraph between the opening line and the dais.
			introText ="The Yagight are dead, their carefully prepared ritual never to be completed.\n"
				+"\n%s\n"
				+"\nAmong the various trinkets on the dais you see a curious looking artifact. You have no idea what it represents or what its value is, but by its position you conclude it was the centerpiece of the ritual.\n"
				+"\nNot wanting to stay here any longer than you have to, you...";
			acceptOption = "take the artifact with you and try to find someone willing to buy it.";
			acceptedText ="You carefully wrap the artifact in one of the fabrics you find on the Yagight leader and put it in a backpack. This is not the kind of thing one can simply sell at a market, but you have heard of scholars going to great lengths to acquire object such as the one you now possess.\n"
				+"\nHoping the money will be worth the trouble, you...";
			continueOption = "leave this ancient place and continue your journey.";
			declineOption = "leave the artifact undisturbed and continue your journey.";
			locationName = TextUtil.highlight("the Faculty") + " building";
			// Two %s slots: the senior figure and the price.
			completionText ="You ask one of the clerks about who would be interested in an ancient artifact, and are directed to the Finds assessment office where a senior member of the the Arch\u00e9ologie examines the object.\n"
				+"\n\"Well this is certainly an interesting piece. Well preserved, too. We usually do not accept finds from third parties, but I believe we can make an exception.\"\n"
				+"He excuses himself to consult a catalog and returns with a bag of coins and a receipt.\n"
				+"\"The most I can offer without involving %s is %s. I assure you this the best price you will get anywhere given that the object is only of scholarly and cultural value.\"\n"
				+"\nYou have no reason to doubt the assessor or the desire to keep carrying the artifact with you on the off chance you sell it for a few more coins, so you...";
			closingOption = "take the money and leave the assessor's office.";
		}

		if (this.questId == 20) {

			title = "Escort archaeologue";
			// Two %s slots: the destination and the payment.
			introText ="A neat looking young man catches your attention. He tells you he is a member of the Arch\u00e9ologie and that he needs an armed escort to %s.\n"
				+"\"For larger groups the Faculty usually hires an armed escort, but seeing how I'm by myself, I'm expected to make my own travel arrangements. The trip is potentially dangerous, but you seem capable of staving off any trouble. I can pay you %s to conduct me safely to the Faculty. Would you be interested?\"\n"
				+"\nYou tell the archaeologue...";
			acceptOption = "you are willing to escort him to the Faculty in %s.";
			declineOption = "you are not planning to travel in the direction of %s, so you are unable to help him.";
			acceptedText = "You need to escort the archaeologue to %s%s. You will be paid once you reach your destination. Making a note of this, you...";
			completionText ="Your journey together at an end, the archaeologue hands you the promised %s.\n"
				+"\"Thank you for the company and for getting me here safely. Now if you would excuse me, I have to present my credentials and try to get the Faculty to reimburse me for travel expenses.\"\n"
				+"\nYou pocket the reward money and...";
			closingOption = "bid the young scholar farewell.";
		}

		if (this.questId == 19) {

			title = "Smuggle an artifact";
			// Three %s slots: the dig's town, the fence's town and the payment.
			introText ="You strike up a conversation with a rough looking man hired by the Arch\u00e9ologie to guard one of the exploration digs around %s.\n"
				+"\n\"The work's hard and dangerous, but we're barely getting by with what they're paying us.\" he says, gesturing towards one of the other tables where a group of scholars is playing some kind of drinking game.\n"
				+"He then continues in a lower voice, his rueful expression giving way to a sly grin.\n"
				+"\" 'course, the way they got their noses stuck in their books all the time, they tend to miss a lot.\"\n"
				+"\nThe man goes on to reveal that he is in possession of an artifact from one of the digs.\n"
				+"\"Doesn't look like much, but I know a fence in %s willing to buy junk like this. I can't leave right now, so if you take this to him, he'll pay you %s. You don't even have to return here, he'll send my cut to my family, that's been our arrangement so far. You willing to help me out?\"\n"
				+"\nYou tell the man...";
			acceptOption = "you agree to deliver the artifact to %s.";
			declineOption = "you are not planning to travel in the direction of %s, so you are unable to help him.";
			acceptedText = "The artifact needs to be delivered to %s%s. You will be paid on delivery. Making a note of this, you...";
			completionText ="You find the fence you were hired to deliver the artifact to. He unwraps and examines the object and then, apparently satisfied, hands you your cut in the amount of %s.\n"
				+"\"Not the greatest piece, but I think I can find a buyer. The way the Arch\u00e9ologie is sitting on their hoard, you'd think these were made of solid gold.\"\n"
				+"He shakes his head, throws back his drink and bids you farewell.\n"
				+"\nSeeing no reason to leave just yet, you...";
			closingOption = "go to the bar to order another round.";
			// Six %s slots. The first two are glued after "artifact", and the sixth is followed by
			// a literal $.
			investigatedText ="You explain about being hired by one of the guards to smuggle an artifact%s%s, and %s is not surprised.\n"
				+"\"Unfortunately, this is nothing new for us. The ancillary staff we hire has little appreciation for the work we do here other than how they could profit from it. With the guards it's even more complicated as we depend on them to curtail this sort of thing in the first place.\"\n"
				+"\n%s takes the artifact to a store room and returns with a purse of coins.\n"
				+"\"Thank you for bringing this to my attention. I will deal with the guard in question, so I doubt there will be more smuggling attempts in the immediate future. As reward, here is the money you were going to get for your part in this scheme.\"\n"
				+"\nYou thank %s, pocket the %s$ and...";
		}

		if (this.questId == 18) {

			title = "Back from the dead";
			// Five %s slots: the tavern, the member, the member, the member and the tavern.
			introText ="While talking to the patrons of %s, %s overhears a snippet of conversation between three rough-looking mercenary types.\n"
				+"\"... Hirtomo will have our hides if we don't get going soon. Come on you louts, drink up!\"\n"
				+"As the three men stand up and stagger outside, %s goes over to the rest of the party. Still looking at the door, he says in an urgent voice\n"
				+"\"We have to follow those three, now! They're with my former company and I think they'll lead us to my former lieutenants. I have... unsettled accounts with them.\"\n"
				+"Without waiting for a reply, %s leaves %s, so you...";
			acceptOption = "follow him and go after the three mercenaries.";
			failureText = "Since %s is no longer with the company, you have no reason (or means) to carry out his revenge against his former lieutenants.";
			investigatedText ="As you look around the tavern, you notice a group of heavily armed town guards at the entrance and more guards standing and keeping watch along the walls of the establishment. Then your attention is drawn to a rather large and unruly band of armed men. Despite their laughter and their singing, there is a sense of bad temper emanating from them, which is probably why the other patrons are steering clear.\n"
				+"These must be the members of the mercenary company which %s used to command, so it would be best if he kept his distance to avoid being recognized.\n"
				+"\nAfter thinking about how to find out the whereabouts of their captain, you...";
			// Six %s slots, the first two being the member and the sum spent on ale. thirdText and
			// fourthText are other ways to reach the same information, with two and four slots.
			secondText ="%s counts out %s and tells the tavern keeper to pour each man present a pitcher of one of his cheaper ales. The customers are not very discriminating and soon the atmosphere in the tavern turns towards merriment. Drinking and laughing along, %s engages one the mercenaries in conversation.\n"
				+"\nThe man goes by the name of Limm, and while the ale has mellowed his disposition, he has nothing good to say about his employer.\n"
				+"\"The lying bastards haven't paid us in months. I have a wife and daughter back home to take care of, I can't have Hirtomo and his lapdogs stringing me along while my family goes hungry. Captain %s was a bloody minded lunatic, but at least he paid us on time.\"\n"
				+"%s makes the appropriate sympathetic noises and Limm, encouraged, continues\n"
				+"\"This lot feels the same way.\" he says, gesturing towards his inebriated comrades-in-arms. \"So if Hirtomo needs latrines dug or his armor polished, he can damn well do it himself. We ain't going back up to the Sorrows until he sends someone with our money.\"\n"
				+"%s goes on to find out that the Sorrows are a ruin not far northwest of Grionti and that captain Hirtomo and his top lieutenants are encamped there.\n"
				+"\nHaving found out what you needed to know, you...";
			thirdText ="Striking just the right combination of military bearing and bitterness. %s engages the mercenaries in conversation and convinces them he is looking for a job in their company.\n"
				+"\"I'll be honest with you friend.\" a mercenary named Limm says. \"Things don't stand well in our little band at present. They ain't paid us in months and I doubt Hirtomo is looking to hire anybody. Of course, you could just go up to the Sorrows and ask him yourself, but you'd just be wasting your time.\"\n"
				+"In further conversation %s finds out that the Sorrows are a ruin not far northwest of Grionti and that captain Hirtomo and his top lieutenants are encamped there.\n"
				+"\nHaving found out what you needed to know, you...";
			fourthText ="Ever charming, but also used to dealing with men of dubious moral fiber, it doesn't take %s long to find someone willing to talk. The helpful mercenary goes by the name of Limm and he turns out to be ill-disposed towards his current employer.\n"
				+"\"The lying bastards haven't paid us in months. I have a wife and daughter back home to take care of, I can't have Hirtomo and his lapdogs stringing me along while my family goes hungry. Captain %s was a bloody minded lunatic, but at least he paid us on time.\"\n"
				+"%s makes the appropriate sympathetic noises and Limm, encouraged, continues.\n"
				+"\"This lot feels the same way.\" he says, gesturing towards his comrades-in-arms.\n"
				+"\"So if Hirtomo needs latrines dug or his armor polished, he can damn well do it himself. We ain't going back up to the Sorrows until he sends someone with our money.\"\n"
				+"%s goes on to find out that the Sorrows are a ruin not far northwest of Grionti and that captain Hirtomo and his top lieutenants are encamped there.\n"
				+"\nHaving found out what you needed to know, you...";
		}

		if (this.questId == 17) {

			title = "Late delivery";
			// Two %s slots: the recipient and the town. The scene ends with the choice between
			// acceptOption and declineOption.
			introText ="As you pass a bend on the road, you come upon a gruesome sight. A number of men lie dead by the side of the road, their horrific wounds leaving no doubt as to the cause of their deaths. They seem to have been stripped of most of their possessions, but you search them nonetheless. All but one of the men were obviously soldiers by profession, and it is on that one man in civilian clothes that you find a number of important looking documents. You read through some of the documents and determine that their most likely origin or destination is %s in %s.\n"
				+"\nPondering the possibility of a reward for bringing these documents there, you...";
			acceptOption = "decide to take them with you and eventually to %s.";
			// Three %s slots: the recipient, the town and a glued tail.
			acceptedText ="You collect the documents, keeping in mind they should be taken to %s in %s%s.\n"
				+"\nNot wanting to waste any more time here, you...";
			continueOption = "head on and leave the slaughtered men behind.";
			declineOption = "leave them here with the dead men. ";
			// Two %s slots, in the same recipient-then-town order as introText.
			seventeenthText ="Even if there were a reward for delivering these documents, you feel uneasy about showing up in %s in %s with a stack of blood stained papers and asking for money. It's not impossible that you would be suspected of killing these men, or that no reward would be forthcoming in any case.\n"
				+"\nYou decide instead to leave the documents and the men as you found them and...";
			seventeenthOption = "continue your journey.";
			completionText ="You ask to see %s's secretary and tell him you have found a number of documents that may interest him. He is polite enough and reads through the few documents you have shown him.\n"
				+"\"If I may ask, how have you come into possession of these documents?\"\n"
				+"You tell him the story of the dead men you found, wondering if you will be suspected of murdering them, but the secretary just nods sadly.\n"
				+"\"Such a shame. Traveling is dangerous these days, but you would think with an armed escort... In any case, you have done well bringing these here. There is no posted reward for returning them, but I believe we can work something out.\"\n"
				+"\nHe leaves the office and comes back with a bag containing %s and a receipt for you to sign. Finally, the secretary thanks you for coming and you...";
			closingOption = "leave %s, pleased that things have turned out well.";
		}

		if (this.questId == 16) {

			title = "Lost lamb";
			introText ="You see a disheveled man on the side of the road. His robes are torn, his face bruised and when he speaks you see he is missing a couple of his teeth.\n"
				+"\"Please, I have nothing, leave me be!\"\n"
				+"You assure the man that you mean him no harm and ask him what happened.\n"
				+"\"I am trying to get back to the monastery... to my brothers. On the road I was beset by evil heretics... and I barely managed to escape with my life!\"\n"
				+"The man explains he is a monk from the monastery of %s and that he needs your help to return home.\n"
				+"\"We are not a rich order but I promise you will be rewarded if you help me.\"\n"
				+"\nYou consider the monk's plight and then you...";
			acceptOption = "agree to escort him to the monastery of %s.";
			// Three %s slots glued together before the full stop, so the three values must form a
			// whole sentence between them.
			acceptedText ="The man thanks god for his deliverance and you for having the kindness to help him. %s%s%s.\n"
				+"\nNot wanting to waste any more time here, you...";
			continueOption = "continue your journey with the grateful monk accompanying you.";
			declineOption = "tell him he will have to find his own way.";
			// The slot starts a sentence and is followed by "point him", so its value must supply
			// the subject, such as a name plus a verb.
			seventeenthText ="The man nods sadly, as if he expected as much. %s point him in the direction of the nearest settlement.\n"
				+"\nNot seeing any reason to stay here any longer, you...";
			seventeenthOption = "head on, leaving the stranded monk behind.";
			completionText ="The monk you have rescued goes into one of the dormitories, leaving you to wait in the courtyard. After a few minutes he comes back with several of his brothers and a bag of coins.\n"
				+"\"Please accept this as a token of my gratitude.\"\n"
				+"He hands you the bag of coins containing %s. You pocket the money and then listen as the monk tells his brothers the story of your journey together. Finally, having exhausted the topic of his rescue, the monk and his brothers bid you farewell and go back to their duties. You...";
			closingOption = "look around the monastery's courtyard and ponder your next move.";
			// The place label for the courtyard where completionText is set.
			locationName = "Main courtyard";
		}

		if (this.questId == 15) {

			title = "Lost merchant";
			introText ="You see a bloodied man on the side of the road. His once expensive clothes are in tatters and his face and arms are covered in fresh bruises and cuts. You greet him, and once it becomes apparent your intentions are not hostile, the man is visibly relieved.\n"
				+"\"Please, I need your help! I am a merchant from %s and I need your help to return home. I... had an escort, a guard, but we were ambushed by bandits and he was... they killed him!\"\n"
				+"The man is close to tears, but then he collects himself.\n"
				+"\"Then they robbed me, beat me and... I was certain they were going to kill me as well, so I ran from them and jumped in a river. I am a strong swimmer and I managed to reach the other shore. The bandits did not try to follow me, but I have been lost ever since. Please, help me get to %s. You will be rewarded, I swear!\"\n"
				+"\nYou consider the man's plea and then you...";
			acceptOption = "agree to escort him to %s.";
			// Three glued %s slots, the same structure as quest 16's acceptedText.
			acceptedText ="The man is grateful to the point of tears, and you are not surprised given what he must have lived through. %s%s%s.\n"
				+"\nNot wanting to waste any more time here, you...";
			continueOption = "continue your journey with the grateful merchant accompanying you.";
			declineOption = "tell him he will have to find his own way.";
			// The slot supplies the subject of "point him", as in quest 16.
			seventeenthText ="The man is dismayed at your decision. The sense of desperation you first saw in him is again evident on his face. %s point him in the direction of the nearest settlement.\n"
				+"\nNot seeing any reason to remain here, you...";
			seventeenthOption = "head on, leaving the stranded man behind.";
			// Two %s slots: the reward and the merchant's town.
			completionText ="The merchant you had rescued and escorted here leads you to his house. His family is alarmed to see him covered in scars, but he assures them everything is fine and tells the story of how you found him and escorted him home. His family is very grateful, and after a rather splendid meal you are given a reward of %s.\n"
				+"\"I am certain I would have never seen my family again if it were not for you and your kindness. Please stop by whenever you come to %s, you will always have friends in this house.\"\n"
				+"\nYou pocket the reward and...";
			closingOption = "leave the merchant's house, pleased that you have done a good deed and made a nice bit of money from it.";
			locationName = "Merchant's house";
		}

		if (this.questId == 14) {

			title = "Escort monk";
			introText ="Your attention is drawn to a solemn looking robed man with a shaved head. Over a short conversation he tells you he is a monk from the monastery of %s and that he needs an armed escort to return there.\n"
				+"\"Alas, I fear my pride or perhaps my idealism has gotten the better of me. Since I have left the monastery I have been beset by bandits, renegade soldiers, native tribesmen and wild animals. I do not believe I can manage the trip back by myself, so I humbly ask for your aid. I do not have any money on me, but I will be able to pay you %s once we are back at the monastery. Will you help me?\"\n"
				+"\nYou tell the monk...";
			acceptOption = "you are willing to escort him to the monastery of %s.";
			declineOption = "you are not planning to travel in the direction of %s, so you are unable to help him.";
			// Three %s slots: the monastery, its region and a glued tail.
			acceptedText = "You need to escort the monk to %s in %s%s. You will be paid once you reach your destination. Making a note of this, you...";
			completionText ="The monk tells you to wait and soon he returns with the promised %s.\n"
				+"\"I would appreciate your discretion in this matter. This money is what I have saved out of my allowance and I had been warned not to travel on my own.\"\n"
				+"\nYou take the money and...";
			closingOption = "leave, wondering what other secrets monks keep from their brothers.";
			// The only quest in this constructor that sets backgroundSprite.
			backgroundSprite = "sprites/monastery_courtyard.png";
		}

		if (this.questId == 13) {

			title = "Deliver manuscripts";
			// Four %s slots: the speaker, the monastery, the monastery again and the payment.
			introText ="%s does indeed have something that you could do for the monastery.\n"
				+"\"We have a number of rare manuscripts that need to be delivered to the monastery of %s. They are not very valuable to merchants or criminals, but they contain important historical records about our order, so it is very important that they reach %s undamaged. Once you get there, you will be paid %s. Are you willing to do this for us?\"\n"
				+"\nYou consider this and then...";
			acceptOption = "accept the task to deliver the  manuscripts to the monastery of %s.";
			declineOption = "explain you are not planning to go towards %s any time soon, so he will have to find someone else to deliver the manuscripts.";
			// Three %s slots: the place, its town and a glued tail.
			acceptedText = "The manuscripts need to be delivered to %s in %s%s. You will be paid on delivery. Making a note of this, you...";
			completionText ="You announce that you have manuscripts to deliver. Instead of %s, one of the monks takes you to the corrector who looks them over and declares that they are undamaged.\n"
				+"\"Yes, these are in order. I believe you are owed %s for this service.\"\n"
				+"He leaves and returns with a bag of coins.\n"
				+"\"Here you go. Thank you for delivering these to us.\"\n"
				+"\nYou...";
			closingOption = "pocket the money and leave.";
		}

		if (this.questId == 12) {

			title = "Escort monk";
			// Four %s slots: the speaker, the monastery, the monastery again and the payment.
			introText ="%s tells you that he needs you to escort one of the monks all the way to the monastery of %s.\n"
				+"\"These are dangerous times for pious men and our brother will be carrying some rare manuscripts. It would be very unfortunate if they were to be damaged by some ruffian looking for gold. I am reluctant to send some of our warrior brothers as an escort, for they are not used to traveling and they would have to make the trip back alone.\"\n"
				+"He looks you over and nods to emphasize his confidence in you.\n"
				+"\"I am certain you will conduct our brother safely to %s. Once you get there you will be paid %s and would be free to go your own way. Will you do this for us?\"\n"
				+"\nYou reply that...";
			acceptOption = "you will make sure the monk reaches %s safely.";
			declineOption = "he will have to find someone else to do this, as you are not planning to travel towards %s in the foreseeable future.";
			// Three %s slots inside the speaker's line: the place, its town and a glued tail.
			acceptedText ="You are introduced to a meek looking middle aged man. He carries a case full of scrolls on his back and is ready to travel immediately.\n"
				+"\"This is our brother who is to travel to %s in %s%s. You will be paid in full once you arrive there.\"\n"
				+"\nYou greet the monk, then...";
			completionText ="The monk you were escorting informs an initiate that he needs to speak to %s, and once the initiate leaves to fetch him, the monk turns to you.\n"
				+"\"My thanks. It was a long and dangerous trip, one I doubt I could have made myself. Here is the %s you were promised. Now I must turn to my duties here, so farewell and may the Inner Light show you the way.\"\n"
				+"\nWondering why the Order of the Inner Light couldn't have built a decent road along with their monastery, you...";
			closingOption = "pocket the money and leave.";
		}

		if (this.questId == 11) {

			title = "Destroy cultists";
			// Two %s slots: the speaker and the payment.
			introText ="You are not surprised that %s gets straight to the point.\n"
				+"\"We have heard reports of a group of heretics that have been taking money from travelers under the guise of our order. They will even kill in most gruesome ways those who resist. They have doomed themselves with their actions. We need you to hunt them down and eradicate them.\"\n"
				+"He looks out the window at the heavily armed monks patrolling the battlements.\n"
				+"\"Some of our brothers are fierce warriors, but I fear they wouldn't fare as well outside these walls as would someone like you who is used to traveling. We do not ask or expect you to do this service out of devotion to the Inner Light. You would be paid %s once you return here.\"\n"
				+"\nYou reply that...";
			acceptOption = "you will find the heretics and put a stop to their extortion and murder.";
			declineOption = "involving yourself in sectarian conflicts is not the kind of work you had in mind.";
			// One %s slot for where the targets are. Quests 10, 7, 2, 1 and 0 use the same
			// sentence pattern.
			acceptedText = "The heretics are somewhere %s. You should search around this area to find them. Making a note of this, you...";
			completionText ="You are admitted to see %s and you give him the good news that the heretics are dead.\n"
				+"\"You have our thanks. I am certain god looks down on you with favor as well. Here is the %s you were promised. We will keep you in our prayers.\"\n"
				+"Hoping you will not be asked to pray with them, you...";
			closingOption = "collect your payment and leave.";
		}

		if (this.questId == 10) {

			title = "Hunt down deserters";
			// Two %s slots: the speaker and the payment.
			introText ="\"Why there is indeed something you can do for me. But I won't lie to you, it will be dangerous.\"\n"
				+"You tell %s that it's just the kind of work you were looking for, and he nods, continuing\n"
				+"\"There is a group of army deserters in the countryside, robbing anyone they can find and hanging those that give them trouble. I have sent pleas to every army garrison in the area, but they didn't even dignify me with an answer. What I need is someone to track these bastards down and deal with them.\"\n"
				+"When you express your concerns about getting in trouble with the army, he interrupts you with a dismissive gesture.\n"
				+"\"They are wanted men and desertion is punishable by a one-way trip to a penal colony or the gallows. You would be doing a favor both to us and the army. Once you return, you will be paid %s. What say you?\"\n"
				+"\nYou reply that...";
			acceptOption = "you will find the deserters and make them pay for their crimes.";
			declineOption = "attacking a gang of renegade professional soldiers is not the kind of work you had in mind.";
			acceptedText = "The deserters are somewhere %s. You should search around this area to find them. Making a note of this, you...";
			completionText ="You ask to see %s and you tell him that the deserters are dead.\n"
				+"\"You have our thanks. They've been terrorizing folk around here for weeks now. Here is your %s. Things will go a lot more smoothly for us from now on.\"\n"
				+"He pours you a drink, makes a toast and then you...";
			closingOption = "take your leave.";
		}

		if (this.questId == 9) {

			title = "Death or taxes";
			// Four %s slots: the speaker, the destination twice and the payment.
			introText ="%s tells you that he needs you to escort a tax collector to %s.\n"
				+"\"I've had this bloodsucker breathing down my neck here for a week now, refuses to leave until I provide an armed escort for him. Says it's in some charter or rulebook or what have you, as if I care if a gang of bandits guts him somewhere on the road. He's no better than them, they might make him their leader!\"\n"
				+"He laughs at his joke, drains his mug and continues\n"
				+"\"But if I want him out of here, I guess I have to find him a baby minder. I don't suppose you'd be going towards %s? You could take the pipsqueak with you and you'd be paid %s once you get there. You interested?\"\n"
				+"\nYou think about it and...";
			acceptOption = "you promise you will take the tax collector safely to %s.";
			declineOption = "he will have to find someone else to do this, as you are not planning to travel to %s in the foreseeable future.";
			// Unlike the other escort quests, this acceptedText has no slots and names no
			// destination.
			acceptedText ="You are introduced to the tax collector and tell him to get ready to travel.\n"
				+"While he's gathering his belongings, you have another drink with your employer and then...";
			completionText ="The tax collector you were escorting makes arrangements to see %s, and then turns to you.\n"
				+"\"This is where we part ways. My thanks for your company and protection. Here is the %s you were promised. Now I need to make myself presentable, so you will have to excuse me.\"\n"
				+"Doubtful anyone here will be happy to see the tax collector no matter how presentable he looks, you...";
			closingOption = "pocket the money and leave.";
		}

		if (this.questId == 8) {

			title = "Courier";
			// Four %s slots: the speaker, the destination twice and the payment.
			introText ="%s tells you that he needs you to deliver some official (and overdue) documents to %s.\n"
				+"\"It's an important matter, but I guess not important enough for them to send a courier. Yes, the roads are dangerous these days, but you're out there in any case, might as well carry a ledger or two. Once you get to %s they'll pay you %s, so you don't have to return here as far as I'm concerned. So, what do you say?\"\n"
				+"\nYou consider his offer and then...";
			acceptOption = "say you are willing to deliver the documents to %s.";
			declineOption = "explain you are not planning to go to %s any time soon, so he will have to find someone else to be the courier.";
			acceptedText = "The documents need to be delivered to %s%s. You will be paid on delivery. Making a note of this, you...";
			// Identical to quest 5's completionText, but kept as a separate literal.
			completionText ="You announce that you have documents to deliver, and one of the clerks takes you to %s's secretary who looks them over.\n"
				+"\"Yes, everything seems to be in order. Now there is the matter of your payment, of course.\"\n"
				+"\nHe writes out a receipt, opens a safe and counts out the %s you were promised for delivery.\n"
				+"\"Here you go. I believe our business is concluded now. Thank you and good day.\"\n"
				+"He gives you a perfunctory smile, nods to the clerk and...";
			closingOption = "you are seen out of the secretary's office.";
		}

		if (this.questId == 7) {

			title = "Yagight raiders";
			// Two %s slots: the official and the payment.
			introText ="You find %s in discussion with one of his staff.\n"
				+"\"That is exactly what I said to the colonel, sir. I am afraid his answer is unchanged.\"\n"
				+"\"Damn him for the punctilious blowhard he is! People are being killed and I have every settler that has ever passed within a hundred leagues of this town petitioning me for redress. Do they think these savages answer court summons?\"\n"
				+"He sees you and his face brightens.\n"
				+"\"Ah, here is someone who I believe can assist us in this matter. Please, have a seat and let me explain our problem.\"\n"
				+"\nThe problem turns out to be a Yagight raiding party that has been making incursions and attacking settlers. Your job would be to hunt them down and make an example out of them.\n"
				+"\"Put a stop to their pillaging and I shall be in your debt. You will be paid %s when you return here after the savages have been dealt with. Can I depend on you in this matter?\"\n"
				+"\nYou reply that...";
			acceptOption = "the raiders are as good as dead.";
			declineOption = "this is not the kind of work you had in mind.";
			acceptedText = "The Yagight raiding party is somewhere %s. You should search around this area to find them. Making a note of this, you...";
			completionText ="You ask to see %s to inform him of your success and you only have to wait a few minutes before you are shown in.\n"
				+"\"Oh, this is a relief. We have tried time and again to deal with these natives, and although some of them can be accommodating, many are incapable of anything but mindless savagery.\"\n"
				+"He instructs his secretary to pay you the promised %s.\n"
				+"\"Take this with our thanks. Hopefully this will convince at least some of them that attacking citizens of the empire will be rewarded only by swift retribution.\"\n"
				+"The secretary takes you to his office, where you...";
			closingOption = "take your reward and leave.";
		}

		if (this.questId == 6) {

			title = "Escort official";
			// Four %s slots: the official, the destination twice and the payment.
			introText ="%s's secretary tells you that he needs you to escort an official to %s.\n"
				+"\"Yes, we may not look like much, but the truth is bureaucrats are just as important to the survival of the state as soldiers are. Perhaps even more so since after all, it is us who pay their wages. Obviously, an imperial official on state business should be able to travel freely, but we are on the frontier and there are many dangers even on the roads.\"\n"
				+"The secretary gives you a look as if appraising you, before continuing\n"
				+"\"I am sure you will reach %s safe and sound. You will be paid %s at your destination, and then you will be free to go your own way, no need to return here on our account. Does this arrangement suit you?\n"
				+"\nYou tell the secretary that...";
			acceptOption = "you will make sure the official gets safely to %s.";
			declineOption = "he will have to find someone else to do this, as you are not planning to travel to %s in the foreseeable future.";
			// Two %s slots inside the secretary's line: the destination and a glued tail.
			acceptedText ="The secretary leaves the room and comes back a few minutes later with a finely dressed but callow looking man in tow.\n"
				+"\"This is the gentleman I was telling you about. He needs to get to %s%s. You will be paid in full once you arrive there.\"\n"
				+"\nYou...";
			completionText ="The official you were escorting asks a clerk to go fetch %s's secretary, and then turns to you.\n"
				+"\"Ah, I cannot thank you enough, I do not believe I could have made the trip without you.\"\n"
				+"You are disinclined to argue as he pulls out a bag of coins and hands it to you.\n"
				+"\"Here you go, %s as agreed upon. Now that the interesting part of the trip is over, I most likely have a mountain of ledgers to sift through here.\"\n"
				+"You see the clerk returning with the secretary, so you...";
			closingOption = "leave the man to his duties.";
		}

		if (this.questId == 5) {

			title = "Courier";
			// Four %s slots: the official, the destination twice and the payment.
			introText ="%s's secretary informs you that he needs you to deliver a number of documents and ledgers to %s.\n"
				+"\"I have to emphasize that this is official state business and that the safe and prompt delivery of these documents is of the utmost importance. I am reluctant to send any of my clerks, as these are dangerous times and they would require armed escort in any case.\"\n"
				+"You glance at said clerks and doubt any of them would be able to make it across the street without being robbed or killed, let alone all the way to %s. The secretary continues\n"
				+"\"You will of course be compensated. A sum of %s will be paid to you on delivery. It is not required that you return here, although I may have further tasks for you if you do. Are you willing to accept this task?\n"
				+"\nYou tell the secretary...";
			acceptOption = "you are willing to deliver the documents to %s.";
			declineOption = "you are not planning to go to %s any time soon, so he will have to find someone else to be the courier.";
			acceptedText = "The documents need to be delivered to %s%s. You will be paid on delivery. Making a note of this, you...";
			completionText ="You announce that you have documents to deliver, and one of the clerks takes you to %s's secretary who looks them over.\n"
				+"\"Yes, everything seems to be in order. Now there is the matter of your payment, of course.\"\n"
				+"\nHe writes out a receipt, opens a safe and counts out the %s you were promised for delivery.\n"
				+"\"Here you go. I believe our business is concluded now. Thank you and good day.\"\n"
				+"He gives you a perfunctory smile, nods to the clerk and...";
			closingOption = "you are seen out of the secretary's office.";
		}

		if (this.questId == 4) {

			title = "Escort merchant";
			// Three %s slots: the merchant's town, the destination and the payment.
			introText ="You engage in a conversation with a merchant from %s and he tells you he needs an armed escort to %s.\n"
				+"\"I am not expecting any trouble, but I will be carrying money and some important documents, so I would feel better with someone well armed at my side. As for your compensation, you will be paid %s once we reach our destination and our business will be concluded. Would you be interested?\"\n"
				+"\nYou tell the merchant...";
			acceptOption = "you are willing to escort him to %s.";
			declineOption = "you are not planning to travel in the direction of %s, so you are unable to help him.";
			acceptedText = "You need to escort the merchant to %s%s. You will be paid once you reach your destination. Making a note of this, you...";
			completionText ="The merchant you have escorted here thanks you for your help and counts out the promised %s.\n"
				+"\"Traveling is so dangerous these days. Thankfully there are still reliable men like you willing to help out. Now I'd rather not take any more of your time and I do have a lot of business to take care of, so please excuse me.\"\n"
				+"You pocket the reward money and...";
			closingOption = "have a round of drinks to celebrate a job well done.";
		}

		if (this.questId == 3) {

			title = "Deliver a parcel";
			// Three %s slots: the merchant's town, the destination and the payment.
			introText ="A merchant draws your attention. He is from %s and he tells you he needs you to deliver a parcel.\n"
				+"\"It is just some documents that I need delivered to %s. It is an arduous journey and the matter is routine so I do not need to go myself. As for your compensation, you will be paid %s on delivery, which I hope should suffice for such an errand, especially if you are already planning to travel in that direction. You need not return here on my account. Would you be interested?\"\n"
				+"\nYou tell the merchant...";
			acceptOption = "you are willing to deliver his parcel to %s.";
			declineOption = "you are not planning to travel in the direction of %s, so you are unable to help him.";
			acceptedText = "The package needs to be delivered to %s%s. You will be paid on delivery. Making a note of this, you...";
			completionText ="You find the man who you were hired to deliver the parcel to. He checks the contents and is satisfied that everything seems to be in order.\n"
				+"\"Oh, you have no idea how hard it is to find reliable couriers, always with some excuse or not showing up at all.\"\n"
				+"He opens his purse and counts out the promised %s.\n"
				+"\"Here is your payment, as agreed. I have to go over these now, excuse me...\"\n"
				+"He smiles and nods, so you pocket the reward money and...";
			closingOption = "go to the bar to order a round of drinks.";
		}

		if (this.questId == 2) {

			title = "Kill wolves";
			// Two %s slots: the town and the reward. Quest 1's introText follows the same pattern.
			introText ="You start a conversation with a farmer living in the area surrounding %s and he tells you about a pack of wolves that have been terrorizing the nearby farms, stealing food, killing livestock and even attacking people. \"It's only a matter of time before one of us gets killed. Look, you seem capable and we need your help. I and some other farmers have pooled our resources and we can offer you a %s reward for hunting down this wolf pack. What do you say?\"\n"
				+"\nYou tell the farmer...";
			acceptOption = "you are willing to take on this task and hunt down the wolves that have been attacking the nearby farms.";
			declineOption = "you were just making conversation and that he'll have to find someone else for this job.";
			acceptedText = "The wolves are somewhere %s. You should search around this area to find them. Making a note of this, you...";
			completionText ="You find the farmer who hired you to hunt down the wolf pack and show him proof that the deed is done.\n"
				+"\"Oh, great news! The others will be so happy to hear this.\"\n"
				+"He opens his purse and counts out the promised %s. \"Here is your payment. Thank you for ridding us of these beasts.\"\n"
				+"He finishes his drink and goes to tell the others of your success. You pocket the reward money and...";
			closingOption = "order a round of drinks to celebrate.";
		}

		if (this.questId == 1) {

			title = "Bear hunt";
			// Two %s slots: the town and the reward.
			introText ="You start a conversation with a farmer living in the area surrounding %s and he tells you about a large bear that has been terrorizing the nearby farms, stealing food, killing livestock and even attacking people. \"It's only a matter of time before it kills one of us. Look, you seem capable of putting down this monster and we need your help. Some other farmers and I have pooled our resources and we can offer you a %s reward for killing this bear. What do you say?\"\n"
				+"\nYou tell the farmer...";
			acceptOption = "you are willing to take on this task and kill the bear that has been attacking the nearby farms.";
			declineOption = "you were just making conversation and that he'll have to find someone else for this job.";
			acceptedText = "The bear is somewhere %s. You should search around this area to find it. Making a note of this, you...";
			completionText ="You find the farmer who hired you to kill the bear and show him proof that the deed is done.\n"
				+"\"Oh, great news! The others will be so happy to hear this.\"\n"
				+"He opens his purse and counts out the promised %s. \"Here is your payment. Thank you for ridding us of this monster.\"\n"
				+"He finishes his drink and goes to tell the others of your success. You pocket the reward money and...";
			closingOption = "order a round of drinks to celebrate.";
		}

		if (this.questId == 0) {

			title = "Hunt bandits";
			// Two %s slots: the merchant's town and the posted reward.
			introText ="You are introduced to a merchant from %s who tells you of a gang of bandits that has been robbing caravans and travellers in the area for weeks. \n"
				+"\"The damned guards won't do anything, they say it is outside their purview to hunt bandits in the countryside and that it's the army job. Meanwhile the army says that hunting bandits is already in their standing orders, and that everything that can be done is being done. All the while I and the other merchants are forced to hire prohibitively expensive mercenaries to escort shipments of goods. Of what use are the damned army and the lazy guards then?\"\n"
				+"After calming down a bit, he continues \"If you could hunt down these thieving bastards, you would be doing the merchants a great favor. We have posted a %s reward for doing this task. I am certain you would be able to handle it, what do you say?\"\n"
				+"\nYou tell the distressed man...";
			acceptOption = "you are willing to take on this task and find the bandits that have been attacking the merchants.";
			declineOption = "you were just making conversation and that he'll have to find someone else for this job.";
			acceptedText = "The bandits are somewhere %s. You should search around this area to find them. Making a note of this, you...";
			// One %s slot, the payment, the same as the completion texts of quests 1 and 2.
			completionText ="You find the man who hired you to hunt down the bandits and show him proof that the deed is done.\n"
				+"\"Oh, great news! The others will be so happy to hear this! Perhaps we can finally do business in peace and at a profit.\"\n"
				+"He opens his purse and counts out the promised %s. \"Here is your payment. Thank you for ridding us of those ruffians.\"\n"
				+"He finishes his drink and goes to tell the others of your success. You pocket the reward money and...";
			closingOption = "order a round of drinks to celebrate.";
		}

	}

}
