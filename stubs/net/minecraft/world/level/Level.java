// Stand-in for Minecraft's Level: the blocks of a world by position.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
    private final MinecraftServer server;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();

    public Level(MinecraftServer server) { this.server = server; }

    public MinecraftServer getServer() { return server; }

    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, BlockState.AIR); }

    /**
     * Only stores the state, while Minecraft also updates the neighbours and notifies clients.
     */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return blocks.put(pos, state) != state; }

    public boolean removeBlock(BlockPos pos, boolean moving) { return blocks.remove(pos) != null; }
}
