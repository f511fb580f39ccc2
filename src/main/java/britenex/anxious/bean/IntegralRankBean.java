/*
 * Holds rank and points data parsed by fastjson: current and next rank labels, the minimum points
 * for each, a total, image strings and a list of rule strings. The three point fields are
 * primitive ints, but their getters and setters use Integer, so values are boxed on read and
 * unboxed on write.
 */
package britenex.anxious.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class IntegralRankBean {

    @JSONField(name = "bg_down")
    private String bgDown;
    @JSONField(name = "bg_up")
    private String bgUp;
    @JSONField(name = "cur_min_point")
    private int curMinPoint;
    @JSONField(name = "cur_rank")
    private String curRank;
    @JSONField(name = "next_min_point")
    private int nextMinPoint;
    @JSONField(name = "next_rank")
    private String nextRank;
    @JSONField(name = "rank_name")
    private String rankName;
    @JSONField(name = "reward_img")
    private String rewardImg;
    @JSONField(name = "rules")
    private List<String> rules;
    @JSONField(name = "total_points")
    private int totalPoints;

    public String getBgDown() {
        return bgDown;
    }

    public String getBgUp() {
        return bgUp;
    }

    /**
     * Autoboxes the int field, so this never returns null. A missing cur_min_point key yields 0.
     */
    public Integer getCurMinPoint() {
        return curMinPoint;
    }

    public String getCurRank() {
        return curRank;
    }

    public Integer getNextMinPoint() {
        return nextMinPoint;
    }

    public String getNextRank() {
        return nextRank;
    }

    public String getRankName() {
        return rankName;
    }

    public String getRewardImg() {
        return rewardImg;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this bean.
     */
    public List<String> getRules() {
        return rules;
    }

    public Integer getTotalPoints() {
        return totalPoints;
    }

    public void setBgDown(String bgDown) {
        this.bgDown = bgDown;
    }

    public void setBgUp(String bgUp) {
        this.bgUp = bgUp;
    }

    /**
     * Auto-unboxes its argument, so passing null throws NullPointerException. The same holds for
     * setNextMinPoint and setTotalPoints.
     */
    public void setCurMinPoint(Integer curMinPoint) {
        this.curMinPoint = curMinPoint;
    }

    public void setCurRank(String curRank) {
        this.curRank = curRank;
    }

    public void setNextMinPoint(Integer nextMinPoint) {
        this.nextMinPoint = nextMinPoint;
    }

    public void setNextRank(String nextRank) {
        this.nextRank = nextRank;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public void setRewardImg(String rewardImg) {
        this.rewardImg = rewardImg;
    }

    public void setRules(List<String> rules) {
        this.rules = rules;
    }

    public void setTotalPoints(Integer totalPoints) {
        this.totalPoints = totalPoints;
    }
}
