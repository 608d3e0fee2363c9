// Stand-in for Minecraft's server: a world folder, one level and its players; start, tick and stop fire Fabric's events.
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldFolder;
    private final PlayerList playerList;
    private final Level overworld = new Level(this);

    public MinecraftServer(Path worldFolder) throws IOException {
        this.worldFolder = Files.createDirectories(worldFolder.toAbsolutePath());
        playerList = new PlayerList(this.worldFolder);
    }

    public Path getWorldPath(LevelResource resource) { return worldFolder.resolve(resource.getId()); }

    public PlayerList getPlayerList() { return playerList; }

    public Level overworld() { return overworld; }

    public void initServer() { ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this); }

    /** One tick: the tick event, then each open menu is closed when no longer valid, else sent to its client. */
    public void tickServer() {
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        for (ServerPlayer player : playerList.getPlayers()) {
            if (player.containerMenu == null) continue;
            if (player.containerMenu.stillValid(player)) player.containerMenu.broadcastChanges();
            else player.closeContainer();
        }
    }

    public void stopServer() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        playerList.saveAll();
    }
}
