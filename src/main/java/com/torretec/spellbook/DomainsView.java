/*
 * Shows the cleric domains as an expandable list: each group is a domain, and its ten children are
 * that domain's granted power followed by its level 1 to 9 spells. All the text comes from the two
 * in-memory arrays DOMAINS and DOMAIN_SPELLS, which share one domain order. The spell database is
 * used only to read the current character's title and id, to look up and toggle favourites, and to
 * mark favourite spells with an icon in the child rows. Tapping a spell opens SpellView. A long
 * press on a spell offers to add or remove it as a favourite and then redraws the list. Group
 * expansion is saved in onSaveInstanceState and reapplied both on restore and on resume.
 */
package com.torretec.spellbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.torretec.spellbook.activities.SpellbookActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity that builds the domain list, reacts to child clicks and to the options and context
 * menus, and owns the database adapter that its inner list adapter queries while drawing rows.
 */
public class DomainsView extends SpellbookActivity implements ExpandableListView.OnChildClickListener  {

    /**
     * Map keys that SimpleExpandableListAdapter uses to bind group and child data to the text1 and
     * text2 views; they are only keys and never appear on screen.
     */
    private static final String NAME = "NAME";
    private static final String DESCRIPTION = "DESCRIPTION";
     
    /**
     * Held as the interface type, so it is cast back to DomainsAdapter wherever update() is
     * needed.
     */
    private ExpandableListAdapter mAdapter;
    private ExpandableListView expandableListView;

    /**
     * One flag per group, set to true if that group was expanded when state was last saved. It
     * stays null until onSaveInstanceState runs in this instance, and onResume uses that null to
     * skip re-expanding.
     */
    private boolean[] expansionState;

    /**
     * Set in onCreate and used by DomainsAdapter.getChildView to inflate child rows, so it must be
     * assigned before the list draws any child.
     */
    private LayoutInflater mLayoutInflater;
	private SpellDbAdapter mDb;
	/**
	 * Current character id read from the database in onCreate; getChildView passes it to
	 * isFavorite so the icon reflects that character's favourites.
	 */
	public int mCharacter;
	private static final String TAG = "SpellBook";

    /**
     * Group titles in display order; index i here must be the same domain as DOMAIN_SPELLS[i],
     * because onCreate pairs the two arrays by index.
     */
    public String [] DOMAINS = { "AIR DOMAIN", "ANIMAL DOMAIN", "CHAOS DOMAIN", "DEATH DOMAIN", "DESTRUCTION DOMAIN", 
    		"EARTH DOMAIN", "EVIL DOMAIN", "FIRE DOMAIN", "GOOD DOMAIN", "HEALING DOMAIN", "KNOWLEDGE DOMAIN", 
    		"LAW DOMAIN", "LUCK DOMAIN", "MAGIC DOMAIN", "PLANT DOMAIN", "PROTECTION DOMAIN", "STRENGTH DOMAIN", 
    		"SUN DOMAIN", "TRAVEL DOMAIN", "TRICKERY DOMAIN", "WAR DOMAIN", "WATER DOMAIN" };

    /**
     * Indexed as [domain][row][field]. Row 0 is the granted power, and rows 1 to 9 start with a
     * single-digit level and a space. Field 0 is the title and field 1 is the blurb. Every domain
     * has exactly ten rows, and code elsewhere relies on both the ten-row count and the
     * two-character level prefix.
     */
    public String[][][] DOMAIN_SPELLS = {
    		{{ "Granted Powers", "Turn or destroy earth creatures as a good cleric turns undead. " +
					"Rebuke, command, or bolster air creatures as an evil cleric rebukes undead. " +
					"Use these abilities a total number of times per day equal to 3 + your Charisma modifier. " +
					"This granted power is a supernatural ability." }, 
			{ "1 Obscuring Mist", "Fog surrounds you." },
			{ "2 Wind Wall", "Deflects arrows, smaller creatures, and gases." },
			{ "3 Gaseous Form", "Subject becomes insubstantial and can fly slowly." },
			{ "4 Air Walk", "Subject treads on air as if solid (climb at 45-degree angle)." },
			{ "5 Control Winds", "Change wind direction and speed." },
			{ "6 Chain Lightning", "1d6/level damage; 1 secondary bolt/level each deals half damage." },
			{ "7 Control Weather", "Changes weather in local area." },
			{ "8 Whirlwind", "Cyclone deals damage and can pick up creatures." },
			{ "9 Elemental Swarm", "Summons multiple elementals. Cast as an air spell only." }},
    		
    		{{ "Granted Powers", "You can use speak with animals once per day as a spell-like ability.\n" +
    				"Add Knowledge (nature) to your list of cleric class skills." },
    		{ "1 Calm Animals", "Calms (2d4 + level) HD of animals." },
    		{ "2 Hold Animal", "Paralyzes one animal for 1 round/level." },
    		{ "3 Dominate Animal", "Subject animal obeys silent mental commands." },
    		{ "4 Summon Nature's Ally IV", "Calls creature to fight. Can only summon animals." },
    		{ "5 Commune with Nature", "Learn about terrain for 1 mile/level." },
    		{ "6 Antilife Shell", "10-ft. field hedges out living creatures." },
    		{ "7 Animal Shapes", "One ally/level polymorphs into chosen animal." },
    		{ "8 Summon Nature's Ally VIII", "Calls creature to fight. Can only summon animals." },
    		{ "9 Shapechange", "Transforms you into any creature, and change forms once per round." }},
    		
    		{{ "Granted Power", "You cast chaos spells at +1 caster level." },
    		{ "1 Protection from Law", "+2 to AC and saves, counter mind control, hedge out elementals and outsiders." },
    		{ "2 Shatter", "Sonic vibration damages objects or crystalline creatures." },
    		{ "3 Magic Circle against Law", "As protection spells, but 10-ft. radius and 10 min./level." },
    		{ "4 Chaos Hammer", "Damages and staggers lawful creatures." },
    		{ "5 Dispel Law", "+4 bonus against attacks by lawful creatures." },
    		{ "6 Animate Objects", "Objects attack your foes." },
    		{ "7 Word of Chaos", "Kills, confuses, stuns, or deafens nonchaotic subjects." },
    		{ "8 Cloak of Chaos", "+4 to AC, +4 resistance, SR 25 against lawful spells." },
    		{ "9 Summon Monster IX", "Calls extraplanar creature to fight for you. Cast as a chaos spell only." }},
    		
    		{{ "Granted Power", "You may use a death touch once per day. Your death touch is a supernatural ability " +
    		"that produces a death effect. You must succeed on a melee touch attack against a living creature " +
    		"(using the rules for touch spells). When you touch, roll 1d6 per cleric level you possess. " +
    		"If the total at least equals the creature's current hit points, it dies (no save)." },
    		{ "1 Cause Fear", "One creature of 5 HD or less flees for 1d4 rounds." },
    		{ "2 Death Knell", "Kill dying creature and gain 1d8 temporary hp, +2 to Str, and +1 caster level." },
    		{ "3 Animate Dead", "Creates undead skeletons and zombies." },
    		{ "4 Death Ward", "Grants immunity to death spells and negative energy effects." },
    		{ "5 Slay Living", "Touch attack kills subject." },
    		{ "6 Create Undead", "Create ghouls, ghasts, mummies, or mohrgs." },
    		{ "7 Destruction", "Kills subject and destroys remains." },
    		{ "8 Create Greater Undead", "Create shadows, wraiths, spectres, r devourers." },
    		{ "9 Wail of the Banshee", "Kills one creature/level." }},
    		
    		{{ "Granted Power", "You gain the smite power, the supernatural ability to make a single melee " +
    				"attack with a +4 bonus on attack rolls and a bonus on damage rolls equal to your cleric level (if you hit). " +
    				"You must declare the smite before making the attack. This ability is usable once per day." },
    		{ "1 Inflict Light Wounds", "Touch attack, 1d8 damage +1/level (max +5)." },
    		{ "2 Shatter", "Sonic vibration damages objects or crystalline creatures." },
    		{ "3 Contagion", "Infects subject with chosen disease." },
    		{ "4 Inflict Critical Wounds", "Touch attack, 4d8 damage +1/level (max +20)." },
    		{ "5 Inflict Light Wounds, Mass", "Deals 1d8 damage +1/level to any creatures." },
    		{ "6 Harm", "Deals 10 points/level damage to target." },
    		{ "7 Disintegrate", "Makes one creature or object vanish." },
    		{ "8 Earthquake", "Intense tremor shakes 80-ft.-radius." },
    		{ "9 Implosion", "Kills one creature/round." }},
    		
    		{{ "Granted Power", "Turn or destroy air creatures as a good cleric turns undead. " +
    				"Rebuke, command, or bolster earth creatures as an evil cleric rebukes undead. " +
    				"Use these abilities a total number of times per day equal to 3 + your Charisma modifier. " +
    				"This granted power is a supernatural ability." },
    		{ "1 Magic Stone", "Three stones become +1 projectiles, 1d6 +1 damage." },
    		{ "2 Soften Earth and Stone", "Turns stone to clay or dirt to sand or mud." },
    		{ "3 Stone Shape", "Sculpts stone into any shape." },
    		{ "4 Spike Stones", "Creatures in area take 1d8 damage, may be lowed." },
    		{ "5 Wall of Stone", "Creates a stone wall that can be shaped." },
    		{ "6 Stoneskin", "Ignore 10 points of damage per attack." },
    		{ "7 Earthquake", "Intense tremor shakes 80-ft.-radius." },
    		{ "8 Iron Body", "Your body becomes living iron." },
    		{ "9 Elemental Swarm", "Summons multiple elementals. Cast as an earth spell only." }},
    		
    		{{"Granted Power", "You cast evil spells at +1 caster level." },
    		{ "1 Protection from Good", "+2 to AC and saves, counter mind control, hedge out elementals and outsiders." },
    		{ "2 Desecrate", "Fills area with negative energy, making undead stronger." },
    		{ "3 Magic Circle against Good", "As protection spells, but 10-ft. radius and 10 min./level." },
    		{ "4 Unholy Blight", "Damages and sickens good creatures." },
    		{ "5 Dispel Good", "+4 bonus against attacks by good creatures." },
    		{ "6 Create Undead", "Create ghouls, ghasts, mummies, or mohrgs." },
    		{ "7 Blasphemy", "Kills, paralyzes, weakens, or dazes nonevil subjects." },
    		{ "8 Unholy Aura", "+4 to AC, +4 resistance, SR 25 against good spells." },
    		{ "9 Summon Monster IX", "Calls extraplanar creature to fight for you. Cast as an evil spell only." }},
    		
    		{{"Granted Power", "Turn or destroy water creatures as a good cleric turns undead. " +
    				"Rebuke, command, or bolster fire creatures as an evil cleric rebukes undead. " +
    				"Use these abilities a total number of times per day equal to 3 + your Charisma modifier. " +
    				"This granted power is a supernatural ability." },
    		{ "1 Burning Hands", "1d4/level fire damage (max 5d4)." },
    		{ "2 Produce Flame", "1d6 damage +1/ level, touch or thrown." },
    		{ "3 Resist Energy", "Ignores 10 (or more) points of damage/attack from specified energy type. Resist cold or fire only." },
    		{ "4 Wall of Fire", "Deals 2d4 fire damage out to 10 ft. and 1d4 out to 20 ft. Passing through wall deals 2d6 damage +1/level." },
    		{ "5 Fire Shield", "Creatures attacking you take fire damage; you're protected from heat or cold." },
    		{ "6 Fire Seeds", "Acorns and berries become grenades and bombs." },
    		{ "7 Fire Storm", "Deals 1d6/level fire damage." },
    		{ "8 Incendiary Cloud", "Cloud deals 4d6 fire damage/round." },
    		{ "9 Elemental Swarm", "Summons multiple elementals. Cast as a fire spell only." }},
    		
    		{{ "Granted Power", "You cast good spells at +1 caster level." },
    		{ "1 Protection from Evil", "+2 to AC and saves, counter mind control, hedge out elementals and outsiders." },
    		{ "2 Aid", "+1 on attack rolls, +1 on saves against fear, 1d8 temporary hp +1/level (max +10)." },
    		{ "3 Magic Circle against Evil", "As protection spells, but 10-ft. radius and 10 min./level." },
    		{ "4 Holy Smite", "Damages and blinds evil creatures." },
    		{ "5 Dispel Evil", "+4 bonus against attacks by evil creatures." },
    		{ "6 Blade Barrier", "Wall of blades deals 1d6/level damage." },
    		{ "7 Holy Word", "Kills, paralyzes, slows, or deafens nongood subjects." },
    		{ "8 Holy Aura", "+4 to AC, +4 resistance, and SR 25 against evil spells." },
    		{ "9 Summon Monster IX", "Calls extraplanar creature to fight for you. Cast as a good spell only." }},
    		
    		{{ "Granted Power", "You cast healing spells at +1 caster level." },
    		{ "1 Cure Light Wounds", "Cures 1d8 damage +1/level (max +5)." },
    		{ "2 Cure Moderate Wounds", "Cures 2d8 damage +1/level (max +10)." },
    		{ "3 Cure Serious Wounds", "Cures 3d8 damage +1/level (max +15)." },
    		{ "4 Cure Critical Wounds", "Cures 4d8 damage +1/level (max +20)." },
    		{ "5 Cure Light Wounds, Mass", "Cures 1d8 damage +1/level (max +25) for many creatures." },
    		{ "6 Heal", "Cures 10 points/level of damage, all diseases and mental conditions." },
    		{ "7 Regenerate", "Subject's severed limbs grow back, cures 4d8 damage +1/level (max +35)." },
    		{ "8 Cure Critical Wounds, Mass", "Cures 4d8 damage +1/level (max +40) for many creatures." },
    		{ "9 Heal, Mass", "As heal, but with several subjects." }},
    		
    		{{ "Granted Power", "Add all Knowledge skills to your list of cleric class skills.\n" +
    				"You cast divination spells at +1 caster level." },
    		{ "1 Detect Secret Doors", "Reveals hidden doors within 60 ft." },
    		{ "2 Detect Thoughts", "Allows listening to surface thoughts." },
    		{ "3 Clairaudience/Clairvoyance", "Hear or see at a distance for 1 min./level." },
    		{ "4 Divination", "Provides useful advice for specific proposed actions." },
    		{ "5 True Seeing", "Lets you see all things as they really are." },
    		{ "6 Find the Path", "Shows most direct way to a location." },
    		{ "7 Legend Lore", "Lets you learn tales about a person, place, or thing." },
    		{ "8 Discern Location", "Reveals exact location of creature or object." },
    		{ "9 Foresight", "Sixth sense warns of impending danger." }},
    		
    		{{ "Granted Power", "You cast law spells at +1 caster level." },
    		{ "1 Protection from Chaos", "+2 to AC and saves, counter mind control, hedge out elementals and outsiders." },
    		{ "2 Calm Emotions", "Calms creatures, negating emotion effects." },
    		{ "3 Magic Circle against Chaos", "As protection spells, but 10-ft. radius and 10 min./level." },
    		{ "4 Order's Wrath", "Damages and dazes chaotic creatures." },
    		{ "5 Dispel Chaos", "+4 bonus against attacks by chaotic creatures." },
    		{ "6 Hold Monster", "As hold person, but any creature." },
    		{ "7 Dictum", "Kills, paralyzes, slows, or deafens nonlawful subjects." },
    		{ "8 Shield of Law", "+4 to AC, +4 resistance, and SR 25 against chaotic spells." },
    		{ "9 Summon Monster IX", "Calls extraplanar creature to fight for you. Cast as a law spell only." }},
    		
    		{{ "Granted Power", "You gain the power of good fortune, which is usable once per day. This " +
    				"extraordinary ability allows you to reroll one roll that you have just made before the DM " +
    				"declares whether the roll results in success or failure. You must take the result of the reroll, " +
    				"even if it's worse than the original roll." },
    		{ "1 Entropic Shield", "Ranged attacks against you have 20% miss chance." },
    		{ "2 Aid", "+1 on attack rolls, +1 against fear, 1d8 temporary hp +1/level (max +10)." },
    		{ "3 Protection from Energy", "Absorb 12 points/level of damage from one kind of energy." },
    		{ "4 Freedom of Movement", "Subject moves normally despite impediments." },
    		{ "5 Break Enchantment", "Frees subjects from enchantments, alterations, curses, and petrification." },
    		{ "6 Mislead", "Turns you invisible and creates illusory double." },
    		{ "7 Spell Turning", "Reflect 1d4+6 spell levels back at caster." },
    		{ "8 Moment of Prescience", "You gain insight bonus on single attack roll, check, or save." },
    		{ "9 Miracle", "Requests a deity's intercession." }},
    		
    		{{ "Granted Power", "Use scrolls, wands, and other devices with spell completion or spell trigger " +
    				"activation as a wizard of one-half your cleric level (at least 1st level). For the purpose of " +
    				"using a scroll or other magic device, if you are also a wizard, actual wizard levels and these " +
    				"effective wizard levels stack." },
    		{ "1 Magic Aura", "Alters object's magic aura." },
    		{ "2 Identify", "Determines properties of magic item." },
    		{ "3 Dispel Magic", "Cancels magical spells and effects." },
    		{ "4 Imbue with Spell Ability", "Transfer spells to subject." },
    		{ "5 Spell Resistance", "Subject gains SR 12 + level." },
    		{ "6 Antimagic Field", "Negates magic within 10 ft." },
    		{ "7 Spell Turning", "Reflect 1d4+6 spell levels back at caster." },
    		{ "8 Protection from Spells", "Confers +8 resistance bonus." },
    		{ "9 Mage's Disjunction", "Dispels magic, disenchants magic items." }},
    		
    		{{ "Granted Powers", "Rebuke or command plant creatures as an evil cleric rebukes or commands undead. " +
    				"Use this ability a total number of times per day equal to 3 + your Charisma modifier. " +
    				"This granted power is a supernatural ability.\n" +
    				"Add Knowledge (nature) to your list of cleric class skills." },
    		{ "1 Entangle", "Plants entangle everyone in 40-ft.-radius." },
    		{ "2 Barkskin", "Grants +2 (or higher) enhancement to natural armor." },
    		{ "3 Plant Growth", "Grows vegetation, improves crops." },
    		{ "4 Command Plants", "Sway the actions of one or more plant creatures." },
    		{ "5 Wall of Thorns", "Thorns damage anyone who tries to pass." },
    		{ "6 Repel Wood", "Pushes away wooden objects." },
    		{ "7 Animate Plants", "One or more trees animate and fight for you." },
    		{ "8 Control Plants", "Control actions of one or more plant creatures." },
    		{ "9 Shambler", "Summons 1d4+2 shambling mounds to fight for you." }},
    		
    		{{ "Granted Power", "You can generate a protective ward as a supernatural ability. " +
    				"Grant someone you touch a resistance bonus equal to your cleric level on his or her " +
    				"next saving throw. Activating this power is a standard action. The protective ward is " +
    				"an abjuration effect with a duration of 1 hour that is usable once per day." },
    		{ "1 Sanctuary", "Opponents can't attack you, and you can't attack." },
    		{ "2 Shield Other", "You take half of subject's damage." },
    		{ "3 Protection from Energy", "Absorb 12 points/level of damage from one kind of energy." },
    		{ "4 Spell Immunity", "Subject is immune to one spell per four levels." },
    		{ "5 Spell Resistance", "Subject gains SR 12 + level." },
    		{ "6 Antimagic Field", "Negates magic within 10 ft." },
    		{ "7 Repulsion", "Creatures can't approach you." },
    		{ "8 Mind Blank", "Subject is immune to mental/emotional magic and scrying." },
    		{ "9 Prismatic Sphere", "As prismatic wall, but surrounds on all sides." }},
    		
    		{{ "Granted Power", "You can perform a feat of strength as a supernatural ability. You gain " +
    				"an enhancement bonus to Strength equal to your cleric level. Activating the power is a free action, " +
    				"the power lasts 1 round, and it is usable once per day." },
    		{ "1 Enlarge Person", "Humanoid creature doubles in size." },
    		{ "2 Bull's Strength", "Subject gains +4 to Str for 1 min./level." },
    		{ "3 Magic Vestment", "Armor or shield gains +1 enhancement per four levels." },
    		{ "4 Spell Immunity", "Subject is immune to one spell per four levels." },
    		{ "5 Righteous Might", "Your size increases, and you gain combat bonuses." },
    		{ "6 Stoneskin", "Ignore 10 points of damage per attack." },
    		{ "7 Grasping Hand", "Large hand provides cover, pushes, or grapples." },
    		{ "8 Clenched Fist", "Large hand provides cover, pushes, or attacks your foes." },
    		{ "9 Crushing Hand", "Large hand provides cover, pushes, or crushes your foes." }},
    		
    		{{ "Granted Power", "Once per day, you can perform a greater turning against undead in place " +
    				"of a regular turning. The greater turning is like a normal turning except that the undead " +
    				"creatures that would be turned are destroyed instead." },
    		{ "1 Endure Elements", "Exist comfortably in hot or cold environments." },
    		{ "2 Heat Metal", "Make metal so hot it damages those who touch it." },
    		{ "3 Searing Light", "Ray deals 1d8/two levels, more against undead." },
    		{ "4 Fire Shield", "Creatures attacking you take fire damage; you're protected from heat or cold." },
    		{ "5 Flame Strike", "Smite foes with divine fire (1d6/level damage)." },
    		{ "6 Fire Seeds", "Acorns and berries become grenades and bombs." },
    		{ "7 Sunbeam", "Beam blinds and deals 4d6 damage." },
    		{ "8 Sunburst", "Blinds all within 10 ft., deals 6d6 damage." },
    		{ "9 Prismatic Sphere", "As prismatic wall, but surrounds on all sides." }},
    		
    		{{ "Granted Powers", "For a total time per day of 1 round per cleric level you possess, you can " +
    				"act normally regardless of magical effects that impede movement as if you were affected by " +
    				"the spell freedom of movement. This effect occurs automatically as soon as it applies, lasts " +
    				"until it runs out or is no longer needed, and can operate multiple times per day (up to the " +
    				"total daily limit of rounds).\nThis granted power is a supernatural ability.\n" +
    				"Add Survival to your list of cleric class skills." },
    		{ "1 Longstrider", "Increases your speed." },
    		{ "2 Locate Object", "Senses direction toward object (specific or type)." },
    		{ "3 Fly", "Subject flies at speed of 60 ft." },
    		{ "4 Dimension Door", "Teleports you short distance." },
    		{ "5 Teleport", "Instantly transports you as far as 100 miles/level." },
    		{ "6 Find the Path", "Shows most direct way to a location." },
    		{ "7 Teleport, Greater", "As teleport, but no range limit and no off-target arrival." },
    		{ "8 Phase Door", "Creates an invisible passage through wood or stone." },
    		{ "9 Astral Projection", "Projects you and companions onto Astral Plane." }},
    		
    		{{ "Granted Power", "Add Bluff, Disguise, and Hide to your list of cleric class skills." },
    		{ "1 Disguise Self", "Disguise own appearance." },
    		{ "2 Invisibility", "Subject invisible 1 min./level or until it attacks." },
    		{ "3 Nondetection", "Hides subject from divination, scrying." },
    		{ "4 Confusion", "Subjects behave oddly for 1 round/level." },
    		{ "5 False Vision", "Fools scrying with an illusion." },
    		{ "6 Mislead", "Turns you invisible and creates illusory double." },
    		{ "7 Screen", "Illusion hides area from vision, scrying." },
    		{ "8 Polymorph Any Object", "Changes any subject into anything else." },
    		{ "9 Time Stop", "You act freely for 1d4+1 rounds." }},
    		
    		{{ "Granted Power", "Free Martial Weapon Proficiency with deity's favored weapon (if necessary) " +
    				"and Weapon Focus with the deity's favored weapon." },
    		{ "1 Magic Weapon", "Weapon gains +1 bonus." },
    		{ "2 Spiritual Weapon", "Magical weapon attacks on its own." },
    		{ "3 Magic Vestment", "Armor or shield gains +1 enhancement per four levels." },
    		{ "4 Divine Power", "You gain attack bonus, +6 to Str, and 1 hp/level." },
    		{ "5 Flame Strike", "Smite foes with divine fire (1d6/level damage)." },
    		{ "6 Blade Barrier", "Wall of blades deals 1d6/level damage." },
    		{ "7 Power Word Blind", "Blinds creature with 200 hp or less." },
    		{ "8 Power Word Stun", "Stuns creature with 150 hp or less." },
    		{ "9 Power Word Kill", "Kills creature with 100 hp or less." }},
    		
    		{{ "Granted Power", "Turn or destroy fire creatures as a good cleric turns undead. " +
    				"Rebuke, command, or bolster water creatures as an evil cleric rebukes undead. " +
    				"Use these abilities a total number of times per day equal to 3 + your Charisma modifier. " + 
    				"This granted power is a supernatural ability." },
    		{ "1 Obscuring Mist", "Fog surrounds you." },
    		{ "2 Fog Cloud", "Fog obscures vision." },
    		{ "3 Water Breathing", "Subjects can breathe underwater." },
    		{ "4 Control Water", "Raises or lowers bodies of water." },
    		{ "5 Ice Storm", "Hail deals 5d6 damage in cylinder 40 ft. across." },
    		{ "6 Cone of Cold", "1d6/level cold damage." },
    		{ "7 Acid Fog", "Fog deals acid damage." },
    		{ "8 Horrid Wilting", "Deals 1d6/level damage within 30 ft." },
    		{ "9 Elemental Swarm", "Summons multiple elementals. Cast as a water spell only." }}
  
	};	
		
  
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
    	// The layout has to be set before findViewById below, or the list lookup finds nothing.
    	setContentView(R.layout.expandable_spell_list);
      
    	// Stored for DomainsAdapter.getChildView, which inflates its own child rows rather than
    	// letting the superclass do it.
    	mLayoutInflater = LayoutInflater.from(this);
    	
        // groupData holds one map per domain with only NAME set. childData holds one list of maps
        // per domain, and the adapter superclass uses it to report how many children each group
        // has.
        List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
        List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
    
    	// Walks both arrays together by index, so DOMAINS and DOMAIN_SPELLS must have the same
    	// length; here both hold 22 domains.
    	for (int i = 0; i < DOMAINS.length; i++) {
    		    		    		
            Map<String, String> curGroupMap = new HashMap<String, String>();
            groupData.add(curGroupMap);
            curGroupMap.put(NAME, DOMAINS[i]);

            List<Map<String, String>> children = new ArrayList<Map<String, String>>();
            // The fixed bound of 10 covers row 0 for the granted power plus levels 1 to 9; a
            // domain with fewer rows would throw ArrayIndexOutOfBoundsException here.
            for (int j = 0; j < 10; j++) {
            	
                Map<String, String> curChildMap = new HashMap<String, String>();
                children.add(curChildMap);
                // These maps set the child count per group, while the visible text is rebound
                // straight from DOMAIN_SPELLS in getChildView.
                curChildMap.put(NAME, DOMAIN_SPELLS[i][j][0]);
                curChildMap.put(DESCRIPTION, DOMAIN_SPELLS[i][j][1]);
            }
            childData.add(children);    		
    	}
    	
        // Set up our adapter
        mAdapter = new DomainsAdapter(
                this,
                groupData,
                R.layout.expandable_list_item,
                new String[] { NAME },
                new int[] { R.id.text1 },
                childData,
                R.layout.expandable_list_item_fave,
                new String[] { NAME, DESCRIPTION },
                new int[] { R.id.text1, R.id.text2 }
                );		
		
		// The layout has to contain a view with the platform id android.R.id.list of type
		// ExpandableListView, or this cast or later calls fail.
		expandableListView = (ExpandableListView) findViewById(android.R.id.list);
		expandableListView.setAdapter(mAdapter);
		// Passing null removes the default expand/collapse arrow from group rows.
		expandableListView.setGroupIndicator(null);		
		expandableListView.setOnChildClickListener(this);
		// Without this registration a long press never reaches onCreateContextMenu.
		registerForContextMenu(expandableListView);
		
		// The database is opened here and kept open until onDestroy, because getChildView and the
		// context-menu handlers query it every time rows are drawn or favourites change.
		mDb = new SpellDbAdapter(this);
		mDb.open();
		String title = mDb.getCurrentCharTitle();
		// Read once per creation, so a change of character elsewhere shows up here only after the
		// activity is created again.
		mCharacter = mDb.getCurrentChar();
		ActionBar actionBar = getSupportActionBar();
		actionBar.setSubtitle(title);
		actionBar.setTitle(R.string.domains);
		actionBar.setDisplayHomeAsUpEnabled(true);
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the connection opened in onCreate, after the superclass has torn down the
		// activity.
		mDb.close();
	}

	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
            long id) {
	
		// Group and child positions map straight onto DOMAIN_SPELLS because the list shows the
		// arrays in their original order with nothing filtered.
		String spell = DOMAIN_SPELLS[groupPosition][childPosition][0];
		Log.v(TAG,"clicked on spell " + spell);
		
	    // Child 0 is the granted-power text, not a spell, so it opens nothing.
	    if (childPosition > 0) { // don't do anything if its the top level item of domain spells. 
	    	// Drops the level digit and space, for example "3 Gaseous Form" becomes "Gaseous
	    	// Form"; this works only because every level is one digit.
	    	spell = spell.substring(2);
	    	Intent myIntent = new Intent();
	    	// Targets SpellView by its package and class name, and passes the stripped spell name
	    	// in the extra that SpellView reads.
	    	myIntent.setClassName("com.torretec.spellbook", "com.torretec.spellbook.SpellView");
			myIntent.putExtra("com.torretec.spellbook.SpellName", spell);
			startActivity(myIntent);
	    }
	    // Returning false leaves the click unconsumed, so the list view's own default handling
	    // still runs.
	    return false;
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	getSupportMenuInflater().inflate(R.menu.expandable_spell_list_menu, menu);
    	
    	// Adds Search with item id 1 next to the inflated menu items; onOptionsItemSelected tells
    	// it apart from the others by that id.
    	menu.add(0, 1, 0, "Search").setIcon(android.R.drawable.ic_menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    	
        // Returning true makes the menu show.
        return true;
   	}

    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean result = true;
    	
    	// Handles the up button, expand all, collapse all and the search item added with id 1. Any
    	// other id goes to the superclass, and the value it returns is passed back.
    	switch (item.getItemId()) {
    	case android.R.id.home:
            // app icon in action bar clicked; go home
            Intent intent = new Intent(this, SpellLists.class);
            // CLEAR_TOP makes an existing SpellLists instance come back to the top of the stack
            // and finishes the activities above it, this one included, so up does not pile new
            // screens onto the stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent); 		
            break;
    	case R.id.collapse_all:
    		collapseAll();
    		break;
    	case R.id.expand_all:
    		expandAll();
    		break;
    	// Id 1 is the Search item added in onCreateOptionsMenu.
    	case 1:
    		onSearchRequested();
    		break;
    	default:
    		result = super.onOptionsItemSelected(item);
    	}
    	return result;
    }
    
	public void expandAll() {
		// Asks the adapter for its group count, which is one group per domain (22), and expands
		// each group in turn.
		int count = expandableListView.getExpandableListAdapter().getGroupCount();

		for (int i = 0; i < count; i++) {
			expandableListView.expandGroup(i);
		}
	}

	public void collapseAll() {
		// Mirrors expandAll: collapses each of the adapter's groups.
		int count = expandableListView.getExpandableListAdapter().getGroupCount();
		for (int i = 0; i < count; i++) {
			expandableListView.collapseGroup(i);
		}
	}

    public void onSaveInstanceState(Bundle savedInstanceState) {
        Log.v(TAG, "Saving UI state");
        // Records each group's expanded state in the field as well as in the Bundle. The field
        // lets onResume re-expand groups in this same instance, and the Bundle covers the case
        // where the activity is recreated.
        int count = expandableListView.getExpandableListAdapter().getGroupCount();
        expansionState = new boolean[count];
        for (int i = 0; i < count; i++) {
            expansionState[i] = expandableListView.isGroupExpanded(i);
            if (expansionState[i]) Log.v(TAG, "List is expanded");
        }
    	// Saved under the key "expansionState", which onRestoreInstanceState reads back.
    	savedInstanceState.putBooleanArray("expansionState", expansionState);
        super.onSaveInstanceState(savedInstanceState);
    }
    
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    	
        Log.v(TAG, "Restore UI state");
		// The superclass restores view state first, and then the saved groups are expanded again
		// one by one.
		super.onRestoreInstanceState(savedInstanceState);
	    Log.v(TAG, "Restore UI state");
		// Reads into a local variable, not the field, so in a recreated activity the field stays
		// null and onResume skips its re-expansion step. The loop below expects the key that
		// onSaveInstanceState wrote.
		boolean[] expansionState = savedInstanceState.getBooleanArray("expansionState");
	    for (int i = 0; i < expansionState.length; i++) {
	            if (expansionState[i]) {
	                Log.v(TAG, "List is expanded");
	                expandableListView.expandGroup(i);
	            }
	        }
    }      
      
	public void onResume() {
	
		Log.v(TAG,"Resuming");
		super.onResume();
		// Without saved flags there is nothing to reapply. Otherwise the adapter is notified
		// first, so child rows are redrawn with favourite icons that may have changed while
		// SpellView was open.
		if (expansionState == null) return;
        ((DomainsAdapter) mAdapter).update();
        // Re-expands each group that was open when state was saved; groups that were collapsed are
        // left as they are.
        for (int i = 0; i < expansionState.length; i++) {
            if (expansionState[i]) {
                Log.v(TAG, "List is expanded");
                expandableListView.expandGroup(i);
            }
        }
	}

    @Override  
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {  
        super.onCreateContextMenu(menu, v, menuInfo);  
        
        ExpandableListView.ExpandableListContextMenuInfo info =
            (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
        // The packed position encodes whether the press was on a group or a child, plus its
        // indices. For a group row the child index comes back as -1.
        int type = ExpandableListView.getPackedPositionType(info.packedPosition);
        int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
        int child = ExpandableListView.getPackedPositionChild(info.packedPosition);
        
        Log.v(TAG,"long press group " + group + " child " + child);

        // Only real spell rows get a menu: the type check excludes group headers, and child > 0
        // excludes the granted-power row. No other row gets any item.
        if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD && child > 0) {
            menu.setHeaderTitle(R.string.context_title);
	    	// Strips the level prefix the same way onChildClick does, so the name matches the
	    	// spell names that SpellDbAdapter.getId looks up.
	    	String spell = DOMAIN_SPELLS[group][child][0].substring(2);
	    	int id = mDb.getId(spell);
	    	Log.v(TAG,"id is " + id);
	    	// Decides which single item to offer: remove when the spell is already a favourite,
	    	// add otherwise.
	    	boolean isfave = mDb.getFavorite(id);
	    	// Item id 1 means remove and id 0 means add; onContextItemSelected switches on these
	    	// ids.
	    	if (isfave)
	    		menu.add(0, 1, 0, R.string.context_remove_spell);
	    	else
	    		menu.add(0, 0, 0, R.string.context_add_spell);
        }
    }  
    
    @Override  
    public boolean onContextItemSelected(android.view.MenuItem item) {
    	
        ExpandableListView.ExpandableListContextMenuInfo info =
            (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
            // Recovers the pressed row from the same packed position that onCreateContextMenu
            // read. The menu items handled here are created only for spell rows, which is what
            // makes the substring(2) below valid.
            int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
            int child = ExpandableListView.getPackedPositionChild(info.packedPosition);
    		
    	    // Strips the level prefix and looks up the spell's database id before the switch,
    	    // because both the add and remove branches need it.
    	    String spell = DOMAIN_SPELLS[group][child][0].substring(2);
    	    int id = mDb.getId(spell);    	
    	    boolean result;
    	
        // Ids 0 and 1 are the ones assigned in onCreateContextMenu. Any other item goes to the
        // superclass, which produces the return value in that case.
        switch (item.getItemId()) {  
        case 0:
        	// Stores the favourite, then notifies the adapter so the icon on this row appears
        	// without leaving the screen.
        	mDb.addFavorite(id);
        	((DomainsAdapter)mAdapter).update();
        	result = true;
        	break;
        // Removes the favourite and redraws, so the icon disappears.
        case 1:
        	mDb.removeFavorite(id);
    		((DomainsAdapter)mAdapter).update();
    		result = true;
    		break;
    	default:
    		result = super.onContextItemSelected(item);
        }
        return result;
    } 
	
    
	/**
	 * Keeps the superclass's handling of groups and child counts, but draws each child row itself
	 * so it can show a favourite icon. Row text comes straight from DOMAIN_SPELLS, and favourite
	 * status from the outer activity's database adapter.
	 */
	class DomainsAdapter extends SimpleExpandableListAdapter {

        public DomainsAdapter(Context context,
            List<? extends Map<String, ?>> groupData,
            int groupLayout,
            String[] groupFrom,
            int[] groupTo,
            List<List<Map<String, String>>> childData,
            int childLayout,
            String[] childFrom,
            int[] childTo) {
        super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout, 
        		childFrom, childTo);
        }
		
        /**
         * Builds or recycles a child row, fills in the title and blurb, and shows the favourite
         * icon only when the database reports the spell as a favourite for the current character.
         */
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, 
        		View convertView, ViewGroup parent) {

        	final ViewHolder holder;
        	final String spell;
        	final String blurb;
        	
        	// A recycled row already has a ViewHolder in its tag, so findViewById runs only when a
        	// new row is inflated.
        	if (convertView == null) {
        		convertView = mLayoutInflater.inflate(R.layout.expandable_list_item_fave, parent, false);
        		holder = new ViewHolder();
        		holder.fave = (TextView) convertView.findViewById(R.id.fave_icon);
        		holder.title = (TextView) convertView.findViewById(R.id.text1); 
        		holder.content = (TextView) convertView.findViewById(R.id.text2); 
                // Stores the holder on the view so later calls that reuse this row can take the
                // cached TextViews from getTag.
                convertView.setTag(holder);	
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }
        	// Reads text by position from the array rather than from the childData maps given to
        	// the constructor; the two agree because both were built from the same array in the
        	// same order.
        	spell = DOMAIN_SPELLS[groupPosition][childPosition][0];
        	blurb = DOMAIN_SPELLS[groupPosition][childPosition][1];
			holder.title.setText(spell);
			holder.content.setText(blurb);
			// Reset on every bind, because a recycled row may still show the icon from the spell
			// it displayed before.
			holder.fave.setVisibility(View.INVISIBLE);

			// The granted-power row at index 0 has no level prefix and is never a favourite, so it
			// is skipped.
			if (childPosition > 0) {//not the domain blurb
				String title = spell.substring(2); // strip off spell number
				// Queried on every bind, so a row always reflects the database at the time it is
				// drawn; only a result of exactly 1 shows the icon.
				int result = mDb.isFavorite(title, mCharacter);
				if (result == 1)
					holder.fave.setVisibility(View.VISIBLE); 	
			}
			return convertView;
	    }
		
		/**
		 * Makes the list redraw its visible rows, which runs getChildView again and so re-checks
		 * favourite status.
		 */
		public void update() {
			this.notifyDataSetChanged();
		}

    }
	
	/**
	 * Caches a child row's three views in its tag, so the findViewById lookups are not repeated
	 * each time the row is bound again.
	 */
	static class ViewHolder {
		TextView fave;
		TextView title;
		TextView content;
	}
}
