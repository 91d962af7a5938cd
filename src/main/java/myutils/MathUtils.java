package myutils;

public final class MathUtils {
    public static double round(double x) {
        return round2(x);
    }

    /**
     * Rounds half up to 2 decimals, e.g. 1.464 gives 1.46 and 1.465 gives 1.47.
     */
    public static double round2(double x) {
        return Math.round(x * 100.0d) / 100.0d;
    }

    public static double round3(double x) {
        return Math.round(x * 1000.0d) / 1000.0d;
    }

    public static double Sum(double[] values) {
        double sum = 0.0d;
        for (double v : values) sum += v;
        return sum;
    }

    /**
     * Summed in long, so the caller can check the total against the int range.
     */
    public static long Sum(int[] values) {
        long sum = 0L;
        for (int v : values) sum += v;
        return sum;
    }

    public static double Min(double[] values) {
        double min = Double.POSITIVE_INFINITY;
        for (double v : values) min = Math.min(min, v);
        return min;
    }

    public static double Max(double[] values) {
        double max = Double.NEGATIVE_INFINITY;
        for (double v : values) max = Math.max(max, v);
        return max;
    }

    public static long Max(long[] values) {
        long max = Long.MIN_VALUE;
        for (long v : values) max = Math.max(max, v);
        return max;
    }

    /**
     * Sample deviation around the given mean, divided by n-1.
     */
    public static double StDeviation(double[] values, double mean) {
        double sum = 0.0d;
        for (double v : values) sum += (v - mean) * (v - mean);
        return Math.sqrt(sum / (values.length - 1));
    }

    /**
     * 1000 gives 1024, 1024 gives 1024, and 1 or less gives 1.
     */
    public static int smallestPowerOfTwoGreaterOrEqualTo(int x) {
        return x <= 1 ? 1 : Integer.highestOneBit(x - 1) << 1;
    }

    public static int floorLog2(int x) {
        return 31 - Integer.numberOfLeadingZeros(x);
    }
}
