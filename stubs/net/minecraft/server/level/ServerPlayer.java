// Stand-in for Minecraft's ServerPlayer: a player on the server, who opens menus.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    private final ClientInformation clientInformation;
    private int containerCounter;
    /** The title the client shows for the open menu. */
    public Component menuTitle;

    public ServerPlayer(Level level, UUID uuid, ClientInformation clientInformation) {
        super(level, uuid);
        this.clientInformation = clientInformation;
    }

    public ClientInformation clientInformation() { return clientInformation; }

    public void openMenu(MenuProvider provider) {
        containerMenu = provider.createMenu(++containerCounter, getInventory(), this);
        menuTitle = provider.getDisplayName();
        containerMenu.sendAllDataToRemote();
    }

    public void closeContainer() { containerMenu = null; }
}
