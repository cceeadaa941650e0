/*
 * A read-only draw record, except for the two path fields, which have setters and are filled after
 * parsing. Values such as issue, orderNum and personCount are held as strings.
 */
package com.dorlarix.ryxb.info;

/**
 * A past draw of one goods (getOrderWinList, searchType 1); the paths are set from the response.
 */
public class OpenInfo {

    private String goodsId;
    private String issue;
    private String orderNum;
    private String nickname;
    /**
     * personCount and drawTime are strings, so any arithmetic or date handling must parse them
     * first.
     */
    private String personCount;
    private String drawTime;
    private String userImage;
    private String userPath;
    private String goodPath;

    public String getGoodsId() {
        return goodsId;
    }

    public String getIssue() {
        return issue;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPersonCount() {
        return personCount;
    }

    public String getDrawTime() {
        return drawTime;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getUserPath() {
        return userPath;
    }

    public void setUserPath(String userPath) {
        this.userPath = userPath;
    }

    public void setGoodPath(String goodPath) {
        this.goodPath = goodPath;
    }
}
