/*
 * Integer helpers; nextPowerOfTwo(5) gives highestOneBit(4) << 1 = 8, and nextPowerOfTwo(8) also
 * gives 8.
 */
package flipboard.toolbox;

public class JavaUtil {
    /**
     * The smallest power of two that is at least n, and 1 for n below 2.
     */
    public static int nextPowerOfTwo(int n) {
        return n < 2 ? 1 : Integer.highestOneBit(n - 1) << 1;
    }
}
