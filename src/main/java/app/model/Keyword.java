package app.model;

/**
 * Pairs an int flag with its name; both fields are public and mutable.
 */
public class Keyword {
    public int flag;
    public String name;

    public Keyword(int flag, String name) {
        this.flag = flag;
        this.name = name;
    }
}
