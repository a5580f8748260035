package net.minecraft.world;

/** Stand-in for Minecraft 1.7.10's EnumSkyBlock: the two kinds of light. */
public enum EnumSkyBlock {

    Sky,
    Block
}
