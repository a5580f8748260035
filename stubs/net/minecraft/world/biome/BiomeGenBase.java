package net.minecraft.world.biome;

import java.util.List;

import net.minecraft.entity.EnumCreatureType;

/** Stand-in for Minecraft 1.7.10's BiomeGenBase: what may spawn in it, and how often. */
public class BiomeGenBase {

    public static final BiomeGenBase plains = new BiomeGenBase(List.of("Zombie", "Skeleton"), 0.1F);
    /** A biome where no monster spawns. */
    public static final BiomeGenBase mushroomIsland = new BiomeGenBase(List.of(), 0.1F);

    private final List<String> monsters;
    private final float spawningChance;

    private BiomeGenBase(List<String> monsters, float spawningChance) {
        this.monsters = monsters;
        this.spawningChance = spawningChance;
    }

    /** The only kind there is here is monster. */
    public List<String> func_76747_a(EnumCreatureType type) {
        return monsters;
    }

    public float func_76741_f() {
        return spawningChance;
    }
}
