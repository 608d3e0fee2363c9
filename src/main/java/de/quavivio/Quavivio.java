/*
 * Entry point of the mod: it registers the exchange block and its item, then the money items
 * through Geld, puts them into creative tabs, and hooks server lifecycle and tick events. A static
 * tick counter drives the price cycle. It is restored from Markt when the server starts and saved
 * when it stops; when it reaches UPDATE_TICKS it is reset and Markt.kursUpdate runs and saves.
 * Every 20 ticks, each player with an open BoersenMenu gets it refreshed, and ticksBisUpdate
 * supplies the remaining ticks for the menu's clock.
 */
package de.quavivio;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Quavivio implements ModInitializer {
    public static final String MOD_ID = "quavivio";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /** Alle 5 Minuten (6000 Ticks) werden die Kurse aktualisiert. */
    public static final int UPDATE_TICKS = 6000;

    /**
     * Assigned in registriereBlock during onInitialize; BoersenMenu.stillValid checks the block
     * state against it.
     */
    public static Block BOERSENTISCH;
    public static Item BOERSENTISCH_ITEM;

    /**
     * After each tick it lies between 0 and UPDATE_TICKS - 1.
     */
    private static int tickZaehler = 0;

    public static Identifier id(String pfad) {
        return Identifier.fromNamespaceAndPath(MOD_ID, pfad);
    }

    @Override
    public void onInitialize() {
        // Runs before the tab listeners are registered, since they hand out BOERSENTISCH_ITEM and
        // the money items.
        registriereBlock();
        Geld.registrieren();

        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.FUNCTIONAL_BLOCKS)
                .register(output -> output.accept(BOERSENTISCH_ITEM));
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.INGREDIENTS)
                .register(output -> {
                    // das Geld findet man bei den Zutaten
                    for (Geld.Denomination d : Geld.Denomination.values()) {
                        // d.item() is set by Geld.registrieren, which runs above.
                        output.accept(d.item());
                    }
                });

        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            Markt.laden(server);
            // Continues the count saved with the world, so a restart doesn't restart the
            // five-minute cycle.
            tickZaehler = Markt.getGespeicherteTicks(); // Uhr am Kursrhythmus der Welt ausrichten
        });
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // The counter is handed over before speichern, so the current progress is what gets
            // written.
            Markt.setGespeicherteTicks(tickZaehler);
            Markt.speichern();
        });

        ServerTickEvents.END_SERVER_TICK.register(Quavivio::tick);

        LOGGER.info("Quavivio geladen");
    }

    private static void registriereBlock() {
        ResourceKey<Block> blockKey = ResourceKey.create(Registries.BLOCK, id("boersentisch"));
        // Hardness 3.5 and blast resistance 6.0; without the right tool, breaking it drops
        // nothing.
        BOERSENTISCH = Registry.register(BuiltInRegistries.BLOCK, blockKey, new BoersenBlock(BlockBehaviour.Properties.of()
                .setId(blockKey)
                .mapColor(MapColor.EMERALD)
                .strength(3.5f, 6.0f)
                .sound(SoundType.STONE)
                .requiresCorrectToolForDrops()));

        ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, id("boersentisch"));
        BOERSENTISCH_ITEM = Registry.register(BuiltInRegistries.ITEM, itemKey,
                new BlockItem(BOERSENTISCH, new Item.Properties()
                        .setId(itemKey)
                        .useBlockDescriptionPrefix()));
    }

    private static void tick(MinecraftServer server) {
        tickZaehler++;

        if (tickZaehler >= UPDATE_TICKS) {
            tickZaehler = 0;
            Markt.kursUpdate();
            // The saved counter is zeroed along with the live one before saving, so a restart
            // right after an update starts a new cycle.
            Markt.setGespeicherteTicks(0);
            Markt.speichern();
        }

        // Offene Börsen-Kisten regelmäßig aktualisieren (Trend-Pfeile + Uhr)
        if (tickZaehler % 20 == 0) {
            // 6000 is divisible by 20, so the reset keeps the 20-tick rhythm, and the tick that
            // updates prices (counter 0) also refreshes the open menus.
            for (ServerPlayer spieler : server.getPlayerList().getPlayers()) {
                if (spieler.containerMenu instanceof BoersenMenu menu) {
                    menu.aktualisieren();
                }
            }
        }
    }

    public static int ticksBisUpdate() {
        // Lies between 1 and 6000 after any tick: a counter of 5979 gives 21 ticks, which the
        // clock shows as 0:02.
        return UPDATE_TICKS - tickZaehler;
    }
}
