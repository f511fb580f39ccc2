/*
 * Carries one points entry parsed by fastjson: an item name, a task date kept as a raw string, and
 * a point count. Points is a primitive int, so a missing points key reads as 0, not null.
 */
package britenex.anxious.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class IntegralDetailsBean {


    @JSONField(name = "item_name")
    private String itemName;
    @JSONField(name = "points")
    private int points;
    @JSONField(name = "task_date")
    private String taskDate;

    public String getItemName() {
        return itemName;
    }

    public int getPoints() {
        return points;
    }

    public String getTaskDate() {
        return taskDate;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setTaskDate(String taskDate) {
        this.taskDate = taskDate;
    }
}
