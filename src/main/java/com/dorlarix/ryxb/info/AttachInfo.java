package com.dorlarix.ryxb.info;

/**
 * The server's answer to an upload: the file's url and its stored imageName.
 */
public class AttachInfo {

    private String url;
    private String imageName;

    public String getUrl() {
        return url;
    }

    public String getImageName() {
        return imageName;
    }
}
