/*
 * Holds two fixed int identifiers, assigned once at class initialization.
 */
package app.res;

public final class MiscResourceIds {
    public static final int MISC_A;
    public static final int MISC_B;

    static {
        MISC_A = 2131361794;
        MISC_B = 2131361809;
    }
}
