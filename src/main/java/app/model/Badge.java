package app.model;

public class Badge {
    public int rank;
    public String label;
    public String icon;
    public int count;

    public Badge(int rank, String label, String icon, int count) {
        this.rank = rank;
        this.label = label;
        this.icon = icon;
        this.count = count;
    }

    /**
     * Leaves rank at 0; only the four-argument constructor assigns it.
     */
    public Badge(String label, String icon, int count) {
        this.label = label;
        this.icon = icon;
        this.count = count;
    }
}
