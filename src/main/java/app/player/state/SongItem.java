/*
 * Plain holder for one song's metadata. PlaybackControls reads the path to load the file and the
 * album id to fetch the artwork. The six-argument constructor leaves index at 0 and genre null, so
 * both are set afterwards through setters.
 */
package app.player.state;

/*
    SongItem object containing informations about a song
*/

public class SongItem {

    String album;
    String artist;
    String title;
    /**
     * Passed to MediaPlayer.setDataSource by playSongAt.
     */
    String path;
    int index;
    String genre;
    /**
     * Appended to the album art content URI in updateNowPlaying and passed to
     * MediaHelper.getAlbumArt.
     */
    long albumId;
    long duration;

    public SongItem() {
    }

    public SongItem(String title, String artist, String album, String path, long albumId, long duration) {
        this.artist = artist;
        this.title = title;
        this.album = album;
        this.path = path;
        this.albumId = albumId;
        this.duration = duration;
    }


    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public int getIndex() {
        return index;
    }

    public long getAlbumId() {
        return albumId;
    }

    public long getDuration() {
        return duration;
    }

    public String getGenre() {
        return genre;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setComposer(String composer) {
        // the composer is not stored
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
