package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable track record passed between Android components. The field order in writeToParcel must
 * match createFromParcel exactly; adding, removing or reordering a field on one side without the
 * other misreads every later value.
 */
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
     * 0 because no file descriptors are written into the parcel.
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
     * Two ints are written first, then ten strings; writeString accepts null, so unset fields
     * survive the round trip as null.
     */
    public void writeToParcel(Parcel paramParcel, int paramInt) {
        paramParcel.writeInt(this.id);
        paramParcel.writeInt(this.duration);
        paramParcel.writeString(this.title);
        paramParcel.writeString(this.artist);
        paramParcel.writeString(this.album);
        paramParcel.writeString(this.albumArt);
        paramParcel.writeString(this.genre);
        paramParcel.writeString(this.path);
        paramParcel.writeString(this.lyrics);
        paramParcel.writeString(this.url);
        paramParcel.writeString(this.language);
        paramParcel.writeString(this.image);
    }

    public static final Parcelable.Creator<TrackInfo> CREATOR = new Parcelable.Creator<TrackInfo>() {
        public TrackInfo createFromParcel(Parcel paramParcel) {
            TrackInfo localSongModelObject = new TrackInfo();
            localSongModelObject.id = paramParcel.readInt();
            localSongModelObject.duration = paramParcel.readInt();
            localSongModelObject.title = paramParcel.readString();
            localSongModelObject.artist = paramParcel.readString();
            localSongModelObject.album = paramParcel.readString();
            localSongModelObject.albumArt = paramParcel.readString();
            localSongModelObject.genre = paramParcel.readString();
            localSongModelObject.path = paramParcel.readString();
            localSongModelObject.lyrics = paramParcel.readString();
            localSongModelObject.url = paramParcel.readString();
            localSongModelObject.language = paramParcel.readString();
            localSongModelObject.image = paramParcel.readString();
            return localSongModelObject;
        }

        // Needed by the Parcelable contract for unparcelling arrays; the slots start as null.
        public TrackInfo[] newArray(int paramInt) {
            return new TrackInfo[paramInt];
        }
    };
}
