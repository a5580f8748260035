package net.minecraft.util;

/** Stand-in for Minecraft 1.7.10's ResourceLocation: a domain and a path below assets/domain/. */
public record ResourceLocation(String domain, String path) {

    public String func_110624_b() {
        return domain;
    }

    public String func_110623_a() {
        return path;
    }
}
