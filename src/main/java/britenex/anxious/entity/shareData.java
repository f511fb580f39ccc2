package britenex.anxious.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A share poster: its image and its type (1 = invite poster). Rows of the share table.
 */
public class shareData {

    @JSONField(name = "image_url")
    private String image_url;
    @JSONField(name = "type")
    private int type;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
