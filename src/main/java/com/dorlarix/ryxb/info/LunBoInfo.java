package com.dorlarix.ryxb.info;

/**
 * One banner page: the image URL and the goods it opens.
 */
public class LunBoInfo {

    private String thumb;
    private ShopInfo info;

    /**
     * The banner shows no title and follows no link of its own (callers pass ""): only thumb and
     * info are kept.
     */
    public LunBoInfo(String title, String thumb, String link, ShopInfo info) {
        this.thumb = thumb;
        this.info = info;
    }

    public String getThumb() {
        return thumb;
    }

    public ShopInfo getInfo() {
        return info;
    }
}
