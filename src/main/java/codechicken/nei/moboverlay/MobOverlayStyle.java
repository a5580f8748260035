/*
 * Defines the overlay drawing styles, each pairing a GL primitive mode, an optional texture and a
 * colouring with a method that pushes vertices onto a MobOverlayFace. X, CONNECTED and SQUARE use
 * the one-argument constructor, so they have no texture and OVERLAY colouring, while PUFFERFISH
 * loads a texture under the "nei" domain and draws quads with STICKER colouring. Style names in
 * text are the lower-case constant names, so renaming a constant changes what parseStyle accepts.
 * computeAlpha and hasOutline are exhaustive switches, so a new constant must be added to both or
 * the enum will not compile.
 */
package codechicken.nei.moboverlay;

import java.util.Locale;
import java.util.StringJoiner;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/**
 * Ways to draw the mob spawn overlay on each block.
 */
public enum MobOverlayStyle {

    /** Two crossed lines over the block. */
    X(GL11.GL_LINES) {
        @Override
        public void addVertices(MobOverlayFace face) {
            // Ends of the two diagonal lines
            face.addVertex(0.0D, 0.0D);
            face.addVertex(1.0D, 1.0D);
            // GL_LINES joins vertices in pairs in order, so this second pair draws the other
            // diagonal, from (1,0) to (0,1).
            face.addVertex(1.0D, 0.0D);
            face.addVertex(0.0D, 1.0D);
        }
    },
    /**
     * Tints the whole face and outlines the edges where it doesn't join neighbouring faces.
     */
    CONNECTED(GL11.GL_QUADS) {
        @Override
        public void addVertices(MobOverlayFace face) {
            double OUTLINE_WIDTH = 0.0625D;

            face.addFullFace();
            face.applyColor(Colouring.OVERLAY, MARK_ALPHA);
            // For a corner such as (1,1), an outline cell is added if the diagonal neighbour or
            // either edge neighbour is not joined, so an inner corner still gets its notch when
            // both sides join.
            for (int offsetX = -1; offsetX <= 1; ++offsetX) {
                for (int offsetZ = -1; offsetZ <= 1; ++offsetZ) {
                    // Outline wherever any of the three checks isn't joined
                    boolean isOutline = !face.isJoined(offsetX, offsetZ)
                     || !face.isJoined(offsetX, 0)
                     || !face.isJoined(0, offsetZ);
                    if (isOutline) {
                        face.addCell(offsetX, offsetZ, OUTLINE_WIDTH);
                    }
                }
            }
        }
    },
    /** A small square in the middle of the block. */
    SQUARE(GL11.GL_QUADS) {
        @Override
        public void addVertices(MobOverlayFace face) {
            double CENTRE = 0.5D;
            // 0.109375 is 7/64, so the square's side is 14/64 of the block.
            double HALF_SIDE = 0.109375D;

            face.addVertex(CENTRE - HALF_SIDE, CENTRE - HALF_SIDE);
            face.addVertex(CENTRE - HALF_SIDE, CENTRE + HALF_SIDE);
            face.addVertex(CENTRE + HALF_SIDE, CENTRE + HALF_SIDE);
            face.addVertex(CENTRE + HALF_SIDE, CENTRE - HALF_SIDE);
        }
    },
    PUFFERFISH("pufferfish", Colouring.STICKER) {
        @Override
        public void addVertices(MobOverlayFace face) {
            face.addTexturedFace();
        }
    };

    public static final MobOverlayStyle DEFAULT = CONNECTED;

    private static final float TINT_ALPHA = 0.15F;
    private static final float MARK_ALPHA = 0.45F;

    public final int glMode;
    @Nullable
    public final ResourceLocation texture;
    public final Colouring colouring;

    MobOverlayStyle(int glMode) {
        this.glMode = glMode;
        this.texture = null;
        this.colouring = Colouring.OVERLAY;
    }

    MobOverlayStyle(String textureName, Colouring colouring) {
        this.glMode = GL11.GL_QUADS;
        this.texture = new ResourceLocation("nei", "textures/overlay/" + textureName + ".png");
        this.colouring = colouring;
    }

    /**
     * Matching ignores case; null or unrecognised input returns DEFAULT instead of failing.
     */
    public static MobOverlayStyle parseStyle(String rawStyle) {
        for (MobOverlayStyle candidate : values()) {
            if (candidate.formatName().equalsIgnoreCase(rawStyle)) {
                return candidate;
            }
        }
        return MobOverlayStyle.DEFAULT;
    }

    public static String formatAllNames() {
        // Names follow declaration order, giving "x, connected, square, pufferfish".
        StringJoiner names = new StringJoiner(", ");
        for (MobOverlayStyle style : values()) {
            names.add(style.formatName());
        }
        return names.toString();
    }

    public String formatName() {
        // Locale.ROOT keeps lower-casing the same whatever the system locale, so names still match
        // under locales with special casing rules.
        return name().toLowerCase(Locale.ROOT);
    }

    public float computeAlpha() {
        return switch (this) {
            case CONNECTED -> TINT_ALPHA;
            case SQUARE -> MARK_ALPHA;
            case X, PUFFERFISH -> 1.0F;
        };
    }

    public boolean hasOutline() {
        return switch (this) {
            case CONNECTED -> true;
            case SQUARE, X, PUFFERFISH -> false;
        };
    }

    public abstract void addVertices(MobOverlayFace face);

    public enum Colouring {

        OVERLAY,
        STICKER
    }
}
