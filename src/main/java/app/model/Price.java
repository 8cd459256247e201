package app.model;

/**
 * Keeps only drawableId from its constructor, read through getDrawableId().
 */
public class Price {
    public int drawableId;

    public Price(int id, int drawableId, String code) {
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
