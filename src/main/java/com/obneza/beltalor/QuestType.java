/*
 * Holds the fixed definition of one generic quest kind: the limits that decide where and when it
 * can be offered (reputation, distance, region, giver kinds, forbidden terrain), its reward
 * figures, and the player-facing message templates. The constructor copies the two int arrays into
 * libGDX Arrays, stores the scalar limits, then picks one block of text by the numeric type code.
 * Each of the 27 codes from 0 to 26 has its own block, and any other code leaves every message
 * empty. Messages carry %s markers whose number and order differ by type and by message, so
 * whoever fills them must match each template. Fields the constructor never assigns, such as the
 * prerequisites, priority and most flags, keep their declared defaults unless set from outside
 * after construction, since all fields are package-private.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.utils.Array;

public class QuestType {
	
	// details of a specific type of quest
	// these are not assigned to a given quest giver, or even location, they just apply to generic types of quests
	
	int type;			// type of quest
	/**
	 * Copied unchanged from the constructor arguments, as are the other bounds below; the
	 * constructor does no range check on them.
	 */
	int minReputation;	// minimum reputation at which this quest can be given
	int maxReputation;	// maximum reputation at which this quest can be given
	int minRewardMoney;	// minimum amount of money offered as a reward for completing this quest
	int maxRewardMoney;	// maximum amount of money offered as a reward for completing this quest
	int rewardReputation;// amount of reputation gained upon success
	/**
	 * Kept as the same RegionLimit object passed to the constructor; nothing here reads it or
	 * checks it for null.
	 */
	RegionLimit regionLimit;
	int minDistance;	// minimum distance the player needs to travel for this quest
	int maxDistance;	// max distance
	/**
	 * Starts empty and is filled by the constructor from _forbiddenTerrain in array order; the int
	 * values are boxed to Integer, and a value given twice is stored twice because Array.add does
	 * not reject duplicates.
	 */
	Array<Integer> forbiddenTerrain = new Array<Integer>(); // terrain not allowed for destinations for this quest
	/**
	 * Filled the same way as forbiddenTerrain, from _allowedGiver; an empty argument array leaves
	 * this list empty.
	 */
	Array<Integer> allowedGiver = new Array<Integer>();	// types of quest giver allowed to give a quest of this type
	/**
	 * Not a constructor argument, so it stays empty unless something adds to it after
	 * construction.
	 */
	Array<Integer> requiredQuestsPrerequisite = new Array<Integer>();	// quests the player must have completed before this becomes available
	/**
	 * Starts at -1 and the constructor never changes it.
	 */
	int backstoryPrerequisite = -1;	// backstory prerequisite
	/**
	 * Unlike rewardReputation, this is not a constructor argument, so it stays 0 unless assigned
	 * later.
	 */
	int maxRewardReputation;
	
	// messages for this quest
	String questName = "";
	/**
	 * A template whose %s markers vary by type; for example type 3 has three (home town,
	 * destination, pay) and type 25 has eight.
	 */
	String questPitch = ""; 
	/**
	 * Set by all 27 type blocks, with or without a %s marker depending on the type.
	 */
	String questAcceptAction = "";	// action for accepting the quest
	/**
	 * Set by every type block except 18, which leaves it empty.
	 */
	String questRejectAction = "";	// action for skipping the quest
	/**
	 * Set by every type block except 18; type 9 has no %s marker here, while type 26 has five.
	 */
	String questInstructions = "";	// message with details about the action
	/**
	 * Set only by types 15, 16, 17, 21, 22, 23 and 25; type 25's version carries one %s marker.
	 */
	String questStartAction = "";	// action for going on the road
	/**
	 * The numbered action and description fields are filled only by types 24, 25 and 26: type 24
	 * sets questAction1, questDescription1 and questAction2; type 26 sets questAction1 alone; type
	 * 25 sets actions and descriptions 1 to 4.
	 */
	String questAction1 = "";		// action for when completing the first location
	String questDescription1 = "";
	String questAction2 = "";		// action for when completing the second location
	String questDescription2 = "";
	String questAction3 = "";		// action for when completing the third location
	String questDescription3 = "";
	String questAction4 = "";		// action for when completing the fourth location
	String questDescription4 = "";
	/**
	 * No type block assigns the fifth action or description, so both stay empty.
	 */
	String questAction5 = "";		// action for when completing the fifth location
	String questDescription5 = "";
	/**
	 * Only type 25 sets the abort action and abort description.
	 */
	String questAbortAction = "";	// action for aborting the quest
	String questAbortDescription = "";
	/**
	 * Set, together with questRejectLeaveAction, only by types 15, 16, 17, 22 and 23.
	 */
	String questRejectDescription ="";
	String questRejectLeaveAction = "";
	/**
	 * Set by every type block except 18; most carry one %s marker for the amount, and some add a
	 * second before it for a person.
	 */
	String questRewardDescription = "";	// message for getting the quest reward
	String questRewardDoneAction = "";	// action to continue the game after
	/**
	 * Named only by types 15, 16, 21, 23 and 25; all other types leave it empty.
	 */
	String questRewardSublocationName = ""; // sublocation where the quest reward is given
	/**
	 * Set only by types 18 and 25, each with one %s marker.
	 */
	String principalLostNote = "";		// message if the principal has been lost
	
	/**
	 * The only boolean taken from the constructor.
	 */
	boolean hasGuest;	// whether we have a guest in this quest
	/**
	 * The constructor never assigns this, autoAccept or autoExitLocation, so all three start
	 * false.
	 */
	boolean oneTime;		// this quest is unique, and can be completed only once
	boolean autoAccept;	// accept this quest automatically
	boolean autoExitLocation;
	/**
	 * Starts true, and nothing in this class sets it false.
	 */
	boolean blockFurtherQuestsFromSameGiverAndLocation = true; // by default, no more quests are generated from the same giver and location
	
	/**
	 * This and the three counters below start at 0 and are never assigned in this class.
	 */
	int priority = 0;
	
	int minBattlesWon = 0;
	int minPartyMembers = 0;
	int restrictedLevel = 0;
	
	boolean oneTimeQuestPitch = false;
	
	/**
	 * Starts empty; nothing in this class adds to it.
	 */
	Array<String> predefinedDestinations = new Array<String>();
	
	// read by Quest (offer checks, and noteLog by the destination search); no quest type here sets them
	int progress = 0;		// minimum party strength
	int timeLimit = 9999;	// maximum party strength
	boolean started = false;	// a oneTime type offered before two other quests were given
	boolean seen = false;	// offered only while HLgame.extendedQuestsEnabled
	boolean hidden = false;	// a hasGuest type offered even when no guest may join
	boolean urgent = false;	// a required quest must not be the latest completed or given one
	Array<Integer> itemIds = new Array<Integer>();		// terrain the party must stand on, if any
	Array<Integer> supplyIds = new Array<Integer>();	// party conditions that rule the type out
	Array<Integer> enemyIds = new Array<Integer>();		// party conditions that must all be active
	Array<Integer> guardIds = new Array<Integer>();		// quest types that must have been given
	Array<String> noteLog = new Array<String>();		// location ids never chosen as destination
	
	/**
	 * Builds a configured type in one call: the two int arrays become Arrays, the eleven scalar
	 * arguments are stored, then the type code selects the message text. Passing null for either
	 * array throws NullPointerException because .length is read directly; an empty array just
	 * leaves its list empty.
	 */
	public QuestType(int _type, int[] _forbiddenTerrain, int[] _allowedGiver, int _minReputation, int _maxReputation, int _minRewardMoney, int _maxRewardMoney, int _rewardReputation,
			RegionLimit _regionLimit, int _minDistance, int _maxDistance, boolean _hasGuest)
	{	
		// Must come before the text blocks below, which test this.type; if this line were moved
		// after them, the field would still read 0 and every instance would get the bandit-hunt
		// text of type 0.
		this.type = _type;
		// Appends to the list created by the field initializer, which runs before this body, so
		// after construction the list holds exactly the argument's elements in order.
		for (int i=0; i < _forbiddenTerrain.length; i++) {
			forbiddenTerrain.add(_forbiddenTerrain[i]);
		}
		for (int i=0; i < _allowedGiver.length; i++) {
			allowedGiver.add(_allowedGiver[i]);
		}
		// The remaining arguments are stored with no transformation or validation.
		this.minReputation = _minReputation;
		this.maxReputation = _maxReputation;
		this.minRewardMoney = _minRewardMoney;
		this.maxRewardMoney = _maxRewardMoney;
		this.rewardReputation = _rewardReputation;
		this.regionLimit = _regionLimit;
		this.minDistance = _minDistance;
		this.maxDistance = _maxDistance;
		this.hasGuest = _hasGuest;
		
		// The blocks below are separate if statements rather than else-if, but only one can match
		// because this.type holds a single value, so their order does not matter. Bear hunt: the
		// pitch has two %s markers, first the area the farmer lives near, then the reward.
		// questInstructions has one, after "somewhere", and questRewardDescription one for the
		// amount. Accept and reject actions carry no marker, and no numbered step, start action or
		// reward sublocation is set.
		if (this.type == 1) {
			questName = "Bear hunt";
			questPitch = "You start a conversation with a farmer living in the area surrounding %s and he tells you about a large bear that "
					+ "has been terrorizing the nearby farms, stealing food, killing livestock and even attacking people. \"It's only a matter of "
					+ "time before it kills one of us. Look, you seem capable of putting down this monster and we need your help. Some other "
					+ "farmers and I have pooled our resources and we can offer you a %s reward for killing this bear. What do you say?\"\n\n"
					+ "You tell the farmer...";
			questAcceptAction = "you are willing to take on this task and kill the bear that has been attacking the nearby farms.";
			questRejectAction = "you were just making conversation and that he'll have to find someone else for this job.";
			questInstructions = "The bear is somewhere %s. You should "
					+ "search around this area to find it. Making a note of this, you...";
			questRewardDescription = "You find the farmer who hired you to kill the bear and show him proof that the deed is done.\n"
					+ "\"Oh, great news! The others will be so happy to hear this.\"\nHe opens his purse and counts out the "
					+ "promised %s. \"Here is your payment. Thank you for ridding us of this monster.\"\nHe finishes his "
					+ "drink and goes to tell the others of your success. You pocket the reward money and...";
			questRewardDoneAction = "order a round of drinks to celebrate.";
		}
		// Wolf pack hunt, built exactly like type 1: two markers in the pitch (area, then reward),
		// one in the instructions after "somewhere", one in the reward description, and none in
		// the accept or reject action.
		if (this.type == 2) {
			questName = "Kill wolves";
			questPitch = "You start a conversation with a farmer living in the area surrounding %s and he tells you about a pack of wolves that "
					+ "have been terrorizing the nearby farms, stealing food, killing livestock and even attacking people. \"It's only a matter of "
					+ "time before one of us gets killed. Look, you seem capable and we need your help. I and some other farmers have pooled our "
					+ "resources and we can offer you a %s reward for hunting down this wolf pack. What do you say?\"\n\n"
					+ "You tell the farmer...";
			questAcceptAction = "you are willing to take on this task and hunt down the wolves that have been attacking the nearby farms.";
			questRejectAction = "you were just making conversation and that he'll have to find someone else for this job.";
			questInstructions = "The wolves are somewhere %s. You should "
					+ "search around this area to find them. Making a note of this, you...";
			questRewardDescription = "You find the farmer who hired you to hunt down the wolf pack and show him proof that the deed is done.\n"
					+ "\"Oh, great news! The others will be so happy to hear this.\"\nHe opens his purse and counts out the "
					+ "promised %s. \"Here is your payment. Thank you for ridding us of these beasts.\"\nHe finishes his "
					+ "drink and goes to tell the others of your success. You pocket the reward money and...";
			questRewardDoneAction = "order a round of drinks to celebrate.";
		}
		// Bandit hunt for a merchant: two markers in the pitch (the merchant's town, then the
		// reward), one in the instructions and one in the reward description. This is also the
		// text any instance gets if the type reads 0.
		if (this.type == 0) {
			questName = "Hunt bandits";
			questPitch = "You are introduced to a merchant from %s who tells you of a gang of bandits that has been robbing caravans and "
					+ "travellers in the area for weeks. \n\"The damned guards won't do anything, they say it is outside their purview to hunt bandits "
					+ "in the countryside and that it's the army job. Meanwhile the army says that hunting bandits in already in their standing orders, and "
					+ "that everything that can be done is being done. All the while I and the other merchants are forced to hire prohibitively expensive mercenaries to "
					+ "escort shipments of goods. Of what use are the damned army and the lazy guards then?\"\nAfter calming down a bit, "
					+ "he continues \"If you could hunt down these thieving bastards, you would be doing the merchants a great favor. We have "
					+ "posted a %s reward for doing this task. I am certain you would be able to handle it, what do you say?\"\n\n"
					+ "You tell the distressed man...";
			questAcceptAction = "you are willing to take on this task and find the bandits that have been attacking the merchants.";
			questRejectAction = "you were just making conversation and that he'll have to find someone else for this job.";
			questInstructions = "The bandits are somewhere %s. You should "
					+ "search around this area to find them. Making a note of this, you...";
			questRewardDescription = "You find the man who hired you to hunt down the bandits and show him proof that the deed is done.\n"
					+ "\"Oh, great news! The others will be so happy to hear this! "
					+ "Perhaps we can finally do business in peace and at a profit.\"\nHe opens his purse and counts out the "
					+ "promised %s. \"Here is your payment. Thank you for ridding us of those ruffians.\"\nHe finishes his "
					+ "drink and goes to tell the others of your success. You pocket the reward money and...";
			questRewardDoneAction = "order a round of drinks to celebrate.";
		}
		// Parcel delivery: three pitch markers in order (the merchant's home, the destination, the
		// pay). The accept and reject actions each take the destination. questInstructions ends
		// its first sentence with two adjacent markers, "%s%s", with nothing between them. The
		// reward description takes one marker for the amount.
		if (this.type == 3) {
			questName = "Deliver a parcel";
			questPitch = "A merchant draws your attention. He is from %s and he tells you he needs you to deliver a parcel.\n"
					+ "\"It is just some documents that I need delivered to %s. It is an arduous journey and the matter is routine so I do not need "
					+ "to go myself. As for your compensation, you will be paid %s on delivery, which I hope should suffice for such an "
					+ "errand, especially if you are already planning to travel in that direction. You need not return here on my account. Would "
					+ "you be interested?\"\n\nYou tell the merchant...";
			questAcceptAction = "you are willing to deliver his parcel to %s.";
			questRejectAction = "you are not planning to travel in the direction of %s, so you are unable to help him.";
			questInstructions = "The package needs to be delivered to %s%s. "
					+ "You will be paid on delivery. Making a note of this, you...";
			questRewardDescription = "You find the man who you were hired to deliver the parcel to. He checks "
					+ "the contents and is satisfied that everything seems to be in order.\n\"Oh, you have no idea "
					+ "how hard it is to find reliable couriers, always with some excuse or not showing up at all.\"\n"
					+ "He opens his purse and counts out the promised %s.\n\"Here is your payment, as agreed. I have "
					+ "to go over these now, excuse me...\"\nHe smiles and nods, so you pocket the reward money and...";
			questRewardDoneAction = "go to the bar to order a round of drinks.";
		}
		// Retrieve lost notes, the only type using a mid-quest step with description: the pitch
		// has three markers (faculty town, where the notes were lost, pay), questInstructions
		// three ("%s%s", then the return town), and questDescription1 three ("%s in %s%s").
		// questAction1 leads into questDescription1, after which questAction2 continues;
		// questDescription2 stays empty.
		if (this.type == 24) {
			questName = "Lost knowledge";
			questPitch = "A young archaeologue approaches you. He works as a research assistant at the faculty in %s and he has found himself "
					+ "in a predicament.\n\"I have lost some very important research notes while we were at %s, and I need someone to retrieve "
					+ "them. My duties at the faculty prevent me from going myself, but I can offer you %s to do this for me, payable on delivery "
					+ "of course. Can I depend on you?\"\n\nYou tell the archaeologue that...";
			questAcceptAction = "you are willing to look for the research notes at %s.";
			questRejectAction = "you are not planning to travel in the direction of %s, so you are unable to help him.";
			questInstructions = "The research notes are lost somewhere at %s%s. You need to bring them back to %s when you will be paid. "
					+ "Making a note of this, you...";
			questAction1 = "search the ruin for the lost research notes.";
			questDescription1 = "It doesn't take you long to find the research notes and you are pleased to see that they are not damaged. "
					+ "To get your reward, you need to deliver them to %s in %s%s.\n\nYou make sure the research notes are secured and "
					+ "protected from the elements and...";
			questAction2 = "continue your travels.";
			questRewardDescription = "You find the archaeologue who hired you to find the research notes. He checks that they are all "
					+ "there and breathes a sigh of relief.\n\"Thank you. These contain a year's worth of work and I was afraid they were "
					+ "lost for good.\"\nHe counts out the promised %s.\n\"Here is your payment, as agreed. I have to go over these now, so if "
					+ "you will please excuse me...\"\nHe smiles and nods, so you pocket the reward money and...";
			questRewardDoneAction = "go to the bar to order a round of drinks.";
		}
		if (this.type == 26) {
			// Unlike the other types, this name comes from an HLgame constant rather than a
			// literal.
			questName = HLgame.NAME_WOLF_PELTS_QUEST;
			// Wolf pelts: the pitch has two markers, first what the player can earn, then the
			// hunter's fee. The accept action takes one (the fee), and questInstructions takes
			// five in order: fee, place, then "%s%s", then the payment. questAction1 is set
			// without a matching description. Its done action, "go back out to %s", is one of only
			// three done actions with a marker, with types 17 and 22.
			questPitch = "You start a conversation with a dejected looking older man who tells you he's a hunter.\n"
					+ "\"I've been hired by a furrier who wants to get his hands on some dire wolf pelts. He wants to see if they're "
					+ "good enough to make it worth his while to set up a hunting expedition to the Northern Hinterlands, the only place "
					+ "you can find the damn snarling monsters.\"\n\nThe hunter's endeavor had not been successful. He shows you his "
					+ "bandaged forearms and sides.\n\"Dire wolves are tougher than regular wolves, you hit one and it just keeps coming. "
					+ "A pack ambushed me up north. I had to spend a night atop of a tree before they'd given up.\"\nThe hunter looks you "
					+ "over and makes a proposition.\n\"Look, I'm not going back up there. And I'm not going back to the fellow who hired me, "
					+ "he'll probably want his advance back. If you're looking to earn %s, you can try to get those pelts for him, and for "
					+ "%s I'll tell you where you can find him. You interested?\"\n\nYou think about it and then tell the man...";
			questAcceptAction = "you will pay him %s to tell you where to find the furrier who is looking for dire wolf pelts.";
			questRejectAction = "you are not interested in hunting dire wolves.";
			questInstructions = "The hunter takes the %s and tells you the furrier is in %s in %s%s. He'll be willing to buy three or four "
					+ "dire wolf pelts for %s. Making a note of this, you...";
			questAction1 = "deliver dire wolf pelts to the furrier.";
			questRewardDescription = "You find the furrier's shop and offer to sell him the dire wolf pelts. He examines them, and is "
					+ "apparently satisfied.\n\"Yes, these will do nicely. I guess dire wolves are not so dangerous after all, eh?\"\n"
					+ "You refrain from replying as he counts out the %s.\n\"And here is the payment we agreed upon before. Now if you "
					+ "would excuse me, I have to prepare these before they rot...\"\n\nYou find it amusing that the furrier doesn't seem "
					+ "to remember who he had hired for this job, but rather than remarking on it you just say good bye and...";
			questRewardDoneAction = "go back out to %s.";
		}
		// Smuggled artifact: three pitch markers (area of the dig, the fence's town, the pay), one
		// each in the accept and reject actions, two adjacent ones in questInstructions, and one
		// in the reward description for the cut.
		if (this.type == 19) {
			questName = "Smuggle an artifact";
			questPitch = "You strike up a conversation with a rough looking man hired by the Arch\u00e9ologie to "
					+"guard one of the exploration digs around %s.\n\n\"The work's hard and dangerous, but we're "
					+"barely getting by with what they're paying us.\" he says, gesturing towards one of the "
					+"other tables where a group of scholars is playing some kind of drinking game.\nHe then "
					+"continues in a lower voice, his rueful expression giving way to a sly grin.\n\" 'course, "
					+"the way they got their noses stuck in their books all the time, they tend to miss a lot.\"\n\n"
					+"The man goes on to reveal that he is in possession of an artifact from one of the digs.\n"
					+"\"Doesn't look like much, but I know a fence in %s willing to buy junk like this. I can't "
					+"leave right now, so if you take this to him, he'll pay you %s. You don't even have to return "
					+"here, he'll send my cut to my family, that's been our arrangement so far. You willing to help "
					+"me out?\"\n\nYou tell the man...";
			questAcceptAction = "you agree to deliver the artifact to %s.";
			questRejectAction = "you are not planning to travel in the direction of %s, so you are unable to help him.";
			questInstructions = "The artifact needs to be delivered to %s%s. "
					+ "You will be paid on delivery. Making a note of this, you...";
			questRewardDescription = "You find the fence you were hired to deliver the artifact to. He unwraps and examines the "
					+"object and then, apparently satisfied, hands you your cut in the amount of %s.\n\"Not the greatest piece, "
					+"but I think I can find a buyer. The way the Arch\u00e9ologie is sitting on their hoard, you'd think these were made "
					+"of solid gold.\"\nHe shakes his head, throws back his drink and bids you farewell.\n\nSeeing no reason to leave "
					+"just yet, you...";
			questRewardDoneAction = "go to the bar to order another round.";
		}
		// Official courier: the pitch has four markers; the first precedes "'s secretary", the
		// destination appears twice, and the pay comes last. questInstructions has two adjacent
		// markers. The reward description has two: a name before "'s secretary", then the amount.
		if (this.type == 5) {
			questName = "Courier";
			questPitch = "%s's secretary informs you that he needs you to deliver a number of "
					+ "documents and ledgers to %s.\n\"I have to emphasize that this is official "
					+ "state business and that the safe and prompt delivery of these documents is "
					+ "of the utmost importance. I am reluctant to send any of my clerks, as these are "
					+ "dangerous times and they would require armed escort in any case.\"\nYou "
					+ "glance at said clerks and doubt any of them would be able to make it "
					+ "across the street without being robbed or killed, let alone all the way to "
					+ "%s. The secretary continues\n\"You will of "
					+ "course be compensated. A sum of %s will be paid to you on delivery. It is not "
					+ "required that you return here, although I may have further tasks for you "
					+ "if you do. Are you willing to accept this task?\n\n"
					+ "You tell the secretary...";
			questAcceptAction = "you are willing to deliver the documents to %s.";
			questRejectAction = "you are not planning to go to %s any time soon, so he will have to find someone else to be the courier.";
			questInstructions = "The documents need to be delivered to %s%s. "
					+ "You will be paid on delivery. Making a note of this, you...";
			questRewardDescription = "You announce that you have documents to deliver, and one of the clerks "
					+ "takes you to %s's secretary who looks them over.\n\"Yes, everything seems to be in order. "
					+ "Now there is the matter of your payment, of course.\"\n\nHe writes out a receipt, opens a "
					+ "safe and counts out the %s you were promised for delivery.\n\"Here you go. I believe our business is "
					+ "concluded now. Thank you and good day.\"\nHe gives you a perfunctory smile, nods to the "
					+ "clerk and...";
			questRewardDoneAction = "you are seen out of the secretary's office.";
		}
		// Shares the name "Courier" with type 5 and has a word-for-word identical reward
		// description with the same two markers, but its own pitch. That pitch also has four
		// markers: the speaker, the destination twice, and the pay.
		if (this.type == 8) {
			questName = "Courier";
			questPitch = "%s tells you that he needs you to deliver some official (and overdue) documents "
					+ "to %s.\n\"It's an important matter, but I guess not important enough for them to send "
					+ "a courier. Yes, the roads are dangerous these days, but you're out there in any case, "
					+ "might as well carry a ledger or two. Once you get to %s they'll pay you %s, so you "
					+ "don't have to return here as far as I'm concerned. So, what do you say?\"\n\n"
					+ "You consider his offer and then...";
			questAcceptAction = "say you are willing to deliver the documents to %s.";
			questRejectAction = "explain you are not planning to go to %s any time soon, so he will have to find someone else to be the courier.";
			questInstructions = "The documents need to be delivered to %s%s. "
					+ "You will be paid on delivery. Making a note of this, you...";
			questRewardDescription = "You announce that you have documents to deliver, and one of the clerks "
				+ "takes you to %s's secretary who looks them over.\n\"Yes, everything seems to be in order. "
				+ "Now there is the matter of your payment, of course.\"\n\nHe writes out a receipt, opens a "
				+ "safe and counts out the %s you were promised for delivery.\n\"Here you go. I believe our business is "
				+ "concluded now. Thank you and good day.\"\nHe gives you a perfunctory smile, nods to the "
				+ "clerk and...";
			questRewardDoneAction = "you are seen out of the secretary's office.";
		}
		// Tax collector escort: four pitch markers (speaker, destination twice, pay), one in each
		// of the accept and reject actions. Its questInstructions is the only one of types 0 to 17
		// and 19 to 26 without a marker. The reward description has two markers: the person to be
		// seen, then the amount.
		if (this.type == 9) {
			questName = "Death or taxes";
			questPitch = "%s tells you that he needs you to escort a tax collector to %s.\n"
					+ "\"I've had this bloodsucker breathing down my neck here for a week now, refuses to leave until I "
					+ "provide an armed escort for him. Says it's in some charter or rulebook or what have you, as if I care "
					+ "if a gang of bandits guts him somewhere on the road. He's no better than them, they might make him "
					+ "their leader!\"\nHe laughs at his joke, drains his mug and continues\n\"But if I want him out of here, "
					+ "I guess I have to find him a baby minder. I don't suppose you'd be going towards %s? You could take "
					+ "the pipsquak with you and you'd be paid %s once you get there. You interested?\"\n\n"
					+ "You think about it and...";
			questAcceptAction = "you promise you will take the tax collector safely to %s.";
			questRejectAction = "he will have to find someone else to do this, as you are not planning to travel to %s in the foreseeable future.";
			questInstructions = "You are introduced to the tax collector and tell him to get ready to travel.\n"
					+ "While he's gathering his belongings, you have another drink with your employer and then...";
			questRewardDescription = "The tax collector you were escorting makes arrangements to see %s, and then turns to you\n"
					+ "\"This is where we part ways. My thanks for your company and protection.\"\nHe pulls out a bag of coins "
					+ "and hands it to you.\n\"Here you go, %s as you were promised. Now I need to make myself presentable, "
					+ "so you will have to excuse me.\"\nYou shake hands and...";
			questRewardDoneAction = "leave the man to his duties.";
		}
		
		// Official escort: four pitch markers (a name before "'s secretary", the destination
		// twice, the pay), the destination again in each of the accept and reject actions, two
		// adjacent markers in the instructions, and two in the reward description (name, then
		// amount).
		if (this.type == 6) {
			questName = "Escort official";
			questPitch = "%s's secretary tells you that he needs you to escort an official to %s.\n"
					+ "\"Yes, we may not look like much, but the truth is bureaucrats are just as important "
					+ "to the survival of the state as soldiers are. Perhaps even more so since after all, "
					+ "it is us who pay their wages. Obviously, an imperial official on state business should be able "
					+ "to travel freely, but we are on the frontier and there are many dangers even along "
					+ "the roads.\"\nThe secretary gives you a look as if appraising you, before continuing\n"
					+ "\"I am sure you will reach %s safe and sound. You "
					+ "will be paid %s at your destination, and then you will be free to go your "
					+ "own way, no need to return here on our account. Does this "
					+ "arrangement suit you?\n\nYou tell the secretary that...";
			questAcceptAction = "you will make sure the official gets safely to %s.";
			questRejectAction = "he will have to find someone else to do this, as you are not planning to travel to %s in the foreseeable future.";
			questInstructions = "The secretary leaves the room and comes back a few minutes later with a finely dressed but "
					+ "callow looking man in tow.\n\"This is the gentleman I was telling you about. He needs to get to %s%s. "
					+ "You will be paid in full once you arrive there.\"\n\nYou...";
			questRewardDescription = "The official you were escorting asks a clerk to go fetch %s's secretary, and then "
					+ "turns to you\n\"Ah, I cannot thank you enough, I do not believe I could have made the trip without you.\"\n"
					+ "You are disinclined to argue as he pulls out a bag of coins and hands it to you.\n\"Here you go, %s as agreed upon. "
					+ "Now that the interesting part of the trip is over, I most likely have a mountain of ledgers to sift through here.\"\n"
					+ "You see the clerk returning with the secretary, so you shake hands and...";
			questRewardDoneAction = "leave the man to his duties.";
			
		}
		// Merchant escort: three pitch markers (where the merchant is from, destination, pay), one
		// each in the accept and reject actions, two adjacent ones in the instructions, and one
		// amount in the reward description.
		if (this.type == 4) {
			questName = "Escort merchant";
			questPitch = "You engage in a conversation with a merchant from %s and he tells you he needs an armed escort to %s.\n"
					+ "\"I am not expecting any trouble, but I will be carrying money and some important documents, so I would feel "
					+ "better with someone well armed at my side. As for your compensation, you will be paid %s once we reach our destination "
					+ "and our business will be concluded. Would you be interested?\"\n\nYou tell the merchant...";
			questAcceptAction = "you are willing to escort him to %s.";
			questRejectAction = "you are not planning to travel in the direction of %s, so you are unable to help him.";
			questInstructions = "You need to escort the merchant to %s%s. You will be paid once "
					+ "you reach your destination. Making a note of this, you...";
			questRewardDescription = "The merchant you have escorted here thanks you for your help and counts out the promised %s.\n"
					+ "\"Traveling is so dangerous these days. Thankfully there are still reliable men like you willing to help out. "
					+ "Now I'd rather not take any more of your time and I do have a lot of business to take care of, "
					+ "so please excuse me and thank you once again.\"\nYou shake hands, pocket the reward money and...";
			questRewardDoneAction = "have a round of drinks to celebrate a job well done.";
		}
		
		// Monk escort sent by the monastery: four pitch markers (speaker, destination twice, pay).
		// The "this." prefix on some assignments writes the same fields as the unprefixed form.
		// questInstructions has three ("%s in %s%s") and the reward description two (the person to
		// fetch, then the amount).
		if (this.type == 12) {
			questName = "Escort monk";
			questPitch = "%s tells you that he needs you to escort one of the monks all the way "
					+ "to the monastery of %s.\n\"These are dangerous times for pious men and our "
					+ "brother will be carrying some rare manuscripts. It would be very unfortunate "
					+ "if they were to be damaged by some ruffian looking for gold. I am reluctant "
					+ "to send one of our more martially oriented brothers as an escort, for they are not "
					+ "used to traveling and they would have to make the trip back alone.\"\nHe looks "
					+ "you over and nods to emphasize his confidence in you.\n\"I am certain you will "
					+ "conduct our brother safely to %s. "
					+ "Once you get there you will be paid %s and would be free to go your own way. "
					+ "Will you do this for us?\"\n\nYou reply that...";
			this.questAcceptAction = "you will make sure the monk reaches %s safely.";
			this.questRejectAction = "he will have to find someone else to do this, as you are not planning to travel towards %s in the foreseeable future.";
			this.questInstructions = "You are introduced to a meek looking middle aged man. He carries a case full of scrolls "
					+ "on his back and is ready to travel immediately.\n\"This is our brother who is to travel to %s in %s%s. You will be paid in full once you "
					+ "arrive there.\"\n\nYou greet the monk, then...";
			this.questRewardDescription = "The monk you were escorting informs an initiate that he needs to speak to %s, and once the initiate leaves to "
					+ "fetch him, the monk turns to you\n\"My thanks. It was a long and dangerous trip, one I doubt I could have made "
					+ "myself.\"\nHe pulls out a bag of coins and hands it to you.\n\"Here is the %s you were promised. "
					+ "Now I must turn to my duties here, so farewell and godspeed. You...";
			questRewardDoneAction = "pocket the money, say goodbye and leave.";
		}
		
		// Stranded monk escort: two pitch markers (his monastery, then the pay), one each in the
		// accept and reject actions, three in the instructions ("%s in %s%s"), and one in the
		// reward description.
		if (this.type == 14) {
			questName = "Escort monk";
			questPitch = "Your attention is drawn to a solemn looking robed man with a shaved head. "
					+ "Over a short conversation he tells you he is a monk from the monastery "
					+ "of %s and that he needs an armed escort to return there.\n\"Alas, I fear my pride or "
					+ "perhaps my idealism has gotten the better of me. Since I have left the monastery "
					+ "I have been beset by bandits, renegade soldiers, native tribesmen and "
					+ "wild animals. I do not believe I can manage the trip back by myself, so I "
					+ "humbly ask for your aid. I do not have any money on me, but I will be able "
					+ "to pay you %s once we are back at the monastery. "
					+ "Will you help me?\"\n\nYou tell the monk...";
			questAcceptAction = "you are willing to escort him to the monastery of %s.";
			this.questRejectAction = "you are not planning to travel in the direction of %s, so you are unable to help him.";
			questInstructions = "You need to escort the monk to %s in %s%s. You will be paid once "
					+ "you reach your destination. Making a note of this, you...";
			questRewardDescription = "The monk tells you to wait and soon he returns with the promised %s.\n\"I would appreciate "
					+ "your discretion in this matter. This money is what I have saved out of my "
					+ "allowance and I had been warned not to travel on my own.\"\n\nHe hands you "
					+ "the money and you...";
			questRewardDoneAction = "say goodbye and leave, wondering what other secrets monks keep from their brothers.";
		}
		
		// Archaeologue escort: two pitch markers (destination, then pay), one each in the accept
		// and reject actions, two adjacent ones in the instructions, and one amount in the reward
		// description.
		if (this.type == 20) {
			questName = "Escort archaeologue";
			questPitch = "A neat looking young man catches your attention. He tells you he is a "
					+"member of the Arch\u00e9ologie and that he needs an armed escort to %s.\n\"For larger "
					+"groups the faculty usually hires an armed escort, but seeing how I'm by myself, "
					+"I'm expected to make my own travel arrangements. The trip is potentially dangerous, "
					+"but you seem capable of staving off any trouble. I can pay you %s to conduct me "
					+"safely to the faculty. Would you be interested?\"\n\nYou tell the archaeologue...";
			questAcceptAction = "you are willing to escort him to the faculty in %s.";
			this.questRejectAction = "you are not planning to travel in the direction of %s, so you are unable to help him.";
			questInstructions = "You need to escort the archaeologue to %s%s. You will be paid once "
					+ "you reach your destination. Making a note of this, you...";
			questRewardDescription = "Your journey together at an end, the archaeologue hands you the promised %s.\n"
					+"\"Thank you for the company and for getting me here safely. Now if you would excuse me, "
					+"I have to present my credentials and try to get the faculty to reimburse me for travel "
					+"expenses.\"\n\nYou pocket the reward money and...";
			questRewardDoneAction = "bid the young scholar farewell.";
		}
		
		// Raider hunt: two pitch markers (the official, then the pay). Neither the accept nor the
		// reject action has a marker; questInstructions has one after "somewhere", and the reward
		// description has two (the person seen, then the amount).
		if (this.type == 7) {
			questName = "Yagight raiders";
			questPitch = "You find %s in discussion with one of his staff.\n\"That is exactly what I said to the colonel, "
					+ "sir. I am afraid his answer is unchanged.\"\n\"Damn him for the punctilious blowhard he is! People are being killed "
					+ "and I have every settler that has ever passed within a hundred leagues of this town petitioning me for redress. "
					+ "Do they think these savages answer court summons?\"\nHe sees you and his face brightens.\n\"Ah, here is someone who I "
					+ "believe can assist us in this matter. Please, have a seat and let me explain our problem.\"\n\nThe problem "
					+ "turns out to be a Yagight raiding party that has been making incursions and attacking settlers. Your job "
					+ "would be to hunt them down and make an example out of them.\n\"Put a stop to their pillaging and I shall "
					+ "be in your debt. You will be paid %s when you return here after the savages have been dealt with. "
					+ "Can I depend on you in this matter?\"\n\nYou reply that...";
			questAcceptAction = "the raiders are as good as dead.";
			questRejectAction = "this is not the kind of work you had in mind.";
			questInstructions = "The Yagight raiding party is somewhere %s. You should search around this area "
					+ "to find them. Making a note of this, you...";
			questRewardDescription = "You ask to see %s to inform him of your success "
					+ "and you only have to wait a few minutes before you are shown in.\n\"Oh, this is a relief. We have "
					+ "tried time and again to deal with these natives, and although some of them can be accomodating, many "
					+ "are incapable of anything but mindless savagery.\"\nHe instructs his secretary to pay you the promised %s.\n"
					+ "\"Take this with our thanks. Hopefully this will convince at least some of them that attacking citizens "
					+ "of the empire will be rewarded only by swift retribution.\"\nThe secretary takes you to his office, where you...";
			questRewardDoneAction = "take your reward and leave.";
		}
		
		// Deserter hunt: the pitch opens with a quoted reply, and its two markers are the person
		// addressed and the pay. The accept and reject actions have none, the instructions one,
		// and the reward description two (name, then amount).
		if (this.type == 10) {
			questName = "Hunt down deserters";
			questPitch = "\"Why there is indeed something you can do for me. But I won't lie to you, it will be dangerous.\"\n"
					+ "You tell %s that it's just the kind of work you were looking for, "
					+ "and he nods, continuing\n\"There is a group of army deserters in the countryside, robbing anyone they "
					+ "can find and hanging those that give them trouble. I have sent pleas to every "
					+ "army garrison in the area, but they didn't even dignify me with an "
					+ "answer. What I need is someone to track these bastards down and deal "
					+ "with them.\"\nWhen you express your concerns about getting in trouble with the army, "
					+ "he interrupts you with a dismissive gesture.\n\"They are wanted men and desertion is "
					+ "punishable by a one-way trip to a penal colony or the gallows. You would be doing a "
					+ "favor both to us and the army. Once you return, you will be paid %s. "
					+ "What say you?\"\n\nYou reply that...";
			questAcceptAction = "you will find the deserters and make them pay for their crimes.";
			questRejectAction = "attacking a gang of renegade professional soldiers is not the kind of work you had in mind.";
			questInstructions = "The deserters are somewhere %s. You should search around this area "
					+ "to find them. Making a note of this, you...";
			questRewardDescription = "You ask to see %s and you tell him that the deserters are dead.\n"
					+ "\"You have our thanks. They've been terrorizing folk around here for weeks now. Here is your %s. "
					+ "Things will go a lot more smoothly for us from now on.\"\nHe pours you a drink, makes a toast and then you...";
			questRewardDoneAction = "take your leave.";
		}
		// Heretic hunt: two pitch markers (the person with misgivings, then the pay), no markers
		// in the accept or reject action, one in the instructions, and two in the reward
		// description (name, then amount).
		if (this.type == 11) {
			questName = "Destroy cultists";
			questPitch = "\"You are not of our order, but you could do a service for us nonetheless.\"\nYou can tell %s has "
					+ "misgivings about asking outsiders for help, but he continues\n\"We have heard of a group of heretics that "
					+ "have been taking money from travelers under the guise of the Faith. They will even kill in most gruesome ways "
					+ "those who resist. They have doomed themselves with their actions. We need you to hunt them down and "
					+ "eradicate them.\"\nHe looks out the window at one of the heavily armed monks patrolling the battlements.\n"
					+ "\"Some of our brothers are fierce warriors, but I fear they wouldn't fare as well outside these walls "
					+ "as someone like you who is used to traveling. We do not ask or expect you to do this service "
					+ "out of devotion to the Faith. You would be paid %s once you return here.\"\n\n"
					+ "You reply that...";
			questAcceptAction = "you will find the heretics and put a stop to their extortion and murder.";
			questRejectAction = "involving yourself in sectarian conflicts is not the kind of work you had in mind.";
			questInstructions = "The heretics are somewhere %s. You should search around this area "
					+ "to find them. Making a note of this, you...";
			questRewardDescription = "You are admitted to see %s and you give him the good news that the heretics are dead.\n"
					+ "\"You have our thanks. I am certain God looks down on you with favor as well. Here is the %s "
					+ "you were promised. We will keep you in our prayers.\"\nHoping you will not be asked to pray with "
					+ "them, you...";
			questRewardDoneAction = "say your thanks and leave.";
		}
		
		// Roadside rescue: the first of the types that also set a start action, a reject
		// description and a reject-leave action, and it names the reward sublocation "Merchant's
		// house". The pitch has two markers (his home town, used twice in the story, first as
		// origin and then as destination). questInstructions is three adjacent markers before the
		// period. The reject description starts with a marker directly before "point him". The
		// reward description has two: amount, then town.
		if (this.type == 15) {
			questName = "Lost merchant";
			questPitch = "You see a bloodied man on the side of the road. His once expensive clothes are in tatters and his face and arms are covered "
					+ "in fresh bruises and cuts. You greet him, and once it becomes apparent your intentions are not hostile, the man is visibly relieved.\n"
					+ "\"Please, I need your help! I am a merchant from %s and I need your help to return home. "
					+ "I... had an escort, a guard, but "
					+ "we were ambushed by bandits and he was... they killed him!\"\nThe man is close to tears, but then he collects himself.\n\"Then they "
					+ "robbed me, beat me and... I was certain they were going to kill me as well, so I ran from them and jumped in a river. I am a "
					+ "strong swimmer and I managed to reach the other shore. The bandits did not try to follow me, but I have been lost ever since. "
					+ "Please, help me get to %s. You will be rewarded, I swear!\"\n\nYou consider the man's plea and then you...";
			questAcceptAction = "agree to escort him to %s.";
			questInstructions = "The man is grateful to the point of tears, and you are not surprised given what he must have lived through. "
					+ "%s%s%s.\n\nNot wanting to waste any more time here, you...";
			questStartAction = "continue your journey with the grateful merchant accompanying you.";
			questRejectAction = "tell him he will have to find his own way.";
			questRejectDescription = "The man is dismayed at your decision. The sense of desperation you first saw in him is again evident on his face. "
					+ "%s point him in the direction of the nearest settlement.\n\nNot seeing any reason to remain here, you...";
			questRejectLeaveAction = "head on, leaving the stranded man behind.";
			
			questRewardDescription = "The merchant you had rescued and escorted here leads you to his house. His family is alarmed to see him "
					+ "covered in scars, but he assures them everything is fine and tells the story of how you found him and escorted him home. "
					+ "His family is very grateful, and after a rather splendid meal you are given a reward of %s.\n\"I am certain I would have "
					+ "never seen my family again if it were not for you and your kindness. Please stop by whenever you come "
					+ "to %s, you will always have friends in this house.\"\n\nYou pocket the reward, shake hands and...";
			questRewardDoneAction = "leave the merchant's house, pleased that you have done a good deed and made a nice bit of money from it.";
			questRewardSublocationName = "Merchant's house";
		}	
		// Rescued monk on the road, with the same set of fields as type 15 and the sublocation
		// "Main courtyard". Its pitch has a single marker for the monastery and none for pay. The
		// instructions again use three adjacent markers, the reject description one at its start,
		// and the reward description one for the amount.
		if (this.type == 16) {
			questName = "Lost lamb";
			questPitch = "You see a disheveled man on the side of the road. He robes are torn, his face bruised and when he speaks you see he is "
					+ "missing a couple of his teeth.\n\"Please, I have nothing, leave me be!\"\nYou assure the man that you mean him no harm "
					+ "and ask him what happened.\n\"I am trying to get back to the monastery... to my brothers. On the road I was beset by evil "
					+ "heretics... and I barely managed to escape with my life!\"\nThe man explains he "
					+ "is a monk from the monastery of %s and that he needs your help to return home.\n"
					+ "\"We are not a rich order but I promise you will be rewarded if you help me.\"\n\nYou consider the monk's plight and then you...";
			questAcceptAction = "agree to escort him to the monastery of %s.";
			questInstructions = "The man thanks god for his deliverance and you for having the kindness to help him. "
					+ "%s%s%s.\n\nNot wanting to waste any more time here, you...";
			questStartAction = "continue your journey with the grateful monk accompanying you.";
			questRejectAction = "tell him he will have to find his own way.";
			questRejectDescription = "The man nods sadly, as if he expected as much. "
					+ "%s point him in the direction of the nearest settlement.\n\nNot seeing any reason to stay here any longer, you...";
			questRejectLeaveAction = "head on, leaving the stranded monk behind.";
			
			questRewardDescription = "The monk you have rescued goes into one of the dormitories, leaving you to wait in the courtyard. After a few "
					+ "minutes he comes back with several of his brothers and a bag of coins.\n\"Please accept this as a token of my gratitude.\"\n"
					+ "He hands you the bag of coins containing %s. You pocket the money and then listen as the monk tells "
					+ "his brothers the story of your journey together. Finally, having exhausted the topic of his rescue, the monk and his brothers "
					+ "bid you farewell and go back to their duties. You...";
			questRewardDoneAction = "look around the monastery's courtyard and ponder your next move.";
			questRewardSublocationName = "Main courtyard";
		}
		// Manuscript delivery between monasteries: four pitch markers (speaker, destination twice,
		// pay), one each in the accept and reject actions, three in the instructions ("%s in
		// %s%s"), and two in the reward description, where the first follows "Instead of".
		if (this.type == 13) {
			questName = "Deliver manuscripts";
			questPitch = "%s does indeed have something that you could do for the monastery.\n"
					+ "\"We have a number of rare manuscripts that need to be delivered to the monastery of %s. They are not "
					+ "very valuable to merchants or criminals, but they contain important historical records about our order, "
					+ "so it is very important that they reach %s undamaged. Once you get there, you will be paid %s. "
					+ "Are you willing to do this for us?\"\n\nYou consider this and then...";
			questAcceptAction = "accept, saying you are willing to deliver the  manuscripts to the monastery of %s.";
			questRejectAction = "explain you are not planning to go towards %s any time soon, so he will have to find someone else to deliver the manuscripts.";
			questInstructions = "The manuscripts need to be delivered to %s in %s%s. "
					+ "You will be paid on delivery. Making a note of this, you...";
			questRewardDescription = "You announce that you have manuscripts to deliver. Instead of %s, one of the monks takes you "
					+ "to the corrector who looks them over and declares that they are undamaged.\n\"Yes, these are in order. "
					+ "I believe you are owed %s for this service.\"\nHe leaves and returns with a bag of coins.\n"
					+ "\"Here you go. Thank you for delivering these to us.\"\n\nYou...";
			questRewardDoneAction = "pocket the money and are seen out.";
		}
		// Soldier found after a fight: the pitch opens with a bare marker on its own paragraph,
		// then two more for the fort he came from and must return to, three in total. The
		// instructions have two adjacent markers. The reject description and reject action carry
		// none, and the reward is given at the sublocation "The Bailey".
		if (this.type == 23) {
			questName = "Unexpected rescue";
			questPitch = "%s\n\nNot all the soldiers are dead. You find one of them tied up in one of the still standing sections of "
					+ "the ruin. He still has his insignia but his uniform is torn in places and his face looks like he ran face-first into "
					+ "a wall. Evidently, the man was not popular with the other soldiers.\n\n\"We were sent on a patrol from %s almost "
					+ "a week ago. On the road we met some merchants. They had guards with them, they were carrying a lot of gold. The "
					+ "lads...\"\nThe man swallows hard as he looks around at the dead bodies of the other soldiers, and then "
					+ "composes himself.\n\"The lads wanted that gold and they fell upon the merchants and their escort. I tried to stop "
					+ "them but got my nose broken for my trouble. One of the merchants managed to escape and the lads realized they cannot "
					+ "go back, not with a witness still walking around. I suppose that's what saved my skin too, otherwise they would've "
					+ "killed me and went back to the fort with no one the wiser.\"\nThe soldier picks up a bow and a quiver from one "
					+ "of the deserters and rummages around for rations.\n\"Look, I have to go back to %s "
					+ "and report all this to my captain. If you come with me and watch my back, "
					+ "there's likely to be a reward.\"\n\nYou consider the man's proposal and then you...";
			questAcceptAction = "agree to escort him to %s.";
			questInstructions = "The soldier is weak and bruised but fit for travel, and can lend a hand if there is a fight along the way. "
					+ "You need to escort him to %s%s.\n\nHaving decided the deserters do not deserve a funeral, "
					+ "you leave them to the crows and...";
			questStartAction = "continue your journey with the rescued soldier accompanying you.";
			questRejectAction = "tell him he will have to find his own way.";
			questRejectDescription = "The man is not upset.\n\"I understand. You've done enough and I guess I can manage on my own. It would've been nice "
					+ "to have some more witnesses to this, but you must have more pressing matters to attend to.\"\n\nYou assure him he will manage "
					+ "just fine without you, and then...";
			questRejectLeaveAction = "head on, leaving the man standing among his dead former comrades-in-arms.";
			
			questRewardDescription = "The soldier you rescued tells you to wait while he goes to see his captain. After a few minutes he returns "
					+ "with his captain and a few other officers in tow, and you confirm the parts of the soldier's story you witnessed. "
					+ "The captain thanks you for rescuing his man and for taking care of the deserters, and has the paymaster fetch your "
					+ "reward of %s.\n\nYou pocket the coin, say your goodbyes, and...";
			questRewardDoneAction = "let the soldiers go back to their duties.";
			questRewardSublocationName = "The Bailey";
		}	
		// Captured courier: the pitch opens with a bare marker, then "for %s in %s" and "get to
		// %s", four in total. The instructions have three ("%s in %s%s"). The reward description
		// has two (a name before "'s secretary", then the amount), and the done action one for the
		// place left. No reward sublocation is set.
		if (this.type == 22) {
			questName = "Unexpected rescue";
			questPitch = "%s\n\nIn one of the still standing sections of the ruin you find a young man bound and gagged. "
					+ "His clothes are ripped and his face and arms are covered in fresh bruises and cuts. "
					+ "You untie him, give him a sip of water and ask him how he came to be captured by the bandits.\n"
					+ "\"I'm a courier and I was sent to deliver some documents for %s in %s. "
					+ "I had an escort, a guard, but "
					+ "we were waylaid by bandits and the coward ran away and left me...\"\n"
					+ "The young man looks around and picks up a leather bag full of papers.\n"
					+ "\"Oh, good. The documents are all here... "
					+ "mostly undamaged too. Listen, I need your help to get to %s and complete my "
					+ "delivery. You'll be paid what the guard was supposed to get. Are you interested?\""
					+ "\n\nYou consider the man's request and then you...";
			questAcceptAction = "agree to escort him to %s.";
			questInstructions = "The young man adjusts the straps on his leather bag and proclaims he is ready to go. "
					+ "You need to escort him to %s in %s%s.\n\nLeaving the dead bandits behind for the crows, you...";
			questStartAction = "continue your journey with the courier accompanying you.";
			questRejectAction = "tell him he will have to find his own way.";
			questRejectDescription = "The young man looks around and sighs.\n\"I guess I can manage on my own. There's some weapons and supplies "
					+ "on this lot you killed, and I can hire someone else once I get to an inn or tavern...\"\n\nYou assure him he will manage "
					+ "just fine without you, and then...";
			questRejectLeaveAction = "head on, leaving the man standing among the dead bandits.";
			
			questRewardDescription = "The courier you have rescued asks to see %s's secretary and makes his delivery. He goes "
					+ "on to explain how he was captured by and rescued from the bandits, and that you are owed a reward of %s.\n\n"
					+ "Now that you got the courier safely to his destination, you collect the reward, say good bye "
					+ "and ...";
			questRewardDoneAction = "leave %s, pleased that everything worked out well.";
		}	
		// Documents found on the dead: the pitch has two markers ("%s in %s") and, like type 16,
		// none for pay. The instructions have three, and the reject description two, matching the
		// pitch's pair. The reject action ends in a trailing space. The reward description has two
		// markers (name, then amount) and the done action one.
		if (this.type == 17) {
			questName = "Late delivery";
			questPitch = "As you pass a bend on the road, you come upon a gruesome sight. A number of men lie dead by the side of the road, their horrific wounds leaving "
					+ "no doubt as to the cause of their deaths. They seem to have been stripped of most of their possessions, but you search them nonetheless. "
					+ "All but one of the men were obviously soldiers by profession, and it is on that one man in civilian clothes that you find a number of important "
					+ "looking documents. You read through some of the documents and determine that their most likely origin or destination is %s in %s.\n\n"
					+ "Pondering the possibility of a reward for bringing these documents there, you...";
			questAcceptAction = "decide to take them with you and eventually to %s.";
			questInstructions = "You collect the documents, keeping in mind they should be taken to %s in %s%s.\n\n"
					+ "Not wanting to waste any more time here, you...";
			questStartAction = "head on and leave the slaughtered men behind.";
			questRejectAction = "leave them here with the dead men. ";
			questRejectDescription = "Even if there were a reward for delivering these documents, you feel uneasy about showing up in %s in %s with a "
					+ "stack of blood stained papers and asking for money. It's not impossible that you would be suspected of killing these men, "
					+ "or that no reward would be forthcoming in any case.\n\nYou decide instead to leave the documents and the men as you found them and...";
			questRejectLeaveAction = "continue your journey.";
			
			questRewardDescription = "You ask to see %s's secretary and tell him you have found a number of documents that may "
					+ "interest him. He is polite enough and reads through the few documents you have shown him.\n"
					+ "\"If I may ask, how have you come into possession of these documents?\"\nYou tell him the story of "
					+ "the dead men you found, wondering if you will be suspected of murdering them, but the secretary just "
					+ "nods sadly.\n\"Such a shame. Traveling is dangerous these days, but you would think with an armed escort... "
					+ "In any case, you have done well bringing these here. There is no posted reward for returning them, "
					+ "but I believe we can work something out.\"\n\nHe leaves the office and comes back with a bag containing %s "
					+ "and a receipt for you to sign. Finally, the secretary thanks you for coming and you...";
			questRewardDoneAction = "leave %s, pleased that things have turned out well.";
		}	
		// Artifact taken from a ritual site: the pitch has a single marker set apart as its own
		// paragraph. The accept action and instructions carry none. The reward sublocation is
		// assigned before the reward text, which has two markers: the party not to involve, then
		// the price. A reject action is set, but no reject description or reject-leave action.
		if (this.type == 21) {
			questName = "Freelance archaeology";
			questPitch = "The Yagight are dead, their carefully prepared ritual never to be completed.\n\n%s\n\n"
					+ "Among the various trinkets on the dais you see a curious looking artifact. You have no idea "
					+ "what it represents or what its value is, but by its position you conclude it was the centerpiece of the ritual.\n\n"
					+ "Not wanting to stay here any longer than you have to, you...";
			questAcceptAction = "take the artifact with you and try to find someone willing to buy it.";
			questInstructions = "You carefully wrap the artifact in one of the fabrics you find on the Yagight leader and put it in a backpack. "
					+ "This is not the kind of thing one can simply sell at a market, but you have heard of scholars going to great lengths "
					+ "to acquire object such as the one you now possess.\n\nHoping the money will be worth the trouble, you...";
			questStartAction = "leave this ancient place and continue your journey.";
			questRejectAction = "leave the artifact undisturbed and continue your journey.";
			questRewardSublocationName = "The Faculty building";
			questRewardDescription = "You ask one of the clerks about who would be interested in an ancient artifact, and are directed to the Finds assessment "
					+ "office where a senior member of the the Arch\u00e9ologie examines the object.\n\n\"Well this is certainly an interesting piece. "
					+ "Well preserved, too. We usually do not accept finds from third parties, but I believe we can make an exception.\"\nHe excuses "
					+ "himself to consult a catalog and returns with a bag of coins and a receipt.\n\"The most I can offer without involving "
					+ "%s is %s. I assure you this the best price you will get anywhere given that the object is only of scholarly "
					+ "and cultural value.\"\n\nYou have no reason to doubt the assessor or the desire to keep carrying the artifact with you on the off chance "
					+ "you sell it for a few more coins, so you...";
			questRewardDoneAction = "take the money and leave the assessor's office.";
		}	
		// Surgeon's errand, the longest chain: questDescription1 → questAction1 →
		// questDescription2 → questAction2 → questDescription3, then either questAction3 or the
		// abort pair, whose text reads as the alternative, then questDescription4 → questAction4.
		// Marker counts: pitch 8, instructions 3, start action 1, descriptions 1 to 3 have 3, 3
		// and 4, abort description 3, questAction4 1, reward 2. HLgame name constants are joined
		// into the strings when the constructor runs, so they take no marker.
		if (this.type == 25) {
			questName = "Help a friend";
			// One of the two types with a principal-lost note; its single marker names the missing
			// member.
			principalLostNote = "Since %s is no longer with the company, you have no means to help his friend "+HLgame.NAME_ORPO+".";
			questPitch = "\"%s? Is that you?\"\n\nThe man is an old friend from %s's regiment. He buys a "
					+ "round of drinks for the company and then delivers %s some bad news.\n"
					+ "\"Have you heard about "+HLgame.NAME_ORPO+"? No? Such rotten luck he has. He's been up in %s running "
					+ "a mine or some such... done well for himself, too. But there was a cave collapse not "
					+ "long ago and the poor sod got half his skull crushed.\""
					+ "\n\nThis is indeed terrible news to %s. "+HLgame.NAME_ORPO+" was a close friend who saved %s's life more "
					+ "than once over their deployments together. The man continues\n\"Last news I had was "
					+ "he's been in and out of consciousness for weeks, and growing worse. They can't move "
					+ "him and they don't have any surgeons up there. It's more likely than not that it's "
					+ "too late, but seeing how you're a surgeon and his friend, you might want to head out "
					+ "there just in case the old rogue's still holding on.\"\n\nThe man finishes his drink and "
					+ "gets up to leave.\n\"Time for me to go, my shift's about to start. Sorry I had to be the "
					+ "one giving you the bad news. Good seeing you, %s.\"\n\nWith the man gone, %s is "
					+ "lost in thought. Finally, he tells the other members of the company that...";
			questAcceptAction = "he wants to try to get to %s and help "+HLgame.NAME_ORPO+" if he is still alive.";
			questRejectAction = "it is almost certainly too late to help "+HLgame.NAME_ORPO+".";
			questInstructions = "You need to travel to %s%s. There %s will try to use his surgeon's skills to save the life of his good friend "+HLgame.NAME_ORPO+". Making a note of this, you...";
			questStartAction = "finish your drinks and think about how to get to %s.";
			// Three markers, each naming the same member doing the examining, persuading and
			// preparing.
			questDescription1 = HLgame.NAME_ORPO+" is in bad shape. He has been comatose for weeks and is now running a high fever. "
					+ "%s examines his wound and reflexes and concludes that while his condition is not hopeless, "+HLgame.NAME_ORPO+" needs "
					+ "surgery if he is to survive.\n\nPredictably, "+HLgame.NAME_ORPO+"'s friends and colleagues from the mine are skeptical about having "
					+ "someone drill holes in their foreman's skull, but %s patiently talks them around, and even "
					+ "convinces them to help out by sterilizing his surgeon's tools in their forge.\n\nHaving "
					+ "prepared as best he can, %s must now...";

			questAction1 = "perform surgery on " + HLgame.NAME_ORPO + ".";
			// Three markers: the surgeon twice, then the place he heads to.
			questDescription2 = "The surgery is a success.\n\nThroughout his career as a battlefield surgeon, %s has had "
					+ "to perform medical miracles in worse conditions than these, so he is not too surprised to get news "
					+ "that "+HLgame.NAME_ORPO+" has regained consciousness.\n\nEager to check up on his friend, %s heads to %s to...";
			questAction2 = "talk to "+HLgame.NAME_ORPO+".";
			// Four markers: the greeting, then the examiner in three later sentences.
			questDescription3 = "\"%s, you hack! What have you done to my bleedin' head?\"\n\n"+HLgame.NAME_ORPO+" is weak "
					+ "but seeing his old friend has put him in a jocular mood. As %s examines "
					+ "his patient, the two men exchange insults, until finally they get to the topic of "
					+ "how "+HLgame.NAME_ORPO+" got to be injured.\n"
					+ "\"Cave collapse? Is that what that snake "+HLgame.NAME_STOLTAN+" told you? No, I got a bloody mallet to the head! "
					+ "We were expanding into a new tunnel and we found one of them artifacts. A real beaut this one, well preserved and by my guess pretty valuable. "
					+ "Soon as we dug it out, "+HLgame.NAME_STOLTAN+" whacks me over the head and takes the thing. I was out for a while, but when I come to I hear "
					+ "him and another from his crew say something about "+HLgame.NAME_COSGRAVE_POINT+". My guess is they're looking to ship out from there. Then I hear footsteps getting "
					+ "closer and next thing I know I wake up here with my head in bloody rags.\"\n\n"+HLgame.NAME_ORPO+" seems to have exhausted himself talking, so %s "
					+ "gives him a strong drink and waits as the injured man drifts off to sleep. With "+HLgame.NAME_ORPO+" resting peacefully and most likely to survive, %s decides to...";
			questAction3 = "go after the thieves who attacked " + HLgame.NAME_ORPO + " and stole the artifact.";
			questAbortAction = "be thankful " + HLgame.NAME_ORPO + " is alive and not bother with tracking down the thieves.";
			// Three markers: the surgeon, then a place and whoever polices it in "crimes in %s to
			// %s".
			questAbortDescription = "The thieves who stole the artifact have most likely already sailed, so you see no reason to "
					+ "attempt a futile pursuit. %s will have to be content with the fact that he saved "+HLgame.NAME_ORPO+"'s life, "
					+ "and leave policing crimes in %s to %s.\n\nYou check once more on "+HLgame.NAME_ORPO+" to make sure he is "
					+ "on the road to recovery and then...";
			questDescription4 = "The thieves who stole the artifact are most likely somewhere on the road towards "+HLgame.NAME_COSGRAVE_POINT+". You make "
					+ "a note of this, check once more on "+HLgame.NAME_ORPO+" and then...";
			questAction4 = "have a few drinks at %s.";
			questRewardSublocationName = "The Faculty building";
			questRewardDescription = "You ask one of the clerks about who would be interested in an ancient artifact, and are "
					+ "directed to the Finds assessment office where a senior member of the the Arch\u00e9ologie examines the object.\n\n"
					+ "\"This is magnificient piece! Where did you... you know what, I don't even care. We usually don't accept "
					+ "finds from third parties, but %s would be livid if I let this one go.\"\nHe excuses himself "
					+ "and soon returns with a large bag of coins and a receipt.\n\"I can offer you as much as %s, "
					+ "which I believe is more than fair. You could probably get more if you shipped this back east, "
					+ "but with shipping costs and insurance being what they are, you are better off leaving it with us.\"\n\n"
					+ "You tell the assessor that you are satisfied with his offer, so he calls a couple of porters "
					+ "to take the artifact to storage while you count the money.\n\nWith your business here concluded "
					+ "and the archaeologue veering close to giving you a lecture on some aspect of the artifact's design, "
					+ "you ask to be excused and...";
			questRewardDoneAction = "leave the assessor's office.";
		}	
		// Pursuit of former comrades: the pitch has five markers, with "patrons of %s, %s
		// overhears" and "%s leaves %s" each pairing a place with a member. Apart from the name,
		// pitch, accept action and principal-lost note, this block sets nothing, so its reject
		// action, instructions, reward description and done action all stay empty; type 18 is the
		// only one where they do.
		if (this.type == 18) {
			questName = "Back from the dead";
			questPitch = "While talking to the patrons of %s, %s overhears a snippet of conversation between three rough-looking mercenary types.\n"
					+ "\"... "+HLgame.NAME_HIRTOMO+" will have our hides if we don't get going soon. Come on you louts, drink up!\"\n"
					+ "As the three men stand up and stagger outside, %s goes over to the rest of the party. Still "
					+ "looking at the door, he says in an urgent voice\n"
					+ "\"We have to follow those three, now! They're with my former company and I think they'll lead us to my former "
					+ "lieutenants. I have... unsettled accounts with them.\"\nWithout waiting for a reply, %s leaves %s, so you...";
			questAcceptAction = "follow him and go after the three mercenaries.";
			
			// Carries one marker for the member who is gone, like type 25's note.
			principalLostNote = "Since %s is no longer with the company, you have no reason (or means) to carry out his revenge against his former lieutenants.";
			
		}	
	
	}

}
