package app.model;

/**
 * Plain data holder; fields are public and set directly by callers.
 */
public class Event {
    public String title;
    public String date;
    public String location;
    public String note;
    public boolean pinned;

    public String getTitle() {
        return title;
    }
}
