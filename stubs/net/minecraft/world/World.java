package net.minecraft.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.biome.BiomeGenBase;
import net.minecraft.world.chunk.Chunk;

/**
 * Stand-in for Minecraft 1.7.10's World: chunks made as they are asked for, biomes per column, the time in
 * ticks, and the listeners told of each change. The host, here the example or a test, builds it and advances it.
 */
public class World {

    private static final int HEIGHT = 256;

    public final List<IWorldAccess> worldAccesses = new ArrayList<>();
    private final Map<Long, Chunk> chunks = new HashMap<>();
    private final Map<Long, BiomeGenBase> biomes = new HashMap<>();
    private long time;

    public int func_72800_K() {
        return HEIGHT;
    }

    public long func_82737_E() {
        return time;
    }

    public void tick() {
        ++time;
    }

    public BiomeGenBase func_72807_a(int x, int z) {
        return biomes.getOrDefault(toKey(x, z), BiomeGenBase.plains);
    }

    public void setBiome(int x, int z, BiomeGenBase biome) {
        biomes.put(toKey(x, z), biome);
    }

    public Chunk func_72938_d(int x, int z) {
        return chunks.computeIfAbsent(toKey(x >> 4, z >> 4), key -> new Chunk(this));
    }

    public Block getBlock(int x, int y, int z) {
        return y < 0 || y >= HEIGHT ? Block.air : func_72938_d(x, z).func_150810_a(x & 15, y, z & 15);
    }

    public void setBlock(int x, int y, int z, Block block) {
        func_72938_d(x, z).setBlock(x & 15, y, z & 15, block);
        for (IWorldAccess listener : worldAccesses) {
            listener.func_147586_a(x, y, z);
        }
    }

    public void setBlockLight(int x, int y, int z, int level) {
        func_72938_d(x, z).setBlockLight(x & 15, y, z & 15, level);
        for (IWorldAccess listener : worldAccesses) {
            listener.func_147588_b(x, y, z);
        }
    }

    public void func_72954_a(IWorldAccess listener) {
        worldAccesses.add(listener);
    }

    public void func_72848_b(IWorldAccess listener) {
        worldAccesses.remove(listener);
    }

    /** The collision boxes of the blocks that cross the box; only full solid cubes have one. */
    public List<AxisAlignedBB> func_72945_a(Entity entity, AxisAlignedBB box) {
        List<AxisAlignedBB> collisions = new ArrayList<>();
        for (int[] at : findBlocks(box)) {
            if (getBlock(at[0], at[1], at[2]).func_149721_r()) {
                collisions.add(AxisAlignedBB.func_72330_a(at[0], at[1], at[2], at[0] + 1, at[1] + 1, at[2] + 1));
            }
        }
        return collisions;
    }

    /** Whether a liquid crosses the box. */
    public boolean func_72953_d(AxisAlignedBB box) {
        return findBlocks(box).stream().anyMatch(at -> getBlock(at[0], at[1], at[2]).isLiquid);
    }

    private static List<int[]> findBlocks(AxisAlignedBB box) {
        // Blocks whose cube overlaps the box: for x from 3.2 to 3.8 only block 3, for y from 64 to 65.8 blocks
        // 64 and 65, as a box that only touches a cube's face does not cross it.
        List<int[]> found = new ArrayList<>();
        for (int x = (int) Math.floor(box.field_72340_a); x < Math.ceil(box.field_72336_d); ++x) {
            for (int y = (int) Math.floor(box.field_72338_b); y < Math.ceil(box.field_72337_e); ++y) {
                for (int z = (int) Math.floor(box.field_72339_c); z < Math.ceil(box.field_72334_f); ++z) {
                    found.add(new int[] {x, y, z});
                }
            }
        }
        return found;
    }

    private static long toKey(int x, int z) {
        return (long) x << 32 | z & 0xFFFFFFFFL;
    }
}
