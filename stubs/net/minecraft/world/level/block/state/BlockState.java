// Stand-in for Minecraft's BlockState: a block placed in a level; AIR where there is none.
package net.minecraft.world.level.block.state;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

public final class BlockState {
    public static final BlockState AIR = new BlockState(null);
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public boolean is(Block other) { return block != null && block == other; }

    /** A player uses the block with an empty hand. */
    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return block == null ? InteractionResult.PASS : block.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }
}
