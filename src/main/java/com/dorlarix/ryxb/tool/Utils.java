package com.dorlarix.ryxb.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.dorlarix.ryxb.BaseApplication;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Utils {

    /**
     * The server's date format (drawTime, curTime).
     */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Folders under the app's storage folder, by getfile_path type: 0 pictures.
     */
    private static final String[] FOLDERS = {"image/"};

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Number of pages for total rows: 45 rows of 20 give 3 pages.
     */
    public static int getPageCount(int total, int pageSize) {
        return (total + pageSize - 1) / pageSize;
    }

    public static String getNowtimetoo() {
        return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(new Date());
    }

    /**
     * Milliseconds from start to end, both in the server's format; 0 if either cannot be read.
     */
    public static long getTimeBetween(String end, String start) {
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.CHINA);
        try {
            return format.parse(end).getTime() - format.parse(start).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Hours, minutes and seconds of a span in milliseconds, two digits each:
     * 3723000 gives {"01", "02", "03"}.
     */
    public static String[] getHMS(long millis) {
        long seconds = millis / 1000;
        return new String[]{
                String.format(Locale.US, "%02d", seconds / 3600),
                String.format(Locale.US, "%02d", seconds / 60 % 60),
                String.format(Locale.US, "%02d", seconds % 60)};
    }

    /**
     * The folder for the given type in the app's external files, ending in "/"; created if
     * missing.
     */
    public static String getfile_path(int type) {
        File dir = new File(BaseApplication.getInstance().getExternalFilesDir(null), FOLDERS[type]);
        dir.mkdirs();
        return dir.getPath() + "/";
    }

    /**
     * Shows a QR code of content, width x height pixels, black on white, in iv.
     */
    public static void createQRImage(ImageView iv, String content, int width, int height) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            iv.setImageBitmap(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
