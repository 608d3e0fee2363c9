/*
 * Tests saving and loading of the world file quavivio.json. It checks that balances, prices and
 * the tick counter survive a restart on the same world folder. It also checks moving an old config
 * file into the world, converting euro balances to cents with a backup, and keeping a broken file
 * aside while using defaults. Further checks confirm that out-of-range values are limited. Each
 * test writes its file before starten, so the mod reads it when the server starts.
 */
package de.quavivio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import host.ConsoleHost;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.world.inventory.ContainerInput;
import org.junit.jupiter.api.Test;

class SpeichernTest extends BoersenTest {
    @Test
    void kurseKontenUndTicksUeberlebenDenNeustart() throws Exception {
        Path welt = frischeWelt("neustart");
        starten(welt, "en_us");
        Markt.buchen(spieler.getUUID(), 1000_00);
        // Shift on the diamond slot buys diamonds, which changes both the balance and the diamond
        // price before the restart.
        klick(23, 0, ContainerInput.QUICK_MOVE);
        long konto = konto();
        double kurs = Markt.finde("diamond").verkaufskurs();
        // 100 ticks after start, the counter should read 6000 − 100 = 5900 after reloading.
        for (int i = 0; i < 100; i++) host.server.tickServer();
        host.server.stopServer();

        starten(welt, "en_us");
        assertEquals(konto, konto());
        // The price is compared with a tolerance of 1e-4, not exactly.
        assertEquals(kurs, Markt.finde("diamond").verkaufskurs(), 1e-4);
        assertEquals(5900, Quavivio.ticksBisUpdate());
    }

    @Test
    void alteConfigDateiWirdInDieWeltUebernommen() throws Exception {
        // The old file lived in the game's config folder. After loading, it must be gone from
        // there, copied into the world folder and kept as quavivio.json.migriert. The test deletes
        // that leftover so later runs start clean.
        Path alt = FabricLoader.getInstance().getConfigDir().resolve("quavivio.json");
        Files.createDirectories(alt.getParent());
        // 12345 cents become a balance of €123.45.
        Files.writeString(alt, "{\"konten_cent\": {\"" + ConsoleHost.PLAYER_UUID + "\": 12345}}");
        Path welt = frischeWelt("migration");
        starten(welt, "en_us");
        assertEquals(123_45, konto());
        assertFalse(Files.exists(alt));
        assertTrue(Files.exists(welt.resolve("quavivio.json")));
        Files.delete(alt.resolveSibling("quavivio.json.migriert"));
    }

    @Test
    void euroSchluesselWerdenCentMitSicherung() throws Exception {
        Path welt = frischeWelt("euro");
        String anderer = "00000000-0000-0000-0000-000000000001";
        // The file mixes both formats. For the player, "konten_cent" gives 500 cents and the euro
        // entry of 99.0 is not used. The other UUID appears only under "konten", so 12.34 euros
        // become 1234 cents. The old text is kept in quavivio.json.bak, and the rewritten file
        // drops "konten".
        Files.writeString(welt.resolve("quavivio.json"),
                "{\"konten_cent\": {\"" + ConsoleHost.PLAYER_UUID + "\": 500}, \"konten\": {\"" + ConsoleHost.PLAYER_UUID + "\": 99.0, \"" + anderer + "\": 12.34}}");
        starten(welt, "en_us");
        assertEquals(5_00, konto());
        assertEquals(12_34, Markt.kontostand(UUID.fromString(anderer)));
        assertTrue(Files.readString(welt.resolve("quavivio.json.bak")).contains("12.34"));
        assertFalse(Files.readString(welt.resolve("quavivio.json")).contains("\"konten\""));
    }

    @Test
    void kaputteDateiBleibtAlsDefektUndWerteWerdenBegrenzt() throws Exception {
        Path welt = frischeWelt("defekt");
        // The broken JSON is kept as quavivio.json.defekt with its text unchanged. The prices and
        // the counter fall back to 100 and 6000.
        Files.writeString(welt.resolve("quavivio.json"), "{kaputt");
        starten(welt, "en_us");
        assertEquals("{kaputt", Files.readString(welt.resolve("quavivio.json.defekt")));
        assertEquals(100.0, Markt.finde("diamond").verkaufskurs());
        assertEquals(6000, Quavivio.ticksBisUpdate());

        welt = frischeWelt("grenzwerte");
        // A price of 1e9 is cut to 300, which is three times the diamond base of 100. A tick count
        // of 99999 gives 1.
        Files.writeString(welt.resolve("quavivio.json"), "{\"kurse\": {\"minecraft:diamond\": {\"kurs\": 1e9}}, \"ticks\": 99999}");
        starten(welt, "en_us");
        assertEquals(300.0, Markt.finde("diamond").verkaufskurs());
        assertEquals(1, Quavivio.ticksBisUpdate());
    }
}
