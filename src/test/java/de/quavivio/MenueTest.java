/*
 * Tests the menu itself. It checks the layout when the menu opens, and that no raw translation
 * keys are shown in English or German. It checks number formats that follow the player's language,
 * and closing when the table is gone or the player walks away. It also checks that clicks by
 * another player, throw clicks and slots out of range change nothing. Each test starts its own
 * server through starten.
 */
package de.quavivio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class MenueTest extends BoersenTest {
    @Test
    void tischOeffnetDieBoerse() throws Exception {
        starten(frischeWelt("oeffnen"), "en_us");
        // The opened menu must be a BoersenMenu. All 54 top slots show an item, including the coal
        // offer at 11 and the clock at 4.
        assertInstanceOf(BoersenMenu.class, spieler.containerMenu);
        assertEquals("Exchange Table", host.title());
        List<ItemStack> sicht = spieler.containerMenu.getRemoteSlots();
        assertEquals(Items.COAL, sicht.get(11).getItem());
        assertEquals(Items.CLOCK, sicht.get(4).getItem());
        for (int i = 0; i < 54; i++) assertFalse(sicht.get(i).isEmpty(), "Slot " + i);
    }

    /** Nach Auszahlung, Kauf und Verkauf steht in keiner gezeigten Zeile ein Übersetzungsschlüssel. */
    @Test
    void keineRohenSchluesselAufEnglischUndDeutsch() throws Exception {
        // A new server is started for each language, and it is stopped at the end of each pass
        // before the next one starts.
        for (String sprache : List.of("en_us", "de_de")) {
            starten(frischeWelt("texte_" + sprache), sprache);
            Markt.buchen(spieler.getUUID(), 100_000);
            List<String> gezeigt = new ArrayList<>(List.of(host.title()));
            // auszahlen, Kohle kaufen, Kohle verkaufen
            for (int[] k : new int[][]{{36, 0}, {11, 0}, {11, 1}}) {
                klick(k[0], k[1], ContainerInput.PICKUP);
                // zeilen gives null for slots without a tooltip, so those slots are skipped. Every
                // other line is collected after each click.
                for (int i = 0; i < 90; i++) if (zeilen(i) != null) gezeigt.addAll(zeilen(i));
            }
            // Any line containing three dot-separated lowercase words fails the test, for example
            // "gui.foo.bar_baz", since such a text looks like an untranslated key.
            for (String zeile : gezeigt) assertFalse(zeile.matches(".*\\b[a-z]+\\.[a-z_]+\\.[a-z0-9_]+.*"), sprache + ": " + zeile);
            host.server.stopServer();
        }
        // Both language files must define exactly the same keys.
        assertEquals(json("/assets/quavivio/lang/en_us.json").keySet(), json("/assets/quavivio/lang/de_de.json").keySet());
    }

    @Test
    void kontoInfoImFormatDesSpielers() throws Exception {
        starten(frischeWelt("format_de"), "de_de");
        // 120_000 cents are 1,200 euros.
        Markt.buchen(spieler.getUUID(), 120_000);
        Markt.geben(spieler, Geld.Denomination.EURO_2.item(), 1);
        klick(0, 0, ContainerInput.PICKUP);
        // The German format puts a dot before the thousands, a comma before the cents and the €
        // sign after the amount.
        assertEquals(List.of("Kontostand: 1.200,00 €", "Bargeld: 2,00 €"), zeilen(49).subList(0, 2));

        starten(frischeWelt("format_en"), "en_us");
        Markt.buchen(spieler.getUUID(), 120_000);
        klick(0, 0, ContainerInput.PICKUP);
        assertEquals("Balance: €1,200.00", zeilen(49).get(0));
        // The English format puts the € sign first. The click on slot 0 is not recorded as an
        // action, so the last line still says no action yet.
        assertEquals("No action yet", letzteAktion());
    }

    @Test
    void menueSchliesstSichOhneTischOderAusDerFerne() throws Exception {
        starten(frischeWelt("grenzen"), "en_us");
        host.server.tickServer();
        assertNotNull(spieler.containerMenu);
        // Removing the table lets the menu survive until the next tick, which closes it.
        host.server.overworld().removeBlock(host.table, false);
        host.server.tickServer();
        assertNull(spieler.containerMenu);

        starten(frischeWelt("grenzen"), "en_us");
        // The table stands at (2, 64, 0). Measured from its centre at (2.5, 64.5, 0.5), z 8.5 is 8
        // blocks away and z 9 is 8.5. The test therefore pins the closing distance between the
        // two.
        spieler.setPos(2.5, 64.5, 8.5);
        host.server.tickServer();
        assertNotNull(spieler.containerMenu);
        spieler.setPos(2.5, 64.5, 9);
        host.server.tickServer();
        assertNull(spieler.containerMenu);
    }

    @Test
    void fremdeKlicksWerfenUndSlotsAusserhalbAendernNichts() throws Exception {
        starten(frischeWelt("fremd"), "en_us");
        // A second player joins with a random UUID and the same balance, to check that clicks
        // reach only the menu's owner.
        ServerPlayer anderer = new ServerPlayer(host.server.overworld(), UUID.randomUUID(), new ClientInformation("en_us"));
        host.server.getPlayerList().placeNewPlayer(anderer);
        Markt.buchen(spieler.getUUID(), 100_000);
        Markt.buchen(anderer.getUUID(), 100_000);
        Markt.geben(spieler, Items.DIAMOND, 3);

        // The other player clicks in the first player's menu. The throw clicks, slot 54 just past
        // the top slots and the outside-click index -999 follow. All of them must leave both
        // balances and the diamonds unchanged.
        spieler.containerMenu.clicked(23, 0, ContainerInput.PICKUP, anderer);
        klick(23, 0, ContainerInput.THROW);
        klick(23, 1, ContainerInput.THROW);
        klick(54, 1, ContainerInput.PICKUP);
        klick(-999, 0, ContainerInput.PICKUP);

        assertEquals(100_000, konto());
        assertEquals(100_000, Markt.kontostand(anderer.getUUID()));
        assertEquals(3, anzahl(Items.DIAMOND));
        assertEquals(0, anderer.getInventory().countItem(Items.DIAMOND));
    }
}
