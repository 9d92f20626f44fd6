/*
 * Runs the image workflows of the SDK on top of system activities: picking from the gallery,
 * taking a photo and cropping it, compressing an image file on a worker thread, and showing a
 * picture full screen in a dialog. Gallery, camera and crop flows start an activity with a request
 * code and finish only when the host hands that code and the result Intent to reqeustPhoto, which
 * resolves the file and answers through the registered callback. Camera and crop targets are kept
 * in instance fields between the launch and its result, so one shared instance from getInstance
 * has to handle both calls. Compression runs on a thread pool and reports through
 * CompressListener. The display flow reports through ShowPictureCallBack when the dialog closes.
 */
package com.caltanix.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.ActivityProvider;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGBaseLogBean;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;
import com.caltanix.sdk.utils.ThreadUtils.CGThreadFactory;
import com.caltanix.sdk.utils.compressedpicture.CompressedPictureBean;
import com.caltanix.sdk.utils.compressedpicture.CompressedPictureUtils;
import com.caltanix.sdk.utils.photoview.PhotoView;
import com.caltanix.sdk.utils.photoview.ShowPictureBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PhotoUtil {
    private static final String LOG_TAG = "PhotoUtil";
    /**
     * Crop output file made by clipPhoto(File); request 993 reads it back, so it stays valid only
     * until the next crop launch replaces it.
     */
    private File mOutputFileClip = null;
    /**
     * Camera capture target; set by launchCameraCrop and checked for content when request 994
     * comes back.
     */
    private File mOutputFileCamera = null;
    private Uri mOutputFileClipUri = null;
    /**
     * Crop ratio and output size default to a 1:1 square of 800 by 800; setCropParam overrides all
     * four, and clipPhoto leaves out any value that is zero or negative.
     */
    private int aspectX = 1;
    private int aspectY = 1;
    private int outputX = 800;
    private int outputY = 800;
    /**
     * MIME filter shared by the pick and crop Intents, matching any image subtype.
     */
    public static final String IMAGE_TYPES = "image/*";
    // 压缩图片
    private CompressListener compressListener;
    // Path callback
    private PhotoPathCallBack photoPathCallBack;
    // Gallery callback
    private OpenGalleryCallBack openGalleryCallBack;
    /**
     * Receives the raw result Intent of request 996 before any file is resolved from it, including
     * a null Intent.
     */
    private OpenGalleryCallBackIntent openGalleryCallBackIntent;
    // to show picture callback
    private ShowPictureCallBack showPictureCallBack;
    //异步线程
    private ExecutorService threadPool;

    /**
     * Private so that the only instance is the one built by the Single holder.
     */
    private PhotoUtil() {
        int cpuNum = Runtime.getRuntime().availableProcessors();
        // The LinkedBlockingQueue has no capacity limit, so a ThreadPoolExecutor never grows past
        // its core size of 1 here; compression tasks therefore run one at a time in submission
        // order, whatever cpuNum is.
        threadPool = new ThreadPoolExecutor(1, cpuNum + 1, 1000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), new CGThreadFactory("PhotoUtil", "sendPool"), new ThreadPoolExecutor.AbortPolicy());
    }

    /**
     * Holder whose static field is built when the class is first initialized, which happens on the
     * first getInstance call.
     */
    public static class Single {
        private static PhotoUtil instance = new PhotoUtil();

        private Single() {}
    }

    /**
     * Every flow keeps its pending file and callbacks in this one instance, so launches and
     * reqeustPhoto must go through it.
     */
    public static PhotoUtil getInstance() {
        return Single.instance;
    }


    /**
     * 打开系统图库
     */
    public static void openPick(Activity context, int requestCode) throws Exception {
        // Uses the system pick action over external image media; the result comes back through
        // onActivityResult with the given request code.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType(IMAGE_TYPES);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        // A null Activity means nothing starts and no error is raised, so the caller waits for a
        // result that never arrives.
        if (context!=null){
            context.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 打开图库
     */
    public void openGallery() {
        // Sends its outcome into two channels: openGalleryCallBack only on failure here, with
        // success reported later by request 996 in reqeustPhoto, and one log record in every case.
        CGError cgError=CGError.FailedToOpenGallery;
        String result = "";
        try {
            // Only checks the storage or media permission; when it is missing, the callback gets
            // FailedToOpenGallery and no picker opens.
            if (checkPermissionStorage()){
                // Request code 996 routes the picked image to the gallery branch of reqeustPhoto.
                openPick(ActivityProvider.getActivity(), 996);
                result = "success";
            }else {
                // 无权限
                cgError.setExtra("openGallery: no Permission");
                if (openGalleryCallBack!=null){
                    openGalleryCallBack.openGalleryCallBack(cgError,null);
                }
                result = "error:" + cgError.toJsonString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            cgError.setExtra("openGallery: e:"+e.getMessage());
            result = "error:" + cgError.toJsonString();

            if (openGalleryCallBack!=null){
                openGalleryCallBack.openGalleryCallBack(cgError,null);
            }
        }
        // Runs after both the try and the catch, so each call logs exactly one record whose text
        // ends with success or with the error JSON.
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).module(CGBaseLogBean.CORE_MODULE).logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.e)
                .methodName("openGallery").eTag("openGallery").eventParams("openGallery: click")
                .logs("openGallery" + result).build());
    }

    /**
     * 拍照后进行裁剪
     */
    public void launchCameraCrop() {
        // First step of the camera-then-crop chain: capture with request 994, crop with request
        // 993, then clipPhotoPathSuccess from reqeustPhoto.
        CGError cgError=CGError.FailedToClipPhoto;
        String result = "";
        try {
            String storagePath = FileUtil.getPathPic(ActivityProvider.getActivity());
            boolean havePermission = PermissionUtil.checkPermission(ActivityProvider.getActivity(), Manifest.permission.CAMERA);
            // Needs both the camera permission and a non-empty picture directory; missing either
            // reports the same no-permission error through clipPhotoPathFailed.
            if (havePermission && !TextUtils.isEmpty(storagePath)) {
                // The capture target is remembered in mOutputFileCamera. Request 994 reads it back,
                // so a second launch before the result replaces the file that will be checked.
                mOutputFileCamera = new File(storagePath, "camera" + System.currentTimeMillis() + ".png");
                Uri imageCameraUri = FileUtil.getFileUri(ActivityProvider.getActivity(), mOutputFileCamera);
                // Any exception from building the Uri or starting the camera falls to the catch
                // below and is reported as FailedToClipPhoto.
                openCamera(ActivityProvider.getActivity(), imageCameraUri, 994);
                result = "success";
            } else {
                // 无权限
                cgError.setExtra("IMAGE_CAMERA: no Permission");
                result = "error:" + cgError.toJsonString();  // 无权限
                if (photoPathCallBack != null) {
                    photoPathCallBack.clipPhotoPathFailed(cgError);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            cgError.setExtra("launchCameraCrop: e:"+e.getMessage());
            result = "error:" + cgError.toJsonString();
            if (photoPathCallBack != null) {
                photoPathCallBack.clipPhotoPathFailed(cgError);
            }
        }
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).module(CGBaseLogBean.CORE_MODULE).logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.e)
                .methodName("launchCameraCrop").eTag("launchPickCrop").eventParams("launchCameraCrop: click")
                .logs("launchCameraCrop " + result).build());
    }

    /**
     * 裁剪图片
     */
    public void launchPickCrop() {
        // Starts the pick-then-crop chain: pick with request 992, crop with request 993, then the
        // path callback from reqeustPhoto.
        CGError cgError=CGError.FailedToClipPhoto;
        String result = "";
        try {
            if (checkPermissionStorage()) {
                // Same picker as openGallery, but code 992 sends the result to the crop branch
                // instead of the gallery callback.
                openPick(ActivityProvider.getActivity(), 992);
                result = "success";
            } else {
                // 无权限
                cgError.setExtra("IMAGE_PICK: no Permission");
                if (photoPathCallBack != null) {
                    photoPathCallBack.clipPhotoPathFailed(cgError);
                }
                result = "error:" + cgError.toJsonString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            cgError.setExtra("launchPickCrop: e:"+e.getMessage());
            result = "error:" + cgError.toJsonString();
            if (photoPathCallBack != null) {
                photoPathCallBack.clipPhotoPathFailed(cgError);
            }
        }
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).module(CGBaseLogBean.CORE_MODULE).logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.e)
                .methodName("launchPickCrop").eTag("launchPickCrop").eventParams("launchPickCrop: click")
                .logs("launchPickCrop" + result).build());
    }

    /**
     * 调用系统拍照
     *
     * @param output  拍照后的文件路径
     */
    public void openCamera(Activity context, Uri output, int requestCode) throws Exception {
        // EXTRA_OUTPUT makes the camera app write the full image to the given Uri instead of
        // returning data in the Intent, which is why request 994 checks the file length rather
        // than the result Intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // From Android N on, the receiving app is granted read and write access to the output Uri
        // through these flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (context!=null){
            context.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 裁剪
     *
     * @param uri          原始文件
     * @param output       裁剪文件
     * @param aspectX      宽比例
     * @param aspectY      高比例
     * @param outputX      返回图片宽度配置
     * @param outputY      返回图片高度配置
     */
    public static void clipPhoto(Uri uri, Activity context, Uri output, int aspectX, int aspectY, int outputX, int outputY, int requestCode) throws Exception {
        // Returning early on a null Activity means no result and no error reach the caller.
        if (context==null){
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(uri, IMAGE_TYPES);
        intent.putExtra("crop", "true");
        // Each size and ratio extra is added only when positive, so passing 0 leaves that choice
        // to the crop activity; for example (0, 0, 800, 800) fixes the output size but not the
        // ratio.
        if (aspectX > 0) {
            intent.putExtra("aspectX", aspectX);
        }
        if (aspectY > 0) {
            intent.putExtra("aspectY", aspectY);
        }
        if (outputX > 0) {
            intent.putExtra("outputX", outputX);
        }
        if (outputY > 0) {
            intent.putExtra("outputY", outputY);
        }
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("scaleUpIfNeeded", true);
        // With return-data false the cropped image is expected only in the EXTRA_OUTPUT file,
        // which request 993 reads through mOutputFileClip.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // A failure to start the crop activity is caught and printed here, so the calling
        // clipPhoto(File) and reqeustPhoto return normally and do not send clipPhotoPathFailed for
        // it.
        try {
            context.startActivityForResult(intent, requestCode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 给外部设定裁剪参数，默认使用方图
     *
     * @param aspectX 宽比例
     * @param aspectY 高比例
     * @param outputX 返回图片宽度
     * @param outputY 返回图片高度
     */
    public void setCropParam(int aspectX, int aspectY, int outputX, int outputY) {
        // Values are read at the next crop launch, so this must be called before the result of
        // request 994 or 992 arrives for them to apply.
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
    }


    /**
     * 回调返回数据 包含错误信息或者路径
     */
    public void reqeustPhoto(int requestCode, Intent data) {
        // Routes on the request code alone; codes other than 996, 994, 992 and 993 fall through
        // the switch without any callback or log. The Intent is read only in the 996 and 992
        // branches.
        CGError cgError=CGError.FailedToClipPhoto;
        String result = "success";
        String path = "";
        File file = null;
        switch (requestCode) {
            case 996:
                CGError galleryError=CGError.FailedToOpenGallery;
                // Called before the Intent is checked, so this listener also sees null results
                // such as a cancelled picker.
                if (openGalleryCallBackIntent != null) {
                    openGalleryCallBackIntent.openGalleryCallBackIntent(data);
                }
                if (data != null && data.getData() != null) {
                    // From Android Q on, the content Uri is turned into a File through
                    // FileUtil.uriToFileApiQ; an IOException leaves file null and ends in the
                    // failure branch below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        try {
                            file = FileUtil.uriToFileApiQ(ActivityProvider.getActivity(),data.getData());
                        } catch (IOException e) {
                            e.printStackTrace();
                            galleryError.setExtra("picture file is null："+e.getMessage());
                        }
                    } else {
                        file = new File(FileUtil.getRealFilePath(ActivityProvider.getActivity(), data.getData()));
                    }
                    // A zero-length file counts as a failure as well as a missing one, so an empty
                    // pick reports "Failed to storage folder".
                    if (file != null && file.length() > 0) {
                        // 成功
                        if (openGalleryCallBack != null) {
                            openGalleryCallBack.openGalleryCallBack(null,file.getAbsolutePath());
                        }
                        result = file.getAbsolutePath();
                    } else {
                        // 文件打开失败
                        galleryError.setExtra("Failed to storage folder");
                        if (openGalleryCallBack != null) {
                            openGalleryCallBack.openGalleryCallBack(galleryError,null);
                        }
                        result = ""+galleryError.toJsonString();
                    }
                    LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).module(CGBaseLogBean.CORE_MODULE).logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.e)
                            .methodName("OPEN_GALLERY").eTag("OPEN_GALLERY")
                            .eventParams("OPEN_GALLERY: " + result)
                            .logs("OPEN_GALLERY :" + result).build());

                } else {
                    // 没有选择图片
                    if (openGalleryCallBack != null) {
                        // The no-selection message is set only when a callback is registered, and
                        // this branch writes no log record.
                        galleryError.setExtra("No picture selected");
                        openGalleryCallBack.openGalleryCallBack(galleryError,null);
                    }
                }
                break;
            case 994:
                // A length above zero shows the camera wrote the capture; a cancelled camera
                // leaves the file empty or absent and ends in the error branch.
                if (mOutputFileCamera != null && mOutputFileCamera.length() > 0) {
                    // 开始裁剪
                    try {
                        // Launches the crop activity; its result arrives later as request 993, so
                        // success is not reported here.
                        clipPhoto(mOutputFileCamera);
                    } catch (Exception e) {
                        e.printStackTrace();
                        cgError.setExtra("CAMERA_CODE:" + e.toString());
                        if (photoPathCallBack != null) {
                            photoPathCallBack.clipPhotoPathFailed(cgError);
                        }
                        result = "error:" + cgError.toJsonString();
                    }
                } else {
                    cgError.setExtra("CAMERA_CODE: file is null");
                    if (photoPathCallBack != null) {
                        photoPathCallBack.clipPhotoPathFailed(cgError);
                    }
                    result = "error:" + cgError.toJsonString();
                }
                // Logged for every 994 result; the path part shows "null" when no capture was ever
                // launched on this instance.
                LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).module(CGBaseLogBean.CORE_MODULE).logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.e)
                        .methodName("CAMERA_CODE").eTag("CAMERA_CODE")
                        .eventParams("CAMERA_CODE: file path = " + (mOutputFileCamera != null ? mOutputFileCamera.getAbsolutePath() : "null"))
                        .logs("CAMERA_CODE " + result).build());
                break;
            case 992:
                // A null data Intent or a failed file conversion throws inside this try, and the
                // catch reports it through clipPhotoPathFailed.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        file = FileUtil.uriToFileApiQ(ActivityProvider.getActivity(),data.getData());
                    } else {
                        file = new File(FileUtil.getRealFilePath(ActivityProvider.getActivity(), data.getData()));
                    }
                    if (file != null && file.length() > 0) {
                        clipPhoto(file);
                    } else {
                        cgError.setExtra("picture file is null");
                        if (photoPathCallBack != null) {
                            photoPathCallBack.clipPhotoPathFailed(cgError);
                        }
                    }
                    // Logged at debug level; result is still "success" here even when the file was
                    // empty, since only the callback carries that error.
                    LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).module(CGBaseLogBean.CORE_MODULE).logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.d)
                            .methodName("IMAGE_PICKER_CODE").eTag("IMAGE_PICKER_CODE")
                            .eventParams("IMAGE_PICKER_CODE: file path = " + (file == null ? "null" : file.getAbsolutePath()))
                            .logs("IMAGE_PICKER_CODE " + result).build());
                } catch (Exception e) {
                    e.printStackTrace();
                    cgError.setExtra("IMAGE_PICKER_CODE:" + e.toString());
                    if (photoPathCallBack != null) {
                        photoPathCallBack.clipPhotoPathFailed(cgError);
                    }
                    LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).module(CGBaseLogBean.CORE_MODULE).logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.e)
                            .methodName("IMAGE_PICKER_CODE").eTag("IMAGE_PICKER_CODE")
                            .eventParams("IMAGE_PICKER_CODE: file path = " + (file != null ? file.getAbsolutePath() : "null"))
                            .logs("IMAGE_PICKER_CODE cgError:" + cgError.toJsonString()).build());
                    // Returning skips the break after logging the failure once in the catch.
                    return;
                }
                break;
            case 993:
                try {
                    if (photoPathCallBack != null) {
                        // Nothing is delivered unless a path callback is registered; without one
                        // the result string is cleared and only the log is written.
                        if (mOutputFileClip!=null && mOutputFileClip.length()>0) {
                            // On Android Q and later the clip file is read back through a content
                            // Uri and FileUtil.uriToFileApiQ, falling back to the original File if
                            // that gives null.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                Uri uriForContent = FileUtil.getUriForContent(ActivityProvider.getContext(), mOutputFileClip);
                                File fileNew = FileUtil.uriToFileApiQ(ActivityProvider.getActivity(), uriForContent);
                                if (fileNew == null) {
                                    fileNew = mOutputFileClip;
                                }
                                path = fileNew.getAbsolutePath();
                            } else {
                                path = mOutputFileClip.getAbsolutePath();
                            }
                        }
                        // Empty path means the crop activity left no content in mOutputFileClip,
                        // for example after a cancelled crop.
                        if (!TextUtils.isEmpty(path)) {
                            photoPathCallBack.clipPhotoPathSuccess(path);
                        } else {
                            cgError.setExtra("file is null");
                            photoPathCallBack.clipPhotoPathFailed(cgError);
                            result = "error " + cgError.toJsonString();
                        }

                    } else {
                        result = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    cgError.setExtra(e.getMessage());
                    if (photoPathCallBack != null) {
                        photoPathCallBack.clipPhotoPathFailed(cgError);
                    }
                    result = "error " + cgError.toJsonString();
                }
                LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).module(CGBaseLogBean.CORE_MODULE).logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.e)
                        .methodName("CROP_CODE").eTag("CROP_CODE")
                        .eventParams("CROP_CODE: file path = " + (mOutputFileClip != null ? mOutputFileClip.getAbsolutePath() : "null"))
                        .logs("CROP_CODE " + result).build());

                break;
        }

    }

    /**
     * @param needRecycle 回收bmp，true为回收
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        // Always encodes as PNG; the quality value 100 has no effect on PNG, which is lossless.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling after compress is possible because the bytes are already in the stream, but
        // the caller must not use bmp afterwards when needRecycle is true.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    ////////////////////////////////////////////////////////////////压缩图片///////////////////////////////////////////////////////////////////
    /**
     * 是否为图片文件
     *
     * @return true：是图片  false:不是图片
     */
    public static boolean isImageFile(String path) {
        // inJustDecodeBounds reads only the header, so no pixel memory is allocated for the check.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // BitmapFactory sets outWidth to -1 when the file cannot be decoded, so any unreadable or
        // non-image file returns false.
        return options.outWidth != -1;
    }

    /**
     * 是否存在存储权限
     */
    private boolean checkPermissionStorage() {
        // Android 13 (TIRAMISU) and later use READ_MEDIA_IMAGES; older versions use
        // READ_EXTERNAL_STORAGE.
        boolean isPermissionStorage = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            isPermissionStorage = PermissionUtil.checkPermission(ActivityProvider.getActivity(), Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            isPermissionStorage = PermissionUtil.checkPermission(ActivityProvider.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return isPermissionStorage;
    }

    public void setCompressListener(CompressListener compressListener) {
        this.compressListener = compressListener;
    }

    /**
     * cgError is null on success; with CompressionExpectationsNotMet the path and size are still
     * given, and every other error passes a null path and size 0.
     */
    public interface CompressListener {
        void compressListener(CGError cgError, String path, long destFileSize);
    }

    /**
     * Returns at once; all checks and the work run on threadPool, so every outcome, including a
     * null bean, comes back on a worker thread through compressListener.
     */
    public void compressedPicture(final CompressedPictureBean bean) {
        threadPool.submit(new Runnable() {
            @Override
            public void run() {
                CGError cgError=CGError.FailedToCompressedPicture;
                if (null == bean) {
                    cgError.setExtra( "params bean is null");
                    if (compressListener!=null){
                        compressListener.compressListener(cgError,null,0);
                    }
                    LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).module(CGBaseLogBean.CORE_MODULE)
                            .logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.e)
                            .methodName("compressedPicture")
                            .logs("compressedPicture: cgError" + cgError.toJsonString()).build());
                    return;
                }
                LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).module(CGBaseLogBean.CORE_MODULE)
                        .logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.d)
                        .methodName("compressedPicture").eventParams("compressedPicture: "+bean.toJsonString())
                        .logs("compressedPicture: "+bean.toJsonString()).build());

                // path, compressionModeEnum and compressMemorySize are required for every mode;
                // compressSizeProportion is checked separately below because MassCompression does
                // not use it.
                if (TextUtils.isEmpty(bean.path) || bean.compressionModeEnum == null || bean.compressMemorySize == null) {
                    cgError.setExtra("Missing required parameter");
                    if (compressListener!=null){
                        compressListener.compressListener(cgError,null,0);
                    }
                    LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).module(CGBaseLogBean.CORE_MODULE)
                            .logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.e)
                            .methodName("compressedPicture")
                            .logs("compressedPicture: cgError" + cgError.toJsonString()).build());
                    return;
                }
                File file = new File(bean.path);
                if (!file.exists()) {
                    cgError.setExtra( "File does not exist");
                    if (compressListener!=null){
                        compressListener.compressListener(cgError,null,0);
                    }
                    LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).module(CGBaseLogBean.CORE_MODULE)
                            .logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.e)
                            .methodName("compressedPicture")
                            .logs("compressedPicture: cgError" + cgError.toJsonString()).build());
                    return;
                }

                // Rejects files that exist but do not decode as images, using the header-only
                // check in isImageFile.
                if (!isImageFile(bean.path)){
                    cgError.setExtra( "File is not a picture");
                    if (compressListener!=null){
                        compressListener.compressListener(cgError,null,0);
                    }
                    LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).module(CGBaseLogBean.CORE_MODULE)
                            .logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.e)
                            .methodName("compressedPicture")
                            .logs("compressedPicture: cgError" + cgError.toJsonString()).build());
                    return;

                }

                // An Activity is needed only for its files directory, which holds the output.
                Context context = ActivityProvider.getActivity();
                if (null == context) {
                    cgError.setExtra( "activity is null");
                    if (compressListener!=null){
                        compressListener.compressListener(cgError,null,0);
                    }
                    LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).module(CGBaseLogBean.CORE_MODULE)
                            .logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.e)
                            .methodName("compressedPicture")
                            .logs("compressedPicture: cgError" + cgError.toJsonString()).build());
                    return;
                }
                // Every mode except MassCompression scales the bitmap, so it needs a positive
                // proportion.
                if ((bean.compressSizeProportion <= 0) && !CompressedPictureBean.CompressionMode.MassCompression.equals(bean.compressionModeEnum)) {
                    cgError.setExtra( "Missing parameter for size compression");
                    if (compressListener!=null){
                        compressListener.compressListener(cgError,null,0);
                    }
                    LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).module(CGBaseLogBean.CORE_MODULE)
                            .logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.e)
                            .methodName("compressedPicture")
                            .logs("compressedPicture: cgError" + cgError.toJsonString()).build());
                    return;
                }

                // Integer division rounds down, so a 1,536-byte file counts as 1 KB and a file
                // under 1,024 bytes counts as 0 KB.
                long fileSizeKb = file.length() / 1024;
                // compressMemorySize maps a source-size ceiling in KB to a target size in KB; the
                // smallest key at or above the file size picks the tier. For keys {200, 500, 1000}
                // and a 300 KB file the key is 500.
                int divisionNum = findCeilingKey(getKeyArray(bean.compressMemorySize), (int) fileSizeKb);
                int memorySize=0;


                // When no key fits, divisionNum is -1 and this lookup normally gives null, leaving
                // memorySize at 0.
                if (bean.compressMemorySize.get(divisionNum)!=null){
                    memorySize = bean.compressMemorySize.get(divisionNum);
                }

                // A file larger than every key, or a tier whose target is 0, ends in
                // CompressionPictureIsTooLarge at the else branch below.
                if (divisionNum != -1 && memorySize!=0) {
                    String outPath=null;
                    // Output always lands under the app files directory: destPath is taken
                    // relative to it, otherwise CGSDKZipImages holds the name from
                    // FileUtil.getFileNameNoEx plus .jpg.
                    if (!TextUtils.isEmpty(bean.destPath)) {
                        outPath = context.getFilesDir() + "/" + bean.destPath;
                    } else {
                        outPath = context.getFilesDir() +  "/CGSDKZipImages/" + FileUtil.getFileNameNoEx(file.getName()) + ".jpg";
                    }

                    LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).module(CGBaseLogBean.CORE_MODULE)
                            .logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.d)
                            .methodName("compressedPicture")
                            .logs("compressedPicture: memorySize" + memorySize + " " + "outPath:" + outPath).build());
                    File outfile = new File(outPath);
                    boolean isDestFileName = true;
                    // When outPath is an existing directory it becomes the parent itself;
                    // otherwise the parent is everything up to the last separator, so
                    // "files/a/b.jpg" gives "files/a/".
                    if (outfile.isDirectory()) {
                        isDestFileName = false;
                    } else {
                        isDestFileName = true;
                    }
                    File outfileParent;
                    if (isDestFileName) {
                        outfileParent = new File(outPath.substring(0, outPath.lastIndexOf(File.separator) + 1));
                    } else {
                        outfileParent = new File(outPath);
                    }
                    if (!outfileParent.exists()) {
                        outfileParent.mkdirs();
                    }
                    // The empty output file is created up front; an IOException here is reported
                    // through the listener and returns without logging.
                    if (!outfile.exists()) {
                        try {
                            outfile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                            cgError.setExtra( "Failed to create destination folder:" + e.getMessage());
                            if (compressListener!=null){
                                compressListener.compressListener(cgError,null,0);
                            }
                            return;
                        }
                    }

                    Bitmap bitmap=null;
                    try {
                        // OutOfMemoryError is caught alongside Exception because decoding a
                        // full-size bitmap can exceed the heap.
                        bitmap = BitmapFactory.decodeFile(bean.path);
                    }catch (Exception | OutOfMemoryError e){
                        cgError.setExtra("image Bitmap create fail :"+e.getMessage());
                        if (compressListener!=null){
                            compressListener.compressListener(cgError,null,0);
                        }
                        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).module(CGBaseLogBean.CORE_MODULE)
                                .logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.e)
                                .methodName("compressedPicture")
                                .logs("compressedPicture: cgError"+cgError.toJsonString()).build());
                        return;
                    }
                    File newFile=null;
                    Bitmap newBitmap=null;
                    // MassCompression only lowers quality toward memorySize; SizeCompression only
                    // scales by compressSizeProportion and writes the scaled bitmap as it is.
                    if (CompressedPictureBean.CompressionMode.MassCompression.equals(bean.compressionModeEnum)) {
                        newFile = CompressedPictureUtils.compressQualityImageToFile(bitmap, memorySize, outPath);
                    } else if (CompressedPictureBean.CompressionMode.SizeCompression.equals(bean.compressionModeEnum)) {
                        newBitmap = CompressedPictureUtils.compressSizeImageProportion(bitmap, bean.compressSizeProportion);
                        newFile = CompressedPictureUtils.bitmapToFile(newBitmap, outPath);
                    } else if (CompressedPictureBean.CompressionMode.MassCompressionFirst.equals(bean.compressionModeEnum)) {
                        // MassCompressionFirst tries quality first and scales only if the result,
                        // in KB, is still above the target; for example a 900 KB result against a
                        // 500 KB target triggers the second pass on a scaled copy of the original
                        // bitmap.
                        newFile = CompressedPictureUtils.compressQualityImageToFile(bitmap, memorySize, outPath);
                        long imgFileSize = newFile.length() / 1024;
                        if (imgFileSize > memorySize) {
                            newBitmap = CompressedPictureUtils.compressSizeImageProportion(bitmap, bean.compressSizeProportion);
                            newFile = CompressedPictureUtils.compressQualityImageToFile(newBitmap, memorySize, outPath);
                        }
                    } else if (CompressedPictureBean.CompressionMode.SizeCompressionFirst.equals(bean.compressionModeEnum)) {
                        // SizeCompressionFirst always scales and then lowers quality, with no
                        // check in between.
                        newBitmap = CompressedPictureUtils.compressSizeImageProportion(bitmap, bean.compressSizeProportion);
                        newFile = CompressedPictureUtils.compressQualityImageToFile(newBitmap, memorySize, outPath);
                    } else {
                        cgError.setExtra("compressionMode is unknown type");
                        if (compressListener!=null){
                            compressListener.compressListener(cgError,null,0);
                        }
                        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).module(CGBaseLogBean.CORE_MODULE)
                                .logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.e)
                                .methodName("compressedPicture")
                                .logs("compressedPicture: cgError"+cgError.toJsonString()).build());
                        return;
                    }
                    LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).module(CGBaseLogBean.CORE_MODULE)
                            .logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.d)
                            .methodName("compressedPicture")
                            .logs("compressedPicture: bean.compressionMode"+bean.compressionModeEnum).build());
                    // A zero-length output is the failure signal for all modes; the size reported
                    // to the listener is the output length in KB, rounded down.
                    if (newFile.length() > 0) {
                        int destFileSize = (int) (newFile.length() / 1024);
                        if (compressListener != null) {
                            // A result above the tier target still returns its path, but with
                            // CompressionExpectationsNotMet so the caller can decide whether to
                            // use it.
                            if (destFileSize <= memorySize) {
                                compressListener.compressListener(null, newFile.getAbsolutePath(), destFileSize);
                                LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).module(CGBaseLogBean.CORE_MODULE)
                                        .logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.e)
                                        .methodName("compressedPicture")
                                        .logs("compressedPicture: path:" + newFile.getAbsolutePath() + " destFileSize:" + destFileSize).build());
                            } else {
                                CGError notMetError=CGError.CompressionExpectationsNotMet;
                                compressListener.compressListener(notMetError, newFile.getAbsolutePath(), destFileSize);
                                LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).module(CGBaseLogBean.CORE_MODULE)
                                        .logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.e)
                                        .methodName("compressedPicture")
                                        .logs("compressedPicture: cgError" + notMetError.toJsonString() + " path:" + newFile.getAbsolutePath() + " destFileSize:" + destFileSize).build());
                            }
                        }

                        // Both the scaled and the decoded bitmaps are released once the file is
                        // written; the listener is called first, so it gets only the path, never
                        // the bitmaps.
                        if (newBitmap != null && !newBitmap.isRecycled()) {
                            newBitmap.recycle();
                        }

                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    } else {
                        cgError.setExtra( "Failed to store compressed image");
                        if (compressListener!=null){
                            compressListener.compressListener(cgError,null,0);
                        }
                        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).module(CGBaseLogBean.CORE_MODULE)
                                .logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.e)
                                .methodName("compressedPicture")
                                .logs("compressedPicture: cgError" + cgError.toJsonString()).build());
                    }
                } else {
                    // 压缩后大小过大
                    CGError tooLargeError=CGError.CompressionPictureIsTooLarge;
                    // Reached when the file is larger than the largest key or the chosen tier maps
                    // to 0.
                    if (compressListener!=null){
                        compressListener.compressListener(tooLargeError,null,0);
                    }
                    LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).module(CGBaseLogBean.CORE_MODULE)
                            .logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.e)
                            .methodName("compressedPicture")
                            .logs("compressedPicture: cgError" + tooLargeError.toJsonString()).build());
                    return;
                }
            }
        });
    }

    /**
     * Returns the smallest key not below value, or -1 when none is. For keys [200, 500, 1000] and
     * value 300 the differences are -100, 200 and 700, so 500 wins; for value 1200 all differences
     * are negative and -1 is returned.
     */
    private static int findCeilingKey(int[] array, int value) {
        int divisionNum = -1;
        int incNum = Integer.MAX_VALUE;

        for (int i = 0; i < array.length; i++) {
            int key= array[i];
            // An exact match ends the scan at once, because no key can be closer.
            if (key == value) {
                return key;
            } else {
                int n = key - value;
                // Only strictly positive differences count, so keys below value are never chosen.
                if (n > 0 && n < incNum) {
                    incNum = n;
                    divisionNum = key;
                }
            }
        }
        return divisionNum;
    }

    /**
     * Copies the map keys into an int array sorted ascending; an empty map gives an empty array,
     * for which findCeilingKey returns -1.
     */
    private static int[] getKeyArray(HashMap<Integer, Integer> map) {
        int[] arrkey = new int[map.size()];
        int i = 0;
        Iterator<Integer> iter = map.keySet().iterator();
        while (iter.hasNext()) {
            int key = iter.next();
            arrkey[i] = key;
            i++;
        }
        Arrays.sort(arrkey);
        return arrkey;
    }

    /**
     * 全屏显示图片
     */

    public void showPicture(Context context, ShowPictureBean showPictureBean) {
        // Validation failures call showPictureCallBack with FailedToShowPicture; success shows the
        // dialog and the callback fires with null only when the dialog is dismissed.
        CGError cgError=CGError.FailedToShowPicture;
        if (context == null) {
            cgError.setExtra("context is null");
            if (showPictureCallBack!=null){
                showPictureCallBack.showPictureCallBack(cgError);
            }
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).module(CGBaseLogBean.CORE_MODULE)
                    .logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.e)
                    .methodName("showPicture")
                    .logs("showPicture: cgError" + cgError.toJsonString()).build());
            return;
        }

        // Only the path is required; the zoom settings are passed to PhotoView exactly as given.
        if (showPictureBean == null || TextUtils.isEmpty(showPictureBean.path)) {
            cgError.setExtra("Missing required parameter");
            if (showPictureCallBack!=null){
                showPictureCallBack.showPictureCallBack(cgError);
            }
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).module(CGBaseLogBean.CORE_MODULE)
                    .logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.e)
                    .methodName("showPicture")
                    .logs("showPicture: cgError" + cgError.toJsonString()).build());
            return;
        }
        File file = new File(showPictureBean.path);
        if (!file.exists()) {
            cgError.setExtra("File does not exist");
            if (showPictureCallBack!=null){
                showPictureCallBack.showPictureCallBack(cgError);
            }
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).module(CGBaseLogBean.CORE_MODULE)
                    .logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.e)
                    .methodName("showPicture")
                    .logs("showPicture: cgError" + cgError.toJsonString()).build());
            return;
        }

        // Built on the caller's Context, so it has to be called on the UI thread with a Context
        // that can host a dialog.
        final Dialog dialog = new Dialog(context);
        // requestWindowFeature must come before setContentView, which is why the window is set up
        // before the PhotoView is attached.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Re-applies immersive flags whenever system bars reappear, so the navigation bar hides
        // again after the user swipes it in.
        dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // 主要是控制HALF-way时隐藏虚拟按键，根据自己的需要修改
                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        // 布局位于状态栏下方
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // 全屏
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        // 隐藏导航栏
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        });

        // A single tap anywhere on the image closes the dialog, as do back presses and taps
        // outside.
        PhotoView photoView = new PhotoView(context);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The image is loaded through the Uri from FileUtil.getFileUri; the zoom levels are set
        // before the image so they apply from the first display.
        Uri uri = FileUtil.getFileUri(context, file);
        photoView.setMaximumScale(showPictureBean.maximumMagnification);
        photoView.setMediumScale(showPictureBean.doubleClickMagnification);
        photoView.setImageURI(uri);
        dialog.setContentView(photoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Dismiss covers tap, back and outside touches alike, so each close reports success once
        // through showPictureCallBack.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (showPictureCallBack!=null){
                    showPictureCallBack.showPictureCallBack(null);
                }
                LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).module(CGBaseLogBean.CORE_MODULE)
                        .logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.d)
                        .methodName("showPicture")
                        .logs("showPicture: onDismiss" ).build());
            }
        });
        // A transparent background and a full-size layout make the dialog cover the whole screen
        // with the image only.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    public void setShowPictureCallBack(ShowPictureCallBack showPictureCallBack) {
        this.showPictureCallBack = showPictureCallBack;
    }

    public void setPhotoPathCallBack(PhotoPathCallBack photoPathCallBack) {
        this.photoPathCallBack = photoPathCallBack;
    }

    public void setOpenGalleryCallBack(OpenGalleryCallBack openGalleryCallBack) {
        this.openGalleryCallBack = openGalleryCallBack;
    }

    /**
     * Called with an error and a null path on failure, or with a null error and the absolute file
     * path on success.
     */
    public interface OpenGalleryCallBack {
        void openGalleryCallBack(CGError cgError,String path);
    }

    /**
     * Both methods are driven by reqeustPhoto and the launch methods; success fires only from
     * request 993, after the crop finishes.
     */
    public interface PhotoPathCallBack {
        void clipPhotoPathSuccess(String path);
        void clipPhotoPathFailed(CGError cgError);
    }

    /**
     * A null argument means the dialog was shown and then dismissed; a non-null error means it was
     * never shown.
     */
    public interface ShowPictureCallBack {
        void showPictureCallBack(CGError cgError);
    }

    public void setOpenGalleryCallBackIntent(OpenGalleryCallBackIntent openGalleryCallBackIntent) {
        this.openGalleryCallBackIntent = openGalleryCallBackIntent;
    }

    /**
     * Gets the gallery result Intent unprocessed, before openGalleryCallBack is told the resolved
     * path.
     */
    public interface OpenGalleryCallBackIntent {
        void openGalleryCallBackIntent(Intent data);
    }



    /**
     * Crops from a file. The output is a new timestamped PNG, and its File is kept in
     * mOutputFileClip so request 993 can find it when the crop activity returns.
     */
    private void clipPhoto(File input) throws Exception {
        // Shared crop step for the camera (994) and picker (992) results; it replaces
        // mOutputFileClip, so a crop still pending from an earlier launch loses its target.
        Activity context = ActivityProvider.getActivity();
        String storagePath = FileUtil.getPath(context);
        // An empty storage path sends clipPhotoPathFailed at once instead of launching the crop.
        if (!TextUtils.isEmpty(storagePath)) {
            mOutputFileClip = new File(storagePath, "clip" + System.currentTimeMillis() + ".png");
            Uri uri = FileUtil.getFileUri(context, input);
            mOutputFileClipUri = Uri.fromFile(mOutputFileClip);
            // On Android Q and later the new clip file is passed to FileUtil.insertDownload before
            // the crop activity is started.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                FileUtil.insertDownload(context, mOutputFileClip);
            }
            // Uses the current crop settings and request code 993, which brings the result back to
            // the final branch of reqeustPhoto.
            clipPhoto(uri, context, mOutputFileClipUri, aspectX, aspectY, outputX, outputY, 993);
        } else {
            CGError cgError=CGError.FailedToClipPhoto;
            cgError.setExtra("clipPhoto: des path is null");
            if (photoPathCallBack != null) {
                photoPathCallBack.clipPhotoPathFailed(cgError);
            }
        }
    }
}
