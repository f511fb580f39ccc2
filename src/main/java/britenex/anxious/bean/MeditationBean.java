/*
 * Holds one course record parsed by fastjson from keys such as course_id, course_name and total,
 * along with two image strings. It implements Serializable, and all six fields are Strings or
 * Integers, which are serializable themselves, so Java serialization can write the whole bean.
 */
package britenex.anxious.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class MeditationBean implements Serializable {

    @JSONField(name = "angst_cover")
    private String angstCover;
    @JSONField(name = "angst_image")
    private String angstImage;
    @JSONField(name = "course_id")
    private Integer courseId;
    @JSONField(name = "course_name")
    private String courseName;
    @JSONField(name = "sub_id")
    private Integer subId;
    /**
     * An Integer, so it stays null when the total key is missing.
     */
    @JSONField(name = "total")
    private Integer total;

    public String getAngstCover() {
        return angstCover;
    }

    public String getAngstImage() {
        return angstImage;
    }

    public Integer getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public Integer getSubId() {
        return subId;
    }

    public Integer getTotal() {
        return total;
    }

    public void setAngstCover(String angstCover) {
        this.angstCover = angstCover;
    }

    public void setAngstImage(String angstImage) {
        this.angstImage = angstImage;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setSubId(Integer subId) {
        this.subId = subId;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
