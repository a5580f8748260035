package net.minecraft.world;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;

/** Stand-in for Minecraft 1.7.10's IWorldAccess: what a world tells its listeners. */
public interface IWorldAccess {

    /** A block changed. */
    void func_147586_a(int x, int y, int z);

    /** A block needs drawing again, such as after its light changed. */
    void func_147588_b(int x, int y, int z);

    /** A range of blocks needs drawing again. */
    void func_147585_a(int fromX, int fromY, int fromZ, int toX, int toY, int toZ);

    void func_72704_a(String soundName, double x, double y, double z, float volume, float pitch);

    void func_85102_a(EntityPlayer player, String soundName, double x, double y, double z, float volume, float pitch);

    void func_72708_a(String particleName, double x, double y, double z, double velocityX, double velocityY, double velocityZ);

    void func_72703_a(Entity entity);

    void func_72709_b(Entity entity);

    void func_72702_a(String recordName, int x, int y, int z);

    void func_82746_a(int soundId, int x, int y, int z, int data);

    void func_72706_a(EntityPlayer player, int sfxType, int x, int y, int z, int data);

    void func_147587_b(int breakerId, int x, int y, int z, int progress);

    void func_147584_b();
}
