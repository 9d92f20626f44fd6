package com.caltanix.sdk.utils.notch;

/**
 * The distances in pixels from each screen edge that a notch (display cutout) makes unsafe.
 */
public class DisplayMarginSize {
    private int left;
    private int right;
    private int top;
    private int bottom;

    public DisplayMarginSize() {
    }

    public DisplayMarginSize(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getTop() {
        return top;
    }

    public int getBootom() {
        return bottom;
    }
}
