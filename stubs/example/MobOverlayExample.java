package example;

import codechicken.nei.moboverlay.MobOverlayRenderer;
import codechicken.nei.moboverlay.MobOverlayStyle;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;
import net.minecraft.world.biome.BiomeGenBase;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;

/**
 * Plays the host for the mod, and no more: a window with a GL context, a stand-in world, a viewer walking through
 * it and a frame loop that calls the renderer, ending by itself after a few seconds.
 * Run: xvfb-run -a mvn -q compile exec:java -Dexec.args=connected
 */
public final class MobOverlayExample {

    private static final int FLOOR_Y = 63;
    private static final int FRAMES = 120;

    public static void main(String[] args) throws InterruptedException {
        if (args.length == 0) {
            System.out.println("Styles: " + MobOverlayStyle.formatAllNames());
        }
        World world = buildWorld();
        EntityPlayer viewer = new EntityPlayer(world);
        viewer.field_70163_u = FLOOR_Y + 1;
        MobOverlayRenderer renderer = new MobOverlayRenderer(args.length == 0 ? null : args[0]);

        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("GLFW could not start; is there a display?");
        }
        long window = GLFW.glfwCreateWindow(800, 800, "Mob spawn overlay", 0L, 0L);
        GLFW.glfwMakeContextCurrent(window);
        GL.createCapabilities();
        GL11.glClearColor(0.1F, 0.1F, 0.1F, 1.0F);
        // A camera high above the viewer looking straight down, north up, 36 blocks each way.
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glOrtho(-36, 36, -36, 36, -100, 100);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        for (int frame = 0; frame < FRAMES && !GLFW.glfwWindowShouldClose(window); ++frame) {
            world.tick();
            viewer.field_70165_t = 0.5D + frame * 0.1D;
            if (frame == FRAMES / 2) {
                // A pillar inside the box: its chunk is rebuilt, the cell it fills loses its mark and its top gains one.
                world.setBlock((int) viewer.field_70165_t + 3, FLOOR_Y + 1, 3, Block.stone);
            }
            GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
            GL11.glLoadIdentity();
            GL11.glRotatef(90.0F, 1.0F, 0.0F, 0.0F);
            renderer.render(viewer);
            GLFW.glfwSwapBuffers(window);
            GLFW.glfwPollEvents();
            Thread.sleep(50);
        }
        renderer.clear();
        GLFW.glfwDestroyWindow(window);
        GLFW.glfwTerminate();
    }

    private static World buildWorld() {
        World world = new World();
        for (int x = -48; x <= 64; ++x) {
            for (int z = -40; z <= 40; ++z) {
                world.setBlock(x, FLOOR_Y, z, Block.stone);
                if (x >= 0 && x < 10 && z >= -20 && z < -8) {
                    // A roof keeps the floor's cells dark, so monsters spawn there day and night; the water on it
                    // leaves no cell on top to hide them from the camera above.
                    world.setBlock(x, FLOOR_Y + 3, z, Block.stone);
                    world.setBlock(x, FLOOR_Y + 4, z, Block.water);
                } else if (x >= -20 && x < -10 && z >= -20 && z < -8) {
                    world.setBlockLight(x, FLOOR_Y + 1, z, 14);
                } else if (x >= -20 && x < -10 && z >= 8 && z < 20) {
                    world.setBlock(x, FLOOR_Y + 1, z, Block.water);
                } else if (x >= 0 && x < 10 && z >= 8 && z < 20) {
                    world.setBlock(x, FLOOR_Y + 1, z, Block.snow_layer);
                } else if (x >= 20 && x < 24) {
                    world.setBiome(x, z, BiomeGenBase.mushroomIsland);
                }
            }
        }
        return world;
    }
}
