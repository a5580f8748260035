package codechicken.nei.moboverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * The top face of one cell of a scan, that a style draws into. Vertices are kept in plain Java storage, so a
 * chunk's faces are built without a GL context and drawn later with GL11.
 */
public final class MobOverlayFace {

    private static final float[] ALWAYS_RGB = {1.0F, 0.0F, 0.0F};
    private static final float[] NIGHT_ONLY_RGB = {1.0F, 1.0F, 0.0F};
    private static final float[] STICKER_RGB = {1.0F, 1.0F, 1.0F};

    private final MobOverlayScan scan;
    // Cell position inside the scan's box.
    private final int x;
    private final int y;
    private final int z;
    private final byte spawnMode;
    private final double faceY;
    private final List<Vertex> vertices = new ArrayList<>();
    private float[] rgb;
    private float alpha;

    public MobOverlayFace(MobOverlayScan scan, MobOverlayStyle style, int x, int y, int z, byte cell) {
        this.scan = scan;
        this.x = x;
        this.y = y;
        this.z = z;
        this.spawnMode = MobOverlayScan.extractSpawnMode(cell);
        // Example: cell 18 (mode 2, cover top 4) at y 3 of a box with minY 60 puts the face at 63.145.
        this.faceY = scan.getMinY() + y + MobOverlayScan.computeOverlayYOffset(cell);
        applyColor(style.colouring, style.computeAlpha());
    }

    public List<Vertex> getVertices() {
        return vertices;
    }

    /** Adds a vertex at u along X and v along Z, both 0 to 1 across the block, in the current colour. */
    public void addVertex(double u, double v) {
        // The place on the face doubles as the texture coordinate, so a textured face maps the whole texture.
        vertices.add(new Vertex(scan.getMinX() + x + u, faceY, scan.getMinZ() + z + v, rgb[0], rgb[1], rgb[2], alpha, u, v));
    }

    public void addFullFace() {
        addQuad(0.0D, 0.0D, 1.0D, 1.0D);
    }

    public void addTexturedFace() {
        addFullFace();
    }

    /** Adds a quad over one cell of a 3 by 3 split of the face, whose edge cells are width wide. */
    public void addCell(int offsetX, int offsetZ, double width) {
        // Offset -1 spans edges 0..1, 0 spans 1..2 and 1 spans 2..3: with width 1/16, offset (1, 0) covers 15/16..1
        // along X and 1/16..15/16 along Z.
        double[] edges = {0.0D, width, 1.0D - width, 1.0D};
        addQuad(edges[offsetX + 1], edges[offsetZ + 1], edges[offsetX + 2], edges[offsetZ + 2]);
    }

    /** Sets the colour of the vertices added after it. */
    public void applyColor(MobOverlayStyle.Colouring colouring, float newAlpha) {
        rgb = switch (colouring) {
            case OVERLAY -> spawnMode == MobOverlayScan.NIGHT_ONLY ? NIGHT_ONLY_RGB : ALWAYS_RGB;
            // White, so a texture shows its own colours.
            case STICKER -> STICKER_RGB;
        };
        alpha = newAlpha;
    }

    /** Whether the cell at that offset, at the same Y, carries the overlay with the same spawn mode. */
    public boolean isJoined(int offsetX, int offsetZ) {
        int neighbourX = x + offsetX;
        int neighbourZ = z + offsetZ;
        // Nothing is known outside the box, so the box's edge is outlined.
        boolean isInBox = neighbourX >= 0 && neighbourX < scan.getSpan() && neighbourZ >= 0 && neighbourZ < scan.getSpan();
        return isInBox && scan.readSpawnMode(neighbourX, y, neighbourZ) == spawnMode;
    }

    private void addQuad(double fromU, double fromV, double toU, double toV) {
        // Round the quad in order, as GL_QUADS needs.
        addVertex(fromU, fromV);
        addVertex(fromU, toV);
        addVertex(toU, toV);
        addVertex(toU, fromV);
    }

    public record Vertex(double x, double y, double z, float red, float green, float blue, float alpha, double u, double v) {
    }
}
