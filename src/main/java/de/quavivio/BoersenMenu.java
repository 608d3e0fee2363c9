/*
 * Builds a server-side 9x6 chest screen whose slots hold display stacks, not storage.
 * aktualisieren covers all 54 slots with a filler whose tooltip is hidden, then lays the goods,
 * the money row, the clock, the deposit, info and sell-all stacks on top. A click goes through
 * clicked, which keeps only plain or shift left and right clicks by the owning player.
 * klickVerarbeiten then hands it to Geld or Markt and stores the outcome in letzteAktion, after
 * which the whole display is rebuilt and resent. Slots map to goods and denominations by array
 * order on each call, so the display and the click handling agree. Quavivio's server tick also
 * calls aktualisieren every 20 ticks while the menu is open.
 */
package de.quavivio;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

/**
 * Inhalt der Börsen-Kiste:
 *  - Reihe 2–3 : Waren mit Kauf-/Verkaufskurs (klicken = handeln)
 *  - Slot 4    : Uhr mit der Zeit bis zum nächsten Kurs-Update
 *  - Slots ab 36 : Geldstücke (links = auszahlen, rechts = einzahlen)
 *  - Slot 48   : Bargeld (Inventar-Geldstücke) aufs Konto einzahlen
 *  - Slot 49   : Kontostand, Bargeld und letzte Aktion
 *  - Slot 50   : alle Waren im Inventar verkaufen
 *
 * Klicks werden server-autoritativ über {@link #clicked} verarbeitet; das
 * Verschieben von Gegenständen im Menü ist gesperrt.
 */
public class BoersenMenu extends ChestMenu {
    /** Slots für Waren in der oberen Kisten-Hälfte (Reihen 2–3). */
    private static final int[] WAREN_SLOTS = {11, 12, 13, 14, 15, 20, 21, 23, 24};
    /** Erster Slot der Geld-Reihe (Reihe 5 der Kiste). */
    private static final int ERSTER_GELD_SLOT = 36;
    /**
     * The clock sits in slot 4, the middle of the top row (slots 0 to 8).
     */
    private static final int SLOT_UHR = 4;

    /** "Alles einzahlen". */
    private static final int SLOT_EINZAHLEN = 48;

    /**
     * Clicking the info slot does nothing: 49 - 36 = 13 is past the nine denominations, and 49 is
     * not in WAREN_SLOTS.
     */
    private static final int SLOT_INFO = 49;
    /** "Alles verkaufen" – alle Waren im Inventar verkaufen. */
    private static final int SLOT_ALLES = 50;

    /**
     * 6 rows of 9, matching GENERIC_9x6 and the row count passed to super; clicked ignores any
     * index outside 0 to 53, which covers the player inventory slots from 54 on and negative
     * indices.
     */
    private static final int GROESSE = 54;

    /**
     * Backs all 54 chest slots; aktualisieren overwrites every slot each time, so nothing put here
     * lasts.
     */
    private final SimpleContainer anzeige;
    private final ServerPlayer player;
    private final Level level;
    private final BlockPos pos;
    /**
     * Kept per menu and shown in the info stack; a click on an action slot replaces it even when
     * the action fails, while clicks on filler slots leave it unchanged.
     */
    private Component letzteAktion = Component.translatable("gui.quavivio.keine_aktion").withStyle(ChatFormatting.GRAY);

    /**
     * Each menu gets its own fresh 54-slot display container.
     */
    public BoersenMenu(int id, Inventory inv, ServerPlayer player, Level level, BlockPos pos) {
        this(id, inv, player, level, pos, new SimpleContainer(GROESSE));
    }

    /**
     * Taking the container as a parameter lets the same instance go to super and into the field,
     * since no local can be created before the super call.
     */
    private BoersenMenu(int id, Inventory inv, ServerPlayer player, Level level, BlockPos pos, SimpleContainer anzeige) {
        super(MenuType.GENERIC_9x6, id, inv, anzeige, 6);
        this.anzeige = anzeige;
        this.player = player;
        this.level = level;
        this.pos = pos;
        // Runs after the fields are set, because the display stacks read the player's inventory,
        // language and account.
        aktualisieren();
    }

    @Override
    public void clicked(int slot, int button, ContainerInput input, Player who) {
        // Only the player this menu was built for can trigger trades. super.clicked is never
        // called, so this screen never moves any item, and every click still falls through to the
        // refresh below.
        if (who == player && slot >= 0 && slot < GROESSE) {
            // Nur gewöhnlicher Klick und Shift-Klick mit linker oder rechter
            // Maustaste werden verarbeitet; die Anzeigestapel nie verschieben.
            boolean normal = input == ContainerInput.PICKUP;
            // QUICK_MOVE is a shift-click; drags, swaps, throws and other input types are ignored.
            boolean shiftKlick = input == ContainerInput.QUICK_MOVE;
            if (normal || shiftKlick) {
                // Button 0 is the left mouse button and 1 is the right one.
                if (button == 0 || button == 1) {
                    klickVerarbeiten(slot, button == 1, shiftKlick);
                }
            }
        }
        // Rebuilding and resending after every click, even an ignored one, overwrites anything the
        // client predicted, such as picking up a display stack.
        aktualisieren();
        sendAllDataToRemote(); // Inhalt an den Client synchronisieren
    }

    /**
     * The checks run in a fixed order: deposit slot 48, the money row, sell-all 50, then goods.
     * Any slot matching none of them returns without setting a message.
     */
    private void klickVerarbeiten(int slot, boolean rechts, boolean shift) {
        // Alles einzahlen
        if (slot == SLOT_EINZAHLEN) {
            // The result message depends on b.stueck(): zero pieces means there was no cash in the
            // inventory.
            Geld.Buchung b = Geld.allesEinzahlen(player);
            letzteAktion = b.stueck() > 0
                    ? Component.translatable("msg.quavivio.alles_eingezahlt",
                            b.stueck(), Markt.euro(b.cent(), sprache())).withStyle(ChatFormatting.GREEN)
                    : Component.translatable("msg.quavivio.kein_bargeld").withStyle(ChatFormatting.RED);
            return;
        }

        // Non-null only for slots 36 up to 36 plus the number of denominations.
        Geld.Denomination d = geldAnSlot(slot);
        if (d != null) {
            geldKlick(d, rechts, shift);
            return;
        }

        // Alles verkaufen
        if (slot == SLOT_ALLES) {
            Markt.Handel h = Markt.verkaufenAlles(player);
            letzteAktion = h.menge() > 0
                    ? Component.translatable("msg.quavivio.alles_verkauft",
                            h.menge(), Markt.euro(h.cent(), sprache())).withStyle(ChatFormatting.GREEN)
                    : Component.translatable("msg.quavivio.nichts_zu_verkaufen").withStyle(ChatFormatting.RED);
            return;
        }

        Markt.Ware w = wareAnSlot(slot);
        // Filler slots end here, and letzteAktion stays as it was.
        if (w == null) return;

        // Uses a fresh stack only to get the item's display name for the message.
        Component name = new ItemStack(w.item).getHoverName();
        if (!rechts) { // LINKS = kaufen (Shift = 64 Stück)
            // A result with menge 0 is reported as too little money, whatever Markt's actual
            // reason was.
            Markt.Handel h = Markt.kaufen(player, w, shift ? 64 : 1);
            letzteAktion = h.menge() > 0
                    ? Component.translatable("msg.quavivio.gekauft",
                            h.menge(), name, Markt.euro(h.cent(), sprache())).withStyle(ChatFormatting.GOLD)
                    : Component.translatable("msg.quavivio.zu_wenig_geld").withStyle(ChatFormatting.RED);
        } else { // RECHTS = verkaufen (Shift = alle)
            // The -1 from a shift-click is passed on to Markt.verkaufen unchanged.
            Markt.Handel h = Markt.verkaufen(player, w, shift ? -1 : 1);
            letzteAktion = h.menge() > 0
                    ? Component.translatable("msg.quavivio.verkauft",
                            h.menge(), name, Markt.euro(h.cent(), sprache())).withStyle(ChatFormatting.GREEN)
                    : Component.translatable("msg.quavivio.keine_items", name).withStyle(ChatFormatting.RED);
        }
    }

    /**
     * A left click withdraws 1 piece, or 10 with shift. Geld.auszahlen is all-or-nothing: with 15
     * € on the account, a shift-left click on the 2 € coin asks for 10 × 200 = 2000 cent, and
     * since 1500 < 2000 nothing is paid out and the red message appears.
     */
    private void geldKlick(Geld.Denomination d, boolean rechts, boolean shift) {
        Component name = Geld.stapel(d).getHoverName();
        if (!rechts) { // LINKS = aus dem Konto auszahlen
            Geld.Buchung b = Geld.auszahlen(player, d, shift ? 10 : 1);
            letzteAktion = b.stueck() > 0
                    ? Component.translatable("msg.quavivio.ausgezahlt",
                            b.stueck(), name, Markt.euro(b.cent(), sprache())).withStyle(ChatFormatting.GOLD)
                    : Component.translatable("msg.quavivio.zu_wenig_guthaben", name).withStyle(ChatFormatting.RED);
        } else { // RECHTS = aufs Konto einzahlen (Shift = alle aus dem Inventar)
            // -1 makes Geld.entfernen take every piece of this denomination in the inventory;
            // without shift, 1 piece is removed, if the player has one.
            Geld.Buchung b = Geld.einzahlen(player, d, shift ? -1 : 1);
            letzteAktion = b.stueck() > 0
                    ? Component.translatable("msg.quavivio.eingezahlt",
                            b.stueck(), name, Markt.euro(b.cent(), sprache())).withStyle(ChatFormatting.GREEN)
                    : Component.translatable("msg.quavivio.keine_items", name).withStyle(ChatFormatting.RED);
        }
    }

    /**
     * Slot 36 + i maps to the i-th denomination in enum order: slot 40 gives index 4, EURO_20, and
     * slot 45 gives 9, which is out of range, so null.
     */
    private static Geld.Denomination geldAnSlot(int slot) {
        int i = slot - ERSTER_GELD_SLOT;
        Geld.Denomination[] werte = Geld.Denomination.values();
        return (i >= 0 && i < werte.length) ? werte[i] : null;
    }

    /**
     * Position in WAREN_SLOTS matches position in Markt.waren(): slot 20 is index 5, so it returns
     * waren.get(5) when the list has at least six entries. Slot 22 is not in the array, and goods
     * past the ninth have no slot.
     */
    private static Markt.Ware wareAnSlot(int slot) {
        List<Markt.Ware> waren = Markt.waren();
        for (int i = 0; i < WAREN_SLOTS.length && i < waren.size(); i++) {
            if (WAREN_SLOTS[i] == slot) return waren.get(i);
        }
        return null;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Returning EMPTY means no stack is moved if this is ever called.
        return ItemStack.EMPTY; // keine Items hinein- oder herausschieben
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu stays open only while the block at pos is still the exchange table and the
        // player is within 8 blocks (64 = 8²) of the block's center.
        return level.getBlockState(pos).is(Quavivio.BOERSENTISCH)
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0;
    }

    /** Befüllt das Anzeige-Inventar mit aktuellen Kursen, Trends und Kontostand. */
    public void aktualisieren() {
        // One copy per slot, so no two slots share the same mutable stack.
        ItemStack fueller = fueller();
        for (int i = 0; i < GROESSE; i++) anzeige.setItem(i, fueller.copy());

        // Goods, money and the four special slots are written after the filler and replace it in
        // their slots.
        List<Markt.Ware> waren = Markt.waren();
        for (int i = 0; i < WAREN_SLOTS.length && i < waren.size(); i++) {
            anzeige.setItem(WAREN_SLOTS[i], wareAnzeige(waren.get(i)));
        }
        Geld.Denomination[] werte = Geld.Denomination.values();
        for (int i = 0; i < werte.length; i++) {
            anzeige.setItem(ERSTER_GELD_SLOT + i, geldAnzeige(werte[i]));
        }
        anzeige.setItem(SLOT_UHR, uhrAnzeige());
        anzeige.setItem(SLOT_EINZAHLEN, einzahlenAnzeige());
        anzeige.setItem(SLOT_INFO, infoAnzeige());
        anzeige.setItem(SLOT_ALLES, allesAnzeige());
    }

    private ItemStack geldAnzeige(Geld.Denomination d) {
        // Geld.stapel builds a new stack, so the lore set below touches only this display copy.
        ItemStack stack = Geld.stapel(d);
        List<Component> lore = new ArrayList<>();
        lore.add(zeile(Component.translatable("gui.quavivio.geld_wert", Markt.euro(d.cent, sprache())), ChatFormatting.GOLD));
        // The count is taken at refresh time, so it goes stale until the next click or the next
        // 20-tick refresh.
        lore.add(zeile(Component.translatable("gui.quavivio.im_inventar", player.getInventory().countItem(d.item())), ChatFormatting.AQUA));
        lore.add(Component.empty());
        lore.add(zeile(Component.translatable("gui.quavivio.hilfe_auszahlen"), ChatFormatting.GRAY));
        lore.add(zeile(Component.translatable("gui.quavivio.hilfe_einzahlen"), ChatFormatting.GRAY));
        stack.set(DataComponents.LORE, new ItemLore(lore));
        return stack;
    }

    private ItemStack einzahlenAnzeige() {
        ItemStack stack = new ItemStack(Items.CHEST);
        stack.set(DataComponents.CUSTOM_NAME,
                zeile(Component.translatable("gui.quavivio.alles_einzahlen"), ChatFormatting.YELLOW));
        List<Component> lore = new ArrayList<>();
        lore.add(zeile(Component.translatable("gui.quavivio.alles_einzahlen_info"), ChatFormatting.GRAY));
        lore.add(zeile(Component.translatable("gui.quavivio.bargeld", Markt.euro(Geld.bargeld(player), sprache())), ChatFormatting.GREEN));
        stack.set(DataComponents.LORE, new ItemLore(lore));
        return stack;
    }

    private ItemStack wareAnzeige(Markt.Ware w) {
        ItemStack stack = new ItemStack(w.item);
        // Values within ±0.005 count as flat: for example, 0.003 shows a gray ▶ and is formatted
        // as 0.0, so tiny moves don't flicker between up and down.
        double trend = w.trendProzent();
        MutableComponent trendText;
        if (trend > 0.005) trendText = Component.literal("▲ " + Markt.prozent(trend, sprache())).withStyle(ChatFormatting.GREEN);
        else if (trend < -0.005) trendText = Component.literal("▼ " + Markt.prozent(trend, sprache())).withStyle(ChatFormatting.RED);
        else trendText = Component.literal("▶ " + Markt.prozent(0.0, sprache())).withStyle(ChatFormatting.GRAY);

        List<Component> lore = new ArrayList<>();
        lore.add(zeile(Component.translatable("gui.quavivio.verkauf", Markt.euro(w.verkaufskurs(), sprache())), ChatFormatting.GREEN));
        lore.add(zeile(Component.translatable("gui.quavivio.kauf", Markt.euro(w.kaufkurs(), sprache())), ChatFormatting.GOLD));
        lore.add(zeile(Component.translatable("gui.quavivio.trend", trendText), ChatFormatting.GRAY));
        lore.add(zeile(Component.translatable("gui.quavivio.im_inventar", player.getInventory().countItem(w.item)), ChatFormatting.AQUA));
        lore.add(Component.empty());
        lore.add(zeile(Component.translatable("gui.quavivio.hilfe_kaufen"), ChatFormatting.GRAY));
        lore.add(zeile(Component.translatable("gui.quavivio.hilfe_verkaufen"), ChatFormatting.GRAY));
        stack.set(DataComponents.LORE, new ItemLore(lore));
        return stack;
    }

    private ItemStack infoAnzeige() {
        // The custom name carries the account balance, and the lore adds the cash in the inventory
        // and the last action.
        ItemStack stack = new ItemStack(Items.GOLD_BLOCK);
        stack.set(DataComponents.CUSTOM_NAME, zeile(
                Component.translatable("gui.quavivio.kontostand", Markt.euro(Markt.kontostand(player.getUUID()), sprache())),
                ChatFormatting.GOLD));
        List<Component> lore = new ArrayList<>();
        lore.add(zeile(Component.translatable("gui.quavivio.bargeld", Markt.euro(Geld.bargeld(player), sprache())), ChatFormatting.GREEN));
        lore.add(Component.empty());
        lore.add(zeile(Component.translatable("gui.quavivio.letzte_aktion"), ChatFormatting.GRAY));
        // Copied because zeile changes the component it is given; without the copy, every refresh
        // would restyle the stored message. null keeps the message's own color.
        lore.add(zeile(letzteAktion.copy(), null));
        stack.set(DataComponents.LORE, new ItemLore(lore));
        return stack;
    }

    private ItemStack allesAnzeige() {
        ItemStack stack = new ItemStack(Items.HOPPER);
        stack.set(DataComponents.CUSTOM_NAME, zeile(
                Component.translatable("gui.quavivio.alles_verkaufen"), ChatFormatting.YELLOW));
        List<Component> lore = new ArrayList<>();
        lore.add(zeile(Component.translatable("gui.quavivio.alles_verkaufen_info"), ChatFormatting.GRAY));
        // Markt.inventarWert supplies what selling everything would bring, shown before the player
        // clicks.
        lore.add(zeile(Component.translatable("gui.quavivio.inventarwert", Markt.euro(Markt.inventarWert(player), sprache())), ChatFormatting.GREEN));
        stack.set(DataComponents.LORE, new ItemLore(lore));
        return stack;
    }

    private ItemStack uhrAnzeige() {
        // Rounds up by whole seconds: 21 ticks give (21 + 19) / 20 = 2, 20 ticks give 1, and 6000
        // gives 300.
        int sekunden = (Quavivio.ticksBisUpdate() + 19) / 20; // aufgerundet
        // Minutes and zero-padded seconds: 300 becomes "5:00" and 125 becomes "2:05".
        String zeit = String.format("%d:%02d", sekunden / 60, sekunden % 60);
        ItemStack stack = new ItemStack(Items.CLOCK);
        stack.set(DataComponents.CUSTOM_NAME,
                zeile(Component.translatable("gui.quavivio.naechstes_update", zeit), ChatFormatting.AQUA));
        return stack;
    }

    /** Sprache des Spielers (de → deutsch, sonst englisch). */
    private Locale sprache() {
        // A language code starting with "de" selects Germany formatting; null or any other code
        // selects US.
        String s = player.clientInformation().language();
        return s != null && s.startsWith("de") ? Locale.GERMANY : Locale.US;
    }

    /** Welches Item als Füller der Anzeige-Inventare dient. */
    static Item fuellerItem() {
        // Package-visible and static, so other code in the package can use the same filler item.
        return Items.STAINED_GLASS_PANE.black();
    }

    private static ItemStack fueller() {
        ItemStack stack = new ItemStack(fuellerItem());
        // Tooltip des Füllers ausblenden.
        stack.set(DataComponents.TOOLTIP_DISPLAY,
                new TooltipDisplay(true, new LinkedHashSet<>()));
        return stack;
    }

    /** Zeile ohne (von Items unerwünschte) Kursiv-Formatierung. */
    private static MutableComponent zeile(MutableComponent text, ChatFormatting farbe) {
        // withStyle changes text itself and returns it; switching italic off cancels the default
        // italics of custom names and lore.
        MutableComponent ohneKursiv = text.withStyle(style -> style.withItalic(false));
        return farbe == null ? ohneKursiv : ohneKursiv.withStyle(farbe);
    }
}
