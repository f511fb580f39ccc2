/*
 * Carries one points entry with the same three JSON keys as IntegralDetailsBean. Here points is an
 * Integer, so a missing points key leaves null instead of 0, and callers that unbox it must check
 * for null first.
 */
package britenex.anxious.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class IntergralBean {


    @JSONField(name = "item_name")
    private String itemName;
    @JSONField(name = "points")
    private Integer points;
    @JSONField(name = "task_date")
    private String taskDate;

    public String getItemName() {
        return itemName;
    }

    public Integer getPoints() {
        return points;
    }

    public String getTaskDate() {
        return taskDate;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public void setTaskDate(String taskDate) {
        this.taskDate = taskDate;
    }
}
