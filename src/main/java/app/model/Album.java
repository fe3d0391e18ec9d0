package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One album of the lyrics catalogue, as the web API sends it and AlbumDatabase stores it. Parcelable
 * so a list row can hand it to SongListActivity ("AlbumList" extra).
 */
public class Album implements Parcelable {
    public int id;
    public String name, language, actors, artist, releaseDate, rated, runtime, genre, director, writer,
            plot, country, awards, metascore, modifiedDate, updateSongDate;

    /**
     * Leaves every field at its default; callers set the public fields.
     */
    public Album() {
    }

    public int getId() {
        return id;
    }

    public String getAlbumName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    /**
     * The server's change stamp of the album row; DirectSongListActivity stores it with the songs to
     * tell whether its cached songs are current.
     */
    public String getModifiedDate() {
        return modifiedDate;
    }

    /**
     * The server's stamp of the last change to the album's songs.
     */
    public String getUpdateDate() {
        return updateSongDate;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The field order must match the Parcel constructor exactly. A new field goes in at the
        // same place in both, or every later field is read into the wrong one.
        out.writeInt(id);
        out.writeString(name);
        out.writeString(language);
        out.writeString(actors);
        out.writeString(artist);
        out.writeString(releaseDate);
        out.writeString(rated);
        out.writeString(runtime);
        out.writeString(genre);
        out.writeString(director);
        out.writeString(writer);
        out.writeString(plot);
        out.writeString(country);
        out.writeString(awards);
        out.writeString(metascore);
        out.writeString(modifiedDate);
        out.writeString(updateSongDate);
    }

    // Reads the fields in the order writeToParcel wrote them.
    protected Album(Parcel in) {
        id = in.readInt();
        name = in.readString();
        language = in.readString();
        actors = in.readString();
        artist = in.readString();
        releaseDate = in.readString();
        rated = in.readString();
        runtime = in.readString();
        genre = in.readString();
        director = in.readString();
        writer = in.readString();
        plot = in.readString();
        country = in.readString();
        awards = in.readString();
        metascore = in.readString();
        modifiedDate = in.readString();
        updateSongDate = in.readString();
    }

    /**
     * Parcelable needs this exact name; getParcelableExtra uses it to rebuild the album from the
     * parcel.
     */
    public static final Parcelable.Creator<Album> CREATOR = new Parcelable.Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
