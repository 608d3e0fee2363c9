package de.quavivio;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import host.ConsoleHost;
import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;

/**
 * Grundlage der Tests: die Mod wird einmal wie vom Host geladen (fabric.mod.json), jeder Test
 * startet einen Server auf einer frischen Welt unter target/welten, der Spieler öffnet den Börsentisch.
 */
abstract class BoersenTest {
    static {
        try {
            ConsoleHost.loadMods();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    ConsoleHost host;
    ServerPlayer spieler;

    /** Leerer Weltordner (Arbeitsordner der Tests ist target/). */
    static Path frischeWelt(String name) throws IOException {
        Path welt = Path.of("welten", name);
        if (Files.exists(welt)) {
            try (Stream<Path> dateien = Files.walk(welt)) {
                for (Path p : dateien.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
            }
        }
        return Files.createDirectories(welt);
    }

    /** Startet den Server auf der Welt, der Spieler benutzt den Börsentisch. */
    void starten(Path welt, String sprache) throws IOException {
        host = new ConsoleHost(welt, sprache);
        spieler = host.player;
        host.use();
    }

    void klick(int slot, int taste, ContainerInput art) { spieler.containerMenu.clicked(slot, taste, art, spieler); }

    /** Name und Lore eines Slots, wie der Client sie zeigt. */
    List<String> zeilen(int slot) { return host.tooltip(slot); }

    String letzteAktion() {
        List<String> info = zeilen(49);
        return info.get(info.size() - 1);
    }

    ChatFormatting letzteFarbe() {
        List<Component> lore = spieler.containerMenu.getRemoteSlots().get(49).get(DataComponents.LORE).lines();
        return lore.get(lore.size() - 1).getStyle().getColor();
    }

    static JsonObject json(String pfad) {
        return JsonParser.parseReader(new InputStreamReader(BoersenTest.class.getResourceAsStream(pfad), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    long konto() { return Markt.kontostand(spieler.getUUID()); }

    int anzahl(Item item) { return spieler.getInventory().countItem(item); }
}
