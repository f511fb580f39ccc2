/*
 * Holds three point counts parsed by fastjson. curPoints is bound to the singular key cur_point,
 * while the other two use plural keys. All three are primitive ints, so any missing key reads as
 * 0.
 */
package britenex.anxious.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ReceiveDataBean {

    public int getCurPoints() {
        return curPoints;
    }

    public void setCurPoints(int curPoints) {
        this.curPoints = curPoints;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    public int getDatePoints() {
        return datePoints;
    }

    public void setDatePoints(int datePoints) {
        this.datePoints = datePoints;
    }

    @JSONField(name = "cur_point")
    private int curPoints;
    @JSONField(name = "total_points")

    private int totalPoints;
    @JSONField(name = "date_points")
    private int datePoints;


}
