package com.caltanix.sdk.utils.compressedpicture;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * JPEG compression steps of PhotoUtil.compressedPicture. The file methods always return the
 * output File: one that could not be written is empty.
 */
public class CompressedPictureUtils {

    /**
     * Lowers the JPEG quality in steps of 10 until the picture fits in memorySize KB (whole KB,
     * as PhotoUtil counts them) or the quality reaches 10, then writes it to outPath.
     */
    public static File compressQualityImageToFile(Bitmap bitmap, int memorySize, String outPath) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() / 1024 > memorySize && quality > 10) {
            quality -= 10;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return writeToFile(baos.toByteArray(), outPath);
    }

    /**
     * Scales width and height by proportion (at least 1 pixel each).
     */
    public static Bitmap compressSizeImageProportion(Bitmap bitmap, float proportion) {
        int width = Math.max(1, (int) (bitmap.getWidth() * proportion));
        int height = Math.max(1, (int) (bitmap.getHeight() * proportion));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Writes the bitmap to outPath as a JPEG of full quality.
     */
    public static File bitmapToFile(Bitmap bitmap, String outPath) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return writeToFile(baos.toByteArray(), outPath);
    }

    private static File writeToFile(byte[] bytes, String outPath) {
        File file = new File(outPath);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
