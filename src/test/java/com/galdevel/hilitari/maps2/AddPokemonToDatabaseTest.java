/*
 * Starts AddPokemonToDatabase against a fresh database and waits until Pokemon holds 151 children.
 * It then checks that entries are keyed by number: entry 25 reads back as id 25 named Pikachu, and
 * entry 122 is named Mr Mime.
 */
package com.galdevel.hilitari.maps2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddPokemonToDatabaseTest extends DatabaseTest {

    @Test
    public void fillsThePokemonListKeyedById() throws Exception {
        Robolectric.buildActivity(AddPokemonToDatabase.class).setup();
        waitFor(() -> read("Pokemon").getChildrenCount() == 151);
        Pokemon pikachu = read("Pokemon/25").getValue(Pokemon.class);
        assertEquals(25, pikachu.getId());
        assertEquals("Pikachu", pikachu.getName());
        assertEquals("Mr Mime", read("Pokemon/122/name").getValue());
    }
}
