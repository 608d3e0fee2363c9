package de.quavivio;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Bargeld: die Euromünzen und -scheine als echte Items.
 *
 * Das Konto ist die eigentliche Kasse (speichert Cent-genau); Bargeld wird
 * vom Konto ausgezahlt und wieder darauf eingezahlt.
 */
public final class Geld {
    private Geld() {}

    /** Euromünzen/-scheine als Items (mit Registry-Id). */
    public enum Denomination {
        /**
         * Values are in cents (1_00L = 100 cents = 1 euro). The declaration order is also the slot
         * order in the menu's money row.
         */
        EURO_1("euro_1", 1_00L, true),
        EURO_2("euro_2", 2_00L, true),
        EURO_5("euro_5", 5_00L, false),
        EURO_10("euro_10", 10_00L, false),
        EURO_20("euro_20", 20_00L, false),
        EURO_50("euro_50", 50_00L, false),
        EURO_100("euro_100", 100_00L, false),
        EURO_200("euro_200", 200_00L, false),
        EURO_500("euro_500", 500_00L, false);

        public final String id;
        public final long cent;
        public final boolean muenze; // false = Schein
        /**
         * Set only by registrieren; item() and von see null until then.
         */
        private Item item;

        Denomination(String id, long cent, boolean muenze) {
            this.id = id;
            this.cent = cent;
            this.muenze = muenze;
        }

        public Item item() {
            return item;
        }
    }

    /** Ergebnis einer Bargeld-Bewegung: wie viele Stücke, wieviel Cent. */
    public record Buchung(int stueck, long cent) {}

    public static void registrieren() {
        for (Denomination d : Denomination.values()) {
            ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Quavivio.id(d.id));
            d.item = Registry.register(BuiltInRegistries.ITEM, key,
                    new Item(new Item.Properties().setId(key).stacksTo(64).fireResistant()));
        }
    }

    /**
     * Compares by identity and returns null for any item that is not money.
     */
    public static Denomination von(Item item) {
        for (Denomination d : Denomination.values()) {
            if (d.item == item) return d;
        }
        return null;
    }

    /** Zahlt genau {@code wunsch} Stücke der Denomination vom Konto ins Inventar aus, bei zu wenig Guthaben nichts. */
    public static Buchung auszahlen(ServerPlayer player, Denomination d, int wunsch) {
        if (wunsch <= 0) return new Buchung(0, 0);
        // Computed as long: 10 × 500_00 = 500_000 cents.
        long betrag = wunsch * d.cent;
        if (Markt.kontostand(player.getUUID()) < betrag) return new Buchung(0, 0);
        // The account is debited and saved before the items are handed out, and the player is
        // saved afterwards.
        Markt.buchen(player.getUUID(), -betrag);
        Markt.speichern();
        Markt.geben(player, d.item, wunsch);
        Markt.spielerSpeichern(player);
        return new Buchung(wunsch, betrag);
    }

    /** Zahlt Geldstücke aus dem Inventar aufs Konto ein (negativ = alle). */
    public static Buchung einzahlen(ServerPlayer player, Denomination d, int wunsch) {
        // Only what was really removed from the inventory is credited.
        Buchung b = entfernen(player, d, wunsch);
        gutschreiben(player, b);
        return b;
    }

    /** Zahlt das gesamte Bargeld aus dem Inventar aufs Konto ein. */
    public static Buchung allesEinzahlen(ServerPlayer player) {
        int stueck = 0;
        long cent = 0;
        for (Denomination d : Denomination.values()) {
            // All pieces of each denomination are removed, then credited as one booking with one
            // save.
            Buchung b = entfernen(player, d, -1);
            stueck += b.stueck();
            cent += b.cent();
        }
        Buchung gesamt = new Buchung(stueck, cent);
        gutschreiben(player, gesamt);
        return gesamt;
    }

    private static void gutschreiben(ServerPlayer player, Buchung b) {
        // Nothing removed means no booking and no save.
        if (b.stueck() <= 0) return;
        // The player, now without the money items, is saved before the account is credited.
        Markt.spielerSpeichern(player);
        Markt.buchen(player.getUUID(), b.cent());
        Markt.speichern();
    }

    private static Buchung entfernen(ServerPlayer player, Denomination d, int wunsch) {
        Inventory inv = player.getInventory();
        int vorhanden = inv.countItem(d.item);
        // A negative wish takes everything present; a positive one is capped at the count, e.g. 10
        // wished, 3 present → 3.
        int menge = wunsch < 0 ? vorhanden : Math.min(wunsch, vorhanden);
        if (menge <= 0) return new Buchung(0, 0);
        // With false this removes up to menge matching items and returns how many it took.
        int entfernt = ContainerHelper.clearOrCountMatchingItems(inv, s -> s.is(d.item), menge, false);
        if (entfernt <= 0) return new Buchung(0, 0);
        return new Buchung(entfernt, entfernt * d.cent);
    }

    /** Bargeld im Inventar insgesamt (für die Anzeige). */
    public static long bargeld(ServerPlayer player) {
        long summe = 0;
        for (Denomination d : Denomination.values()) {
            summe += player.getInventory().countItem(d.item) * d.cent;
        }
        return summe;
    }

    /** Ein Stapel der Denomination (für die Anzeige-GUI). */
    public static ItemStack stapel(Denomination d) {
        return new ItemStack(d.item);
    }
}
