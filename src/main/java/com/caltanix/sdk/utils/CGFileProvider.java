package com.caltanix.sdk.utils;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Shares the SDK's picture files with the camera and crop apps (and the picture viewer) as
 * content Uris, which apps from Android N on must use instead of file Uris. Declared in the
 * manifest with the authority "<package>.fileprovider", not exported: another app reads or writes
 * a file only through the Uri grant of the intent that carries it.
 */
public class CGFileProvider extends ContentProvider {

    /**
     * The Uri path is the file's absolute path, so openFile and getType read the file straight
     * back with uri.getPath(). The authority must match the one declared in the manifest.
     */
    public static Uri getUriForFile(Context context, File file) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(context.getPackageName() + ".fileprovider")
                .path(file.getAbsolutePath()).build();
    }

    @Override
    public boolean onCreate() {
        // There is nothing to set up; every call works from the Uri alone.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // mode is a ContentResolver mode string such as "r" or "rw". parseMode throws
        // IllegalArgumentException for an unknown one.
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // An unknown extension gives application/octet-stream.
        return FileUtil.getMimeType(new File(uri.getPath()));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No rows are served, so a client's query always gets null.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external deletes");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
