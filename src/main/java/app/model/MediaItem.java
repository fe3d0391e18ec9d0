/*
 * Pairs a public integer id with a public name, which getName returns as is.
 */
package app.model;

public class MediaItem {
    public int id;
    public String name;
    public String getName() {
        return name;
    }
}
