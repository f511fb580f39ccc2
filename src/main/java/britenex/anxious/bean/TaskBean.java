/*
 * Holds no fields of its own; its nested TaskItemsDTO is the fastjson bean for one points task,
 * with @JSONField mapping the snake_case keys onto fields.
 */
package britenex.anxious.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Points tasks: one TaskItemsDTO per row of DailyTaskAdapter.
 */
public class TaskBean {

    /**
     * state: 0 to do, 1 ready to claim, other values claimed. finish_point and total are boxed
     * and stay null when absent; progress is shown only when both are present.
     */
    public static class TaskItemsDTO {
        @JSONField(name = "img_url")
        private String imgUrl;
        @JSONField(name = "name")
        private String name;
        @JSONField(name = "description")
        private String description;
        /**
         * integral and points are separate keys, both plain ints that read 0 when absent.
         */
        @JSONField(name = "integral")
        private int integral;
        /**
         * An absent state reads 0, which the mapping above treats as a task still to do.
         */
        @JSONField(name = "state")
        private int state;
        /**
         * getFinishPoint and getTotal can return null, and unboxing either into an int without a
         * check throws NullPointerException.
         */
        @JSONField(name = "finish_point")
        private Integer finishPoint;
        @JSONField(name = "total")
        private Integer total;
        @JSONField(name = "item_name")
        private String itemName;
        @JSONField(name = "points")
        private int points;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        /**
         * Example: {"finish_point":2,"total":5} gives both values, so progress can show;
         * {"total":5} leaves this null, so progress is hidden.
         */
        public Integer getFinishPoint() {
            return finishPoint;
        }

        public void setFinishPoint(Integer finishPoint) {
            this.finishPoint = finishPoint;
        }

        public Integer getTotal() {
            return total;
        }

        public void setTotal(Integer total) {
            this.total = total;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public int getPoints() {
            return points;
        }

        public void setPoints(int points) {
            this.points = points;
        }
    }
}
