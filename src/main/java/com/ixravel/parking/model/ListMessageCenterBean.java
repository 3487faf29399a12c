/*
 * Holds one system message as the server sends it; every field is kept as received, with the send
 * time and type as text.
 */
package com.ixravel.parking.model;

/**
 * 系统消息
 */
public class ListMessageCenterBean {

    /**
     * Numeric id; reads as 0 when the reply omits it, because an int cannot be null.
     */
    private int id;
    private String title;
    private String content;
    private String sender;
    private String sendTime;
    /**
     * The type stays as the server's text code; no values for it are defined here.
     */
    private String smsType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getSmsType() {
        return smsType;
    }

    public void setSmsType(String smsType) {
        this.smsType = smsType;
    }
}
