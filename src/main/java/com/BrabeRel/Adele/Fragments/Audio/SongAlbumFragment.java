/*
 * Shows albums as a grid of song groups and, when one is tapped, swaps the grid for a list of that
 * album's songs, handing a tapped song to the shared PlaybackListener. onCreateView binds the
 * views and runs setupGrid once; setupGrid loads the songs, splits them into groups and wires the
 * grid. A grid tap calls showGroup to fill the list, shows it and sets the header, and the back
 * view returns to the grid through setBack. Grid positions and list clicks both index into the
 * same groups field.
 */
package com.BrabeRel.Adele.Fragments.Audio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BrabeRel.Adele.Adapters.DialogListAdapter;
import com.BrabeRel.Adele.Adapters.SongGridAdapter;
import com.BrabeRel.Adele.R;
import com.BrabeRel.Adele.UtilityClass.AppUtils;

import app.lyrics.audio.listener.PlaybackListener;
import app.model.LyricsInfo;

import java.util.ArrayList;

public class SongAlbumFragment extends Fragment {
    /**
     * Shared by every instance and read only when a list row is tapped.
     */
    static PlaybackListener listener;
    @BindView(R.id.gv_song_artist)
    GridView gridView;
    @BindView(R.id.lv_song_list)
    ListView listView;
    @BindView(R.id.ll_list)
    LinearLayout ll_list;
    @BindView(R.id.tv_song_header)
    TextView tv_song_header;

    /**
     * One inner list per run of songs with the same album, in grid order; each group holds at
     * least one song, so get(0) on a group always finds one.
     */
    ArrayList<ArrayList<LyricsInfo>> groups = new ArrayList<>();
    ArrayList<LyricsInfo> songs;
    public static String albumTitle = "Album";

    AppUtils library;
    DialogListAdapter songAdapter;
    View rootView;
    SongGridAdapter gridAdapter;
    private void setupGrid(){
        library = new AppUtils(getActivity());
        songs = library.loadAudioFiles(getActivity(), "Album");
        // With no songs the loop is skipped and the grid gets an empty groups list.
        if (songs.size() > 0) {
            ArrayList<LyricsInfo> gridSong = new ArrayList<>();
            for (int i = 0; i < songs.size() ; i++) {
                if (i != 0){
                    // A song closes the current group when its album differs from that group's
                    // first song, so only adjacent songs are grouped: albums A, A, B give [A, A]
                    // and then [B].
                    if (!gridSong.get(0).getAlbum().equals(songs.get(i).getAlbum())){
                        groups.add(gridSong);
                        gridSong = new ArrayList<>();
                    }
                }
                gridSong.add(songs.get(i));
                // The last run has no later song to close it, so it is added here; with a single
                // song, i is 0 on the only pass and one group results.
                if (i == songs.size() - 1){
                    groups.add(gridSong);
                }
            }
        }
        // The third and fourth arguments are w from getScreenWidthFraction(4) and w + w / 4, so w
        // = 200 gives 200 and 250; this grid passes false where the artist grid passes true.
        gridAdapter = new SongGridAdapter(getActivity(), groups, library.getScreenWidthFraction(4), library.getScreenWidthFraction(4) + library.getScreenWidthFraction(4) / 4,false);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is filled before it is made visible, and the header shows the album of
                // the group's first song.
                showGroup(position);
                showListView();
                tv_song_header.setText(groups.get(position).get(0).getAlbum());
            }
        });
    }

    /**
     * Each call replaces the list's adapter and click listener; groupIndex is captured, so a later
     * row tap reads from the group chosen on that grid tap.
     */
    private void showGroup(final int groupIndex) {
        // an adapter used to back the ListView
        songAdapter = new DialogListAdapter(getActivity(), groups.get(groupIndex));
        listView.setAdapter(songAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.playSong(groups.get(groupIndex).get(position));
            }
        });
    }

    /**
     * The listener is held statically, so the latest call to this method, or to onCreateView,
     * sets it for every instance.
     */
    public static SongAlbumFragment newInstance(PlaybackListener playbackListener){
        listener= playbackListener;
        return new SongAlbumFragment();
    }

    private void showGridView(){
        gridView.setVisibility(View.VISIBLE);
        ll_list.setVisibility(View.GONE);
    }

    private void showListView(){
        ll_list.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host is the listener, also for a fragment the system restores without newInstance.
        listener = (PlaybackListener) getActivity();
        // The view and grid are built once per instance; later calls return the kept view, so
        // groups is not filled a second time.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_song_artist_list, container, false);
            ButterKnife.bind(this, rootView);
            setupGrid();
        }
        return rootView;
    }

    @OnClick(R.id.iv_back)
    public void setBack(){
        // Only visibility changes; the list keeps its adapter until the next grid tap replaces it.
        showGridView();
    }
}
