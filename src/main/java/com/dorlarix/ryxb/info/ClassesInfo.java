/*
 * Parsed by Gson in SearchActivity: the catalogue name, which is sent on as the search content,
 * and its icon.
 */
package com.dorlarix.ryxb.info;

/**
 * A catalogue entry (getCatalogue).
 */
public class ClassesInfo {

    private String catalogue;
    private String icon;

    public String getCatalogue() {
        return catalogue;
    }

    public String getIcon() {
        return icon;
    }
}
