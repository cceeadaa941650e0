/*
 * Saves a bitmap as a PNG file in the app's picture folder.
 */
package com.dorlarix.ryxb.tool;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * Writes bitmap as name.png into the picture folder, Utils.getfile_path(0).
     */
    public static void saveMyBitmap(Bitmap bitmap, String name) {
        // An existing file of the same name is replaced; an IO failure is only printed, so the
        // caller cannot tell whether the file was written.
        try (FileOutputStream out = new FileOutputStream(Utils.getfile_path(0) + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
