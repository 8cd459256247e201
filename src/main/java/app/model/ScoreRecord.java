package app.model;

/**
 * Keeps only drawableId from its constructor, read through getDrawableId().
 */
public class ScoreRecord {
    public int drawableId;

    public ScoreRecord(int id, int drawableId) {
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
