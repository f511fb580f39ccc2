/*
 * Models a response with two item lists and a relax time, filled by fastjson from prepare_items,
 * relax_items and relax_time. Each PrepareItemsDTO item is also Parcelable so it can be passed
 * between Android components. writeToParcel emits its fields in a fixed order and the Parcel
 * constructor reads them back in that same order, with a presence byte before each nullable
 * Integer. Item equality rests on itemId alone, so items with the same id count as duplicates in
 * sets and list lookups even when their other fields differ.
 */
package britenex.anxious.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;
import java.util.Objects;

public class BetTimeBean {


    @JSONField(name = "prepare_items")
    private List<PrepareItemsDTO> prepareItems;
    @JSONField(name = "relax_items")
    private List<PrepareItemsDTO> relaxItems;
    /**
     * A primitive int, so a missing relax_time key leaves 0 rather than null.
     */
    @JSONField(name = "relax_time")
    private int relaxTime;

    public List<PrepareItemsDTO> getPrepareItems() {
        return prepareItems;
    }

    public List<PrepareItemsDTO> getRelaxItems() {
        return relaxItems;
    }

    public int getRelaxTime() {
        return relaxTime;
    }

    public void setPrepareItems(List<PrepareItemsDTO> prepareItems) {
        this.prepareItems = prepareItems;
    }

    public void setRelaxItems(List<PrepareItemsDTO> relaxItems) {
        this.relaxItems = relaxItems;
    }

    public void setRelaxTime(int relaxTime) {
        this.relaxTime = relaxTime;
    }

    public static class PrepareItemsDTO implements Parcelable {

        /**
         * Needed because declaring the Parcel constructor removes Java's implicit no-argument
         * constructor, and code must still be able to create an empty item.
         */
        public PrepareItemsDTO() {
        }

        /**
         * Compares only itemId. Items with ids 5 and 5 are equal even if their names differ, and
         * two items whose ids are both null are also equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || PrepareItemsDTO.class != o.getClass()) return false;
            PrepareItemsDTO that = (PrepareItemsDTO) o;
            return Objects.equals(itemId, that.itemId);
        }

        public String getBgDay() {
            return bgDay;
        }

        public String getBgNight() {
            return bgNight;
        }

        public String getDescription() {
            return description;
        }

        public String getFlagTips() {
            return flagTips;
        }

        public String getIcon() {
            return icon;
        }

        public Integer getItemId() {
            return itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public Integer getStatus() {
            return status;
        }

        public Integer getTime() {
            return time;
        }

        /**
         * Hashes only itemId to stay consistent with equals.
         */
        @Override
        public int hashCode() {
            return Objects.hash(itemId);
        }

        public void setBgDay(String bgDay) {
            this.bgDay = bgDay;
        }

        public void setBgNight(String bgNight) {
            this.bgNight = bgNight;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setFlagTips(String flagTips) {
            this.flagTips = flagTips;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setItemId(Integer itemId) {
            this.itemId = itemId;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public void setTime(Integer time) {
            this.time = time;
        }

        /**
         * Must read fields in exactly the order writeToParcel writes them: a presence byte and int
         * for itemId, six strings, then a presence byte and int for time and again for status. A 0
         * byte means the value was null and no int follows. For example, itemId 7 with a null time
         * reads as 1, 7, six strings, 0, then the status part.
         */
        protected PrepareItemsDTO(Parcel in) {
            if (in.readByte() == 0) {
                itemId = null;
            } else {
                itemId = in.readInt();
            }
            itemName = in.readString();
            description = in.readString();
            icon = in.readString();
            bgDay = in.readString();
            bgNight = in.readString();
            flagTips = in.readString();
            if (in.readByte() == 0) {
                time = null;
            } else {
                time = in.readInt();
            }
            if (in.readByte() == 0) {
                status = null;
            } else {
                status = in.readInt();
            }
        }

        /**
         * A null Integer is written as a 0 byte, and any other value as a 1 byte followed by the
         * int, since writeInt cannot carry null. Reordering any write here without the same change
         * in the Parcel constructor shifts every later field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (itemId == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(itemId);
            }
            dest.writeString(itemName);
            dest.writeString(description);
            dest.writeString(icon);
            dest.writeString(bgDay);
            dest.writeString(bgNight);
            dest.writeString(flagTips);
            if (time == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(time);
            }
            if (status == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(status);
            }
        }

        /**
         * Returns 0 because the item holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The Android framework uses this public static final CREATOR to rebuild items from a
         * Parcel and to allocate arrays of them.
         */
        public static final Creator<PrepareItemsDTO> CREATOR = new Creator<PrepareItemsDTO>() {
            @Override
            public PrepareItemsDTO createFromParcel(Parcel in) {
                return new PrepareItemsDTO(in);
            }

            @Override
            public PrepareItemsDTO[] newArray(int size) {
                return new PrepareItemsDTO[size];
            }
        };

        @JSONField(name = "item_id")
        private Integer itemId;
        @JSONField(name = "item_name")
        private String itemName;
        @JSONField(name = "description")
        private String description;
        @JSONField(name = "icon")
        private String icon;
        @JSONField(name = "bg_day")
        private String bgDay;
        @JSONField(name = "bg_night")
        private String bgNight;
        @JSONField(name = "flag_tips")
        private String flagTips;
        @JSONField(name = "time")
        private Integer time;
        @JSONField(name = "status")
        private Integer status;
    }
}
