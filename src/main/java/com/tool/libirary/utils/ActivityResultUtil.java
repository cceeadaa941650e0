package com.tool.libirary.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads the answers of the screens IntentUtil starts. The picture's file path is put under
 * "_path", the cropped bitmap under "_image". A cancelled or foreign answer gives empty data.
 */
public class ActivityResultUtil {

    public static class ActivityResult {

        private final Bundle mData = new Bundle();

        public Bundle getData() {
            return mData;
        }

    }

    /** The photo the camera wrote to path; with crop, the crop screen is started on it. */
    public static ActivityResult onCameraResult(Activity activity, int requestCode, int resultCode,
                                                String path, boolean square, boolean crop) {
        ActivityResult result = new ActivityResult();
        if (requestCode == IntentUtil.REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            result.mData.putString("_path", path);
            if (crop) {
                IntentUtil.intentToCrop(activity, Uri.fromFile(new File(path)), square);
            }
        }
        return result;
    }

    /**
     * The picked picture's file: the media store's path when readable, else a copy in the cache
     * folder. With crop, the crop screen is started on the picked picture.
     */
    public static ActivityResult onAlbumResult(Activity activity, int requestCode, int resultCode,
                                               Intent data, boolean square, boolean crop) {
        ActivityResult result = new ActivityResult();
        if (requestCode == IntentUtil.REQUEST_ALBUM && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            result.mData.putString("_path", albumPath(activity, data.getData()));
            if (crop) {
                IntentUtil.intentToCrop(activity, data.getData(), square);
            }
        }
        return result;
    }

    /** The cropped bitmap, from the crop screen's "data" extra. */
    public static ActivityResult onCameraCropResult(Activity activity, int requestCode, int resultCode,
                                                    Intent data) {
        ActivityResult result = new ActivityResult();
        if (requestCode == IntentUtil.REQUEST_CROP && resultCode == Activity.RESULT_OK && data != null) {
            Bitmap bitmap = data.getParcelableExtra("data");
            result.mData.putParcelable("_image", bitmap);
        }
        return result;
    }

    private static String albumPath(Activity activity, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try {
            Cursor cursor = activity.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    String path = cursor.moveToFirst() ? cursor.getString(0) : null;
                    if (path != null && new File(path).canRead()) {
                        return path;
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (IllegalArgumentException e) {
            // The provider has no _data column: fall through to a copy.
        }
        File file = new File(activity.getCacheDir(), "album_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            return null;
        }
        return file.getPath();
    }

}
