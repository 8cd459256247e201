/*
 * Plain data holder for a theme with public mutable fields; title, type, show and id are copied
 * from constructor arguments without validation.
 */
package app.model;

public class Theme {
    public int id;
    public String title;
    public int type;
    public int show;

    public Theme(int id, String title, int type, int show) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.show = show;
    }

    /**
     * Leaves id at 0; only the four-argument constructor assigns it.
     */
    public Theme(String title, int type, int show) {
        this.title = title;
        this.type = type;
        this.show = show;
    }
}
