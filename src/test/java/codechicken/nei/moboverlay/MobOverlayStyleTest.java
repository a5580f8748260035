/*
 * Draws each style on the face of one floor cell of the shared test world and checks the vertices
 * it leaves: corner order in u and v, world position, colour and alpha, outline vertex counts, and
 * how style names are parsed and listed.
 */
package codechicken.nei.moboverlay;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MobOverlayStyleTest {

    private final MobOverlayScan scan = new MobOverlayScan();

    /**
     * JUnit makes a new test instance for each test, so each test gets a fresh scan of a new
     * world.
     */
    @BeforeEach
    void scanWorld() {
        scan.update(MobOverlayScanTest.placeViewer(MobOverlayScanTest.buildWorld()),
                MobOverlayScanTest.RADIUS, MobOverlayScanTest.VERTICAL_RADIUS);
    }

    /** Draws the style on the face of the cell at (x, 64, z), where the floor's cells are. */
    private List<MobOverlayFace.Vertex> draw(MobOverlayStyle style, int x, int z) {
        byte[] cells = new byte[scan.getHeight()];
        scan.readColumn(x - scan.getMinX(), z - scan.getMinZ(), cells);
        // Y index 4 is world y 64, since the box starts at y 60.
        MobOverlayFace face = new MobOverlayFace(scan, style, x - scan.getMinX(), 4, z - scan.getMinZ(), cells[4]);
        style.addVertices(face);
        return face.getVertices();
    }

    private static String formatCorners(List<MobOverlayFace.Vertex> vertices) {
        StringBuilder corners = new StringBuilder();
        for (MobOverlayFace.Vertex vertex : vertices) {
            // Only u and v are printed, so the string shows each corner's place on the unit face,
            // in order.
            corners.append(String.format("(%s %s)", vertex.u(), vertex.v()));
        }
        return corners.toString();
    }

    @Test
    void xCrossesTheBlockTopAtTheCell() {
        List<MobOverlayFace.Vertex> vertices = draw(MobOverlayStyle.X, 0, 0);

        // The first pair runs along one diagonal and the second along the other.
        assertEquals("(0.0 0.0)(1.0 1.0)(1.0 0.0)(0.0 1.0)", formatCorners(vertices));
        MobOverlayFace.Vertex last = vertices.get(3);
        // The last vertex, u 0 and v 1, lands at -8 + 8 + 0, 60 + 4 + 0.02 and -8 + 8 + 1.
        assertEquals(List.of(0.0D, 64.02D, 1.0D), List.of(last.x(), last.y(), last.z()));
        // Night only is yellow, drawn opaque.
        assertEquals(List.of(1.0F, 1.0F, 0.0F, 1.0F), List.of(last.red(), last.green(), last.blue(), last.alpha()));
    }

    @Test
    void squareIsSevenThirtySecondsWideAtTheCentre() {
        // 0.390625 and 0.609375 are 25/64 and 39/64, so the square spans 14/64 = 7/32, centred on
        // 0.5.
        assertEquals("(0.390625 0.390625)(0.390625 0.609375)(0.609375 0.609375)(0.609375 0.390625)",
                formatCorners(draw(MobOverlayStyle.SQUARE, 0, 0)));
    }

    @Test
    void connectedOutlinesWhereNeighboursDontJoin() {
        // The roofed cell at (2, 2) always spawns, unlike all its neighbours: the tint and all 8 outline cells.
        List<MobOverlayFace.Vertex> lone = draw(MobOverlayStyle.CONNECTED, 2, 2);
        assertEquals(4 + 8 * 4, lone.size());
        assertEquals(List.of(1.0F, 0.0F, 0.0F, 0.15F), List.of(lone.get(0).red(), lone.get(0).green(), lone.get(0).blue(), lone.get(0).alpha()));
        // Vertex 4 starts the outline, which is coloured after the tint with a higher alpha.
        assertEquals(0.45F, lone.get(4).alpha());

        // In the middle of the open floor, the tint alone.
        assertEquals(4, draw(MobOverlayStyle.CONNECTED, 0, 0).size());

        // At (1, 1) both sides towards (2, 2) join but that diagonal doesn't: its corner cell.
        List<MobOverlayFace.Vertex> innerCorner = draw(MobOverlayStyle.CONNECTED, 1, 1);
        // Both ranges, 15/16 to 1, match addCell with offset (1, 1) and width 1/16.
        assertEquals("(0.9375 0.9375)(0.9375 1.0)(1.0 1.0)(1.0 0.9375)", formatCorners(innerCorner.subList(4, 8)));
        assertEquals(8, innerCorner.size());
    }

    @Test
    void pufferfishIsOneWhiteTexturedQuad() {
        List<MobOverlayFace.Vertex> vertices = draw(MobOverlayStyle.PUFFERFISH, 0, 0);

        assertEquals("(0.0 0.0)(0.0 1.0)(1.0 1.0)(1.0 0.0)", formatCorners(vertices));
        MobOverlayFace.Vertex vertex = vertices.get(0);
        // The sticker colouring is white and opaque, so the texture shows its own colours.
        assertEquals(List.of(1.0F, 1.0F, 1.0F, 1.0F), List.of(vertex.red(), vertex.green(), vertex.blue(), vertex.alpha()));
        assertEquals("textures/overlay/pufferfish.png", MobOverlayStyle.PUFFERFISH.texture.func_110623_a());
    }

    @Test
    void parseStyleIgnoresCaseAndFallsBackToDefault() {
        assertEquals(MobOverlayStyle.SQUARE, MobOverlayStyle.parseStyle("Square"));
        // An unknown name or null gives the default style rather than failing.
        assertEquals(MobOverlayStyle.DEFAULT, MobOverlayStyle.parseStyle("sparkles"));
        assertEquals(MobOverlayStyle.DEFAULT, MobOverlayStyle.parseStyle(null));
        assertEquals("x, connected, square, pufferfish", MobOverlayStyle.formatAllNames());
    }
}
