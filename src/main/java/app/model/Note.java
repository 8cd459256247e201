package app.model;

public class Note {
    public int id;
    public String date;
    public String text;
    public String imagePath;

    /**
     * Leaves id at its default of 0; only the four-argument constructor sets it.
     */
    public Note(String date, String text, String imagePath) {
        this.date = date;
        this.text = text;
        this.imagePath = imagePath;
    }

    public Note(int id, String date, String text, String imagePath) {
        this.id = id;
        this.date = date;
        this.text = text;
        this.imagePath = imagePath;
    }
}
