/*
 * Holds four fixed int identifiers for other code to read.
 */
package app.res;

public final class DrawableIds {
    public static final int DRAWABLE_A;
    public static final int DRAWABLE_B;
    public static final int DRAWABLE_C;
    public static final int DRAWABLE_D;

    static {
        // Assigning in a static block keeps these out of callers' compiled constants.
        DRAWABLE_A = 2130837506;
        DRAWABLE_B = 2130837507;
        DRAWABLE_C = 2130837523;
        DRAWABLE_D = 2130837524;
    }
}
