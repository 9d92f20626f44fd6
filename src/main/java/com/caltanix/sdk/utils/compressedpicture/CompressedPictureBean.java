package com.caltanix.sdk.utils.compressedpicture;

import com.google.gson.Gson;

import java.util.HashMap;

/**
 * What PhotoUtil.compressedPicture compresses, and how.
 */
public class CompressedPictureBean {
    /**
     * How a picture is made smaller: by JPEG quality (mass), by scaling its pixels (size), or by
     * one and then, when the target is not met, the other.
     */
    public enum CompressionMode {
        MassCompression,
        SizeCompression,
        MassCompressionFirst,
        SizeCompressionFirst
    }

    /** the picture to compress */
    public String path;
    /** the output, relative to the app's files folder; empty for CGSDKZipImages/<name>.jpg */
    public String destPath;
    public CompressionMode compressionModeEnum;
    /** the factor that size compression scales width and height by, e.g. 0.5 */
    public float compressSizeProportion;
    /**
     * Target sizes in KB by source size in KB: a source takes the entry with the smallest key at
     * or above its own size.
     */
    public HashMap<Integer, Integer> compressMemorySize = new HashMap<>();

    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
