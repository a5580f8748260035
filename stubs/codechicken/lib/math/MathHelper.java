package codechicken.lib.math;

/** Stand-in for the maker's library class codechicken.lib.math.MathHelper: only the members the mod calls. */
public final class MathHelper {

    private MathHelper() {
    }

    public static double clip(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    public static int floor_double(double value) {
        // A cast rounds towards zero, so -0.5 would give 0 instead of -1.
        return (int) Math.floor(value);
    }
}
