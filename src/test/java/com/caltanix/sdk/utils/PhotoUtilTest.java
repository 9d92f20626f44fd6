/*
 * Drives the PhotoUtil singleton through gallery picking, camera capture, cropping, JPEG
 * compression and picture display. The test plays the external apps by reading the intents
 * Robolectric records and writing files where they point. Every callback puts an array into one
 * queue: the error first, then the path and, for compression, the size in KB. next takes entries
 * in the order the operations report. Request codes tie a result back to its step: 996 is the
 * gallery, 994 the camera, 992 the pick for cropping and 993 the crop.
 */
package com.caltanix.sdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.caltanix.sdk.ActivityProvider;
import com.caltanix.sdk.CGError;
import com.caltanix.sdk.utils.compressedpicture.CompressedPictureBean;
import com.caltanix.sdk.utils.photoview.PhotoView;
import com.caltanix.sdk.utils.photoview.ShowPictureBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

// Native graphics, so that ImageView decodes the picture that showPicture shows.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class PhotoUtilTest {
    private Activity activity;
    /**
     * PhotoUtil is a single shared instance, so setUp registers every callback against this test's
     * queue and points ActivityProvider at a fresh activity.
     */
    private final PhotoUtil photoUtil = PhotoUtil.getInstance();
    /**
     * Capacity 8 is ample for one test's pending results; add would throw if the queue were full.
     */
    private final BlockingQueue<Object[]> results = new ArrayBlockingQueue<>(8);

    @Before
    public void setUp() {
        // ActivityProvider is given this activity so PhotoUtil's entry points that take no
        // activity start their intents from it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityProvider.setActivity(activity);
        photoUtil.setOpenGalleryCallBack((error, path) -> results.add(new Object[]{error, path}));
        photoUtil.setPhotoPathCallBack(new PhotoUtil.PhotoPathCallBack() {
            @Override
            public void clipPhotoPathSuccess(String path) {
                results.add(new Object[]{null, path});
            }

            @Override
            public void clipPhotoPathFailed(CGError cgError) {
                results.add(new Object[]{cgError, null});
            }
        });
        photoUtil.setCompressListener((error, path, size) -> results.add(new Object[]{error, path, size}));
        photoUtil.setShowPictureCallBack(error -> results.add(new Object[]{error}));
    }

    /** A 400x300 PNG of noise (about 410 KB; as a JPEG 166 KB at quality 100, 11 KB at 10). */
    private File picture(String name) throws Exception {
        // A fixed seed makes the noise, and so the file sizes, the same on every run.
        Random random = new Random(1);
        int[] pixels = new int[400 * 300];
        for (int i = 0; i < pixels.length; i++) {
            // Each pixel is fully opaque with random RGB. Noise compresses poorly, which keeps the
            // files large enough to test the size targets.
            pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        }
        File file = new File(activity.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, 400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private Object[] next() throws InterruptedException {
        // Fails the test if no callback arrives within ten seconds.
        Object[] result = results.poll(10, TimeUnit.SECONDS);
        assertNotNull("no callback", result);
        return result;
    }

    private void grant(String... permissions) {
        shadowOf(activity.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void galleryPickReachesTheCallbackWithAReadableCopy() throws Exception {
        // With READ_MEDIA_IMAGES granted, openGallery starts an ACTION_PICK activity for a result
        // with code 996.
        grant(Manifest.permission.READ_MEDIA_IMAGES);
        photoUtil.openGallery();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(996, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        File picked = picture("picked.png");
        // The result is fed back as if the picker returned a file Uri. PhotoUtil reports the path
        // of a copy whose bytes must match the picked file exactly.
        photoUtil.reqeustPhoto(996, new Intent().setData(FileUtil.getFileUri(activity, picked)));
        Object[] result = next();
        assertNull(result[0]);
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(new File((String) result[1]).toPath()));

        // A null intent for the gallery code is reported as FailedToOpenGallery.
        photoUtil.reqeustPhoto(996, null);
        assertEquals(CGError.FailedToOpenGallery, next()[0]);
    }

    @Test
    public void withoutPermissionNothingStartsAndTheFailureIsReported() throws Exception {
        // No permission is granted here, so each entry point reports its error through its own
        // callback and no activity is started.
        photoUtil.openGallery();
        assertEquals(CGError.FailedToOpenGallery, next()[0]);
        photoUtil.launchPickCrop();
        assertEquals(CGError.FailedToClipPhoto, next()[0]);
        photoUtil.launchCameraCrop();
        assertEquals(CGError.FailedToClipPhoto, next()[0]);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /** Plays the crop app: checks the crop request and writes the cropped picture to its output. */
    private void crop(File source) throws Exception {
        // The crop request uses code 993 and the CROP action. Its EXTRA_OUTPUT is a file Uri, and
        // the fake crop copies the source to that path unchanged.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(993, crop.requestCode);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        try (OutputStream out = new FileOutputStream(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
             FileInputStream in = new FileInputStream(source)) {
            in.transferTo(out);
        }
    }

    @Test
    public void cameraShotIsCroppedAndTheCropReachesTheCallback() throws Exception {
        grant(Manifest.permission.CAMERA);
        photoUtil.launchCameraCrop();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(994, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera writes its shot through the content Uri it was handed.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The shot is copied byte for byte into the content Uri PhotoUtil handed to the camera.
        File shot = picture("shot.png");
        try (OutputStream out = activity.getContentResolver().openOutputStream(output);
             FileInputStream in = new FileInputStream(shot)) {
            in.transferTo(out);
        }
        // Returning code 994 makes PhotoUtil launch the crop on the shot. Completing the crop with
        // 993 delivers the cropped file.
        photoUtil.reqeustPhoto(994, null);
        crop(shot);
        photoUtil.reqeustPhoto(993, null);
        Object[] result = next();
        assertNull(result[0]);
        // The fake crop copied the shot unchanged, so the delivered file has the same length.
        assertEquals(shot.length(), new File((String) result[1]).length());
    }

    @Test
    public void pickedPictureIsCropped() throws Exception {
        grant(Manifest.permission.READ_MEDIA_IMAGES);
        photoUtil.launchPickCrop();
        assertEquals(992, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        File picked = picture("pick.png");
        // A picked Uri for code 992 leads into the same crop step as the camera shot.
        photoUtil.reqeustPhoto(992, new Intent().setData(FileUtil.getFileUri(activity, picked)));
        crop(picked);
        photoUtil.reqeustPhoto(993, null);
        assertNull(next()[0]);
    }

    /**
     * Each mode writes to its own destPath, which ends up under the app's files directory.
     * compressMemorySize holds a single entry, key 1000 with the target in KB as its value. The
     * failure test shows that key 100 instead gets the same source rejected as too large.
     */
    private CompressedPictureBean bean(CompressedPictureBean.CompressionMode mode, String source, int targetKb) {
        CompressedPictureBean bean = new CompressedPictureBean();
        bean.path = source;
        bean.destPath = "out/" + mode + ".jpg";
        bean.compressionModeEnum = mode;
        // The failure test shows that a proportion of 0 makes SizeCompression fail.
        bean.compressSizeProportion = 0.5f;
        bean.compressMemorySize.put(1000, targetKb);
        return bean;
    }

    @Test
    public void compressedPictureWritesAJpegForEachMode() throws Exception {
        String source = picture("big.png").getPath();
        // Every mode must reach the 40 KB target and report its size as the file length divided by
        // 1024, rounded down. The output must be a JPEG, whose first two bytes are FF D8.
        for (CompressedPictureBean.CompressionMode mode : CompressedPictureBean.CompressionMode.values()) {
            photoUtil.compressedPicture(bean(mode, source, 40));
            Object[] result = next();
            assertNull(mode.toString(), result[0]);
            File out = new File((String) result[1]);
            assertEquals(new File(activity.getFilesDir(), "out/" + mode + ".jpg"), out);
            assertEquals(out.length() / 1024, result[2]);
            assertTrue(mode + " " + result[2], (long) result[2] <= 40);
            byte[] head = new byte[2];
            try (FileInputStream in = new FileInputStream(out)) {
                in.read(head);
            }
            assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head);
        }
    }

    @Test
    public void compressedPictureReportsWhatItCannotMeet() throws Exception {
        String source = picture("big.png").getPath();
        // Quality alone stops at 11 KB; MassCompressionFirst then scales the picture down too.
        photoUtil.compressedPicture(bean(CompressedPictureBean.CompressionMode.MassCompression, source, 5));
        // MassCompression misses 5 KB. It reports CompressionExpectationsNotMet together with the
        // size it did reach, which is still over 5.
        Object[] result = next();
        assertEquals(CGError.CompressionExpectationsNotMet, result[0]);
        assertTrue((long) result[2] > 5);
        // MassCompressionFirst meets the same 5 KB target without error.
        photoUtil.compressedPicture(bean(CompressedPictureBean.CompressionMode.MassCompressionFirst, source, 5));
        result = next();
        assertNull(result[0]);
        assertTrue((long) result[2] <= 5);

        CompressedPictureBean small = bean(CompressedPictureBean.CompressionMode.MassCompression, source, 60);
        // Swapping the key 1000 for 100 makes the same source fail with
        // CompressionPictureIsTooLarge, even with the 60 KB target.
        small.compressMemorySize.clear();
        small.compressMemorySize.put(100, 60);
        photoUtil.compressedPicture(small);
        assertEquals(CGError.CompressionPictureIsTooLarge, next()[0]);

        CompressedPictureBean noScale = bean(CompressedPictureBean.CompressionMode.SizeCompression, source, 60);
        // A proportion of 0, a missing source file and a null size map each end in
        // FailedToCompressedPicture.
        noScale.compressSizeProportion = 0;
        photoUtil.compressedPicture(noScale);
        assertEquals(CGError.FailedToCompressedPicture, next()[0]);
        photoUtil.compressedPicture(bean(CompressedPictureBean.CompressionMode.MassCompression, source + ".absent", 60));
        assertEquals(CGError.FailedToCompressedPicture, next()[0]);
        CompressedPictureBean noSizes = bean(CompressedPictureBean.CompressionMode.MassCompression, source, 60);
        noSizes.compressMemorySize = null;
        photoUtil.compressedPicture(noSizes);
        assertEquals(CGError.FailedToCompressedPicture, next()[0]);
    }

    @Test
    public void showPictureOpensThePhotoViewAndATapClosesIt() throws Exception {
        ShowPictureBean bean = new ShowPictureBean();
        bean.path = picture("show.png").getPath();
        // showPicture opens a dialog whose content view's first child is a PhotoView holding the
        // decoded picture.
        photoUtil.showPicture(activity, bean);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        PhotoView photoView = (PhotoView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(photoView.getDrawable());

        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at one point make a single tap. The looper is run past the
        // double-tap timeout before checking, so the tap is handled as single; it must close the
        // dialog and report success.
        photoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        photoView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
        assertTrue(!dialog.isShowing());
        assertNull(next()[0]);

        // A missing file is reported as FailedToShowPicture.
        bean.path = bean.path + ".absent";
        photoUtil.showPicture(activity, bean);
        assertEquals(CGError.FailedToShowPicture, next()[0]);
    }
}
