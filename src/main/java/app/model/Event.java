/*
 * Mutable event record with public fields; getName is its only accessor.
 */
package app.model;

public class Event {
    public String name;
    public String iconUrl;
    public String installState;
    public String packageName;
    public boolean live;

    public String getName() {
        return name;
    }
}
