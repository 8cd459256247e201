package app.model;

public class Note {
    public int number;
    public String content;
    public String tag;
    public String remark;

    /**
     * Leaves number at its default of 0; only the four-argument constructor sets it.
     */
    public Note(String content, String tag, String remark) {
        this.content = content;
        this.tag = tag;
        this.remark = remark;
    }

    public Note(int number, String content, String tag, String remark) {
        this.number = number;
        this.content = content;
        this.tag = tag;
        this.remark = remark;
    }
}
