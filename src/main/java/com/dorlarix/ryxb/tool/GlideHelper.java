/*
 * Loads images into ImageViews through Glide. Each method caches on disk, shows a fallback picture
 * while loading and on error, and skips the fade animation. showImage loads a path as it is.
 * showImage2 wraps the path and a target width in the model type from CustomImageSizeGlideModule.
 * showAvatar applies GlideCircleTransform and falls back to the icon_head picture.
 */
package com.dorlarix.ryxb.tool;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlarix.ryxb.R;

/**
 * Glide
 */
public class GlideHelper {
       /**
     * 不进行裁剪
     *
     * @param context
     * @param iv
     */
    public static void showImage(Context context, String path, ImageView iv) {
        Glide.with(context)
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.icon_fault_pic)
                .error(R.mipmap.icon_fault_pic)
                .dontAnimate()
                .into(iv);
    }

    /**
     * 不进行裁剪
     *
     * @param context
     * @param iv
     */
    public static void showImage2(Context context, String path, ImageView iv,int width) {
        Glide glide = Glide.get(context);
        // Registers the module's components on the shared Glide instance on every call, before the
        // load. This lets Glide find a loader for the custom model built next.
        new CustomImageSizeGlideModule().registerComponents(context, glide);
        // The width travels inside the model alongside the path. How it changes the fetched image
        // is decided by that model class, not here.
        CustomImageSizeGlideModule.CustomImageSizeModel customImageRequest = new CustomImageSizeGlideModule.CustomImageSizeModelFutureStudio(path, width);
        Glide.with(context)
                .load(customImageRequest)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.icon_fault_pic)
                .error(R.mipmap.icon_fault_pic)
                .dontAnimate()
                .into(iv);
    }
    /**
     * 进行圆形裁剪
     *
     * @param context
     * @param avatar
     * @param iv
     */
    public static void showAvatar(Context context,String avatar,ImageView iv){
        // Unlike the two showImage methods, this adds a transform step, so cached results for an
        // avatar differ from the plain loads of the same path.
        Glide.with(context)
                .load(avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.icon_head)
                .error(R.mipmap.icon_head)
                .transform(new GlideCircleTransform(context))
                .dontAnimate()
                .into(iv);
    }
}
