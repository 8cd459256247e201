package app.model;

/**
 * Pairs an int key with its text; both fields are public and mutable.
 */
public class Keyword {
    public int key;
    public String text;

    public Keyword(int key, String text) {
        this.key = key;
        this.text = text;
    }
}
