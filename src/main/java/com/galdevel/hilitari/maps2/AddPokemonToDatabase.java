/*
 * Seeds the database with a fixed roster of 151 Pokemon records as soon as this activity is
 * created. onCreate builds one reference to the "/Pokemon" node under Database.url(). For each
 * entry it constructs a Pokemon, turns its id into a string key and writes the object to that
 * child with setValue. All writes share the single ref and the one reusable temp variable, and
 * they are issued in source order, each call handing its write to the Firebase client. Nothing is
 * read back, and no other part of the activity touches the database.
 */
package com.galdevel.hilitari.maps2;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.firebase.client.Firebase;

/*
* Writes the list of Pokemon into the database, keyed by id.
* */

public class AddPokemonToDatabase extends AppCompatActivity {

    /**
     * The whole seeding runs on every creation of the activity, including recreations after a
     * configuration change. Each write targets a fixed key with fixed contents, so repeating the
     * run rewrites the same records rather than adding copies.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires this superclass call; if it is skipped, the framework throws once
        // onCreate returns.
        super.onCreate(savedInstanceState);
        // The layout is only displayed. No view in it is looked up or updated below, so the screen
        // shows nothing about the progress or outcome of the writes.
        setContentView(R.layout.activity_add_pokemon_to_databas);
        // The legacy Firebase client needs an Android context before any Firebase reference is
        // created. This call must therefore stay ahead of the new Firebase(...) line below;
        // creating the reference first makes that constructor fail.
        Firebase.setAndroidContext(this);

        // Every record is written beneath this one reference. The "/Pokemon" suffix is appended to
        // the base address from Database.url(), so the data lives at base/Pokemon. Changing the
        // suffix moves all 151 entries to another node.
        Firebase ref = new Firebase(Database.url() + "/Pokemon");

        // One variable is reused for every entry. Reassigning temp only rebinds the variable and
        // leaves the earlier Pokemon object unchanged, so the value passed to the previous
        // setValue call is unaffected.
        Pokemon temp;
        // Each entry follows the same two steps. It constructs a Pokemon from an id and a name,
        // then writes it under a key derived from that id.
        temp = new Pokemon(1,"Bulbasaur");
        // The child key is the text form of getId(): an id of 1 becomes "1" and the path
        // base/Pokemon/1. setValue replaces whatever was stored at that child and leaves its
        // siblings alone. The call returns without waiting for the server, and no completion
        // listener is attached, so a rejected write goes unreported here.
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        // Ids rise by one per entry from 1 to 151 with no gaps, so each key is written exactly
        // once. An added entry that reuses an id would silently replace the earlier record at that
        // key, because the later write wins.
        temp = new Pokemon(2,"Ivysaur");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(3,"Venusaur");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(4,"Charmander");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(5,"Charmeleon");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(6,"Charizard");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(7,"Squirtle");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(8,"Wartortle");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(9,"Blastoise");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(10,"Caterpie");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(11,"Metapod");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(12,"Butterfree");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(13,"Weedle");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(14,"Kakuna");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(15,"Beedrill");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(16,"Pidgey");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(17,"Pidgeotto");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(18,"Pidgeot");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(19,"Rattata");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(20,"Raticate");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(21,"Spearow");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(22,"Fearow");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(23,"Ekans");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(24,"Arbok");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(25,"Pikachu");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(26,"Raichu");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(27,"Sandshrew");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(28,"Sandslash");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        // This name also appears at id 32. The key is taken from the id, not the name, so the two
        // records land at different children, 29 and 32, and neither overwrites the other.
        temp = new Pokemon(29,"Nidoran");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(30,"Nidorina");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(31,"Nidoqueen");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        // This is the second record named Nidoran. If keys were ever derived from names instead of
        // ids, this write would replace the record stored for id 29.
        temp = new Pokemon(32,"Nidoran");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(33,"Nidorino");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(34,"Nidoking");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(35,"Clefairy");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(36,"Clefable");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(37,"Vulpix");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(38,"Ninetales");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(39,"Jigglypuff");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(40,"Wigglytuff");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(41,"Zubat");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(42,"Golbat");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(43,"Oddish");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(44,"Gloom");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(45,"Vileplume");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(46,"Paras");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(47,"Parasect");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(48,"Venonat");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(49,"Venomoth");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(50,"Diglett");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(51,"Dugtrio");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(52,"Meowth");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(53,"Persian");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(54,"Psyduck");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(55,"Golduck");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(56,"Mankey");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(57,"Primeape");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(58,"Growlithe");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(59,"Arcanine");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(60,"Poliwag");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(61,"Poliwhirl");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(62,"Poliwrath");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(63,"Abra");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(64,"Kadabra");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(65,"Alakazam");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(66,"Machop");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(67,"Machoke");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(68,"Machamp");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(69,"Bellsprout");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(70,"Weepinbell");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(71,"Victreebel");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(72,"Tentacool");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(73,"Tentacruel");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        // The records are written one child at a time instead of as a single map set on ref. A
        // single setValue on ref would replace the entire /Pokemon node and drop any children not
        // in the map, while per-child writes keep them.
        temp = new Pokemon(74,"Geodude");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(75,"Graveler");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(76,"Golem");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(77,"Ponyta");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(78,"Rapidash");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(79,"Slowpoke");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(80,"Slowbro");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(81,"Magnemite");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(82,"Magneton");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(83,"Farfetchd");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(84,"Doduo");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(85,"Dodrio");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(86,"Seel");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(87,"Dewgong");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(88,"Grimer");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(89,"Muk");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(90,"Shellder");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(91,"Cloyster");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(92,"Ghastly");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(93,"Haunter");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(94,"Gengar");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(95,"Onix");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(96,"Drowzee");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(97,"Hypno");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(98,"Krabby");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(99,"Kingler");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        // Firebase orders keys that parse as 32-bit integers numerically. In key order, "100"
        // therefore follows "99" rather than falling between "10" and "11" as plain string sorting
        // would place it.
        temp = new Pokemon(100,"Voltorb");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(101,"Electrode");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(102,"Exeggcute");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(103,"Exeggutor");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(104,"Cubone");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(105,"Marowak");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(106,"Hitmonlee");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(107,"Hitmonchan");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(108,"Lickitung");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(109,"Koffing");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(110,"Weezing");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(111,"Rhyhorn");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(112,"Rhydon");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(113,"Chansey");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(114,"Tangela");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(115,"Kangaskghan");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(116,"Horsea");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(117,"Seadra");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(118,"Goldeen");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(119,"Seaking");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(120,"Staryu");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(121,"Starmie");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        // The space in this name causes no trouble, because names are stored only as field values.
        // Firebase's limits on key characters apply only to the keys, which here are plain digit
        // strings.
        temp = new Pokemon(122,"Mr Mime");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(123,"Scyther");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(124,"Jynx");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(125,"Electrabuzz");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(126,"Magmar");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(127,"Pinsir");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(128,"Tauros");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(129,"Magikarp");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(130,"Gyarados");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(131,"Lapras");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(132,"Ditto");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(133,"Eevee");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(134,"Vaporeon");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(135,"Jolteon");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(136,"Flareon");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(137,"Porygon");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(138,"Omanyte");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(139,"Omastar");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(140,"Kabuto");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(141,"Kabutops");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(142,"Aerodactyl");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(143,"Snorlax");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(144,"Articuno");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(145,"Zapdos");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(146,"Moltres");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(147,"Dratini");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(148,"Dragonair");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        temp = new Pokemon(149,"Dragonite");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        // The writes are only queued with the client when each call returns. Nothing in this
        // method waits for them or confirms them, so reaching the end of onCreate says nothing
        // about whether the server has stored them.
        temp = new Pokemon(150,"Mewtwo");
        ref.child(String.valueOf(temp.getId())).setValue(temp);

        // The keys are consecutive integers starting at 1. A client that reads the whole /Pokemon
        // node back may therefore receive a list instead of a map, with an empty slot at index 0.
        // Code that reads this data should handle both shapes.
        temp = new Pokemon(151,"Mew");
        ref.child(String.valueOf(temp.getId())).setValue(temp);
    }
}
