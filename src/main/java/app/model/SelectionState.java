/*
 * Tracks one selection as a name and an index; before any setter runs the name is an empty string
 * and the index is -1.
 */
package app.model;

public class SelectionState {
    String selectedItem="";
    public String getSelectedItem() {
        return selectedItem;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    int selectedIndex=-1;

    public void setSelectedItem(String selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

}
