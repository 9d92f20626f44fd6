/*
 * A null check that returns its argument, so it can wrap a value inline.
 */
package util;

public final class Arguments {
    public static <T> T require(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
