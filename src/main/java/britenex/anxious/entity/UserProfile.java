/*
 * Holds the signed-in user as fastjson reads it from the login answers, mapping snake_case keys to
 * camelCase fields. The numeric fields are boxed, so a key missing from an answer stays null
 * rather than 0. Token and sid are read like the other fields but are marked serialize = false, so
 * turning a profile back into JSON leaves them out.
 */
package britenex.anxious.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The signed-in user as the server's login answers give it. Token and sid are read from those
 * answers but left out of the stored profile JSON (UserProfileHelper keeps them apart).
 */
public class UserProfile {

    @JSONField(name = "user_id")
    private Integer userId;
    @JSONField(name = "nick_name")
    private String nickName;
    @JSONField(name = "user_desc")
    private String userDesc;
    @JSONField(name = "face_img")
    private String faceImg;
    @JSONField(name = "birthday")
    private String birthday;
    @JSONField(name = "gender")
    private Integer gender;
    /**
     * serialize = false affects only output: parsing still fills this field, but a profile rebuilt
     * from its own stored JSON comes back with a null token.
     */
    @JSONField(name = "token", serialize = false)
    private String token;
    @JSONField(name = "sid", serialize = false)
    private String sid;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    public String getFaceImg() {
        return faceImg;
    }

    public void setFaceImg(String faceImg) {
        this.faceImg = faceImg;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
