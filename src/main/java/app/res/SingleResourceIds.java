/*
 * Holds one fixed int identifier, assigned once at class initialization.
 */
package app.res;

public final class SingleResourceIds {
    public static final int SINGLE_A;

    static {
        SINGLE_A = 2131689472;
    }
}
