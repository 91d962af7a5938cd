/*
 * Converts times, byte counts and ratios into doubles or short readable strings, and parses size
 * strings such as "10 KB" back into byte counts. Units are binary: each step is a factor of 1024.
 * Time and percent conversions pass their result through MathUtils.round, and the nice-string
 * methods pass the scaled value through MathUtils.round2.
 */
package myutils;

public final class ConversionUtils {
    public static double ms2sec(long x) {
        return MathUtils.round(x / 1000.0d);
    }

    public static double ns2sec(long x) {
        return MathUtils.round(x / 1.0E9d);
    }

    public static double ms2proc(long x, long y) {
        // The division is in double, so 1 of 3 gives 33.33... before rounding instead of
        // truncating to 0.
        return MathUtils.round(100.0d * x / y);
    }

    public static double ns2proc(long x, long y) {
        return MathUtils.round(100.0d * x / y);
    }

    public static double bytes2KB(long x) {
        return x / 1024.0d;
    }

    public static double bytes2MB(long x) {
        return x / 1048576.0d;
    }

    public static double bytes2GB(long x) {
        return x / 1073741824.0d;
    }

    public static double bytes2TB(long x) {
        return x / 1099511627776.0d;
    }

    public static double bytes2PB(long x) {
        return x / 1125899906842624.0d;
    }

    public static double bytes2proc(long x, long y) {
        return MathUtils.round(100.0d * x / y);
    }

    public static String bytesToNiceString(long x) {
        if (x < 1024) {
            return x + " B";
        } else if (x < 1.05906176E06) {
            return MathUtils.round2(bytes2KB(x)) + " KB";
        } else if (x < 1.08447924224E09) {
            return MathUtils.round2(bytes2MB(x)) + " MB";
        } else if (x < 1.11050674405376E12) {
            return MathUtils.round2(bytes2GB(x)) + " GB";
        } else if (x < 1.1371589059110502E15) {
            return MathUtils.round2(bytes2TB(x)) + " TB";
        } else {
            return MathUtils.round2(bytes2PB(x)) + " PB";
        }
    }

    public static String bitsToNiceString(long x) {
        // Uses the same thresholds and the same byte divisors as bytesToNiceString; only the
        // suffixes change to a lowercase b.
        if (x < 1024) {
            return x + " b";
        } else if (x < 1.05906176E06) {
            return MathUtils.round2(bytes2KB(x)) + " Kb";
        } else if (x < 1.08447924224E09) {
            return MathUtils.round2(bytes2MB(x)) + " Mb";
        } else if (x < 1.11050674405376E12) {
            return MathUtils.round2(bytes2GB(x)) + " Gb";
        } else if (x < 1.1371589059110502E15) {
            return MathUtils.round2(bytes2TB(x)) + " Tb";
        } else {
            return MathUtils.round2(bytes2PB(x)) + " Pb";
        }
    }

    public static long niceByteStringToBytes(String x) {
        if (x == null) throw new NullPointerException();
        // Case and surrounding spaces are ignored. A trailing b is optional, and one unit letter
        // k, m, g, t or p multiplies the number by a power of 1024.
        String trimmed = x.trim().toLowerCase();
        if (trimmed.length() == 0) throw new RuntimeException("Cannot convert empty string to bytes");

        char lastChar = trimmed.charAt(trimmed.length() - 1);
        int cutLength = 0;

        if (lastChar == 'b') {
            cutLength++;
            if (trimmed.length() == 1) throw new RuntimeException("Cannot convert '" + x + "' to bytes.");
            lastChar = trimmed.charAt(trimmed.length() - 2);
        }

        // cutLength counts the suffix characters to drop; it assumes a unit letter here, and the
        // default case takes that back. "10 KB" drops 2 and gives 10 * 1024 = 10240, "5b" drops 1
        // and gives 5, and "512" drops nothing.
        cutLength++;
        long mod = 1L;
        switch (lastChar) {
            case 'k':
                mod = 1024L;
                break;
            case 'm':
                mod = 1048576L;
                break;
            case 'g':
                mod = 1073741824L;
                break;
            case 't':
                mod = 1099511627776L;
                break;
            case 'p':
                mod = 1125899906842624L;
                break;
            default:
                cutLength--;
        }

        // The number part must be a whole number, so a value such as "1.5g" makes parseLong throw
        // NumberFormatException.
        String cutStr = (cutLength == 0 ? trimmed : trimmed.substring(0, trimmed.length() - cutLength).trim());

        // Do not catch the java exception here
        return Long.parseLong(cutStr) * mod;
    }
}
