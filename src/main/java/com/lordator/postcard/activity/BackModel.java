/*
 * Serializable holder for the back of a postcard: the blessing text, the front and back image
 * URLs, the sender's myName, myPNo and myAddress, and one recipient's details. index marks which
 * recipient this instance describes. The recipient has up to six separate toPNo fields rather than
 * a list. Every field has a plain getter and setter with no checks, so unset strings stay null and
 * index stays 0.
 */
package com.lordator.postcard.activity;

import java.io.Serializable;

class BackModel implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
     * Changing the value makes previously serialized data fail to deserialize.
     */
    private static final long serialVersionUID = -8593474143604565093L;
    private String blessWord;// 祝福语
    private String frontUrl;// 图片正面 地址
    private String backUrl;// 只有一张背面

    private String myName;
    private String myPNo;
    private String myAddress;

    /**
     * No range is enforced here; the value stays 0 until setIndex is called.
     */
    private int index;// 第几个收件人
    private String toNickName;
    private String toRealName;
    /**
     * The six toPNo fields are independent slots, and nothing requires them to be filled in order.
     */
    private String toPNo1;
    private String toPNo2;
    private String toPNo3;
    private String toPNo4;
    private String toPNo5;
    private String toPNo6;
    private String toAddress;

    public int getIndex() {
        return index;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getFrontUrl() {
        return frontUrl;
    }

    public void setFrontUrl(String frontUrl) {
        this.frontUrl = frontUrl;
    }

    public String getToPNo1() {
        return toPNo1;
    }

    public void setToPNo1(String toPNo1) {
        this.toPNo1 = toPNo1;
    }

    public String getToPNo2() {
        return toPNo2;
    }

    public void setToPNo2(String toPNo2) {
        this.toPNo2 = toPNo2;
    }

    public String getToPNo3() {
        return toPNo3;
    }

    public void setToPNo3(String toPNo3) {
        this.toPNo3 = toPNo3;
    }

    public String getToPNo4() {
        return toPNo4;
    }

    public void setToPNo4(String toPNo4) {
        this.toPNo4 = toPNo4;
    }

    public String getToPNo5() {
        return toPNo5;
    }

    public void setToPNo5(String toPNo5) {
        this.toPNo5 = toPNo5;
    }

    public String getToPNo6() {
        return toPNo6;
    }

    public void setToPNo6(String toPNo6) {
        this.toPNo6 = toPNo6;
    }

    public String getToNickName() {
        return toNickName;
    }

    public void setToNickName(String toNickName) {
        this.toNickName = toNickName;
    }

    public String getBlessWord() {
        return blessWord;
    }

    public void setBlessWord(String blessWord) {
        this.blessWord = blessWord;
    }

    public String getToRealName() {
        return toRealName;
    }

    public void setToRealName(String toRealName) {
        this.toRealName = toRealName;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getMyName() {
        return myName;
    }

    public void setMyName(String myName) {
        this.myName = myName;
    }

    public String getMyPNo() {
        return myPNo;
    }

    public void setMyPNo(String myPNo) {
        this.myPNo = myPNo;
    }

    public String getMyAddress() {
        return myAddress;
    }

    public void setMyAddress(String myAddress) {
        this.myAddress = myAddress;
    }
}
