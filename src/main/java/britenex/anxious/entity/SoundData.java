/*
 * Holds one white-noise sound. The three audio fields come from the server's JSON under their own
 * keys, while leftVolume and tempId have no JSONField binding and are set by the mixer's code.
 */
package britenex.anxious.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A white-noise sound in the mixer: name, picture, URL, volume (0 to 1) and its id in the mix.
 */
public class SoundData {

    @JSONField(name = "audio_name")
    private String audio_name;
    @JSONField(name = "audio_pic")
    private String audio_pic;
    @JSONField(name = "audio_url")
    private String audio_url;
    /**
     * A boxed Float, so it is null until a volume is set, and unboxing it before then throws a
     * NullPointerException.
     */
    private Float leftVolume;
    private int tempId;

    public String getAudio_name() {
        return audio_name;
    }

    public void setAudio_name(String audio_name) {
        this.audio_name = audio_name;
    }

    public String getAudio_pic() {
        return audio_pic;
    }

    public void setAudio_pic(String audio_pic) {
        this.audio_pic = audio_pic;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public Float getLeftVolume() {
        return leftVolume;
    }

    public void setLeftVolume(Float leftVolume) {
        this.leftVolume = leftVolume;
    }

    public int getTempId() {
        return tempId;
    }

    public void setTempId(int tempId) {
        this.tempId = tempId;
    }
}
