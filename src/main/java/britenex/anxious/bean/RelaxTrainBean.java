/*
 * A fastjson bean for one audio track: each @JSONField maps a snake_case key of the server answer
 * onto a camelCase field, which is read and written through plain getters and setters.
 */
package britenex.anxious.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One relaxation-training track (query_relax_audio_list). is_recommend is "1" for a recommended
 * track.
 */
public class RelaxTrainBean {

    /**
     * A missing id leaves this int at 0.
     */
    @JSONField(name = "id")
    private int id;
    @JSONField(name = "audio_name")
    private String audioName;
    @JSONField(name = "audio_desc")
    private String audioDesc;
    @JSONField(name = "audio_img")
    private String audioImg;
    @JSONField(name = "audio_url")
    private String audioUrl;
    @JSONField(name = "bg_url")
    private String bgUrl;
    /**
     * Kept as a String, so callers compare it with "1" rather than test a boolean; when the key is
     * absent it is null.
     */
    @JSONField(name = "is_recommend")
    private String isRecommend;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public String getAudioDesc() {
        return audioDesc;
    }

    public void setAudioDesc(String audioDesc) {
        this.audioDesc = audioDesc;
    }

    public String getAudioImg() {
        return audioImg;
    }

    public void setAudioImg(String audioImg) {
        this.audioImg = audioImg;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public String getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }
}
