/*
 * Holds the player screen's widgets and playback display values as static fields, so the controls
 * and receivers can reach them without an activity reference. The widget fields start null and
 * must be assigned before PlaybackControls uses them. PlaybackControls reads and writes
 * currentPosition, duration and currentSongIndex here and runs its progress loop on handler. As
 * class statics, these values outlive any single screen.
 */
package app.controls;

import android.os.Environment;
import android.os.Handler;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.BrabeRel.Adele.Player.CustomViews.SeekArc;

import java.util.ArrayList;

import app.player.state.SongItem;
import jp.satorufujiwara.scrolling.MaterialScrollingLayout;

public class PlayerViews {
    public static ImageView backButton;
    public static ImageView menuButton;
    public static TextView timerLabel;
    public static TextView titleText;
    public static TextView artistText;
    public static TextView remainingLabel;
    public static TextView durationLabel;
    public static RecyclerView songRecycler;
    public static RecyclerView albumRecycler;
    public static ImageView playButton;
    public static ImageView pauseButton;
    public static ImageView repeatButton;
    public static ImageView shuffleButton;
    public static ImageView nextIcon;
    public static ImageView backIcon;
    public static ImageView playIcon;
    public static ImageView pauseIcon;
    public static ImageView favoriteIcon;
    public static ImageView closeIcon;
    public static ImageView searchIcon;
    public static ImageView repeatIcon;
    public static ImageView menuIcon;
    public static ImageView albumArtMain;
    public static ImageView albumArtBlurred;
    public static LinearLayout controlsLayout;
    public static FrameLayout controlsFrame;
    public static SeekArc seekArc;
    public static LinearLayout bottomBar;
    public static LinearLayout searchBar;
    public static RelativeLayout playerPanel;
    public static ViewPager pager;
    public static ProgressBar progressBar;
    public static MaterialScrollingLayout scrollLayout;
    public static ImageView detailArt;
    public static TextView detailName;
    public static TextView titleTextSmall;
    public static ImageView albumArtSmall;

    public static Button timerButton;
    /**
     * A no-argument Handler binds to the looper of the thread that first loads this class. The
     * progress loop changes views through it, so that thread needs to be the main thread.
     */
    public static Handler handler = new Handler();
    public static int lastTab = 0;
    /**
     * Milliseconds, kept as a double and cast to int or long at each use.
     */
    public static double currentPosition = 0;
    /**
     * Milliseconds, taken from the player in playSongAt and play; it sets the maxima of the seek
     * arc and progress bar.
     */
    public static double duration = 0;
    public static double elapsedTime = 0;
    public static int hideDelayMillis = 5000;
    public static int fadeDelayMillis = 2000;
    /**
     * Index into PlayerState's genre song list, not into PlaybackState.queue; the skip methods
     * wrap it at both ends of the list.
     */
    public static int currentSongIndex = 0;

    // Folder on external storage used by the app
    public final static String appStorageDir = Environment.getExternalStorageDirectory() + "/.more_app_Player/";
    public static String artistsLabel = "Artists";
    public static String albumsLabel = "Albums";
    public static String songsLabel = "Songs";
    public static String yearLabel = "Year";
    public static String nameLabel = "Name";



    public static LinearLayout artistsTab;
    public static LinearLayout albumsTab;
    public static LinearLayout songsTab;
    public static LinearLayout yearTab;
    public static LinearLayout nameTab;

    public static ArrayList<SongItem> songs;

}
