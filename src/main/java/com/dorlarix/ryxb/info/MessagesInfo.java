/*
 * Read-only message record: with getters only, its fields are set by deserialization. Being
 * Serializable lets it be put into an Intent or Bundle.
 */
package com.dorlarix.ryxb.info;

import java.io.Serializable;

/**
 * A message (getMessageList); messageType 1 notice, 2 win, 3 delivery.
 */
public class MessagesInfo implements Serializable {

    /**
     * Fixed so a serialized copy still reads back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String createTime;
    private String messageType;
    private String goodsId;
    private String issue;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getIssue() {
        return issue;
    }
}
