/*
 * Holds one goods record in whichever shape the server uses for it, so any instance fills only
 * some fields and leaves the rest null or 0. It travels between screens as a Parcelable:
 * writeToParcel and the private Parcel constructor handle all 28 fields in one shared order, and
 * CREATOR builds new instances from that. Setters cover a subset of fields, so an instance can be
 * filled in or changed after parsing.
 */
package com.dorlarix.ryxb.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A goods, as the server sends it in goods lists, the cart, banners, draw lists and the
 * user's entries (filled by Gson; goodPath and userPath are set from the response). Passed between
 * screens under "info".
 */
public class ShopInfo implements Parcelable {

    /**
     * id and goodsId are stored separately; neither is derived from the other here.
     */
    private String id;
    private String goodsId;
    private String goodsName;
    private String goodsImage;
    private String homeImage;
    private String progress;
    /**
     * price is an int while goodPrice is a string, so the two are read with different types, both
     * from JSON and from a Parcel.
     */
    private int price;
    private String goodPrice;
    /**
     * minLimit, restQuantity, quantity and issue are ints. Absent keys leave them at 0, and a 0
     * comes back from a Parcel as 0.
     */
    private int minLimit;
    private int restQuantity;
    private int quantity;
    private int issue;
    private String status;
    /**
     * winStatus and win_status are independent fields matched to differently spelled keys. Setting
     * one does not change the other, and both are parcelled.
     */
    private String winStatus;
    private String win_status;
    private String drawTime;
    private String orderNum;
    private String nickname;
    private String personCount;
    private String userImage;
    private String readyComment;
    /**
     * The win_ group mirrors drawTime, orderNum, nickname, personCount and userImage as separate
     * fields; nothing here copies one group into the other.
     */
    private String win_drawTime;
    private String win_orderNum;
    private String win_nickname;
    private String win_personCount;
    private String win_userImage;
    /**
     * goodPath and userPath travel with the record through a Parcel, so a receiving screen gets
     * them without the original response.
     */
    private String goodPath;
    private String userPath;

    /**
     * The public no-argument constructor builds an empty record, either for a deserializer or for
     * code that then calls the setters.
     */
    public ShopInfo() {
    }

    /**
     * Reads must match writeToParcel exactly in order and type: 28 values, where price, minLimit,
     * restQuantity, quantity and issue are ints and the rest are strings. Adding or moving a field
     * on one side only shifts every later value; for example, goodPrice would be read from where
     * the int price was written.
     */
    private ShopInfo(Parcel in) {
        id = in.readString();
        goodsId = in.readString();
        goodsName = in.readString();
        goodsImage = in.readString();
        homeImage = in.readString();
        progress = in.readString();
        price = in.readInt();
        goodPrice = in.readString();
        minLimit = in.readInt();
        restQuantity = in.readInt();
        quantity = in.readInt();
        issue = in.readInt();
        status = in.readString();
        winStatus = in.readString();
        win_status = in.readString();
        drawTime = in.readString();
        orderNum = in.readString();
        nickname = in.readString();
        personCount = in.readString();
        userImage = in.readString();
        readyComment = in.readString();
        win_drawTime = in.readString();
        win_orderNum = in.readString();
        win_nickname = in.readString();
        win_personCount = in.readString();
        win_userImage = in.readString();
        goodPath = in.readString();
        userPath = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public String getHomeImage() {
        return homeImage;
    }

    public String getProgress() {
        return progress;
    }

    public int getPrice() {
        return price;
    }

    public String getGoodPrice() {
        return goodPrice;
    }

    public int getMinLimit() {
        return minLimit;
    }

    public int getRestQuantity() {
        return restQuantity;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getIssue() {
        return issue;
    }

    public String getStatus() {
        return status;
    }

    public String getWinStatus() {
        return winStatus;
    }

    public String getDrawTime() {
        return drawTime;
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

    public String getUserImage() {
        return userImage;
    }

    public String getReadyComment() {
        return readyComment;
    }

    public String getWin_drawTime() {
        return win_drawTime;
    }

    public String getWin_orderNum() {
        return win_orderNum;
    }

    public String getWin_nickname() {
        return win_nickname;
    }

    public String getWin_personCount() {
        return win_personCount;
    }

    public String getWin_userImage() {
        return win_userImage;
    }

    public String getGoodPath() {
        return goodPath;
    }

    public String getUserPath() {
        return userPath;
    }

    /**
     * Only these fields have setters: id, goodsId, homeImage, quantity, issue, status, both win
     * statuses, orderNum, nickname, personCount, userImage, readyComment, the win_ fields except
     * win_drawTime, and the two paths. Every other field is set only by deserialization or a
     * Parcel.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setHomeImage(String homeImage) {
        this.homeImage = homeImage;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setIssue(int issue) {
        this.issue = issue;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setWinStatus(String winStatus) {
        this.winStatus = winStatus;
    }

    public void setWin_status(String win_status) {
        this.win_status = win_status;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPersonCount(String personCount) {
        this.personCount = personCount;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public void setReadyComment(String readyComment) {
        this.readyComment = readyComment;
    }

    public void setWin_orderNum(String win_orderNum) {
        this.win_orderNum = win_orderNum;
    }

    public void setWin_nickname(String win_nickname) {
        this.win_nickname = win_nickname;
    }

    public void setWin_personCount(String win_personCount) {
        this.win_personCount = win_personCount;
    }

    public void setWin_userImage(String win_userImage) {
        this.win_userImage = win_userImage;
    }

    public void setGoodPath(String goodPath) {
        this.goodPath = goodPath;
    }

    public void setUserPath(String userPath) {
        this.userPath = userPath;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 28 fields in declaration order. Null strings are written as null and read back as
     * null, while the int fields always carry a number.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(goodsId);
        dest.writeString(goodsName);
        dest.writeString(goodsImage);
        dest.writeString(homeImage);
        dest.writeString(progress);
        dest.writeInt(price);
        dest.writeString(goodPrice);
        dest.writeInt(minLimit);
        dest.writeInt(restQuantity);
        dest.writeInt(quantity);
        dest.writeInt(issue);
        dest.writeString(status);
        dest.writeString(winStatus);
        dest.writeString(win_status);
        dest.writeString(drawTime);
        dest.writeString(orderNum);
        dest.writeString(nickname);
        dest.writeString(personCount);
        dest.writeString(userImage);
        dest.writeString(readyComment);
        dest.writeString(win_drawTime);
        dest.writeString(win_orderNum);
        dest.writeString(win_nickname);
        dest.writeString(win_personCount);
        dest.writeString(win_userImage);
        dest.writeString(goodPath);
        dest.writeString(userPath);
    }

    /**
     * Parcelable requires a public static field named CREATOR. Calls such as getParcelableExtra
     * use it to rebuild the object, and newArray serves typed arrays.
     */
    public static final Creator<ShopInfo> CREATOR = new Creator<ShopInfo>() {
        @Override
        public ShopInfo createFromParcel(Parcel in) {
            return new ShopInfo(in);
        }

        @Override
        public ShopInfo[] newArray(int size) {
            return new ShopInfo[size];
        }
    };
}
