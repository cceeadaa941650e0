/*
 * One record type serves two lists, so each instance fills only the fields its list sends and the
 * rest stay null. It is Serializable, so a record can travel in an Intent or Bundle, and only the
 * two path fields can be set after parsing.
 */
package com.dorlarix.ryxb.info;

import java.io.Serializable;

/**
 * A goods participant (goodsDetail participantList: userimage, lastip, quantity) or a share
 * (getOrderCommentList); userPath and commentPath are set from the response.
 */
public class RecordInfo implements Serializable {

    /**
     * Fixed so serialized copies stay readable across compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String nickname;
    /**
     * userimage and userImage are separate fields because JSON keys are matched case-sensitively;
     * a record fills only the spelling its source uses, and the other stays null.
     */
    private String userimage;
    private String userImage;
    private String lastip;
    private String quantity;
    private String createTime;
    private String goodsName;
    private String comment;
    private String commentImage;
    private String issue;
    private String personCount;
    private String drawTime;
    private String orderNum;
    private String userPath;
    private String commentPath;

    public String getNickname() {
        return nickname;
    }

    public String getUserimage() {
        return userimage;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getLastip() {
        return lastip;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getComment() {
        return comment;
    }

    public String getCommentImage() {
        return commentImage;
    }

    public String getIssue() {
        return issue;
    }

    public String getPersonCount() {
        return personCount;
    }

    public String getDrawTime() {
        return drawTime;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getUserPath() {
        return userPath;
    }

    public String getCommentPath() {
        return commentPath;
    }

    public void setUserPath(String userPath) {
        this.userPath = userPath;
    }

    public void setCommentPath(String commentPath) {
        this.commentPath = commentPath;
    }
}
