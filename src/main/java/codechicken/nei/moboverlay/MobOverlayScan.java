package codechicken.nei.moboverlay;

import codechicken.lib.math.MathHelper;

import java.util.Arrays;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.entity.passive.EntityPig;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.IWorldAccess;
import net.minecraft.world.SpawnerAnimals;
import net.minecraft.world.World;
import net.minecraft.world.biome.BiomeGenBase;
import net.minecraft.world.chunk.Chunk;

/**
 * Scans a box of blocks around an entity for cells where monsters could spawn, and keeps the result up to date.
 * <ul>
 * <li> update() does nothing more when called again within the same world tick
 * <li> if the entity moves a small distance, update() only scans the columns entering the box
 * <li> columns reported as changed by the world are rescanned, and a slice of all columns is rescanned every tick
 * <li> per-chunk version numbers tell renderers which chunks need rebuilding
 * </ul>
 */
public final class MobOverlayScan {

    public static final byte NIGHT_ONLY = 1;
    public static final int MIN_RADIUS = 1 << 3;
    public static final int MAX_RADIUS = 1 << 6;
    public static final int DEFAULT_RADIUS = 1 << 5;
    public static final int MIN_VERTICAL_RADIUS = 1 << 2;
    public static final int MAX_VERTICAL_RADIUS = 1 << 6;
    public static final int DEFAULT_VERTICAL_RADIUS = 1 << 4;
    public static final int CHUNK_SHIFT = 4;

    // Move the box once the entity is further than this from its centre.
    private static final int RECENTRE_DISTANCE = 4;
    private static final int VERTICAL_RECENTRE_DISTANCE = 2;
    // Spread the periodic rescan of every column across this many ticks.
    private static final int RESCAN_TICKS = 40;

    // Bottom two bits of a cell hold the spawn mode.
    private static final int SPAWN_MODE_MASK    = 0b00000011;

    // The remaining bits hold the height of a low block's top, in steps of 1/32 of a block.
    private static final int COVER_TOP_SHIFT    = 2;
    /**
     * 32 steps. With the 0.25 limit in readCoverTop the stored value is at most 8, and
     * 8 << 2 = 32 still fits in a positive byte.
     */
    private static final int COVER_TOP_STEPS    = 1 << (COVER_TOP_SHIFT + 3);

    private final IWorldAccess changeListener = new ChangeListener();
    private final Column column = new Column();
    private int radius;
    private int verticalRadius;
    private int span;
    private int height;
    // Spawn mode and cover top per cell. Laid out as all Y cells for a column before moving to a different column,
    // because block scanning is vertical.
    private byte[] modes = {};
    // Entry for each column that has been potentially modified since we last scanned it.
    private boolean[] dirty = {};
    private boolean hasDirtyColumns;
    private int minX;
    private int minY;
    private int minZ;
    private int nextRescanColumn;

    // Incremented whenever any mode changes, so renderers know their data is no longer valid.
    private int modesVersion;

    private int chunkSpan;
    // Version number per chunk, set to an increasing value each time the modes in that chunk have changed.
    private int[] chunkVersions = {};
    private int chunkVersionCount;
    // Whether a full scan has filled the modes.
    private boolean hasModes;

    private long scannedTick;
    private World scannedWorld;

    public void clear() {
        // Nothing is registered or allocated, so there is nothing to release.
        if (scannedWorld == null && span == 0) {
            return;
        }
        if (scannedWorld != null) {
            // Unregisters the listener so the world stops marking columns of a cleared scan.
            scannedWorld.func_72848_b(changeListener);
        }
        radius = 0;
        verticalRadius = 0;
        span = 0;
        height = 0;
        modes = new byte[0];
        dirty = new boolean[0];
        chunkSpan = 0;
        chunkVersions = new int[0];
        hasModes = false;
        scannedWorld = null;
        column.chunk = null;
    }

    public void update(Entity entity, int newRadius, int newVerticalRadius) {
        World world = entity.field_70170_p;
        newRadius = (int) MathHelper.clip(newRadius, MIN_RADIUS, MAX_RADIUS);
        newVerticalRadius = (int) MathHelper.clip(newVerticalRadius, MIN_VERTICAL_RADIUS, MAX_VERTICAL_RADIUS);
        if (radius != newRadius || verticalRadius != newVerticalRadius) {
            // Resizing discards all modes and clears hasModes, so the full scan below runs.
            resize(newRadius, newVerticalRadius);
        }

        int centreX = MathHelper.floor_double(entity.field_70165_t);
        // Clipping keeps the box inside the world's height: with a limit of 256 and verticalRadius
        // 16, centreY stays within 16..240, so minY is never below 0 and the top cell can reach
        // the limit itself.
        int centreY = (int) MathHelper.clip(entity.field_70163_u, verticalRadius, world.func_72800_K() - verticalRadius);
        int centreZ = MathHelper.floor_double(entity.field_70161_v);

        // Only move the box incrementally while the new box still overlaps the old one.
        boolean isNearBox =
            Math.abs(centreX - radius - minX) < span
            && Math.abs(centreZ - radius - minZ) < span
            && Math.abs(centreY - verticalRadius - minY) < height;
        // Offsets under span mean the old and new boxes overlap; with radius 32 the span is 65, so
        // a jump of 65 blocks, a world change or a resize forces a full scan.
        if (hasModes && world == scannedWorld && isNearBox) {
            long worldTicks = world.func_82737_E();
            // Calls repeated within one world tick, such as once per frame, keep the last result.
            if (worldTicks == scannedTick) {
                return;
            }
            scannedTick = worldTicks;

            // Moving first clears the dirty flags of entering columns, since scanColumn has just
            // scanned them, and the dirty pass then covers only the new box.
            boolean isChanged = moveBox(centreX, centreY, centreZ);
            if (hasDirtyColumns) {
                isChanged |= rescanDirtyColumns();
            }
            isChanged |= rescanSlice();

            if (isChanged) {
                ++modesVersion;
            }
        } else {
            if (world != scannedWorld) {
                // This must run before scanFullBox, which reads blocks and the tick through
                // scannedWorld.
                watchWorld(world);
            }
            scanFullBox(centreX, centreY, centreZ);
        }
    }

    public int getModesVersion() {
        return modesVersion;
    }

    public int getChunkSpan() {
        return chunkSpan;
    }

    public int getSpan() {
        return span;
    }

    public int getHeight() {
        return height;
    }

    public int getMinX() {
        return minX;
    }

    public int getMinY() {
        return minY;
    }

    public int getMinZ() {
        return minZ;
    }

    public int getMinChunkX() {
        return minX >> CHUNK_SHIFT;
    }

    public int getMaxChunkX() {
        return (minX + span - 1) >> CHUNK_SHIFT;
    }

    public int getMinChunkZ() {
        return minZ >> CHUNK_SHIFT;
    }

    public int getMaxChunkZ() {
        return (minZ + span - 1) >> CHUNK_SHIFT;
    }

    public int readChunkVersion(int chunkX, int chunkZ) {
        return chunkVersions[findChunk(chunkX, chunkZ)];
    }

    public byte readSpawnMode(int x, int y, int z) {
        return extractSpawnMode(modes[findCell(minX + x, minY + y, minZ + z)]);
    }

    public void readColumn(int x, int z, byte[] columnCells) {
        int columnStart = findColumn(minX + x, minZ + z) * height;
        // Example: height 33 and minY 40 put the bottom cell in slot 7; the first copy takes slots
        // 7..32, the second slots 0..6. columnCells needs at least height entries.
        int bottomCell = Math.floorMod(minY, height);
        System.arraycopy(modes, columnStart + bottomCell, columnCells, 0, height - bottomCell);
        System.arraycopy(modes, columnStart, columnCells, height - bottomCell, bottomCell);
    }

    public static byte extractSpawnMode(byte cell) {
        return (byte) (cell & SPAWN_MODE_MASK);
    }

    public static double computeOverlayYOffset(byte cell) {
        double OVERLAY_GAP = 0.02;

        return (cell >> COVER_TOP_SHIFT) / (double) COVER_TOP_STEPS + OVERLAY_GAP;
    }

    private void resize(int newRadius, int newVerticalRadius) {
        radius = newRadius;
        verticalRadius = newVerticalRadius;
        span = newRadius * 2 + 1;
        height = newVerticalRadius * 2 + 1;
        modes = new byte[span * span * height];
        dirty = new boolean[span * span];
        // One more chunk than an aligned box would need, as the box is rarely aligned to chunk boundaries.
        chunkSpan = ((span - 1) >> CHUNK_SHIFT) + 2;
        chunkVersions = new int[chunkSpan * chunkSpan];
        hasModes = false;
        // Reset so the slice index stays below the new span * span.
        nextRescanColumn = 0;
    }

    private void scanFullBox(int centreX, int centreY, int centreZ) {
        minX = centreX - radius;
        minY = centreY - verticalRadius;
        minZ = centreZ - radius;
        for (int x = minX; x < minX + span; ++x) {
            for (int z = minZ; z < minZ + span; ++z) {
                scanColumn(x, z);
            }
        }
        markAllChunks();
        hasModes = true;
        ++modesVersion;
        // Records the tick so a second update in the same tick returns early.
        scannedTick = scannedWorld.func_82737_E();
    }

    private void watchWorld(World world) {
        if (scannedWorld != null) {
            scannedWorld.func_72848_b(changeListener);
        }
        world.func_72954_a(changeListener);
        scannedWorld = world;
    }

    /** Scans any columns entering the box. */
    private boolean moveBox(int centreX, int centreY, int centreZ) {
        boolean isMoved = false;

        int offsetX = centreX - radius - minX;
        // The box only follows once the entity is more than 4 blocks off centre horizontally (2
        // vertically), so small movements cost no scanning.
        if (Math.abs(offsetX) > RECENTRE_DISTANCE) {
            // For offset 5 the entering columns are the five past the old max edge; for offset -5,
            // the five starting at the new minX.
            int enteringX = offsetX > 0 ? minX + span : minX + offsetX;
            // Runs before minX changes, as it takes the old min edge; marks chunks both leaving
            // and entering on each side.
            markMovedEdgeChunks(minX, offsetX, Axis.X);
            // Move. Cells of certain columns are no longer represented in the array
            minX += offsetX;
            for (int x = enteringX; x < enteringX + Math.abs(offsetX); ++x) {
                for (int z = minZ; z < minZ + span; ++z) {
                    scanColumn(x, z);
                }
            }
            isMoved = true;
        }

        int offsetZ = centreZ - radius - minZ;
        if (Math.abs(offsetZ) > RECENTRE_DISTANCE) {
            int enteringZ = offsetZ > 0 ? minZ + span : minZ + offsetZ;
            markMovedEdgeChunks(minZ, offsetZ, Axis.Z);
            minZ += offsetZ;
            for (int x = minX; x < minX + span; ++x) {
                for (int z = enteringZ; z < enteringZ + Math.abs(offsetZ); ++z) {
                    scanColumn(x, z);
                }
            }
            isMoved = true;
        }

        int offsetY = centreY - verticalRadius - minY;
        if (Math.abs(offsetY) > VERTICAL_RECENTRE_DISTANCE) {
            int enteringY = offsetY > 0 ? minY + height : minY + offsetY;
            // minY must change before moveTo, which searches for the top block within the new box.
            minY += offsetY;
            for (int x = minX; x < minX + span; ++x) {
                for (int z = minZ; z < minZ + span; ++z) {
                    column.moveTo(x, z);
                    // Only the new rows are scanned; rows still inside the box stay in their ring
                    // slots.
                    column.scan(enteringY, enteringY + Math.abs(offsetY));
                }
            }
            // Every column gained rows, so every chunk counts as changed.
            markAllChunks();
            isMoved = true;
        }

        return isMoved;
    }

    /** Only called if {@link #hasDirtyColumns} was true to avoid redundant re-scans. */
    private boolean rescanDirtyColumns() {
        hasDirtyColumns = false;
        boolean isChanged = false;
        for (int x = minX; x < minX + span; ++x) {
           for (int z = minZ; z < minZ + span; ++z) {
               if (dirty[findColumn(x, z)]) {
                   isChanged |= rescanColumn(x, z);
               }
           }
        }
        return isChanged;
    }

    /** Rescans a number of columns every tick
     * @return true if any modes were changed. */
    private boolean rescanSlice() {
        int columnCount = span * span;
        // Round number of entire columns up so can be sure they get changed within timeframe,
        // and ensure at-least one is rescanned in that period.
        int sliceEnd = Math.min(columnCount, nextRescanColumn + (columnCount + RESCAN_TICKS - 1) / RESCAN_TICKS);
        boolean isChanged = false;
        while (nextRescanColumn < sliceEnd) {
            int x = minX + nextRescanColumn / span;
            int z = minZ + nextRescanColumn % span;
            isChanged |= rescanColumn(x, z);
            ++nextRescanColumn;
        }
        // Wraps so the next tick starts a new cycle.
        if (nextRescanColumn >= columnCount) {
            nextRescanColumn = 0;
        }
        return isChanged;
    }

    private boolean scanColumn(int x, int z) {
        column.moveTo(x, z);
        // The column is up to date after this scan, so its pending change is dropped.
        dirty[findColumn(x, z)] = false;
        return column.scan(minY, minY + height);
    }

    private boolean rescanColumn(int x, int z) {
        boolean isChanged = scanColumn(x, z);
        if (isChanged) {
            // A change may affect neighbouring columns, so mark every chunk containing this column or a neighbour.
            for (int chunkX = (x - 1) >> CHUNK_SHIFT; chunkX <= (x + 1) >> CHUNK_SHIFT; ++chunkX) {
                for (int chunkZ = (z - 1) >> CHUNK_SHIFT; chunkZ <= (z + 1) >> CHUNK_SHIFT; ++chunkZ) {
                    markChunk(chunkX, chunkZ);
                }
            }
        }
        return isChanged;
    }

    private void markMovedEdgeChunks(int oldMin, int offset, Axis moveAxis) {
        // Example: oldMin 0 and offset 5 with span 65 mark chunks over blocks 0..5 at the low edge
        // and 64..69 at the high edge.
        int lowFrom = Math.min(oldMin, oldMin + offset);
        int lowTo = Math.max(oldMin, oldMin + offset);
        markStripChunks(lowFrom, lowTo, moveAxis);
        markStripChunks(lowFrom + span - 1, lowTo + span - 1, moveAxis);
    }

    private void markStripChunks(int from, int to, Axis moveAxis) {
        // The strip covers the box's full width on the other axis.
        int across = switch (moveAxis) {
            case X -> minZ;
            case Z -> minX;
        };
        int minAcross = across >> CHUNK_SHIFT;
        int maxAcross = (across + span - 1) >> CHUNK_SHIFT;
        for (int along = from >> CHUNK_SHIFT; along <= to >> CHUNK_SHIFT; ++along) {
            for (int acrossChunk = minAcross; acrossChunk <= maxAcross; ++acrossChunk) {
                int chunkX = switch (moveAxis) {
                    case X -> along;
                    case Z -> acrossChunk;
                };
                int chunkZ = switch (moveAxis) {
                    case X -> acrossChunk;
                    case Z -> along;
                };
                markChunk(chunkX, chunkZ);
            }
        }
    }

    /** Marks all chunks in the box as changed. */
    private void markAllChunks() {
        // All slots take the same new version, higher than any handed out before.
        Arrays.fill(chunkVersions, ++chunkVersionCount);
    }

    private void markChunk(int chunkX, int chunkZ) {
        // chunkVersionCount only grows, so a renderer can treat any value different from its
        // stored one as changed.
        chunkVersions[findChunk(chunkX, chunkZ)] = ++chunkVersionCount;
    }

    public int findChunk(int chunkX, int chunkZ) {
        // Chunks use the same ring scheme; chunkSpan must exceed the number of chunks the box
        // touches so no two visible chunks share a slot.
        return Math.floorMod(chunkX, chunkSpan) * chunkSpan + Math.floorMod(chunkZ, chunkSpan);
    }

    private int findColumn(int x, int z) {
        // Columns form a ring indexed by world coordinate modulo span, so a column keeps its slot
        // while the box moves and an entering column reuses the slot of the one that left.
        // floorMod keeps negative coordinates in range: x = -1 with span 65 gives 64.
        return Math.floorMod(x, span) * span + Math.floorMod(z, span);
    }

    private int findCell(int x, int y, int z) {
        // Y wraps the same way, so a column's cells start at minY's slot rather than at slot 0.
        return findColumn(x, z) * height + Math.floorMod(y, height);
    }

    private enum Axis {

        X,
        Z
    }

    private final class Column {

        /**
         * Entity passed to the collision query in getSpawnMode; it is built with a null world.
         */
        private final Entity dummyEntity = new EntityPig(null);
        /**
         * Reused for every cell and rewritten before each collision query.
         */
        private final AxisAlignedBB spawnBox = AxisAlignedBB.func_72330_a(0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D);

        private int x;
        private int z;
        private Chunk chunk;
        private int topY;
        private boolean canBiomeSpawn;

        private void moveTo(int newX, int newZ) {
            x = newX;
            z = newZ;
            BiomeGenBase biome = scannedWorld.func_72807_a(x, z);
            // In a biome with no monster spawns, or whose func_76741_f is not positive, every cell
            // gets mode 0.
            canBiomeSpawn = !biome.func_76747_a(EnumCreatureType.monster).isEmpty()
             && biome.func_76741_f() > 0.0F;
            chunk = scannedWorld.func_72938_d(x, z);

            // Find the topmost non-air block at or below the top of the box,
            // starting from the top of the highest non-empty section.
            int y = Math.min(minY + height - 1, chunk.func_76625_h() + 16 - 1);
            while (y >= minY && chunk.func_150810_a(x & 15, y, z & 15).isAir(chunk.field_76637_e, x, y, z)) {
                --y;
            }

            // topY is the cell just above the top block; if the whole range is air it equals minY.
            topY = y + 1;
        }

        private boolean scan(int fromY, int toY) {
            boolean isChanged = false;
            // In the range start inclusive, end exclusive
            for (int y = fromY; y < toY; ++y) {

                // Cells above topY get 0, so open air high above the ground is never marked.
                int spawnMode = canBiomeSpawn && y <= topY ? getSpawnMode(y) : 0;
                // A mode of 0 stores 0 and drops the cover top. Otherwise mode 2 with cover top 4
                // gives 2 | 16 = 18.
                byte cellValue = (byte) (spawnMode == 0 ? 0 : spawnMode | readCoverTop(y) << COVER_TOP_SHIFT);

                int cell = findCell(x, y, z);
                isChanged |= modes[cell] != cellValue;
                modes[cell] = cellValue;
            }
            return isChanged;
        }

        private byte getSpawnMode(int y) {
            // Needed because the top cell of the box can sit at the height limit.
            if (y >= chunk.field_76637_e.func_72800_K()) {
                return 0;
            }
            // Mobs cannot spawn inside normal cubes
            if (chunk.func_150810_a(x & 15, y, z & 15).func_149721_r()) {
                return 0;
            }
            // Block light of 8 or more rules the cell out.
            if (chunk.func_76614_a(EnumSkyBlock.Block, x & 15, y, z & 15) >= 8
             || !SpawnerAnimals.func_77190_a(
                     EnumCreatureType.monster, chunk.field_76637_e, x, y, z)) {
                return 0;
            }

            double MOB_WIDTH = 0.6D;
            double MOB_HEIGHT = 1.8D;
            // A 0.6 by 1.8 box centred on the cell, its base on the cell's floor.
            spawnBox.field_72340_a = x + 0.5D - MOB_WIDTH * 0.5D;
            spawnBox.field_72336_d = x + 0.5D + MOB_WIDTH * 0.5D;
            spawnBox.field_72338_b = y;
            spawnBox.field_72337_e = y + MOB_HEIGHT;
            spawnBox.field_72339_c = z + 0.5D - MOB_WIDTH * 0.5D;
            spawnBox.field_72334_f = z + 0.5D + MOB_WIDTH * 0.5D;
            // Any collision box inside it, or func_72953_d reporting true, rules the cell out.
            if (!chunk.field_76637_e.func_72945_a(dummyEntity, spawnBox).isEmpty()
             || chunk.field_76637_e.func_72953_d(spawnBox)) {
                return 0;
            }
            // Sky light of 8 or more gives NIGHT_ONLY (1), otherwise 2; both fit in
            // SPAWN_MODE_MASK.
            return chunk.func_76614_a(EnumSkyBlock.Sky, x & 15, y, z & 15) >= 8
                    ? NIGHT_ONLY
                    : 2;
        }

        private int readCoverTop(int y) {
            // Only blocks no taller than a quarter block raise the overlay
            double MAX_COVER_TOP = 0.25D;

            Block block = chunk.func_150810_a(x & 15, y, z & 15);
            block.func_149719_a(chunk.field_76637_e, x, y, z);
            double top = block.func_149669_A();
            // Example: a top of 0.125 gives 4 and 0.25 gives 8; anything higher gives 0.
            return top > MAX_COVER_TOP ? 0 : (int) Math.ceil(top * COVER_TOP_STEPS);
        }
    }

    private final class ChangeListener implements IWorldAccess {

        @Override
        public void func_147586_a(int x, int y, int z) {
            markChanged(x, y, z);
        }

        @Override
        public void func_147588_b(int x, int y, int z) {
            markChanged(x, y, z);
        }

        @Override
        public void func_147585_a(int fromX, int fromY, int fromZ, int toX, int toY, int toZ) {
            // Only clipped horizontally; a range at any Y marks the whole column.
            for (int x = Math.max(fromX, minX); x <= Math.min(toX, minX + span - 1); ++x) {
                for (int z = Math.max(fromZ, minZ); z <= Math.min(toZ, minZ + span - 1); ++z) {
                    markColumn(x, z);
                }
            }
        }

        @Override public void func_72704_a(String soundName, double x, double y, double z, float volume, float pitch) {}
        @Override public void func_85102_a(EntityPlayer player, String soundName, double x, double y, double z, float volume, float pitch) {}
        @Override public void func_72708_a(String particleName, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {}
        @Override public void func_72703_a(Entity entity) {}
        @Override public void func_72709_b(Entity entity) {}
        @Override public void func_72702_a(String recordName, int x, int y, int z) {}
        @Override public void func_82746_a(int soundId, int x, int y, int z, int data) {}
        @Override public void func_72706_a(EntityPlayer player, int sfxType, int x, int y, int z, int data) {}
        @Override public void func_147587_b(int breakerId, int x, int y, int z, int progress) {}
        @Override public void func_147584_b() {}

        private void markChanged(int x, int y, int z) {
            boolean isInBox =
                    x >= minX
                    && x < minX + span
                    && z >= minZ
                    && z < minZ + span;
            // One block beyond each vertical end is accepted, as blocks just outside the box can
            // change results for cells at its edges, such as the 1.8-high mob box reaching above
            // the top cell.
            if (!isInBox || y < minY - 1 || y > minY + height) {
                return;
            }
            markColumn(x, z);
        }

        private void markColumn(int x, int z) {
            // The column is rescanned on the next update in a new tick.
            dirty[findColumn(x, z)] = true;
            hasDirtyColumns = true;
        }
    }
}
