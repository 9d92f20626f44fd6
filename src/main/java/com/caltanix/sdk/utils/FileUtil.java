package com.caltanix.sdk.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Folders, Uris and copies of the picture files that PhotoUtil hands to the camera, gallery and
 * crop apps.
 */
public class FileUtil {

    /**
     * Folder of the camera's pictures: the app's external Pictures folder, else its files folder.
     *
     * @return the folder's path, or null when it cannot be made
     */
    public static String getPathPic(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir is null when shared storage is not available.
        return makeDir(dir != null ? dir : context.getFilesDir());
    }

    /**
     * Folder of the cropped pictures: the public Download folder, which the crop app can write
     * to, and where insertDownload registers a file in the media store from Android Q on.
     *
     * @return the folder's path, or null when it cannot be made
     */
    public static String getPath(Context context) {
        return makeDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
    }

    private static String makeDir(File dir) {
        // exists() comes first because mkdirs() returns false for a folder already there. A plain
        // file of that name also counts as existing.
        return dir.exists() || dir.mkdirs() ? dir.getAbsolutePath() : null;
    }

    /**
     * A Uri that another app can be granted: from Android N a content Uri of CGFileProvider,
     * before it the file Uri.
     */
    public static Uri getFileUri(Context context, File file) {
        // From Android N, handing a file Uri to another app throws FileUriExposedException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return CGFileProvider.getUriForFile(context, file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Copies the content behind a Uri into the app's cache folder, since from Android Q a picked
     * picture's path may not be readable.
     *
     * @return the copy (a file Uri gives its own file), or null for a null Uri
     */
    public static File uriToFileApiQ(Context context, Uri uri) throws IOException {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        // DISPLAY_NAME is the column openable content offers; the query itself may still return
        // null.
        Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        // The time prefix keeps copies of the same name apart, e.g. "1234_photo.jpg".
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + "_" + name);
        // try-with-resources closes both streams even when the copy fails.
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                // openInputStream can give null when the provider has no content; this is reported
                // as a missing file.
                throw new FileNotFoundException("no content: " + uri);
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        return file;
    }

    /**
     * The file path behind a file Uri or a media store content Uri (before Android Q).
     *
     * @return the path, or an empty string when it is unknown
     */
    public static String getRealFilePath(Context context, Uri uri) {
        String path = null;
        if (uri == null) {
            return "";
        }
        // A Uri without a scheme is taken as a bare path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // The DATA column holds a real path only for media store Uris; other providers may
            // give no row or a null value.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        }
        return path == null ? "" : path;
    }

    /**
     * The media store Uri of a file that insertDownload registered (Android Q and up), found by
     * the file's path.
     *
     * @return the content Uri, or null when the media store has no download at that path
     */
    public static Uri getUriForContent(Context context, File file) {
        Uri uri = null;
        // Matched by exact absolute path, so it finds only the entry that insertDownload
        // registered for this file.
        Cursor cursor = context.getContentResolver().query(MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Downloads._ID}, MediaStore.Downloads.DATA + "=?",
                new String[]{file.getAbsolutePath()}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                uri = ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            }
            cursor.close();
        }
        return uri;
    }

    /**
     * Registers a file of the public Download folder in the media store (Android Q and up), so
     * that it can be read back through getUriForContent.
     *
     * @return the new content Uri, or null when the media store refused it
     */
    public static Uri insertDownload(Context context, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Downloads.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Downloads.MIME_TYPE, getMimeType(file));
        // RELATIVE_PATH places the entry under Download, the folder getPath returns. Only Android
        // Q and up knows this column.
        values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
        return context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
    }

    static String getMimeType(File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // An unknown or missing extension falls back to the generic binary type.
        return type == null ? "application/octet-stream" : type;
    }

    /**
     * The file name without its extension, e.g. "photo" for "photo.png".
     */
    public static String getFileNameNoEx(String filename) {
        if (filename != null) {
            int dot = filename.lastIndexOf('.');
            // dot > 0 keeps a leading dot, so ".nomedia" stays whole. "a.b.png" gives "a.b".
            if (dot > 0) {
                return filename.substring(0, dot);
            }
        }
        // Null gives null, and a name without a dot comes back unchanged.
        return filename;
    }
}
