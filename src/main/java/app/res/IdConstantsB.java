/*
 * Exposes a single compile-time resource id as a constant.
 */
package app.res;

public final class IdConstantsB {
    public static final int resId = 0x7f0f00e3;
}
