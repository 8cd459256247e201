/*
 * Plain data holder whose single constructor copies all six arguments into public mutable fields,
 * with no validation or defaults.
 */
package app.model;

public class Track {
    public int id;
    public String name;
    public int gender;
    public String birthday;
    public String avatarPath;
    public int fromStorage;

    public Track(int id, String name, int gender, String birthday, String avatarPath, int fromStorage) {
        this.id = id;
        this.name = name;
        this.gender = gender;
        this.birthday = birthday;
        this.avatarPath = avatarPath;
        this.fromStorage = fromStorage;
    }
}
