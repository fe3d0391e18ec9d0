/*
 * Wires a form whose send button checks the trimmed song name, then builds an anonymous HttpTask
 * that fills its parameters in an instance initializer and executes it. The button stays disabled
 * while the task is out. Whichever callback comes back, onReply or onFailure, enables it again, so
 * each tap leads to at most one pending request. Only the reply path clears the fields, so after a
 * failed request the typed text is still there for another try.
 */
package com.BrabeRel.Adele.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.BrabeRel.Adele.Application.BaseActivity;
import com.BrabeRel.Adele.Application.MyApplication;
import com.BrabeRel.Adele.R;
import com.BrabeRel.Adele.UtilityClass.AppConstants;

import app.lyrics.common.network.HttpTask;

/**
 * The drawer's "Request lyrics": a song name (required) and, optionally, its album and singer,
 * sent to the web API (POST {base}request_lyrics). An empty song name is refused with a message
 * and nothing is sent; after a sent request the form is cleared.
 */
public class RequestLyricsActivity extends BaseActivity {
    EditText songName, albumName, singerName;
    Button sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_lyrics);

        songName = findViewById(R.id.et_request_song);
        albumName = findViewById(R.id.et_request_album);
        singerName = findViewById(R.id.et_request_singer);
        sendButton = findViewById(R.id.btn_request_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendRequest();
            }
        });
        findViewById(R.id.iv_back_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void sendRequest() {
        // Trimmed, so a name of only spaces counts as empty and is handled the same as a blank
        // field.
        final String song = songName.getText().toString().trim();
        if (song.length() == 0) {
            songName.setError(getString(R.string.start_request_empty));
            Toast.makeText(this, R.string.start_request_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled before the task starts, so repeated taps cannot queue duplicate requests while
        // one is pending.
        sendButton.setEnabled(false);
        new HttpTask(MyApplication.getInstance().getBaseUrl(), "request_lyrics", 0) {
            {
                // Runs in the anonymous subclass's initializer, so every parameter is set before
                // execute() is called. Album and singer are always sent, as empty strings when
                // their fields are blank.
                post = true;
                param("package", AppConstants.GetAppPackage(RequestLyricsActivity.this));
                param("song", song);
                param("album", albumName.getText().toString().trim());
                param("singer", singerName.getText().toString().trim());
            }

            @Override
            protected void onReply(String reply) {
                sendButton.setEnabled(true);
                songName.setText("");
                albumName.setText("");
                singerName.setText("");
                Toast.makeText(RequestLyricsActivity.this, R.string.start_request_sent, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onFailure(String error) {
                // Only the button is reset here, and the fields keep their text so the same
                // request can be sent again.
                sendButton.setEnabled(true);
                Toast.makeText(RequestLyricsActivity.this, R.string.start_request_failed, Toast.LENGTH_SHORT).show();
            }
        }.execute();
    }
}
