/*
 * Tests the timed price update. The test ticks the server to just before and just past 6000 ticks.
 * After the update it checks that every good's price has moved but stays within 0.3 to 3.0 times
 * its base. It also checks that the trend line of each good's slot matches trendProzent(), and
 * that the countdown on slot 4 restarts and counts down.
 */
package de.quavivio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class KursTest extends BoersenTest {
    /**
     * The menu slots of the goods. Index i is paired with Markt.waren().get(i), so this order must
     * match the list order.
     */
    private static final int[] WAREN_SLOTS = {11, 12, 13, 14, 15, 20, 21, 23, 24};

    @Test
    void alle6000TicksBewegenSichDieKurseUndDieUhrZaehltRueckwaerts() throws Exception {
        starten(frischeWelt("kurse"), "en_us");
        // After 5999 ticks no update has happened yet, so diamond still sells at its base of 100.
        for (int i = 0; i < 5999; i++) host.server.tickServer();
        assertEquals(100.0, Markt.finde("diamond").verkaufskurs());

        host.server.tickServer();
        List<Markt.Ware> waren = Markt.waren();
        for (int i = 0; i < waren.size(); i++) {
            Markt.Ware w = waren.get(i);
            assertNotEquals(w.basis, w.verkaufskurs(), w.id);
            assertTrue(w.verkaufskurs() >= 0.3 * w.basis && w.verkaufskurs() <= 3.0 * w.basis, w.id);
            double t = w.trendProzent();
            // Trends within ±0.005 show the flat arrow and are printed as 0. For example, t =
            // 0.004 gives "▶ " and 0 %.
            String pfeil = t > 0.005 ? "▲ " : t < -0.005 ? "▼ " : "▶ ";
            assertEquals("Trend: " + pfeil + Markt.prozent(pfeil.equals("▶ ") ? 0.0 : t, Locale.US), zeilen(WAREN_SLOTS[i]).get(3));
        }
        // 6000 ticks at 20 ticks per second are 5:00. Twenty more ticks are one second, which
        // gives 4:59.
        assertEquals("Next price update in 5:00", zeilen(4).get(0));

        for (int i = 0; i < 20; i++) host.server.tickServer();
        assertEquals("Next price update in 4:59", zeilen(4).get(0));
    }
}
