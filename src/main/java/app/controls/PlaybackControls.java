/*
 * Drives the shared MediaPlayer held by the PlayerState singleton and mirrors its state onto the
 * static widgets in PlayerViews. The play, pause and skip methods each start SongService and
 * change the player. They then flip the play and pause buttons and icons, and restart the shared
 * progressUpdater on PlayerViews.handler. The skips choose an index into the genre song list and
 * pass it to playSongAt, which resets, prepares and starts the player. updateNowPlaying and the
 * album art blocks then refresh title, artist and artwork from the song at
 * PlayerViews.currentSongIndex. All of this state is static, so the PlayerViews widgets and
 * PlaybackState's handlers must be assigned before any method here runs.
 */
package app.controls;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.BrabeRel.Adele.Player.Services.SongService;
import com.BrabeRel.Adele.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import app.player.state.PlayerState;

/**
 * Instances hold no fields of their own, so every instance behaves the same and callers may create
 * one per use.
 */
public class PlaybackControls {

    static String logTag = "Controls";

    /**
     * The context is not kept; each method that needs one takes it as an argument.
     */
    public PlaybackControls(Context context) {
    }

    /**
     * Builds a message with what 0 and the title as obj and sends it to
     * PlaybackState.messageHandler. Any failure, including a handler that is still null, is
     * swallowed, so playback goes on without the UI message.
     */
    public static void sendMessageToUi(String songTitle) {
        try {
            Message msg = PlaybackState.messageHandler.obtainMessage(0, songTitle);
            PlaybackState.messageHandler.sendMessage(msg);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Reposts itself every 100 ms. All controls share it, and each play or skip removes it before
     * posting it again, so one loop runs however many songs play.
     */
    public static Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
                // getCurrentPosition returns whole milliseconds; the value is kept as a double in
                // PlayerViews and cast back to int for the seek arc and progress bar, whose maxima
                // were set to the duration.
                PlayerViews.currentPosition = PlayerState.getInstance().getMediaPlayer().getCurrentPosition();
                PlayerViews.seekArc.setProgress((int) PlayerViews.currentPosition);
                PlayerViews.progressBar.setProgress((int) PlayerViews.currentPosition);

                // The remaining time is split into whole minutes plus leftover seconds. For a
                // 200500 ms song at 50000 ms, 150500 ms remain: 2 minutes, then 150 − 120 = 30
                // seconds, shown as "2 : 30 Sec". Seconds are not zero-padded, so 5 seconds shows
                // as "2 : 5 Sec".
                PlayerViews.remainingLabel.setText(
                        String.format("%d : %d Sec",
                                TimeUnit.MILLISECONDS.toMinutes((long) (PlayerViews.duration - PlayerViews.currentPosition)),
                                TimeUnit.MILLISECONDS.toSeconds((long) (PlayerViews.duration - PlayerViews.currentPosition)) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) (PlayerViews.duration - PlayerViews.currentPosition)))

                        ));
                // The same minute and second split is applied to the whole duration and recomputed
                // on every tick, although it only changes when a new song is started.
                PlayerViews.durationLabel.setText(
                        String.format("%d : %d Sec",
                                TimeUnit.MILLISECONDS.toMinutes((long) PlayerViews.duration),
                                TimeUnit.MILLISECONDS.toSeconds((long) PlayerViews.duration) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) PlayerViews.duration))

                        ));
                // Posting through PlayerViews.handler runs the next tick on that handler's thread,
                // where the views may be touched.
                PlayerViews.handler.postDelayed(this, 100);
        }
    };


    /**
     * Plays one entry of the genre song list from its start. reset() comes first because
     * MediaPlayer only accepts setDataSource in the idle state. prepare() is synchronous and
     * blocks the calling thread until the file is ready.
     */
    public void playSongAt(int songIndex) {
        PlayerState.getInstance().getMediaPlayer().reset();
        try {
            PlayerState.getInstance().getMediaPlayer().setDataSource(PlayerState.getInstance().getGenreSongList().get(songIndex).getPath());

            PlayerState.getInstance().getMediaPlayer().prepare();

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // On a read failure the method also returns before touching any view, so the buttons
            // and progress keep showing the previous song.
            e.printStackTrace();
            // nothing was prepared, so nothing is started
            PlayerState.getInstance().setPlaying(false);
            return;
        }
        PlayerState.getInstance().getMediaPlayer().start();
        // Duration is read after start, so the seek arc and progress bar maxima match the new
        // file. Both widgets take ints, so the double is cast.
        PlayerViews.duration = PlayerState.getInstance().getMediaPlayer().getDuration();
        PlayerViews.seekArc.setMax((int) PlayerViews.duration);
        PlayerViews.progressBar.setMax((int) PlayerViews.duration);
        PlayerViews.currentPosition = PlayerState.getInstance().getMediaPlayer().getCurrentPosition();
        PlayerViews.seekArc.setProgress((int) PlayerViews.currentPosition);
        PlayerViews.progressBar.setProgress((int) PlayerViews.currentPosition);

        PlayerViews.handler.removeCallbacks(progressUpdater);
        PlayerViews.handler.postDelayed(progressUpdater, 100);

        // Only the large buttons are swapped here; the small playIcon and pauseIcon pair is left
        // to the callers.
        PlayerViews.playButton.setVisibility(View.GONE);
        PlayerViews.pauseButton.setVisibility(View.VISIBLE);
    }

    /**
     * When the shuffle button is visible, picks a uniform index: the bound (size − 1 − 0) + 1 is
     * simply size, so for 12 songs it is 0..11. Otherwise currentSongIndex is replayed unchanged.
     * nextInt needs a positive bound, so callers must ensure the list is not empty, as skipNext
     * does first.
     */
    public void playRandom() {

            if (PlayerViews.shuffleButton.getVisibility() == View.VISIBLE)
                PlayerViews.currentSongIndex = new Random().nextInt((PlayerState.getInstance().getGenreSongList().size() - 1 - 0) + 1);

            playSongAt(PlayerViews.currentSongIndex);

    }

    /**
     * Static so that the receivers can call it without an instance. It sets both
     * PlayerState.playing and PlaybackState.paused; MediaButtonReceiver reads paused to decide
     * between pause and play. The notification is updated only after both flags and the views have
     * changed.
     */
    public static void pause(Context context) {
        context.startService(new Intent(context, SongService.class));
        sendMessageToUi(context.getResources().getString(R.string.pause));
        PlayerState.getInstance().setPlaying(false);
        PlayerState.getInstance().getMediaPlayer().pause();
        PlayerViews.pauseButton.setVisibility(View.GONE);
        PlayerViews.playButton.setVisibility(View.VISIBLE);
        PlayerViews.playIcon.setVisibility(View.VISIBLE);
        PlayerViews.pauseIcon.setVisibility(View.GONE);
        PlaybackState.paused = true;
        MediaHelper.updateNotification();
        Log.e(logTag, "pauseControl: " );
    }

    /**
     * Starts SongService and returns at once if the service is still not reported as running. With
     * a non-empty genre list, it advances the queue index and the song index separately; each
     * wraps to 0 after its last item.
     */
    public void skipNext(Context context) {
        context.startService(new Intent(context, SongService.class));
        String serviceName = SongService.class.getName();
        if (!MediaHelper.isServiceRunning(serviceName, context)) {
            return;
        }
        if (PlayerState.getInstance().getGenreSongList().size() > 0) {

                // An empty queue also leaves the index at 0, because 0 < −1 is false.
                if (PlaybackState.queueIndex < (PlaybackState.queue.size() - 1)) PlaybackState.queueIndex++;
                else PlaybackState.queueIndex = 0;

                // Sends an empty message to PlaybackState.updateHandler, which must already be
                // assigned.
                PlaybackState.updateHandler.sendMessage(PlaybackState.updateHandler.obtainMessage());

                // With shuffle showing, playRandom sets currentSongIndex itself. Otherwise
                // playSongAt takes the new index as an argument, and the field is updated after
                // it: with 5 songs, index 2 plays 3, and index 4 wraps to play 0.
                if (PlayerViews.shuffleButton.getVisibility() == View.VISIBLE)
                    playRandom();
                else if (PlayerViews.currentSongIndex < (PlayerState.getInstance().getGenreSongList().size() - 1)) {
                    playSongAt(PlayerViews.currentSongIndex + 1);
                    PlayerViews.currentSongIndex += 1;
                } else {
                    playSongAt(0);
                    PlayerViews.currentSongIndex = 0;
                }

            PlayerViews.currentPosition = PlayerState.getInstance().getMediaPlayer().getCurrentPosition();
            PlayerViews.seekArc.setProgress((int) PlayerViews.currentPosition);
            PlayerViews.progressBar.setProgress((int) PlayerViews.currentPosition);

            PlayerViews.handler.removeCallbacks(progressUpdater);
            PlayerViews.handler.postDelayed(progressUpdater, 100);

            PlayerViews.seekArc.getTouchables();
            // Seeking is enabled for the newly started song.
            PlayerViews.seekArc.setEnabled(true);

            PlayerViews.playButton.setVisibility(View.GONE);
            PlayerViews.pauseButton.setVisibility(View.VISIBLE);

            PlayerViews.playIcon.setVisibility(View.GONE);
            PlayerViews.pauseIcon.setVisibility(View.VISIBLE);

            // Sets the texts at once; the Glide artwork it requests arrives later.
            updateNowPlaying(context);
        }
        // Runs even when the genre list is empty. It clears paused and copies whatever the title
        // and artist views now show into PlayerState's song and artist names.
        PlaybackState.paused = false;
        context.startService(new Intent(context, SongService.class));
        PlayerState.getInstance().setSongName(PlayerViews.titleText.getText().toString());
        PlayerState.getInstance().setArtistName(PlayerViews.artistText.getText().toString());
        try {
            // Loads the artwork synchronously through MediaHelper, once for each view, using the
            // same album id. An index outside the list is only logged. Glide loads started by
            // updateNowPlaying may finish afterwards and set these views again.
            PlayerViews.albumArtMain.setImageBitmap(MediaHelper.getAlbumArt(context, PlayerState.getInstance().getGenreSongList().get(PlayerViews.currentSongIndex).getAlbumId()));
            PlayerViews.albumArtBlurred.setImageBitmap(MediaHelper.blurBitmap(context, (MediaHelper.getAlbumArt(context, PlayerState.getInstance().getGenreSongList().get(PlayerViews.currentSongIndex).getAlbumId()))));
            PlayerViews.albumArtSmall.setImageBitmap(MediaHelper.getAlbumArt(context, PlayerState.getInstance().getGenreSongList().get(PlayerViews.currentSongIndex).getAlbumId()));
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // Widgets are refreshed last, after PlayerState's names have been updated.
        MediaHelper.updateWidgets();
        Log.e(logTag, "nextControl: " );
    }

    /**
     * Resumes whatever source the player already holds, without loading a file, so a song must
     * already be prepared, as after pause or playSongAt.
     */
    public void play(Context context) {
        context.startService(new Intent(context, SongService.class));
        sendMessageToUi(context.getResources().getString(R.string.play));
        PlayerState.getInstance().setPlaying(true);
        PlayerViews.playIcon.setVisibility(View.GONE);
        PlayerViews.pauseIcon.setVisibility(View.VISIBLE);
        PlayerViews.playButton.setVisibility(View.GONE);
        PlayerViews.pauseButton.setVisibility(View.VISIBLE);
        // Unlike playSongAt, duration is read before start; for a paused song it is the same
        // value.
        PlayerViews.duration = PlayerState.getInstance().getMediaPlayer().getDuration();

        PlayerViews.seekArc.setMax((int) PlayerViews.duration);
        PlayerViews.progressBar.setMax((int) PlayerViews.duration);

        PlayerState.getInstance().getMediaPlayer().start();

        PlayerViews.currentPosition = PlayerState.getInstance().getMediaPlayer().getCurrentPosition();
        PlayerViews.seekArc.setProgress((int) PlayerViews.currentPosition);
        PlayerViews.progressBar.setProgress((int) PlayerViews.currentPosition);

        PlayerViews.handler.removeCallbacks(progressUpdater);
        PlayerViews.handler.postDelayed(progressUpdater, 100);

        PlayerViews.seekArc.getTouchables();
        PlayerViews.seekArc.setEnabled(true);

        PlayerViews.playButton.setVisibility(View.GONE);
        PlayerViews.pauseButton.setVisibility(View.VISIBLE);
        // updateNowPlaying runs before paused is cleared and before the synchronous artwork below;
        // the notification update comes last.
        updateNowPlaying(context);
        PlaybackState.paused = false;
        Log.e(logTag, "playControl: " );
        try {
            PlayerViews.albumArtMain.setImageBitmap(MediaHelper.getAlbumArt(context, PlayerState.getInstance().getGenreSongList().get(PlayerViews.currentSongIndex).getAlbumId()));
            PlayerViews.albumArtBlurred.setImageBitmap(MediaHelper.blurBitmap(context, (MediaHelper.getAlbumArt(context, PlayerState.getInstance().getGenreSongList().get(PlayerViews.currentSongIndex).getAlbumId()))));
            PlayerViews.albumArtSmall.setImageBitmap(MediaHelper.getAlbumArt(context, PlayerState.getInstance().getGenreSongList().get(PlayerViews.currentSongIndex).getAlbumId()));
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        MediaHelper.updateNotification();
    }

    /**
     * Mirrors skipNext going backwards, but never consults shuffle. It starts SongService and
     * returns if the service is not reported as running.
     */
    public void skipPrevious(Context context) {
        context.startService(new Intent(context, SongService.class));
        String serviceName = SongService.class.getName();
        if (!MediaHelper.isServiceRunning(serviceName, context)) {
            return;
        }
        if (PlayerState.getInstance().getGenreSongList().size() > 0) {

            // Steps back with wrap: with 4 queued items, index 0 gives 4 − 1 = 3, and index 2
            // gives 1.
            PlaybackState.queueIndex = (PlaybackState.queueIndex > 0 ? PlaybackState.queueIndex : PlaybackState.queue.size()) - 1;

            PlaybackState.updateHandler.sendMessage(PlaybackState.updateHandler.obtainMessage());
            // Moves to the previous song, or from the first to the last: with 5 songs, index 0
            // plays 4 and stores 4.
            if (PlayerViews.currentSongIndex > 0) {
                playSongAt(PlayerViews.currentSongIndex - 1);
                PlayerViews.currentSongIndex -= 1;
            } else {
                playSongAt(PlayerState.getInstance().getGenreSongList().size() - 1);
                PlayerViews.currentSongIndex = PlayerState.getInstance().getGenreSongList().size() - 1;
            }
            PlayerViews.currentPosition = PlayerState.getInstance().getMediaPlayer().getCurrentPosition();
            PlayerViews.seekArc.setProgress((int) PlayerViews.currentPosition);
            PlayerViews.progressBar.setProgress((int) PlayerViews.currentPosition);

            PlayerViews.handler.removeCallbacks(progressUpdater);
            PlayerViews.handler.postDelayed(progressUpdater, 100);

            PlayerViews.seekArc.getTouchables();
            PlayerViews.seekArc.setEnabled(true);

            PlayerViews.playButton.setVisibility(View.GONE);
            PlayerViews.pauseButton.setVisibility(View.VISIBLE);

            PlayerViews.playIcon.setVisibility(View.GONE);
            PlayerViews.pauseIcon.setVisibility(View.VISIBLE);

            updateNowPlaying(context);
        }
        // As in skipNext, these run even for an empty list, so the stored names follow the title
        // and artist views.
        PlaybackState.paused = false;
        context.startService(new Intent(context, SongService.class));
        PlayerState.getInstance().setSongName(PlayerViews.titleText.getText().toString());
        PlayerState.getInstance().setArtistName(PlayerViews.artistText.getText().toString());
        try {
            MediaHelper.getAlbumArt(context, PlayerState.getInstance().getGenreSongList().get(PlayerViews.currentSongIndex).getAlbumId());
            PlayerViews.albumArtMain.setImageBitmap(MediaHelper.getAlbumArt(context, PlayerState.getInstance().getGenreSongList().get(PlayerViews.currentSongIndex).getAlbumId()));
            PlayerViews.albumArtBlurred.setImageBitmap(MediaHelper.blurBitmap(context, (MediaHelper.getAlbumArt(context, PlayerState.getInstance().getGenreSongList().get(PlayerViews.currentSongIndex).getAlbumId()))));
            PlayerViews.albumArtSmall.setImageBitmap(MediaHelper.getAlbumArt(context, PlayerState.getInstance().getGenreSongList().get(PlayerViews.currentSongIndex).getAlbumId()));

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        MediaHelper.updateWidgets();
        Log.e(logTag, "previousControl: " );

    }

    /**
     * Reads the song at currentSongIndex and sets the title, small title and artist texts. It then
     * starts three independent Glide loads of the album art content URI built from the album id.
     * Each target sets its own view when its bitmap arrives, and the blurred view passes through
     * MediaHelper.blurBitmap first. If the index is outside the list, the first get throws and no
     * view changes.
     */
    public void updateNowPlaying(Context context) {
        try {
            PlayerViews.titleText.setText(PlayerState.getInstance().getGenreSongList().get(PlayerViews.currentSongIndex).getTitle());
            PlayerViews.titleTextSmall.setText(PlayerState.getInstance().getGenreSongList().get(PlayerViews.currentSongIndex).getTitle());
            PlayerViews.artistText.setText(PlayerState.getInstance().getGenreSongList().get(PlayerViews.currentSongIndex).getArtist());
            final Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), PlayerState.getInstance().getGenreSongList().get(PlayerViews.currentSongIndex).getAlbumId());
            Glide.with(context).asBitmap().load(uri).apply(new RequestOptions().placeholder(R.mipmap.ic_launcher)).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    PlayerViews.albumArtMain.setImageBitmap(resource);
                }

            });
            Glide.with(context).asBitmap().load(uri).apply(new RequestOptions().placeholder(R.mipmap.ic_launcher)).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    PlayerViews.albumArtBlurred.setImageBitmap(MediaHelper.blurBitmap(context, resource));
                }
            });
            Glide.with(context).asBitmap().load(uri).apply(new RequestOptions().placeholder(R.mipmap.ic_launcher)).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    PlayerViews.albumArtSmall.setImageBitmap(resource);
                }
            });
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }

    }

}
