/*
 * Holds the title, artist, album and lyrics of one song in package-private string fields, each
 * read and written through its own getter and setter; all are null until set.
 */
package app.model;

public class LyricsInfo {


    String title, artist, lyrics, album;

    public String getLyrics() {
        return lyrics;
    }


    public String getAlbum() {
        return album;
    }


    public String getArtist() {
        return artist;
    }


    public String getTitle() {
        return title;
    }


    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setGenre(String genre) {

    }

    public void setDuration(int duration) {

    }
}
