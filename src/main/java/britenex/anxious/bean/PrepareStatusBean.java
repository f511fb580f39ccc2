/*
 * Holds a status response parsed by fastjson: a Boolean flag, an Integer named integral, tips and
 * word strings, and a nested TaskRelaxDTO object. All fields are boxed or reference types, so each
 * stays null when its key is absent and must be checked before unboxing.
 */
package britenex.anxious.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PrepareStatusBean {

    @JSONField(name = "flag_relax")
    private Boolean flagRelax;
    @JSONField(name = "integral")
    private Integer integral;
    @JSONField(name = "task_relax")
    private TaskRelaxDTO taskRelax;
    @JSONField(name = "tips")
    private String tips;
    @JSONField(name = "word")
    private String word;

    /**
     * Returns null when flag_relax was absent. Boolean.TRUE.equals on the result avoids the
     * NullPointerException that unboxing null would throw.
     */
    public Boolean getFlagRelax() {
        return flagRelax;
    }

    public Integer getIntegral() {
        return integral;
    }

    public TaskRelaxDTO getTaskRelax() {
        return taskRelax;
    }

    public String getTips() {
        return tips;
    }

    public String getWord() {
        return word;
    }

    public void setFlagRelax(Boolean flagRelax) {
        this.flagRelax = flagRelax;
    }

    public void setIntegral(Integer integral) {
        this.integral = integral;
    }

    public void setTaskRelax(TaskRelaxDTO taskRelax) {
        this.taskRelax = taskRelax;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public static class TaskRelaxDTO {
        /**
         * Parsed as a list of Integers, not strings, so the app_url key is expected to carry
         * numbers.
         */
        @JSONField(name = "app_url")
        private List<Integer> appUrl;
        @JSONField(name = "item_name")
        private String itemName;
        @JSONField(name = "step")
        private Integer step;

        public List<Integer> getAppUrl() {
            return appUrl;
        }

        public String getItemName() {
            return itemName;
        }

        public Integer getStep() {
            return step;
        }

        public void setAppUrl(List<Integer> appUrl) {
            this.appUrl = appUrl;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public void setStep(Integer step) {
            this.step = step;
        }
    }
}
