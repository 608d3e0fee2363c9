// Stand-in for the game that loads the mod: one server, one player and a Börsentisch, driven by commands on standard input.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.phys.BlockHitResult;

public final class ConsoleHost {
    public final MinecraftServer server;
    public final ServerPlayer player;
    /** Where the Börsentisch stands, two blocks from the player. */
    public final BlockPos table = new BlockPos(2, 64, 0);
    /** The offline UUID of the player "Spieler", the same in every run. */
    public static final UUID PLAYER_UUID = UUID.nameUUIDFromBytes("OfflinePlayer:Spieler".getBytes(StandardCharsets.UTF_8));

    /** Calls onInitialize() of each main entrypoint named in fabric.mod.json. */
    public static void loadMods() throws Exception {
        for (ModInitializer mod : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) mod.onInitialize();
    }

    /** Starts a server on the world folder, lets the player join in the language (the client's too) and places a Börsentisch. */
    public ConsoleHost(Path worldFolder, String language) throws IOException {
        server = new MinecraftServer(worldFolder);
        server.initServer();
        player = new ServerPlayer(server.overworld(), PLAYER_UUID, new ClientInformation(language));
        Language.getInstance().setCode(language); // the console is this player's client
        player.setPos(0.5, 64, 0.5);
        server.getPlayerList().placeNewPlayer(player);
        server.overworld().setBlockAndUpdate(table,
                BuiltInRegistries.BLOCK.getValue(Identifier.fromNamespaceAndPath("quavivio", "boersentisch")).defaultBlockState());
    }

    /**
     * Calls the block's useWithoutItem directly. This skips the held-item attempt and the reach
     * check that the real server runs on a right-click.
     */
    public void use() { server.overworld().getBlockState(table).useWithoutItem(server.overworld(), player, new BlockHitResult(table)); }

    /** The items a mod adds to a creative tab. */
    public static List<Item> tab(String name) {
        List<Item> items = new ArrayList<>();
        // Collects only what mod listeners add through the event, not the entries built into the
        // game's own tab.
        CreativeModeTabEvents.modifyOutputEvent(ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace(name)))
                .invoker().modifyOutput(items::add);
        return items;
    }

    /** The title of the open menu as the client shows it. */
    public String title() {
        return player.menuTitle.getString();
    }

    /** Name and lore lines of a slot of the open menu as the client shows them, or null where no tooltip is shown. */
    public List<String> tooltip(int slot) {
        ItemStack stack = player.containerMenu.getRemoteSlots().get(slot);
        TooltipDisplay display = stack.get(DataComponents.TOOLTIP_DISPLAY);
        if (stack.isEmpty() || display != null && display.hideTooltip()) return null;
        List<String> lines = new ArrayList<>(List.of(stack.getHoverName().getString()));
        ItemLore lore = stack.get(DataComponents.LORE);
        if (lore != null) for (Component line : lore.lines()) lines.add(line.getString());
        return lines;
    }

    public static void main(String[] args) throws Exception {
        Path game = Path.of(args.length > 0 ? args[0] : "run");
        FabricLoader.getInstance().setGameDir(game);
        loadMods();
        ConsoleHost host = new ConsoleHost(game.resolve("world"), args.length > 1 ? args[1] : "en_us");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                host.command(line.trim().split("\\s+"));
            } catch (NumberFormatException e) {
                System.out.println("bad number: " + line);
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                System.out.println("bad arguments: " + line);
            }
        }
        host.server.stopServer();
    }

    private void command(String[] c) {
        switch (c[0]) {
            case "" -> { }
            case "tab" -> tab(c[1]).forEach(i -> System.out.println(new ItemStack(i).getHoverName().getString()));
            case "give" -> {
                Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(c[1]));
                if (item == null) System.out.println("unknown item: " + c[1]);
                else player.getInventory().placeItemBackInInventory(new ItemStack(item, Integer.parseInt(c[2])), Prediction.SERVER_ONLY);
            }
            case "use" -> use();
            case "click", "show" -> {
                if (player.containerMenu == null) {
                    System.out.println("no menu open");
                    return;
                }
                List<List<String>> before = new ArrayList<>();
                if (c[0].equals("click")) {
                    for (int i = 0; i < player.containerMenu.getRemoteSlots().size(); i++) before.add(tooltip(i));
                    player.containerMenu.clicked(Integer.parseInt(c[1]), Integer.parseInt(c[2]),
                            ContainerInput.valueOf(c.length > 3 ? c[3].toUpperCase() : "PICKUP"), player);
                } else System.out.println("== " + title() + " ==");
                // show prints every slot with a tooltip, click the slots that it changed
                for (int i = 0; player.containerMenu != null && i < player.containerMenu.getRemoteSlots().size(); i++) {
                    List<String> lines = tooltip(i);
                    if (lines == null || i < before.size() && lines.equals(before.get(i))) continue;
                    System.out.printf("%2d %s%n", i, lines.get(0));
                    lines.subList(1, lines.size()).forEach(l -> System.out.println("     " + l));
                }
            }
            case "inv" -> {
                Inventory inv = player.getInventory();
                for (int i = 0; i < inv.getContainerSize(); i++) print("slot " + i, inv.getItem(i));
                inv.dropped.forEach(s -> print("dropped", s));
            }
            case "tick" -> { for (int n = Integer.parseInt(c[1]); n > 0; n--) server.tickServer(); }
            case "move" -> player.setPos(Double.parseDouble(c[1]), Double.parseDouble(c[2]), Double.parseDouble(c[3]));
            case "break" -> server.overworld().removeBlock(table, false);
            default -> System.out.println("unknown command: " + String.join(" ", c));
        }
    }

    private void print(String where, ItemStack stack) {
        if (!stack.isEmpty()) System.out.println(where + ": " + stack.getCount() + " x " + stack.getHoverName().getString());
    }
}
