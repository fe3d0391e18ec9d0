package app.lyrics.common.tasks;

/**
 * Searches the albums by text (album name, artist or actors):
 * GET {base}albums/search?package=&text=&limit=&offset=.
 */
public class SearchTask2 extends AlbumListTask {

    public SearchTask2(String baseUrl, String packageName, String text, String limit, String offset, int requestCode) {
        // Reuses the album list's parameters and delivery; only the path and the text parameter
        // differ.
        super(baseUrl, "albums/search", packageName, limit, offset, requestCode);
        param("text", text);
    }
}
