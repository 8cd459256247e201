package app.model;

public class Track {
    public int index;
    public String name;
    public int length;
    public String path;
    public String author;
    public int status;

    /**
     * Every field is taken from the arguments; there is no other constructor or default.
     */
    public Track(int index, String name, int length, String path, String author, int status) {
        this.index = index;
        this.name = name;
        this.length = length;
        this.path = path;
        this.author = author;
        this.status = status;
    }
}
