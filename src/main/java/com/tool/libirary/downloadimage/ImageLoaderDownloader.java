/*
 * Wraps the Universal Image Loader's process-wide ImageLoader in a lazily created singleton.
 * Construction first settles a configuration, either the caller's or a built-in default, then
 * initializes the ImageLoader with it, then builds default display options. The display and load
 * overloads that take no options pass those stored defaults on. Every other method forwards to the
 * ImageLoader, so the lifecycle calls only pause, resume, stop or destroy that loader. onDestroy
 * also drops the singleton, so the next getInstance builds and initializes a fresh wrapper.
 */
package com.tool.libirary.downloadimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class ImageLoaderDownloader {

    /**
     * Cleared by onDestroy, which lets getInstance create a new instance afterwards.
     */
    private static volatile ImageLoaderDownloader mDownloader;

    private Context                         mContext;
    private ImageLoaderConfiguration        mConfiguration;
    private ImageLoaderConfiguration.Builder mConfigurationBuilder;
    private ImageLoader                     mImageLoader;
    private DisplayImageOptions             mOptions;
    private DisplayImageOptions.Builder     mOptionsBuilder;

    /**
     * mConfiguration must be set before initImageLoader runs, because that call reads it. On a new
     * instance mImageLoader and mOptions start null, so both null checks pass.
     */
    private ImageLoaderDownloader(Context context, ImageLoaderConfiguration configuration) {
        mContext = context;
        // createDefaultConfiguration stores its result in mConfiguration as a side effect, so its
        // return value is not needed here.
        if(configuration == null) {
            createDefaultConfiguration();
        }
        else {
            mConfiguration = configuration;
        }
        if(mImageLoader == null) {
            initImageLoader(mConfiguration);
        }
        if(mOptions == null) {
            createDefaultOptions();
        }
    }

    /**
     * Only the first call's context is used; later calls return the existing instance whatever
     * context they pass.
     */
    public static synchronized ImageLoaderDownloader getInstance(Context context) {
        if(mDownloader == null) {
            mDownloader = new ImageLoaderDownloader(context, null);
        }
        return mDownloader;
    }

    /**
     * The configuration is used only if no instance exists yet; otherwise it is ignored.
     */
    public static synchronized ImageLoaderDownloader getInstance(Context context,
                                                                 ImageLoaderConfiguration configuration) {
        if(mDownloader == null) {
            mDownloader = new ImageLoaderDownloader(context, configuration);
        }
        return mDownloader;
    }

    /** 创建默认的ImageLoaderConfiguration */
    public ImageLoaderConfiguration createDefaultConfiguration() {
        // The memory cache is limited to 2*1024*1024 = 2,097,152 bytes and the disc cache to
        // 30*1024*1024 = 31,457,280 bytes or 150 files. Five threads load images. Cached bitmaps
        // are capped at 480x800, and disc copies are saved as JPEG at quality 75. Calling this
        // after construction only replaces mConfiguration and does not re-initialize the loader.
        mConfigurationBuilder = new ImageLoaderConfiguration.Builder(mContext);
		/* set as ImageLoaderConfiguration */
        mConfigurationBuilder.memoryCacheExtraOptions(480, 800)
                .discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG, 75, null).threadPoolSize(5)
                .memoryCache(new LruMemoryCache(2*1024*1024)).discCacheSize(30*1024*1024).discCacheFileCount(150)
                .discCacheFileNameGenerator(new Md5FileNameGenerator());

		/* create ImageLoaderConfiguration */
        mConfiguration = mConfigurationBuilder.build();
        return mConfiguration;
    }

    /** 创建默认的DisplayImageOptions */
    public DisplayImageOptions createDefaultOptions() {
        // The options cache in memory and on disc, subsample by powers of two, fade in over 300 ms
        // and decode as ARGB_8888. Calling this later changes only the defaults used by the
        // overloads that take no options.
        mOptionsBuilder = new DisplayImageOptions.Builder();

		/* set as DisplayImageOptions */
        mOptionsBuilder
                .cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new FadeInBitmapDisplayer(300))
                .bitmapConfig(Bitmap.Config.ARGB_8888);

		/* create DisplayImageOptions */
        mOptions = mOptionsBuilder.build();
        return mOptions;
    }

    /** 设置 ImageLoaderConfiguration */
    public void initImageLoader(ImageLoaderConfiguration.Builder builder) {
        if(builder != null) {
            mConfigurationBuilder = builder;
            initImageLoader(builder.build());
        }
    }
    /** 设置 ImageLoaderConfiguration */
    public void initImageLoader(ImageLoaderConfiguration configuration) {
        // A null configuration leaves the current loader and configuration as they are.
        if(configuration != null) {
            mConfiguration = configuration;
            mImageLoader = ImageLoader.getInstance();
            mImageLoader.init(configuration);
        }
    }

    /** 显示图片 */
    public void displayImage(String uri, ImageView imageView) {
        // Falls back to the stored default options.
        mImageLoader.displayImage(uri, imageView, mOptions);
    }

    /** 显示图片 */
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        mImageLoader.displayImage(uri, imageView, options);
    }
    /** 显示图片回调 */
    public void displayImage(String uri, ImageView imageView,
                             ImageLoadingListener listener) {

        mImageLoader.displayImage(uri, imageView, mOptions, listener);
    }
    /** 显示图片回调 */
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
                             ImageLoadingListener listener) {
        mImageLoader.displayImage(uri, imageView, options, listener);
    }
    /** 获取图片 */
    public void loadImage(String uri, ImageLoadingListener listener) {
        // No ImageView is involved; the result reaches the caller only through the listener.
        mImageLoader.loadImage(uri, mOptions, listener);
    }
    /** 获取图片 */
    public void loadImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
        mImageLoader.loadImage(uri, options, listener);
    }
    /** 获取图片 */
    public void loadImage(String uri, ImageSize minImageSize, ImageLoadingListener listener) {
        // Passes the stored default options along with the requested size.
        mImageLoader.loadImage(uri, minImageSize, mOptions, listener);
    }
    /** 获取图片 */
    public void loadImage(String uri, ImageSize targetImageSize, DisplayImageOptions options,
                          ImageLoadingListener listener) {
        mImageLoader.loadImage(uri, targetImageSize, options, listener);
    }
    /** 在Activity调用onResume()方法时, 恢复加载图片 */
    public void onResume() {
        mImageLoader.resume();
    }
    /** 在Activity调用onPause()方法时, 禁止加载图片 */
    public void onPause() {
        mImageLoader.pause();
    }
    /** 停止加载图片 */
    public void onStop() {
        mImageLoader.stop();
    }
    /** 释放资源,清空等动作 */
    public void onDestroy() {
        // Destroys the shared loader, then clears the singleton so the next getInstance re-creates
        // and re-initializes everything.
        mImageLoader.destroy();
        mDownloader = null;
    }
    /**
     * Clear memory cache
     */
    public void clearMemoryCache() {
        mImageLoader.clearMemoryCache();
    }

    /**
     * Clear disc cache
     */
    public void clearDiscCache() {
        mImageLoader.clearDiscCache();
    }

}
