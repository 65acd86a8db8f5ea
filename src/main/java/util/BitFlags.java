package util;

/** Bit tests on option masks. */
public final class BitFlags {

    /**
     * Bits count from 0 at the low end, so isSet(0b100, 2) is true.
     */
    public static boolean isSet(int mask, int bit) {
        return (mask & (1 << bit)) != 0;
    }
}
