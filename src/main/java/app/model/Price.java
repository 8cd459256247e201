package app.model;

/**
 * Keeps only amount from its constructor, read through getAmount().
 */
public class Price {
    public int amount;

    public Price(int id, int amount, String code) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
