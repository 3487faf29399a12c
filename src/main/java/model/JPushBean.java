/*
 * Holds one pushed message as a row of JPUSH_BEAN. JPushBeanDao creates it through the all-fields
 * constructor when it reads rows, and uses the setters for in-place refresh and the getters for
 * binding.
 */
package model;

/**
 * 一条推送的消息(消息中心，本地数据库JPUSH_BEAN表)
 */
public class JPushBean {

    /**
     * Stays null until an insert, after which JPushBeanDao.updateKeyAfterInsert sets it to the new
     * row id.
     */
    private Long id;
    /** 服务器上的消息id */
    private int smsId;
    /**
     * The text fields may be null; they are stored as NULL.
     */
    private String title;
    private String content;
    private String sender;
    private String sendTime;
    private String smsType;
    /** 0 未读，1 已读 */
    private int isRead;

    /**
     * The argument order follows the column order JPushBeanDao.readEntity reads them in.
     */
    public JPushBean(Long id, int smsId, String title, String content, String sender, String sendTime,
                    String smsType, int isRead) {
        this.id = id;
        this.smsId = smsId;
        this.title = title;
        this.content = content;
        this.sender = sender;
        this.sendTime = sendTime;
        this.smsType = smsType;
        this.isRead = isRead;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getSmsId() {
        return smsId;
    }

    public void setSmsId(int smsId) {
        this.smsId = smsId;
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

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
