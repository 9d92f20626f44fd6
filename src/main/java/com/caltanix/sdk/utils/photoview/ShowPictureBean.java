package com.caltanix.sdk.utils.photoview;

/**
 * What PhotoUtil.showPicture shows full screen, and how far it zooms.
 */
public class ShowPictureBean {
    /** the picture file */
    public String path;
    /** the largest zoom a pinch reaches */
    public float maximumMagnification = 3f;
    /** the zoom a double tap toggles to */
    public float doubleClickMagnification = 2f;
}
