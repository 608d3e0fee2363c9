package de.quavivio;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.LevelResource;

/** Der Erzmarkt: hält die Kurse, bucht Geldbewegungen und speichert alles. */
public final class Markt {
    private Markt() {}

    // --- Kursmodell ---
    /** Relative Standardabweichung der zufälligen Kursbewegung je Kursupdate. */
    private static final double VOLATILITAET = 0.04;
    /** Wie stark der Kurs je Kursupdate zum Ausgangspreis zurückgezogen wird. */
    private static final double RUECKZUG = 0.05;
    private static final double MIN_FAKTOR = 0.3;
    private static final double MAX_FAKTOR = 3.0;

    /** Aufschlag beim Kauf gegenüber dem Verkaufspreis. */
    private static final double KAUF_AUFSCHLAG = 1.10;

    // --- Preiswirkung großer Umsätze ---
    /** Höchste Verschiebung des Kurses je gehandeltem Item. */
    private static final double EINFLUSS_PRO_ITEM = 0.0005;
    /** Höchstens so viel Faktor-Verschiebung durch einen einzelnen Handel – unabhängig von der Menge. */
    private static final double MAX_EINFLUSS = 0.5;

    private static final Path ALTE_DATEI = FabricLoader.getInstance().getConfigDir().resolve("quavivio.json");
    /**
     * This stays null until laden(server) sets it. Until then speichern does nothing and laden()
     * keeps the defaults.
     */
    private static Path datei = null;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Random ZUFALL = new Random();

    // --- Waren ---

    /** Eine Ware mit aktuellem und Ausgangspreis. */
    public static final class Ware {
        public final Item item;
        public final String id;
        public final double basis;
        double kurs;
        double vorher;

        Ware(Item item, double basis) {
            this.item = item;
            this.id = BuiltInRegistries.ITEM.getKey(item).getPath();
            this.basis = basis;
            this.kurs = basis;
            this.vorher = basis;
        }

        /** Verkaufspreis pro Einheit in Euro. */
        public double verkaufskurs() { return kurs; }

        /** Kaufpreis pro Einheit in Euro (mit Aufschlag). */
        public double kaufkurs() { return kurs * KAUF_AUFSCHLAG; }

        /** Veränderung seit dem letzten Kursupdate in Prozent. */
        public double trendProzent() {
            // Example: vorher 10.0 and kurs 10.4 give +4.0 %.
            return vorher <= 0 ? 0.0 : (kurs - vorher) / vorher * 100.0;
        }

        /**
         * For iron (basis 10) the range is 3.00 to 30.00 euros.
         */
        double min() { return basis * MIN_FAKTOR; }
        double max() { return basis * MAX_FAKTOR; }
        double klemmen(double wert) { return Math.max(min(), Math.min(max(), wert)); }
    }

    /** Ergebnis einer Handelsaktion: Stückzahl und Betrag in Cent. */
    public record Handel(int menge, long cent) {}

    private static final List<Ware> WAREN = new ArrayList<>();
    // Kontostände in Cent.
    private static final Map<UUID, Long> KONTEN = new HashMap<>();
    /** Gespeicherter Timerstand in Ticks (beim Laden auf 0..5999 begrenzt). */
    private static int gespeicherteTicks = 0;

    static {
        ware(Items.COAL, 3.0);
        ware(Items.COPPER_INGOT, 4.0);
        ware(Items.IRON_INGOT, 10.0);
        ware(Items.GOLD_INGOT, 25.0);
        ware(Items.REDSTONE, 2.0);
        ware(Items.LAPIS_LAZULI, 3.0);
        ware(Items.QUARTZ, 5.0);
        ware(Items.DIAMOND, 100.0);
        ware(Items.NETHERITE_INGOT, 800.0);
    }

    private static void ware(Item item, double basis) { WAREN.add(new Ware(item, basis)); }

    public static List<Ware> waren() { return WAREN; }

    /** Ware per ID finden – akzeptiert "diamond" und "minecraft:diamond". */
    public static Ware finde(String name) {
        // Locale.ROOT keeps the lowercasing independent of the server locale. Only the
        // "minecraft:" prefix is stripped, so any other namespace finds nothing and returns null.
        String n = name.toLowerCase(Locale.ROOT);
        if (n.startsWith("minecraft:")) n = n.substring("minecraft:".length());
        for (Ware w : WAREN) {
            if (w.id.equals(n)) return w;
        }
        return null;
    }

    // --- Kontostände ---

    /** Kontostand in Cent. */
    public static long kontostand(UUID uuid) { return KONTEN.getOrDefault(uuid, 0L); }

    /** Bucht einen Betrag in Cent (positiv = Gutschrift, negativ = Belastung). Speichert nicht. */
    static void buchen(UUID uuid, long cent) { KONTEN.merge(uuid, cent, Long::sum); }

    // --- Kursbewegung ---

    /** Zufällige Kursbewegung aller Waren. */
    public static void kursUpdate() {
        for (Ware w : WAREN) {
            w.vorher = w.kurs;
            // Example without noise: basis 10 and kurs 20 give 20 + (10 − 20) × 0.05 = 19.5. The
            // result is then clamped.
            double neu = w.kurs * (1.0 + ZUFALL.nextGaussian() * VOLATILITAET);
            // Sanfter Rückzug zum Ausgangspreis, damit der Preis keine Extreme mitnimmt
            neu += (w.basis - neu) * RUECKZUG;
            w.kurs = w.klemmen(neu);
        }
    }

    // --- Handel ---
    //
    // Jedes gekaufte Item hebt den Kurs um einen Schritt an, jedes verkaufte senkt ihn. Die Schrittweite
    // ist je Item begrenzt (EINFLUSS_PRO_ITEM), die Gesamtverschiebung eines Handels durch MAX_EINFLUSS.

    /**
     * Kauft so viele Items, wie das Guthaben erlaubt – höchstens {@code wunsch}. Jedes gekaufte Item
     * hebt den Kurs schrittweise an. Zieht den Betrag ab und gibt die Items.
     */
    public static Handel kaufen(ServerPlayer spieler, Ware w, int wunsch) {
        // The per-item step is the smaller of 1.0005 and 1.5^(1/wunsch), so the 50 % cap only
        // binds from 812 requested items on. For 64 items the step stays 1.0005 and the price ends
        // about 3.3 % higher. The step depends on the requested count, not on how many items turn
        // out to be affordable.
        if (wunsch <= 0) return new Handel(0, 0);
        long budget = kontostand(spieler.getUUID());
        // Beim Kaufen dreht sich der Kurs nach oben, beim Verkaufen nach unten.
        double schritt = Math.min(1.0 + EINFLUSS_PRO_ITEM, Math.pow(1.0 + MAX_EINFLUSS, 1.0 / wunsch));

        int menge = 0;
        double preis = w.kurs;
        double summe = 0;
        while (menge < wunsch) {
            double neue = summe + preis * KAUF_AUFSCHLAG;
            // The check uses the rounded-up running total, so the final charge never exceeds the
            // balance. A zero or negative balance buys nothing.
            if (aufrunden(neue) > budget) break;   // dieses Item wäre zu teuer → fertig
            summe = neue;
            menge++;
            // The price is stepped after each item, so w.kurs ends at what the next item would
            // cost.
            preis = w.klemmen(preis * schritt);
        }
        if (menge == 0) return new Handel(0, 0);

        long kosten = aufrunden(summe);
        buchen(spieler.getUUID(), -kosten);
        w.kurs = preis;                            // erst nach erfolgtem Kauf wirkt der Umsatz auf den Kurs
        speichern();
        geben(spieler, w.item, menge);
        spielerSpeichern(spieler);
        return new Handel(menge, kosten);
    }

    /**
     * Verkauft Items an den Markt. Jedes verkaufte Item senkt den Kurs schrittweise.
     * Nimmt die Items aus dem Inventar.
     *
     * @param wunsch wie viele Items, negativ = alle vorhandenen
     */
    public static Handel verkaufen(ServerPlayer spieler, Ware w, int wunsch) {
        Inventory inv = spieler.getInventory();
        int vorhanden = inv.countItem(w.item);
        // A negative wunsch sells everything held. Zero, or none of the item in the inventory,
        // returns an empty Handel.
        int menge = wunsch < 0 ? vorhanden : Math.min(wunsch, vorhanden);
        if (menge <= 0) return new Handel(0, 0);
        // The player is paid only for what was actually removed, which may be fewer than menge.
        int entfernt = ContainerHelper.clearOrCountMatchingItems(inv, stack -> stack.is(w.item), menge, false);
        if (entfernt <= 0) return new Handel(0, 0);
        // Items leave the inventory and player data is saved before the credit is booked and the
        // market is saved.
        spielerSpeichern(spieler);
        long erloes = verkaufsErloes(w, entfernt, true);
        buchen(spieler.getUUID(), erloes);
        speichern();
        return new Handel(entfernt, erloes);
    }

    /** Verkauft alle handelbaren Waren aus dem Inventar. */
    public static Handel verkaufenAlles(ServerPlayer spieler) {
        Inventory inv = spieler.getInventory();
        int mengeGesamt = 0;
        long erloesGesamt = 0;
        for (Ware w : WAREN) {
            int menge = inv.countItem(w.item);
            if (menge <= 0) continue;
            // Each ware's price falls independently. The player is saved and credited once for the
            // whole sale, and nothing is saved when no item was sold.
            int entfernt = ContainerHelper.clearOrCountMatchingItems(inv, stack -> stack.is(w.item), menge, false);
            if (entfernt > 0) {
                mengeGesamt += entfernt;
                erloesGesamt += verkaufsErloes(w, entfernt, true);
            }
        }
        if (mengeGesamt > 0) {
            spielerSpeichern(spieler);
            buchen(spieler.getUUID(), erloesGesamt);
            speichern();
        }
        return new Handel(mengeGesamt, erloesGesamt);
    }

    /**
     * Erlös in Cent für {@code menge} verkaufte Items; der Kurs sinkt mit jedem Item.
     * Mit {@code anwenden} wird der gesunkene Kurs übernommen.
     */
    private static long verkaufsErloes(Ware w, int menge, boolean anwenden) {
        // This mirrors the buying step: it is the larger of 1/1.0005 and 0.5^(1/menge), so the 50
        // % floor only binds from 1387 items on. Every item is paid at the price before its own
        // step.
        double schritt = Math.max(1.0 / (1.0 + EINFLUSS_PRO_ITEM), Math.pow(1.0 - MAX_EINFLUSS, 1.0 / menge));
        double preis = w.kurs;
        double summe = 0;
        for (int i = 0; i < menge; i++) {
            summe += preis;
            preis = w.klemmen(preis * schritt);
        }
        if (anwenden) w.kurs = preis;
        return abrunden(summe);
    }

    /**
     * Was der komplette verkaufbare Inhalt des Inventars bringt (für die Verkaufen-Ansicht). Der Kurs
     * sinkt mit jedem verkauften Item – derselbe Einfluss wie beim echten Verkauf, nur ohne ihn anzuwenden.
     */
    public static long inventarWert(ServerPlayer spieler) {
        Inventory inv = spieler.getInventory();
        long summe = 0;
        for (Ware w : WAREN) {
            int menge = inv.countItem(w.item);
            // This follows the same price walk as selling, but with anwenden false the prices stay
            // unchanged.
            if (menge > 0) summe += verkaufsErloes(w, menge, false);
        }
        return summe;
    }

    /** Packt Items ins Inventar, oder droppt den Rest vor die Füße, wenn es voll ist. */
    static void geben(ServerPlayer spieler, Item item, int menge) {
        // Items are split into stacks of the item's maximum size, e.g. 100 diamonds go in as 64
        // and 36.
        int max = new ItemStack(item).getMaxStackSize();
        while (menge > 0) {
            int anzahl = Math.min(max, menge);
            spieler.getInventory().placeItemBackInInventory(new ItemStack(item, anzahl), Prediction.SERVER_ONLY);
            menge -= anzahl;
        }
    }

    // Speichert sofort die Daten aller Spieler.
    static void spielerSpeichern(ServerPlayer spieler) { spieler.level().getServer().getPlayerList().saveAll(); }

    /**
     * The epsilon absorbs floating-point noise. 0.1 + 0.2 euros gives 30.000000000000004 cents,
     * which would round up to 31 without it.
     */
    private static long aufrunden(double euro) { return (long) Math.ceil(euro * 100.0 - 1e-6); }
    /**
     * Likewise, 0.29 euros is 28.999999999999996 cents and would round down to 28 without the
     * epsilon.
     */
    private static long abrunden(double euro) { return (long) Math.floor(euro * 100.0 + 1e-6); }

    /** Formatiert einen Cent-Betrag als Euro-Betrag, z. B. "1,23 €" oder "€1.23". */
    public static String euro(long cent, Locale locale) {
        return euro(cent / 100.0, locale);
    }

    public static String euro(double wert, Locale locale) {
        String zahl = String.format(locale, "%,.2f", wert);
        // A German locale puts the euro sign after the number. 123456 cents give "1.234,56 €" in
        // German and "€1,234.56" in English.
        return locale.getLanguage().equals("de") ? zahl + " \u20ac" : "\u20ac" + zahl;
    }

    /** Formatiert eine Prozentveränderung, z. B. "+3,42 %" oder "-1.10 %". */
    public static String prozent(double wert, Locale locale) {
        // The %+ flag prints the sign for positive values too.
        return String.format(locale, "%+.2f %%", wert);
    }

    // --- Timer ---

    public static int getGespeicherteTicks() { return gespeicherteTicks; }
    public static void setGespeicherteTicks(int ticks) { gespeicherteTicks = ticks; }

    // --- Persistenz ---

    /** Pfad der aktuellen quavivio.json im Weltordner, oder null ausserhalb einer geladenen Welt. */
    public static Path datei() { return datei; }

    /**
     * Setzt den Speicherpfad auf den Weltordner und lädt die Daten sofort – der Kursverlauf und die
     * Konten hängen damit an der Welt, nicht an der Installation.
     */
    public static void laden(MinecraftServer server) {
        // datei must be set before migration and loading, since both use it.
        datei = server.getWorldPath(LevelResource.ROOT).resolve("quavivio.json").normalize();
        alteDateiUebernehmen();
        laden();
    }

    /** Alte installationsweite config/quavivio.json in den Weltordner übernehmen, falls dort noch keine liegt. */
    private static void alteDateiUebernehmen() {
        // This runs only when the world has no file yet and the old one exists. The old file is
        // renamed before copying, so a later world never picks it up again. If the copy fails, the
        // data remains in quavivio.json.migriert.
        if (Files.exists(datei) || !Files.exists(ALTE_DATEI)) return;
        Path migriert = ALTE_DATEI.resolveSibling("quavivio.json.migriert");
        try {
            Files.move(ALTE_DATEI, migriert, StandardCopyOption.REPLACE_EXISTING);
            Files.copy(migriert, datei);
            Quavivio.LOGGER.info("Quavivio: config/quavivio.json in den Weltordner uebernommen, alte Datei heisst jetzt quavivio.json.migriert");
        } catch (IOException e) {
            Quavivio.LOGGER.error("Konnte config/quavivio.json nicht in den Weltordner uebernehmen", e);
        }
    }

    /** Lädt quavivio.json aus dem Weltordner. Fehlende Waren starten auf Basispreis. */
    public static void laden() {
        // Everything is reset first, so a missing file or one lacking some keys never leaves
        // prices, balances or ticks of a previously loaded world in memory.
        for (Ware w : WAREN) { w.kurs = w.basis; w.vorher = w.basis; }
        KONTEN.clear();
        gespeicherteTicks = 0;
        if (datei == null || !Files.exists(datei)) return;

        boolean mussSpeichern = false;
        try (Reader reader = Files.newBufferedReader(datei, StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();

            if (root.has("kurse")) {
                JsonObject kurse = root.getAsJsonObject("kurse");
                for (Ware w : WAREN) {
                    JsonElement e = kurse.get("minecraft:" + w.id);
                    if (e != null && e.isJsonObject()) {
                        JsonObject o = e.getAsJsonObject();
                        // Stored prices are clamped to the current range, so out-of-range values
                        // still load within bounds.
                        if (o.has("kurs")) w.kurs = w.klemmen(o.get("kurs").getAsDouble());
                        if (o.has("vorher")) w.vorher = w.klemmen(o.get("vorher").getAsDouble());
                    }
                }
            }

            // Kontostände in Cent.
            if (root.has("konten_cent")) {
                for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("konten_cent").entrySet()) {
                    UUID uuid = uuid(e.getKey());
                    if (uuid != null) KONTEN.put(uuid, Math.round(e.getValue().getAsDouble()));
                }
            }

            // Die frueheren Schluessel "konten"/"kontostaende"/"balances"/"accounts" enthielten
            // Euro. Sie werden in Cent umgerechnet, die alte Datei gesichert und neu gespeichert.
            boolean migriert = false;
            for (String alterSchluessel : new String[]{"konten", "kontostaende", "balances", "accounts"}) {
                if (!root.has(alterSchluessel) || !root.get(alterSchluessel).isJsonObject()) continue;
                for (Map.Entry<String, JsonElement> e : root.getAsJsonObject(alterSchluessel).entrySet()) {
                    UUID uuid = uuid(e.getKey());
                    // konten_cent takes precedence over the old euro keys, and among those the
                    // first listed key wins. For example, 12.34 euros becomes 1234 cents.
                    if (uuid != null && !KONTEN.containsKey(uuid)) {
                        KONTEN.put(uuid, Math.round(e.getValue().getAsDouble() * 100.0));
                        migriert = true;
                    }
                }
            }
            if (migriert) {
                // The backup is needed because the rewrite writes only konten_cent and drops the
                // old keys.
                Files.copy(datei, datei.resolveSibling("quavivio.json.bak"), StandardCopyOption.REPLACE_EXISTING);
                Quavivio.LOGGER.info("Quavivio: alte Kontostaende in Cent umgerechnet, Sicherung in quavivio.json.bak");
                mussSpeichern = true;
            }

            if (root.has("ticks")) {
                // Out-of-range ticks are clamped to 0..5999 rather than rejected.
                gespeicherteTicks = Math.max(0, Math.min(5999, root.get("ticks").getAsInt()));
            }
            Quavivio.LOGGER.info("Quavivio: {} Konten geladen", KONTEN.size());
        } catch (Exception e) {
            Quavivio.LOGGER.error("Konnte quavivio.json nicht laden, Sicherung in quavivio.json.defekt", e);
            try {
                Files.copy(datei, datei.resolveSibling("quavivio.json.defekt"),
                        StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ex) {
                Quavivio.LOGGER.error("Konnte keine Sicherung von quavivio.json anlegen", ex);
            }
        }
        // Saving happens here, after the reader is closed, because speichern replaces the very
        // file that was being read.
        if (mussSpeichern) speichern();
    }

    /** UUID aus einem Schlüssel lesen, oder null mit Warnung, wenn er ungültig ist. */
    private static UUID uuid(String text) {
        try {
            return UUID.fromString(text);
        } catch (IllegalArgumentException ex) {
            Quavivio.LOGGER.warn("Ungueltige UUID in quavivio.json: {}", text);
            return null;
        }
    }

    public static void speichern() {
        if (datei == null) return;   // keine Welt geladen – nichts zu speichern
        JsonObject root = new JsonObject();

        JsonObject kurse = new JsonObject();
        for (Ware w : WAREN) {
            JsonObject o = new JsonObject();
            o.addProperty("basis", w.basis);
            // The value is rounded to four decimals, e.g. 10.123456 becomes 10.1235.
            o.addProperty("kurs", Math.round(w.kurs * 10000.0) / 10000.0);
            o.addProperty("vorher", Math.round(w.vorher * 10000.0) / 10000.0);
            kurse.add("minecraft:" + w.id, o);
        }
        root.add("kurse", kurse);

        JsonObject konten = new JsonObject();
        for (Map.Entry<UUID, Long> e : KONTEN.entrySet()) konten.addProperty(e.getKey().toString(), e.getValue());
        root.add("konten_cent", konten);

        root.addProperty("ticks", gespeicherteTicks);

        try {
            Files.createDirectories(datei.getParent());
            // Writing to a temporary file and moving it into place keeps a crash mid-write from
            // truncating quavivio.json. The plain move is used only where the file system cannot
            // move atomically.
            Path tmp = datei.resolveSibling("quavivio.json.tmp");
            try (Writer writer = Files.newBufferedWriter(tmp, StandardCharsets.UTF_8)) {
                GSON.toJson(root, writer);
            }
            try {
                Files.move(tmp, datei, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                Files.move(tmp, datei, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            Quavivio.LOGGER.error("Konnte quavivio.json nicht speichern", e);
        }
    }
}
