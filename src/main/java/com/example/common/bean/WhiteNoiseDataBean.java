/*
 * Plain data holder that fastjson binds through its getters and setters, mapping each field to the
 * snake_case key given in its JSONField; a key missing from the JSON leaves that field null.
 */
package com.example.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One white-noise sound from query_angst_white_noise_audio_list.
 */
public class WhiteNoiseDataBean {
    @JSONField(name = "audio_name")
    private String audioName;
    @JSONField(name = "audio_url")
    private String audioUrl;
    @JSONField(name = "audio_img")
    private String audioImg;

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getAudioImg() {
        return audioImg;
    }

    public void setAudioImg(String audioImg) {
        this.audioImg = audioImg;
    }
}
