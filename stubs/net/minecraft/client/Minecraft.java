package net.minecraft.client;

import net.minecraft.client.renderer.texture.TextureManager;

/** Stand-in for Minecraft 1.7.10's Minecraft, the game: only its texture manager. */
public final class Minecraft {

    private static final Minecraft INSTANCE = new Minecraft();

    private final TextureManager textureManager = new TextureManager();

    public static Minecraft func_71410_x() {
        return INSTANCE;
    }

    public TextureManager func_110434_K() {
        return textureManager;
    }
}
