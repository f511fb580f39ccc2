/*
 * Pairs two ints, id and time, with value equality. Equals and hashCode both use both fields, so
 * records with the same id but a different time are distinct. There are no JSON annotations;
 * instances are built through either constructor or through the setters.
 */
package britenex.anxious.bean;

import java.util.Objects;

public class MovableRecordBean {

    private int id;
    private int time;

    public MovableRecordBean() {

    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || MovableRecordBean.class != o.getClass()) return false;
        MovableRecordBean that = (MovableRecordBean) o;
        return id == that.id &&
                time == that.time;
    }

    public int getId() {
        return id;
    }

    public int getTime() {
        return time;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, time);
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public MovableRecordBean(int id, int time) {
        this.id = id;
        this.time = time;
    }
}
