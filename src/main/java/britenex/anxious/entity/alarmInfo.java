package britenex.anxious.entity;

/**
 * A row of the alarm table: time is "HH:mm"; extra is shown as HTML after String.format, so a
 * literal percent sign is written "%%".
 */
public class alarmInfo {
    private int id;
    private String title;
    private String time;
    private String extra;
    private boolean on_off;

    public alarmInfo(int id, String title, String time, String extra, boolean on_off) {
        this.id = id;
        this.title = title;
        this.time = time;
        this.extra = extra;
        this.on_off = on_off;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getExtra() {
        return extra;
    }

    public boolean getOn_off() {
        return on_off;
    }

    public void setOn_off(boolean on_off) {
        this.on_off = on_off;
    }
}
