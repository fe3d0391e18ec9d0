/*
 * Lists every song the utility loads for the "Song" key and hands a tapped song to the shared
 * PlaybackListener. onCreateView binds the view once, then loadSongs fills songs before setupList
 * gives that same list to the adapter and the click handler. Because both use one list, a row
 * position is directly an index into songs.
 */
package com.BrabeRel.Adele.Fragments.Audio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.BrabeRel.Adele.Adapters.DialogListAdapter;
import com.BrabeRel.Adele.R;
import com.BrabeRel.Adele.UtilityClass.AppUtils;

import app.lyrics.audio.listener.PlaybackListener;
import app.model.LyricsInfo;

import java.util.ArrayList;

public class SongAllFragment extends Fragment {
    /**
     * Shared by all instances and read only when a row is tapped.
     */
    private static PlaybackListener listener;
    @BindView(R.id.lv_song_list)
    ListView listView;

    ArrayList<LyricsInfo> songs;
    public static String allSongsTitle = "All Song";

    AppUtils library;
    DialogListAdapter songAdapter;
    View rootView;

    private void loadSongs(){
        library = new AppUtils(getActivity());
        songs = library.loadAudioFiles(getActivity(), "Song");
    }

    /**
     * Needs loadSongs to have run first; the adapter and the click handler read the same songs
     * list, so positions line up.
     */
    private void setupList(){
        // an adapter used to back the ListView
        songAdapter = new DialogListAdapter(getActivity(), songs);
        listView.setAdapter(songAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.playSong(songs.get(position));
            }
        });
    }


    /**
     * The listener is held statically, so the latest call to this method, or to onCreateView,
     * sets it for every instance.
     */
    public static SongAllFragment newInstance(PlaybackListener playbackListener){
        listener = playbackListener;
        return new SongAllFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host is the listener, also for a fragment the system restores without newInstance.
        listener = (PlaybackListener) getActivity();
        // Loading and binding happen once per instance; later calls return the kept view without
        // reloading the songs.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_song_list, container, false);
            ButterKnife.bind(this, rootView);
            loadSongs();
            setupList();
        }

        return rootView;
    }
}
