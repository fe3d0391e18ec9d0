/*
 * Carries out the action picked from a song row's popup menu, reaching the adapter, row position
 * and callback through the SongOptionsListener that opened it. Each case delegates to the
 * adapter's shared MediaHelper, opens a dialog, starts an activity or edits the list. The album
 * and artist cases also write PlayerState keys that the adapter later reads to reopen that view.
 * After any item the toolbar shows either the drawer icon or an Up arrow, depending on whether the
 * tab pager is still visible.
 */
package app.songs.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.BrabeRel.Adele.Player.Activitys.MainActivity;
import com.BrabeRel.Adele.R;

import app.controls.PlayerViews;
import app.player.state.PlayerState;

import java.io.File;

class MenuItemListener implements PopupMenu.OnMenuItemClickListener {

    final SongOptionsListener optionsListener;

    MenuItemListener(SongOptionsListener optionsListener) {
        this.optionsListener = optionsListener;
    }




      @SuppressLint("RestrictedApi")
      @Override
      public boolean onMenuItemClick(MenuItem menuItem) {

          switch (menuItem.getItemId()) {
              // Deletion is handed to MediaHelper with the adapter's list, playlist store and
              // position listener, so list and view updates happen there.
              case R.id.delete:
                  SongListAdapter.songHelper.deleteSong(optionsListener.listAdapter.context,optionsListener.listAdapter.songs, optionsListener.position, optionsListener.listAdapter.playlistStore, optionsListener.listAdapter.manager);

                  break;

              case R.id.ringtone:
                  // From API 23 the ringtone needs the write-settings grant; without it the main
                  // views are hidden and the timer button and label are reused to request the
                  // grant or exit the app.
                  if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
                  {
                      if(!Settings.System.canWrite(optionsListener.listAdapter.context))
                      {
                          MainActivity.slidingPanel.setPanelHeight(0);
                          PlayerViews.bottomBar.setVisibility(View.VISIBLE);
                          MainActivity.tabLayout.setVisibility(View.GONE);
                          PlayerViews.pager.setVisibility(View.GONE);
                          PlayerViews.songRecycler.setVisibility(View.GONE);
                          PlayerViews.scrollLayout.setVisibility(View.GONE);
                          PlayerViews.timerButton.setOnClickListener(new WriteSettingsListener(this));
                          PlayerViews.timerLabel.setOnClickListener(new ExitAppListener(this));
                      }
                  }
                  // The dialog opens only when no grant is needed or it is already held; otherwise
                  // this click shows nothing else.
                  if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M || Settings.System.canWrite(optionsListener.listAdapter.context))
                  {
                      optionsListener.listAdapter.showRingtoneDialog(optionsListener.listAdapter.songs, optionsListener.position);

                  }

                  break;

              case R.id.detail:
                  SongListAdapter.songHelper.showDetails(optionsListener.listAdapter.context,optionsListener.position, optionsListener.listAdapter.songs);

                  break;

              // The album name goes into the folder key and the sort key is cleared;
              // openCurrentCategory and refreshCategory pick the album branch from genreName and
              // look up folderName.
              case R.id.go_album:
                  optionsListener.listAdapter.showAlbum(optionsListener.listAdapter.songs.get(optionsListener.position).getAlbum());
                  PlayerState.getInstance().setGenreName(optionsListener.listAdapter.context.getResources().getString(R.string.album_name));
                  PlayerState.getInstance().setPlaylistName(optionsListener.listAdapter.context.getResources().getString(R.string.album_name));
                  PlayerState.getInstance().setFolderName(optionsListener.listAdapter.songs.get(optionsListener.position).getAlbum());
                  PlayerState.getInstance().setSortOrder("");
                  break;

              // Mirrors the album case, but the artist name is kept in the sort-order key and the
              // folder key is cleared.
              case R.id.go_artist:
                  optionsListener.listAdapter.showArtist(optionsListener.listAdapter.songs.get(optionsListener.position).getArtist());
                  PlayerState.getInstance().setGenreName(optionsListener.listAdapter.context.getResources().getString(R.string.artist_name));
                  PlayerState.getInstance().setPlaylistName(optionsListener.listAdapter.context.getResources().getString(R.string.artist_name));
                  PlayerState.getInstance().setSortOrder(optionsListener.listAdapter.songs.get(optionsListener.position).getArtist());
                  PlayerState.getInstance().setFolderName("");
                  break;

              // Renaming is the only action here that also passes the row's playlist callback to
              // the helper.
              case R.id.rename:
                  SongListAdapter.songHelper.renameSong(optionsListener.position,optionsListener.listAdapter.context,optionsListener.listAdapter.songs,optionsListener.callback,optionsListener.listAdapter.playlistStore);
                  break;

              case R.id.share:

                  String fullPath = optionsListener.listAdapter.songs.get(optionsListener.position).getPath();
                  File sharedFile = new File(fullPath);

                  // Nothing happens when the file is no longer at its stored path.
                  if (sharedFile.exists()) {
                      // The file is exposed as a content URI under this FileProvider authority,
                      // and the read-grant flag lets the chosen app open it.
                      Uri fileWithinMyDir = FileProvider.getUriForFile(optionsListener.listAdapter.context.getApplicationContext(), "com.wots.player", sharedFile);
                      Intent shareIntent = new Intent(Intent.ACTION_SEND);
                      shareIntent.putExtra(Intent.EXTRA_STREAM, fileWithinMyDir);
                      shareIntent.setType("audio/*");
                      shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                      optionsListener.listAdapter.context.startActivity(Intent.createChooser(shareIntent, "Share audio File"));
                  }

                  break;

              case R.id.add_playlist:

                  SongListAdapter.songHelper.addToPlaylist(optionsListener.position, optionsListener.listAdapter.context, optionsListener.listAdapter.playlistStore, optionsListener.listAdapter.songs);
                  break;

              case R.id.del_p_song:
                  // The playlist entry is removed by the song's title and genre value.
                  optionsListener.listAdapter.playlistStore.removeFromPlaylist(optionsListener.listAdapter.songs.get(optionsListener.position).getTitle(), optionsListener.listAdapter.songs.get(optionsListener.position).getGenre());
                  // The title and genre are read before this index-based removal, since afterwards
                  // position points at the next song or past the end.
                  optionsListener.listAdapter.songs.remove(optionsListener.position);
                  optionsListener.listAdapter.notifyDataSetChanged();

                  // Once the last song is gone the tabs and pager return with the first tab
                  // selected.
                  if (optionsListener.listAdapter.songs.size() == 0) {
                      MainActivity.tabLayout.setVisibility(View.VISIBLE);
                      PlayerViews.songRecycler.setVisibility(View.GONE);
                      PlayerViews.pager.setVisibility(View.VISIBLE);
                      MainActivity.tabLayout.getTabAt(0).select();
                      optionsListener.listAdapter.notifyDataSetChanged();

                  }
                  break;
          }


          // A gone pager means another view has replaced the tabs, so the drawer icon gives way to
          // an Up arrow that triggers the activity's back press; otherwise the drawer icon returns
          // and the navigation listener is cleared.
          if (PlayerViews.pager.getVisibility() == View.GONE) {
              MainActivity.drawerToggle.setDrawerIndicatorEnabled(false);
              ((AppCompatActivity) optionsListener.listAdapter.context).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
              MainActivity.drawerToggle.setToolbarNavigationClickListener(new BackPressListener(this));
          } else {
              ((AppCompatActivity) optionsListener.listAdapter.context).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
              MainActivity.drawerToggle.setDrawerIndicatorEnabled(true);
              MainActivity.drawerToggle.setToolbarNavigationClickListener(null);
          }

          // True marks the click as consumed for every item, including ids the switch does not
          // handle.
          return true;


      }
}
