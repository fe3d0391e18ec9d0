/*
 * Wraps one public title string, null until assigned, which getTitle returns.
 */
package app.model;

public class TitleHolder {
    public String title;
    public String getTitle() {
        return title;
    }
}
