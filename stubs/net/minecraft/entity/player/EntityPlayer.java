package net.minecraft.entity.player;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

/** Stand-in for Minecraft 1.7.10's EntityPlayer: the viewer in the example. */
public class EntityPlayer extends Entity {

    public EntityPlayer(World world) {
        super(world);
    }
}
