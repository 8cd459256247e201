package app.model;

public class Theme {
    public int style;
    public String title;
    public int textSize;
    public int color;

    public Theme(int style, String title, int textSize, int color) {
        this.style = style;
        this.title = title;
        this.textSize = textSize;
        this.color = color;
    }

    /**
     * Leaves style at 0; only the four-argument constructor assigns it.
     */
    public Theme(String title, int textSize, int color) {
        this.title = title;
        this.textSize = textSize;
        this.color = color;
    }
}
