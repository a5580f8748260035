package net.minecraft.world.chunk;

import java.util.Arrays;

import net.minecraft.block.Block;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.World;

/** Stand-in for Minecraft 1.7.10's Chunk: 16 by 256 by 16 blocks and their block light. */
public class Chunk {

    private static final int HEIGHT = 256;

    public final World field_76637_e;
    private final Block[] blocks = new Block[16 * HEIGHT * 16];
    private final byte[] blockLight = new byte[16 * HEIGHT * 16];
    private int highestBlockY;

    public Chunk(World world) {
        this.field_76637_e = world;
        Arrays.fill(blocks, Block.air);
    }

    public Block func_150810_a(int x, int y, int z) {
        return blocks[findBlock(x, y, z)];
    }

    public void setBlock(int x, int y, int z, Block block) {
        blocks[findBlock(x, y, z)] = block;
        if (block != Block.air) {
            highestBlockY = Math.max(highestBlockY, y);
        }
    }

    public void setBlockLight(int x, int y, int z, int level) {
        blockLight[findBlock(x, y, z)] = (byte) level;
    }

    /** The bottom Y of the highest section that has held a block other than air, 0 when none has. */
    public int func_76625_h() {
        return highestBlockY & ~15;
    }

    public int func_76614_a(EnumSkyBlock kind, int x, int y, int z) {
        return switch (kind) {
            case Sky -> readSkyLight(x, y, z);
            case Block -> blockLight[findBlock(x, y, z)];
        };
    }

    private int readSkyLight(int x, int y, int z) {
        // Full unless a full solid cube stands anywhere above.
        for (int above = y + 1; above < HEIGHT; ++above) {
            if (func_150810_a(x, above, z).func_149721_r()) {
                return 0;
            }
        }
        return 15;
    }

    private static int findBlock(int x, int y, int z) {
        return (x * HEIGHT + y) * 16 + z;
    }
}
