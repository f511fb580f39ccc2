/*
 * Holds one feedback entry as fastjson fills it from the server's JSON, binding the snake_case
 * keys to camelCase fields through the JSONField names. created_at stays the string the server
 * sent.
 */
package britenex.anxious.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One of the user's feedback entries; reply_status and read_status are 0 for none/unread.
 */
public class MySuggestList {

    @JSONField(name = "id")
    private int id;
    @JSONField(name = "created_at")
    private String createdAt;
    @JSONField(name = "content")
    private String content;
    /**
     * A primitive int, so a key missing from the JSON leaves 0, which reads the same as no reply.
     */
    @JSONField(name = "reply_status")
    private int replyStatus;
    @JSONField(name = "read_status")
    private int readStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getReplyStatus() {
        return replyStatus;
    }

    public void setReplyStatus(int replyStatus) {
        this.replyStatus = replyStatus;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }
}
