package de.quavivio;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Der Börsentisch: öffnet beim Benutzen die Börsen-Kiste ({@link BoersenMenu}). */
public class BoersenBlock extends Block {
    public BoersenBlock(BlockBehaviour.Properties eigenschaften) {
        super(eigenschaften);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState zustand, Level level, BlockPos pos, Player spieler, BlockHitResult treffer) {
        // Nur auf dem Server: jeder Spieler bekommt sein eigenes Menü für diesen Tisch, betitelt
        // mit dem Namen des Blocks.
        if (spieler instanceof ServerPlayer serverSpieler) {
            serverSpieler.openMenu(new SimpleMenuProvider(
                    (id, inv, p) -> new BoersenMenu(id, inv, serverSpieler, level, pos), getName()));
        }
        return InteractionResult.SUCCESS;
    }
}
