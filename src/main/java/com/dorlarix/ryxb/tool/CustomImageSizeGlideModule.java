package com.dorlarix.ryxb.tool;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * Lets Glide load a CustomImageSizeModel: the image is fetched from the URL the model builds for
 * its width (GlideHelper.showImage2).
 */
public class CustomImageSizeGlideModule implements GlideModule {

    /**
     * A model that knows the URL of its image at the size it wants.
     */
    public interface CustomImageSizeModel {
        String requestCustomSizeUrl();
    }

    /**
     * An image path asked for at a given width: path?width=&lt;width&gt;.
     */
    public static class CustomImageSizeModelFutureStudio implements CustomImageSizeModel {
        private final String path;
        private final int width;

        public CustomImageSizeModelFutureStudio(String path, int width) {
            this.path = path;
            this.width = width;
        }

        @Override
        public String requestCustomSizeUrl() {
            return path + "?width=" + width;
        }
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Glide's defaults stay.
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(CustomImageSizeModel.class, InputStream.class, new ModelLoaderFactory<CustomImageSizeModel, InputStream>() {
            @Override
            public ModelLoader<CustomImageSizeModel, InputStream> build(Context context, GenericLoaderFactory factories) {
                return new BaseGlideUrlLoader<CustomImageSizeModel>(context) {
                    @Override
                    protected String getUrl(CustomImageSizeModel model, int width, int height) {
                        return model.requestCustomSizeUrl();
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }
}
