/*
 * One shared Random produces random colour strings. For example, 255 is padded by %06X to #0000FF.
 */
package utils;

import java.util.Random;

public class ColorUtil {
    private static final Random RANDOM = new Random();

    /** A random colour as "#RRGGBB". */
    public static String getRandomColor() {
        return String.format("#%06X", RANDOM.nextInt(0x1000000));
    }
}
