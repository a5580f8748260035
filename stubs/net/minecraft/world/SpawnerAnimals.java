package net.minecraft.world;

import net.minecraft.block.Block;
import net.minecraft.entity.EnumCreatureType;

/** Stand-in for Minecraft 1.7.10's SpawnerAnimals: a plain rule for where a creature may stand. */
public final class SpawnerAnimals {

    private SpawnerAnimals() {
    }

    public static boolean func_77190_a(EnumCreatureType type, World world, int x, int y, int z) {
        // A full solid cube to stand on, and room for the body in this cell and the one above.
        return world.getBlock(x, y - 1, z).func_149721_r() && isOpen(world.getBlock(x, y, z))
                && isOpen(world.getBlock(x, y + 1, z));
    }

    private static boolean isOpen(Block block) {
        return !block.func_149721_r() && !block.isLiquid;
    }
}
