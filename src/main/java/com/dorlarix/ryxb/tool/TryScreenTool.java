/*
 * Scales a view's layout width and height against a 320 by 480 base, keeping the results in shared
 * static fields.
 */
package com.dorlarix.ryxb.tool;

import android.view.View;

public class TryScreenTool {
    private static int w ;
    private static int h;
    public static final int BASIC_WIDTH = 320;
    public static final int BASIC_HEIGHT = 480;
    /**
     * 按基准尺寸比例设置宽度，高度
     */
    public static void TopPopWScreen(int width , int height ,int Vw ,int Vh,View view){
        // Example: width 100 with Vw 640 gives 100*640/320 = 200.
        w = width*Vw/BASIC_WIDTH;
        h = height*Vh/BASIC_HEIGHT;
        view.getLayoutParams().width  = w;
        view.getLayoutParams().height = h;
    }
    /**
     * Height reuses h from the last TopPopWScreen call, or 0 if there was none.
     */
    public static void TopPopWscreen2(int width ,int Vw ,View view){
        w = width*Vw/BASIC_WIDTH;
        view.getLayoutParams().width  = w;
        view.getLayoutParams().height = h;

    }
}
