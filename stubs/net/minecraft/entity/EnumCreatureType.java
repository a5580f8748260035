package net.minecraft.entity;

/** Stand-in for Minecraft 1.7.10's EnumCreatureType: the one kind the mod asks about. */
public enum EnumCreatureType {

    monster
}
