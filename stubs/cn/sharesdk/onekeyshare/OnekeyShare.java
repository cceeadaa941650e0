// Stand-in for ShareSDK's one-click share, which no registry serves: it reaches no network. show()
// completes the share when a platform, a title and a text or url are set, else reports an error;
// either way the listener is called on the main thread.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class OnekeyShare {
    private final HashMap<String, Object> mParams = new HashMap<>();
    private PlatformActionListener mCallback;

    /** No sign-in happens in the stand-in. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        mParams.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        mParams.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        mParams.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        mParams.put("imageUrl", imageUrl);
    }

    public void setImagePath(String imagePath) {
        mParams.put("imagePath", imagePath);
    }

    public void setUrl(String url) {
        mParams.put("url", url);
    }

    public void setComment(String comment) {
        mParams.put("comment", comment);
    }

    public void setSite(String site) {
        mParams.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        mParams.put("siteUrl", siteUrl);
    }

    public void setPlatform(String platform) {
        mParams.put("platform", platform);
    }

    public void setCallback(PlatformActionListener callback) {
        mCallback = callback;
    }

    public void show(Context context) {
        final Platform platform = new Platform(get("platform"));
        final boolean ready = !get("platform").isEmpty() && !get("title").isEmpty()
                && !(get("text").isEmpty() && get("url").isEmpty());
        final HashMap<String, Object> res = new HashMap<>(mParams);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ready) {
                    mCallback.onComplete(platform, 0, res);
                } else {
                    mCallback.onError(platform, 0, new IllegalStateException("share needs a platform, a title and a text or url"));
                }
            }
        });
    }

    private String get(String key) {
        Object value = mParams.get(key);
        return value == null ? "" : value.toString();
    }
}
