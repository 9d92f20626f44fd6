/*
 * Exposes a single compile-time resource id as a constant.
 */
package app.res;

public final class IdConstantsA {
    public static final int resId = 0x7f03008c;
}
