/*
 * Checks what the mod's entry point sets up without starting a server; the static block of
 * BoersenTest has already loaded the mod. It covers registry entries for the table block, its item
 * and every denomination, and the contents of the creative tabs. It also covers the public lookups
 * Markt.finde and Geld.von, and the bundled loot table and pickaxe tag files.
 */
package de.quavivio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonObject;

import host.ConsoleHost;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class LadenTest extends BoersenTest {
    @Test
    void einstiegspunktRegistriertBlockItemUndGeld() {
        // The block and its item must be the very objects registered under the id "boersentisch".
        assertSame(Quavivio.BOERSENTISCH, BuiltInRegistries.BLOCK.getValue(Quavivio.id("boersentisch")));
        assertSame(Quavivio.BOERSENTISCH_ITEM, BuiltInRegistries.ITEM.getValue(Quavivio.id("boersentisch")));
        for (Geld.Denomination d : Geld.Denomination.values()) {
            assertSame(d.item(), BuiltInRegistries.ITEM.getValue(Quavivio.id(d.id)));
        }
    }

    @Test
    void kreativTabs() {
        // ConsoleHost.tab collects only what mod listeners add. Equality therefore means the mod
        // adds exactly the table to functional_blocks, and to ingredients exactly the
        // denominations in enum order.
        assertEquals(List.of(Quavivio.BOERSENTISCH_ITEM), ConsoleHost.tab("functional_blocks"));
        assertEquals(Arrays.stream(Geld.Denomination.values()).map(Geld.Denomination::item).toList(), ConsoleHost.tab("ingredients"));
    }

    @Test
    void oeffentlicheNachschlage() {
        assertSame(Items.DIAMOND, Markt.finde("diamond").item);
        // The lookup accepts the "minecraft:" prefix and ignores case in the path. Another
        // namespace gives null.
        assertSame(Items.DIAMOND, Markt.finde("minecraft:DIAMOND").item);
        assertNull(Markt.finde("anderer:diamond"));
        assertSame(Geld.Denomination.EURO_200, Geld.von(Geld.Denomination.EURO_200.item()));
        // Items that are not money give null.
        assertNull(Geld.von(Items.DIAMOND));
    }

    /** Der Block lässt sich mit der Spitzhacke abbauen und droppt sich selbst. */
    @Test
    void abbauenMitSpitzhackeDropptDenTisch() {
        // Both JSON files are read from the classpath. The loot table's first entry must name the
        // table itself, and the pickaxe tag must list it.
        JsonObject loot = json("/data/quavivio/loot_table/blocks/boersentisch.json");
        assertEquals("quavivio:boersentisch", loot.getAsJsonArray("pools").get(0).getAsJsonObject()
                .getAsJsonArray("entries").get(0).getAsJsonObject().get("name").getAsString());
        assertTrue(json("/data/minecraft/tags/block/mineable/pickaxe.json").getAsJsonArray("values").toString()
                .contains("\"quavivio:boersentisch\""));
    }
}
