/*
 * Carries one track's metadata in public fields and lets Android pass it between components as a
 * Parcelable. writeToParcel writes two ints and then ten strings in a fixed order. CREATOR reads
 * them back in exactly that order into a new instance, so any field that is added or moved must
 * change on both sides together.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TrackInfo implements Parcelable {
    public int id;
    public int duration;
    public String title, artist, album, albumArt, genre;
    public String path, lyrics, url, language, image;

    public String getAlbumArt() {
        return albumArt;
    }

    public int getDuration() {
        return duration;
    }


    public String getArtist() {
        return artist;
    }

    public String getGenre() {
        return genre;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public String getAlbum() {
        return album;
    }

    public String getLanguage() {
        return language;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLyrics() {
        return lyrics;
    }

    public String getImage() {
        return image;
    }

    /**
     * The order here is the format: both ints first, then the strings from title through image.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.duration);
        dest.writeString(this.title);
        dest.writeString(this.artist);
        dest.writeString(this.album);
        dest.writeString(this.albumArt);
        dest.writeString(this.genre);
        dest.writeString(this.path);
        dest.writeString(this.lyrics);
        dest.writeString(this.url);
        dest.writeString(this.language);
        dest.writeString(this.image);
    }

    /**
     * Android finds this public static field by name to rebuild instances; newArray lets it create
     * typed arrays of the requested size.
     */
    public static final Parcelable.Creator<TrackInfo> CREATOR = new Parcelable.Creator<TrackInfo>() {
        public TrackInfo createFromParcel(Parcel in) {
            TrackInfo track = new TrackInfo();
            track.id = in.readInt();
            track.duration = in.readInt();
            // Strings are read after both ints to match the write order; a null written by
            // writeString comes back as null.
            track.title = in.readString();
            track.artist = in.readString();
            track.album = in.readString();
            track.albumArt = in.readString();
            track.genre = in.readString();
            track.path = in.readString();
            track.lyrics = in.readString();
            track.url = in.readString();
            track.language = in.readString();
            track.image = in.readString();
            return track;
        }

        public TrackInfo[] newArray(int size) {
            return new TrackInfo[size];
        }
    };
}
