package app.model;

/**
 * One entry of a folder listing: its name and whether it is a folder.
 */
public class FileItem {
    private final String name;
    private final boolean directory;

    /**
     * Holds only the name; the folder it lies in is kept by the caller.
     */
    public FileItem(String name, boolean directory) {
        this.name = name;
        this.directory = directory;
    }

    public String getName() {
        return name;
    }

    public boolean isDirectory() {
        return directory;
    }
}
