/*
 * Plain data holder for a badge with public mutable fields; the constructors copy id, date, title
 * and editable from their arguments without any checks.
 */
package app.model;

public class Badge {
    public int id;
    public String date;
    public String title;
    public int editable;

    public Badge(int id, String date, String title, int editable) {
        this.id = id;
        this.date = date;
        this.title = title;
        this.editable = editable;
    }

    /**
     * Leaves id at 0; only the four-argument constructor assigns it.
     */
    public Badge(String date, String title, int editable) {
        this.date = date;
        this.title = title;
        this.editable = editable;
    }
}
