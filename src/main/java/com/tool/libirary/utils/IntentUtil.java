package com.tool.libirary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Starts the album, camera and crop screens. Their answers come back to the activity's
 * onActivityResult with the request codes below; ActivityResultUtil reads them.
 */
public class IntentUtil {

    static final int REQUEST_ALBUM = 1001;
    static final int REQUEST_CAMERA = 1002;
    static final int REQUEST_CROP = 1003;

    /** The context must be an Activity. */
    public static void intentToAlbum(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK)
                .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ((Activity) context).startActivityForResult(intent, REQUEST_ALBUM);
    }

    /** The camera writes the photo to dir/fileName; dir is created when missing. */
    public static void intentToCamera(Context context, String dir, String fileName) {
        File file = new File(dir, fileName);
        file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        ((Activity) context).startActivityForResult(intent, REQUEST_CAMERA);
    }

    /** The crop screen answers a bitmap in its "data" extra; square crops are 300 x 300. */
    static void intentToCrop(Activity activity, Uri uri, boolean square) {
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(uri, "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .putExtra("crop", "true")
                .putExtra("return-data", true);
        if (square) {
            intent.putExtra("aspectX", 1).putExtra("aspectY", 1)
                    .putExtra("outputX", 300).putExtra("outputY", 300);
        }
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

}
