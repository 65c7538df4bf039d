/*
 * Holds one message as the server sends it. The top-level fields give what a list row shows, and
 * the nested Extra keeps the ids the opened screen needs. Extra implements Serializable on its
 * own, so it can travel as an Intent extra. Which Extra fields are set varies by type, so a reader
 * checks type before trusting any id.
 */
package com.hikvision.park.common.api.bean.response;

import com.cloud.api.bean.BaseBean;

import java.io.Serializable;

/**
 * A message of the driver's message lists, also what a push notification carries. type decides
 * the screen a message opens (MessageIntentFactory); extra holds the ids that screen needs.
 */
public class MessageBean extends BaseBean {

    private long messageId;
    /**
     * Message type code, e.g. 2003 for a bag or 4001 to 4007 for parking records, as the Extra
     * comments list; it selects which Extra ids apply.
     */
    private int type;
    private String title;
    private String content;
    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    private String createTime;
    /**
     * Null when the answer carries no extra part; read it only after checking type.
     */
    private Extra extra;

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    /**
     * Ids of the record a message is about; which of them are set depends on the message type.
     */
    public static class Extra implements Serializable {

        /**
         * Feedback record (types 7001, 7002).
         */
        private Long recordId;
        /**
         * Bag (type 2003).
         */
        private Long bagId;
        /**
         * Parking record (types 4001 to 4007).
         */
        private String uniqueId;
        /**
         * Primitive, so an absent park id reads as 0 rather than null, and a missing id cannot be
         * told apart from zero.
         */
        private long parkId;
        private String plateNo;
        /**
         * Bill complaint (type 4007).
         */
        private long appealId;

        /**
         * Returns a boxed Long that is null when the message carries no feedback record, so
         * unboxing it for another type throws NullPointerException.
         */
        public Long getRecordId() {
            return recordId;
        }

        public void setRecordId(Long recordId) {
            this.recordId = recordId;
        }

        public Long getBagId() {
            return bagId;
        }

        public void setBagId(Long bagId) {
            this.bagId = bagId;
        }

        public String getUniqueId() {
            return uniqueId;
        }

        public void setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
        }

        public long getParkId() {
            return parkId;
        }

        public void setParkId(long parkId) {
            this.parkId = parkId;
        }

        public String getPlateNo() {
            return plateNo;
        }

        public void setPlateNo(String plateNo) {
            this.plateNo = plateNo;
        }

        public long getAppealId() {
            return appealId;
        }

        public void setAppealId(long appealId) {
            this.appealId = appealId;
        }
    }
}
