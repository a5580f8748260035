package net.minecraft.block;

import net.minecraft.world.World;

/** Stand-in for Minecraft 1.7.10's Block: a few plain kinds, enough to build a world with. */
public class Block {

    public static final Block air = new Block(false, false, 1.0D);
    public static final Block stone = new Block(true, false, 1.0D);
    public static final Block water = new Block(false, true, 1.0D);
    /** A low cover with no collision box, like one layer of snow. */
    public static final Block snow_layer = new Block(false, false, 0.125D);

    /** A full solid cube, which is also the only kind with a collision box. */
    public final boolean isSolidCube;
    public final boolean isLiquid;
    private final double top;
    private double maxY;

    private Block(boolean isSolidCube, boolean isLiquid, double top) {
        this.isSolidCube = isSolidCube;
        this.isLiquid = isLiquid;
        this.top = top;
    }

    public boolean isAir(World world, int x, int y, int z) {
        return this == air;
    }

    public boolean func_149721_r() {
        return isSolidCube;
    }

    /** Sets the bounds for the block at that place; these kinds have the same bounds everywhere. */
    public void func_149719_a(World world, int x, int y, int z) {
        maxY = top;
    }

    public double func_149669_A() {
        return maxY;
    }
}
