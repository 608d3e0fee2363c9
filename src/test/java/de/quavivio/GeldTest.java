/*
 * Tests paying cash in and out at the exchange table. Each test opens the table on a fresh "geld"
 * world in English, then clicks the cash slots. It checks the banknote and coin counts in the
 * inventory, the account balance in cents, and the last-action line and its colour shown in slot
 * 49.
 */
package de.quavivio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.ChatFormatting;
import net.minecraft.world.inventory.ContainerInput;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GeldTest extends BoersenTest {
    @BeforeEach
    void oeffnen() throws Exception {
        starten(frischeWelt("geld"), "en_us");
    }

    /** Shift zahlt zehn Stück aus oder gar nichts, ohne Shift eins. */
    @Test
    void auszahlen() {
        // 70_00 is in cents, so the account holds €70.00.
        Markt.buchen(spieler.getUUID(), 70_00);
        klick(39, 0, ContainerInput.QUICK_MOVE); // 10 × 10 € > 70 €
        assertEquals(0, anzahl(Geld.Denomination.EURO_10.item()));
        assertEquals("Balance too low for 10 Euro Note", letzteAktion());
        assertEquals(ChatFormatting.RED, letzteFarbe());

        // Shift on the €5 slot takes €50, leaving €20. The single €20 note from the plain click on
        // slot 40 then brings the balance to exactly 0.
        klick(38, 0, ContainerInput.QUICK_MOVE);
        assertEquals(10, anzahl(Geld.Denomination.EURO_5.item()));
        klick(40, 0, ContainerInput.PICKUP);
        assertEquals(1, anzahl(Geld.Denomination.EURO_20.item()));
        assertEquals(0, konto());
        assertEquals("Paid out 1 × 20 Euro Note (€20.00)", letzteAktion());
    }

    @Test
    void einzahlen() {
        Markt.geben(spieler, Geld.Denomination.EURO_2.item(), 3);
        Markt.geben(spieler, Geld.Denomination.EURO_500.item(), 1);
        // Button 1 with PICKUP pays in one €2 coin, giving €2.00. The shift click that follows
        // pays in the other two, so the balance is 2 + 4 = €6.00.
        klick(37, 1, ContainerInput.PICKUP);
        assertEquals(2_00, konto());
        assertEquals(2, anzahl(Geld.Denomination.EURO_2.item()));
        klick(37, 1, ContainerInput.QUICK_MOVE);
        assertEquals(6_00, konto());
        assertEquals("Paid in 2 × 2 Euro Coin (€4.00)", letzteAktion());

        Markt.geben(spieler, Geld.Denomination.EURO_1.item(), 2);
        // Slot 48 pays in all cash at once: the €500 note and two €1 coins, which makes 3 pieces
        // worth €502. The €2 coins are already gone, so 6 + 502 = €508.
        klick(48, 0, ContainerInput.PICKUP);
        assertEquals(508_00, konto());
        assertEquals(0, anzahl(Geld.Denomination.EURO_1.item()) + anzahl(Geld.Denomination.EURO_500.item()));
        assertEquals("Paid in 3 pieces: €502.00", letzteAktion());

        // A second press with no cash left pays in nothing and only reports it.
        klick(48, 0, ContainerInput.PICKUP);
        assertEquals("No cash in your inventory", letzteAktion());
    }
}
