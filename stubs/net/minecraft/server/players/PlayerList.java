// Stand-in for Minecraft's PlayerList: the players on the server, whose inventories it saves in playerdata/.
package net.minecraft.server.players;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class PlayerList {
    private final Path folder;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(Path worldFolder) { folder = worldFolder.resolve("playerdata"); }

    public List<ServerPlayer> getPlayers() { return players; }

    /** Lets the player join, with the inventory saved for it before. */
    public void placeNewPlayer(ServerPlayer player) throws IOException {
        players.add(player);
        Path file = file(player);
        if (!Files.exists(file)) return;
        for (String line : Files.readAllLines(file)) {
            String[] p = line.split(" ");
            player.getInventory().setItem(Integer.parseInt(p[0]),
                    new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(p[1])), Integer.parseInt(p[2])));
        }
    }

    /** Writes each player's inventory, one line a slot: slot, item id, count. */
    public void saveAll() {
        for (ServerPlayer player : players) {
            Inventory inv = player.getInventory();
            List<String> lines = new ArrayList<>();
            for (int i = 0; i < inv.getContainerSize(); i++) {
                ItemStack s = inv.getItem(i);
                // Saves only slot, item id and count, so a custom name or lore is lost on reload,
                // while Minecraft saves each stack's components as NBT in the player's .dat file.
                if (!s.isEmpty()) lines.add(i + " " + BuiltInRegistries.ITEM.getKey(s.getItem()) + " " + s.getCount());
            }
            try {
                Files.createDirectories(folder);
                Files.write(file(player), lines);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private Path file(ServerPlayer player) { return folder.resolve(player.getUUID() + ".txt"); }
}
