package app.model;

/**
 * Keeps only points from its constructor, read through getPoints().
 */
public class ScoreRecord {
    public int points;

    public ScoreRecord(int id, int points) {
        this.points = points;
    }

    public int getPoints() {
        return points;
    }
}
