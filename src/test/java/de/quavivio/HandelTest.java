/*
 * Tests buying and selling goods through the table's item slots. Each test starts on a fresh
 * "handel" world in English and looks up the diamond entry of Markt. The tests then check
 * inventory counts, the balance in cents and the last-action line. Prices move with each trade, so
 * the tests compare only with the direction of a change or a text prefix.
 */
package de.quavivio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.ChatFormatting;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HandelTest extends BoersenTest {
    /**
     * Menu slot of the diamond entry.
     */
    private static final int DIAMANT = 23;
    private Markt.Ware diamant;

    @BeforeEach
    void oeffnen() throws Exception {
        starten(frischeWelt("handel"), "en_us");
        diamant = Markt.finde("diamond");
    }

    /** Das siebte Stück Kohle brächte die Summe auf 23,1347 € → aufgerundet 23,14 € > 23,13 €. */
    @Test
    void shiftLinksKauftSovielDasGuthabenZahlt() {
        // The balance is €23.13. Six coal cost €19.83, so 2313 − 1983 = 330 cents remain.
        Markt.buchen(spieler.getUUID(), 23_13);
        klick(11, 0, ContainerInput.QUICK_MOVE);
        assertEquals(6, anzahl(Items.COAL));
        assertEquals(3_30, konto());
        // The test expects the purchase to have pushed the coal sell price above €3.00.
        assertTrue(Markt.finde("coal").verkaufskurs() > 3.0);
        assertEquals("Bought 6 × Coal for €19.83", letzteAktion());

        // A plain click tries to buy one more coal, and €3.30 does not cover it. The coal count
        // stays at 6 and the line turns red.
        klick(11, 0, ContainerInput.PICKUP);
        assertEquals(6, anzahl(Items.COAL));
        assertEquals("Not enough money in your account", letzteAktion());
        assertEquals(ChatFormatting.RED, letzteFarbe());
    }

    @Test
    void rechtsVerkauftEinsShiftRechtsDenRest() {
        // Button 1 with PICKUP sells one of the three diamonds. At the starting price that gives
        // exactly €100.00, and the price then falls below 100.
        Markt.geben(spieler, Items.DIAMOND, 3);
        klick(DIAMANT, 1, ContainerInput.PICKUP);
        assertEquals(100_00, konto());
        assertEquals(2, anzahl(Items.DIAMOND));
        double kurs = diamant.verkaufskurs();
        assertTrue(kurs < 100.0);

        // Shift with button 1 sells the two remaining diamonds at the lowered price. Only the
        // "€199." prefix of the sum is compared.
        klick(DIAMANT, 1, ContainerInput.QUICK_MOVE);
        assertEquals(0, anzahl(Items.DIAMOND));
        assertTrue(diamant.verkaufskurs() < kurs);
        assertTrue(letzteAktion().startsWith("Sold 2 × Diamond for €199."), letzteAktion());

        klick(DIAMANT, 1, ContainerInput.PICKUP);
        assertEquals("Not in your inventory: Diamond", letzteAktion());
        assertEquals(ChatFormatting.RED, letzteFarbe());
    }

    @Test
    void allesVerkaufenZahltDenGezeigtenInventarwert() {
        Markt.geben(spieler, Items.COAL, 10);
        Markt.geben(spieler, Items.DIAMOND, 2);
        klick(0, 0, ContainerInput.PICKUP);
        // The third line of slot 50 shows the inventory value; its prefix is cut off so the same
        // text can be matched after the sale.
        String wert = zeilen(50).get(2).replace("Inventory value: ", "");

        klick(50, 0, ContainerInput.PICKUP);
        // The account started at zero, so after selling everything the balance must equal the
        // value shown before.
        assertEquals("Balance: " + wert, zeilen(49).get(0));
        assertEquals("Sold 12 items for " + wert, letzteAktion());
        assertEquals(0, anzahl(Items.COAL) + anzahl(Items.DIAMOND));

        // Pressing sell-all with an empty inventory changes nothing and only reports it.
        klick(50, 0, ContainerInput.PICKUP);
        assertEquals("Nothing to sell", letzteAktion());
    }
}
