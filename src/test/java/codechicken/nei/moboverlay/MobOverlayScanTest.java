/*
 * Checks what the scan records in a small stubbed world: the spawn mode of single cells, the lift
 * of a face on a low cover, the order of a column read, the box following the viewer, rescans of
 * changed blocks after a tick with their version bumps, and the world listener that clear removes.
 * The world, viewer and radius helpers are shared with the renderer and style tests.
 */
package codechicken.nei.moboverlay;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;
import net.minecraft.world.biome.BiomeGenBase;

import org.junit.jupiter.api.Test;

class MobOverlayScanTest {

    // With the smallest radii, a viewer at (0.5, 64, 0.5) gets a box from (-8, 60, -8) to (8, 68, 8).
    static final int RADIUS = MobOverlayScan.MIN_RADIUS;
    static final int VERTICAL_RADIUS = MobOverlayScan.MIN_VERTICAL_RADIUS;

    /** A stone floor at y 63 with a roof over (2, 2), light at (-2, -2), water at (-2, 2), snow at (4, -4). */
    static World buildWorld() {
        World world = new World();
        // The floor reaches far past the box, so columns that enter the box after the viewer moves
        // still stand on stone.
        for (int x = -30; x <= 30; ++x) {
            for (int z = -30; z <= 30; ++z) {
                world.setBlock(x, 63, z, Block.stone);
            }
        }
        // The roof gives the floor cell at y 64 under it a spawn-at-any-time mark and the cell at
        // y 67 on top of it a night-only mark.
        world.setBlock(2, 66, 2, Block.stone);
        world.setBlockLight(-2, 64, -2, 8);
        world.setBlock(-2, 64, 2, Block.water);
        world.setBlock(4, 64, -4, Block.snow_layer);
        world.setBiome(-4, 4, BiomeGenBase.mushroomIsland);
        return world;
    }

    static EntityPlayer placeViewer(World world) {
        EntityPlayer viewer = new EntityPlayer(world);
        viewer.field_70165_t = 0.5D;
        viewer.field_70163_u = 64.0D;
        viewer.field_70161_v = 0.5D;
        return viewer;
    }

    /**
     * Takes world coordinates and reads in box coordinates: with the box minimum at (-8, 60, -8),
     * (2, 64, 2) reads cell (10, 4, 10).
     */
    static byte readMode(MobOverlayScan scan, int x, int y, int z) {
        return scan.readSpawnMode(x - scan.getMinX(), y - scan.getMinY(), z - scan.getMinZ());
    }

    @Test
    void scanMarksWhereMonstersSpawn() {
        MobOverlayScan scan = new MobOverlayScan();
        scan.update(placeViewer(buildWorld()), RADIUS, VERTICAL_RADIUS);

        assertEquals(2, readMode(scan, 2, 64, 2), "under the roof");
        assertEquals(MobOverlayScan.NIGHT_ONLY, readMode(scan, 0, 64, 0), "in the open");
        assertEquals(MobOverlayScan.NIGHT_ONLY, readMode(scan, 2, 67, 2), "on the roof");
        assertEquals(0, readMode(scan, 0, 63, 0), "inside the floor");
        assertEquals(0, readMode(scan, 0, 65, 0), "in the air above");
        assertEquals(0, readMode(scan, -2, 64, -2), "lit");
        assertEquals(0, readMode(scan, -2, 64, 2), "in water");
        assertEquals(0, readMode(scan, -4, 64, 4), "in a biome without monsters");
        assertEquals(MobOverlayScan.NIGHT_ONLY, readMode(scan, 4, 64, -4), "on snow");

        byte[] cells = new byte[scan.getHeight()];
        // Box column (12, 4) is world (4, -4), and cells[4] is y 64 because minY is 60; 0.145 lies
        // 0.125, the snow's top, above the 0.02 a bare floor gets below.
        scan.readColumn(4 + RADIUS, -4 + RADIUS, cells);
        assertEquals(0.145D, MobOverlayScan.computeOverlayYOffset(cells[4]), 1e-9, "raised by the snow's top");
        scan.readColumn(RADIUS, RADIUS, cells);
        assertEquals(0.02D, MobOverlayScan.computeOverlayYOffset(cells[4]), 1e-9);
    }

    @Test
    void readColumnGoesBottomToTopWhenMinYIsOffTheRing() {
        MobOverlayScan scan = new MobOverlayScan();
        scan.update(placeViewer(buildWorld()), RADIUS, VERTICAL_RADIUS);
        // minY 60 and height 9 put the bottom cell in ring slot 6.
        assertEquals(60, scan.getMinY());

        byte[] cells = new byte[scan.getHeight()];
        scan.readColumn(2 + RADIUS, 2 + RADIUS, cells);
        byte[] modes = new byte[cells.length];
        for (int y = 0; y < cells.length; ++y) {
            modes[y] = MobOverlayScan.extractSpawnMode(cells[y]);
        }
        // The index is y minus 60: mode 2 at y 64 under the roof, and 1, night only, at y 67 on
        // top of it.
        assertArrayEquals(new byte[] {0, 0, 0, 0, 2, 0, 0, 1, 0}, modes);
    }

    @Test
    void boxFollowsTheViewerAndScansEnteringColumns() {
        World world = buildWorld();
        // This roof lies past the first box's edge at x 8, so its mark can only come from scanning
        // the columns that enter after the move.
        world.setBlock(12, 66, 0, Block.stone);
        EntityPlayer viewer = placeViewer(world);
        MobOverlayScan scan = new MobOverlayScan();
        scan.update(viewer, RADIUS, VERTICAL_RADIUS);

        // Four blocks off centre is not enough to move the box.
        viewer.field_70165_t = 4.5D;
        world.tick();
        scan.update(viewer, RADIUS, VERTICAL_RADIUS);
        assertEquals(-8, scan.getMinX());

        // Standing in block 5 moves the box to the viewer: 5 - 8 gives minX -3, so the box now
        // reaches x 13.
        viewer.field_70165_t = 5.5D;
        world.tick();
        scan.update(viewer, RADIUS, VERTICAL_RADIUS);
        assertEquals(-3, scan.getMinX());
        assertEquals(2, readMode(scan, 12, 64, 0), "under the roof past the old box");
        assertEquals(MobOverlayScan.NIGHT_ONLY, readMode(scan, 13, 64, 0));
    }

    @Test
    void changedBlockIsRescannedOnTheNextTickAndBumpsItsChunk() {
        World world = buildWorld();
        MobOverlayScan scan = new MobOverlayScan();
        EntityPlayer viewer = placeViewer(world);
        scan.update(viewer, RADIUS, VERTICAL_RADIUS);
        int chunkVersion = scan.readChunkVersion(0, 0);
        int modesVersion = scan.getModesVersion();

        world.setBlock(5, 64, 5, Block.stone);
        scan.update(viewer, RADIUS, VERTICAL_RADIUS);
        assertEquals(MobOverlayScan.NIGHT_ONLY, readMode(scan, 5, 64, 5), "not within the same tick");
        // Neither the cell nor the chunk version changes before the tick.
        assertEquals(chunkVersion, scan.readChunkVersion(0, 0));

        world.tick();
        scan.update(viewer, RADIUS, VERTICAL_RADIUS);
        assertEquals(0, readMode(scan, 5, 64, 5));
        assertEquals(MobOverlayScan.NIGHT_ONLY, readMode(scan, 5, 65, 5), "on top of the new block");
        assertNotEquals(chunkVersion, scan.readChunkVersion(0, 0));
        // Besides chunk (0, 0), the scan's overall modes version also grows.
        assertTrue(scan.getModesVersion() > modesVersion);
    }

    @Test
    void clearStopsTheWorldReportingToTheScan() {
        World world = buildWorld();
        MobOverlayScan scan = new MobOverlayScan();
        scan.update(placeViewer(world), RADIUS, VERTICAL_RADIUS);
        // The first update leaves exactly one listener registered with the world.
        assertEquals(1, world.worldAccesses.size());

        scan.clear();
        assertTrue(world.worldAccesses.isEmpty());
    }
}
