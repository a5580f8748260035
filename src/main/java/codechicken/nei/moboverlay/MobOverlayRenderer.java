package codechicken.nei.moboverlay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;

import org.lwjgl.opengl.GL11;

/**
 * Draws the mob spawn overlay. The game calls render each frame after the world is drawn, and clear when the
 * overlay is switched off or the world is left.
 */
public final class MobOverlayRenderer {

    private final MobOverlayScan scan = new MobOverlayScan();
    private final MobOverlayStyle style;
    private final int radius;
    private final int verticalRadius;
    // Faces per chunk slot of the scan (findChunk), and the chunk version they were built at.
    private List<List<MobOverlayFace>> chunkFaces = List.of();
    private int[] builtVersions = {};

    public MobOverlayRenderer(String rawStyle) {
        this(rawStyle, MobOverlayScan.DEFAULT_RADIUS, MobOverlayScan.DEFAULT_VERTICAL_RADIUS);
    }

    /** The scan clips both radii to its limits. */
    public MobOverlayRenderer(String rawStyle, int radius, int verticalRadius) {
        this.style = MobOverlayStyle.parseStyle(rawStyle);
        this.radius = radius;
        this.verticalRadius = verticalRadius;
    }

    public void render(Entity viewer) {
        update(viewer);
        draw(viewer);
    }

    public void clear() {
        scan.clear();
        chunkFaces = List.of();
        builtVersions = new int[0];
    }

    /** Updates the scan and rebuilds the faces of each chunk whose version changed; needs no GL context. */
    void update(Entity viewer) {
        scan.update(viewer, radius, verticalRadius);
        int slotCount = scan.getChunkSpan() * scan.getChunkSpan();
        if (builtVersions.length != slotCount) {
            chunkFaces = new ArrayList<>(Collections.nCopies(slotCount, List.of()));
            builtVersions = new int[slotCount];
        }
        for (int chunkX = scan.getMinChunkX(); chunkX <= scan.getMaxChunkX(); ++chunkX) {
            for (int chunkZ = scan.getMinChunkZ(); chunkZ <= scan.getMaxChunkZ(); ++chunkZ) {
                int slot = scan.findChunk(chunkX, chunkZ);
                int version = scan.readChunkVersion(chunkX, chunkZ);
                if (builtVersions[slot] != version) {
                    chunkFaces.set(slot, buildChunk(chunkX, chunkZ));
                    builtVersions[slot] = version;
                }
            }
        }
    }

    List<MobOverlayFace> findFaces(int chunkX, int chunkZ) {
        return chunkFaces.get(scan.findChunk(chunkX, chunkZ));
    }

    private List<MobOverlayFace> buildChunk(int chunkX, int chunkZ) {
        List<MobOverlayFace> faces = new ArrayList<>();
        byte[] columnCells = new byte[scan.getHeight()];
        // The chunk's columns inside the box, in box coordinates: chunk 1 of a box with minX 10 and span 65
        // gives x 6..21.
        int fromX = Math.max(chunkX << MobOverlayScan.CHUNK_SHIFT, scan.getMinX()) - scan.getMinX();
        int toX = Math.min((chunkX + 1) << MobOverlayScan.CHUNK_SHIFT, scan.getMinX() + scan.getSpan()) - scan.getMinX();
        int fromZ = Math.max(chunkZ << MobOverlayScan.CHUNK_SHIFT, scan.getMinZ()) - scan.getMinZ();
        int toZ = Math.min((chunkZ + 1) << MobOverlayScan.CHUNK_SHIFT, scan.getMinZ() + scan.getSpan()) - scan.getMinZ();
        for (int x = fromX; x < toX; ++x) {
            for (int z = fromZ; z < toZ; ++z) {
                scan.readColumn(x, z, columnCells);
                for (int y = 0; y < columnCells.length; ++y) {
                    if (MobOverlayScan.extractSpawnMode(columnCells[y]) != 0) {
                        MobOverlayFace face = new MobOverlayFace(scan, style, x, y, z, columnCells[y]);
                        style.addVertices(face);
                        faces.add(face);
                    }
                }
            }
        }
        return faces;
    }

    private void draw(Entity viewer) {
        // Everything changed here is put back by the pops at the end.
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_CURRENT_BIT | GL11.GL_TEXTURE_BIT);
        GL11.glPushMatrix();
        // The view is placed at the viewer, so this puts cells at their world coordinates.
        GL11.glTranslated(-viewer.field_70165_t, -viewer.field_70163_u, -viewer.field_70161_v);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glDisable(GL11.GL_LIGHTING);
        if (style.texture == null) {
            GL11.glDisable(GL11.GL_TEXTURE_2D);
        } else {
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            Minecraft.func_71410_x().func_110434_K().func_110577_a(style.texture);
        }
        GL11.glBegin(style.glMode);
        for (int chunkX = scan.getMinChunkX(); chunkX <= scan.getMaxChunkX(); ++chunkX) {
            for (int chunkZ = scan.getMinChunkZ(); chunkZ <= scan.getMaxChunkZ(); ++chunkZ) {
                for (MobOverlayFace face : findFaces(chunkX, chunkZ)) {
                    for (MobOverlayFace.Vertex vertex : face.getVertices()) {
                        GL11.glColor4f(vertex.red(), vertex.green(), vertex.blue(), vertex.alpha());
                        GL11.glTexCoord2d(vertex.u(), vertex.v());
                        GL11.glVertex3d(vertex.x(), vertex.y(), vertex.z());
                    }
                }
            }
        }
        GL11.glEnd();
        GL11.glPopMatrix();
        GL11.glPopAttrib();
    }
}
