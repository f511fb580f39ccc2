package britenex.anxious.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One white-noise category tab (query_relax_white_noise_type). Serializable because the whole
 * bean goes to its fragment under "data". lock means the tab needs a login.
 */
public class WhiteNoiseTabBean implements Serializable {

    @JSONField(name = "id")
    private int id;
    @JSONField(name = "sub_name")
    private String subName;
    @JSONField(name = "lock")
    private boolean lock;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public boolean getLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }
}
