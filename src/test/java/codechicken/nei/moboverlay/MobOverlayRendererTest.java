/*
 * Checks that the renderer keeps a chunk's face list while that chunk's version holds, and builds
 * a new list once a changed block in that chunk has been rescanned.
 */
package codechicken.nei.moboverlay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

import org.junit.jupiter.api.Test;

class MobOverlayRendererTest {

    @Test
    void rebuildsOnlyTheChunkThatChanged() {
        World world = MobOverlayScanTest.buildWorld();
        EntityPlayer viewer = MobOverlayScanTest.placeViewer(world);
        MobOverlayRenderer renderer = new MobOverlayRenderer("connected",
                MobOverlayScanTest.RADIUS, MobOverlayScanTest.VERTICAL_RADIUS);
        renderer.update(viewer);
        // The box from -8 to 8 touches chunks -1 and 0 on each axis.
        List<MobOverlayFace> unchanged = renderer.findFaces(-1, 0);
        List<MobOverlayFace> changed = renderer.findFaces(0, 0);
        assertFalse(changed.isEmpty());

        // A block in the middle of chunk (0, 0), whose neighbours are in that chunk too.
        world.setBlock(5, 64, 5, Block.stone);
        // The scan only picks up a changed block after a world tick, so without this the second
        // update would leave both lists as they were.
        world.tick();
        renderer.update(viewer);

        // Same list object: chunk (-1, 0) kept its version, so update skipped rebuilding it.
        assertSame(unchanged, renderer.findFaces(-1, 0));
        assertNotSame(changed, renderer.findFaces(0, 0));
        assertTrue(renderer.findFaces(0, 0).stream().anyMatch(face -> {
            MobOverlayFace.Vertex corner = face.getVertices().get(0);
            // The cell at y 65 sits on the new block, so its face lies at 60 + 5 + 0.02.
            return corner.x() == 5.0D && corner.y() == 65.02D && corner.z() == 5.0D;
        }), "the cell on top of the new block");
        assertEquals(changed.size(), renderer.findFaces(0, 0).size(), "one cell lost, one gained");
    }
}
