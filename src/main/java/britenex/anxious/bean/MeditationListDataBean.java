/*
 * Holds one course parsed by fastjson together with its list of sub-audio entries. Several Java
 * names differ from their JSON keys: course_name fills audioName, angst_picture fills audioPic,
 * angst_bgimg fills bgUrl and course_id fills id. Each SubAudiosDTO is Parcelable so entries can
 * be handed between Android components. writeToParcel and the Parcel constructor share one field
 * order and mark nulls with bytes.
 */
package britenex.anxious.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MeditationListDataBean {


    @JSONField(name = "course_name")
    private String audioName;
    @JSONField(name = "angst_picture")
    private String audioPic;
    @JSONField(name = "angst_bgimg")
    private String bgUrl;
    @JSONField(name = "course_id")
    private Integer id;
    @JSONField(name = "sub_audios")
    private List<SubAudiosDTO> subAudios;

    public String getAudioName() {
        return audioName;
    }

    public String getAudioPic() {
        return audioPic;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public Integer getId() {
        return id;
    }

    public List<SubAudiosDTO> getSubAudios() {
        return subAudios;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public void setAudioPic(String audioPic) {
        this.audioPic = audioPic;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setSubAudios(List<SubAudiosDTO> subAudios) {
        this.subAudios = subAudios;
    }

    public static class SubAudiosDTO implements Parcelable {

        public String getAudioName() {
            return audioName;
        }

        public String getAudioPic() {
            return audioPic;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public Integer getId() {
            return id;
        }

        /**
         * Returns the Boolean as it is, so callers must check for null before using it in a
         * condition, because unboxing null throws NullPointerException.
         */
        public Boolean getLock() {
            return isLock;
        }

        public String getPlayTime() {
            return playTime;
        }

        public Integer getTypeId() {
            return typeId;
        }

        public void setAudioName(String audioName) {
            this.audioName = audioName;
        }

        public void setAudioPic(String audioPic) {
            this.audioPic = audioPic;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setLock(Boolean lock) {
            isLock = lock;
        }

        public void setPlayTime(String playTime) {
            this.playTime = playTime;
        }

        public void setTypeId(Integer typeId) {
            this.typeId = typeId;
        }

        /**
         * Needed because declaring the Parcel constructor removes Java's implicit no-argument
         * constructor.
         */
        public SubAudiosDTO() {

        }

        /**
         * Reads in the order writeToParcel writes: id with a presence byte, three strings, typeId
         * with a presence byte, playTime, then one byte for isLock.
         */
        protected SubAudiosDTO(Parcel in) {
            if (in.readByte() == 0) {
                id = null;
            } else {
                id = in.readInt();
            }
            audioName = in.readString();
            audioPic = in.readString();
            audioUrl = in.readString();
            if (in.readByte() == 0) {
                typeId = null;
            } else {
                typeId = in.readInt();
            }
            playTime = in.readString();
            // Decodes the three-state lock byte: 0 gives null, 1 gives true, and any other value,
            // normally 2, gives false.
            byte tmpIsLock = in.readByte();
            isLock = tmpIsLock == 0 ? null : tmpIsLock == 1;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (id == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(id);
            }
            dest.writeString(audioName);
            dest.writeString(audioPic);
            dest.writeString(audioUrl);
            if (typeId == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(typeId);
            }
            dest.writeString(playTime);
            // Packs the nullable Boolean into one byte, 0 for null, 1 for true and 2 for false, so
            // the reader can restore all three states. For example, false is written as 2 and read
            // back as false, because 2 is neither 0 nor 1.
            dest.writeByte((byte) (isLock == null ? 0 : isLock ? 1 : 2));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SubAudiosDTO> CREATOR = new Creator<SubAudiosDTO>() {
            @Override
            public SubAudiosDTO createFromParcel(Parcel in) {
                return new SubAudiosDTO(in);
            }

            @Override
            public SubAudiosDTO[] newArray(int size) {
                return new SubAudiosDTO[size];
            }
        };

        @JSONField(name = "id")
        private Integer id;
        @JSONField(name = "audio_name")
        private String audioName;
        @JSONField(name = "angst_picture")
        private String audioPic;
        @JSONField(name = "audio_url")
        private String audioUrl;
        /**
         * Bound to the course_id key, the same key that fills the outer class's id field.
         */
        @JSONField(name = "course_id")
        private Integer typeId;
        @JSONField(name = "play_time")
        private String playTime;
        @JSONField(name = "is_lock")
        private Boolean isLock;

    }
}
