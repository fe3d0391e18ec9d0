/*
 * Cuts a chosen span out of a song file and saves it as a new audio file, which can then be made
 * the default ringtone. onCreate reads the file path from the intent, settles the title and
 * length, and sets up two seek bars in 100 ms steps. Save checks the span, cuts it into the app's
 * ringtones folder, then asks whether to register it through MediaStore. WAV files are parsed
 * chunk by chunk by wavInfo, and that parse drives the duration, the MIME type and the cut. Other
 * files are cut by their share of the bytes after any ID3 tag.
 */
package com.BrabeRel.Adele.Player.Activitys;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.BrabeRel.Adele.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Locale;

import app.controls.MediaHelper;
import app.controls.PlayerViews;
import app.player.state.SongItem;

/**
 * Ringtone cutter for the song whose file is in the "path" extra: the user picks where the
 * ringtone starts and ends, the part is saved as a new audio file and offered as the ringtone.
 */
public class RingtoneMaker_Activity extends AppCompatActivity {

    /**
     * The bars move in steps of this many milliseconds.
     */
    static final int STEP_MS = 100;

    /**
     * Set in onCreate, where a missing or non-file path closes the activity before any other
     * method runs.
     */
    File source;
    /**
     * Starts as the file name with its last extension removed and is replaced by the matching
     * song's title. It names both the output file and the MediaStore entry.
     */
    String title;
    /**
     * After onCreate's check this is at least STEP_MS, so each bar has at least one step.
     */
    long durationMs;
    /**
     * Progress on both bars counts STEP_MS steps, from 0 to durationMs / STEP_MS.
     */
    SeekBar startBar, endBar;
    TextView startLabel, endLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_maker);
        String path = getIntent().getStringExtra("path");
        // The null check comes first because new File with a null String throws.
        source = path == null ? null : new File(path);
        if (source == null || !source.isFile()) {
            Toast.makeText(this, "Song file not found", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Strips only the final extension, so "a.b.mp3" becomes "a.b" and a name without a dot
        // stays as it is.
        title = source.getName().replaceFirst("\\.[^.]*$", "");
        long knownDuration = 0;
        // The loop does not stop at a match, so the last song with this path supplies the title
        // and duration.
        if (PlayerViews.songs != null) {
            for (SongItem song : PlayerViews.songs) {
                if (path.equals(song.getPath())) {
                    title = song.getTitle();
                    knownDuration = song.getDuration();
                }
            }
        }
        durationMs = readDuration(source, knownDuration);
        // Below one step the bars would have a max of 0 and no span could be chosen.
        if (durationMs < STEP_MS) {
            Toast.makeText(this, "Cannot read this song's length", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        ((TextView) findViewById(R.id.tv_rm_title)).setText(title);
        ((TextView) findViewById(R.id.tv_rm_duration)).setText("Length " + formatTime(durationMs));
        startLabel = (TextView) findViewById(R.id.tv_rm_start);
        endLabel = (TextView) findViewById(R.id.tv_rm_end);
        startBar = (SeekBar) findViewById(R.id.sb_rm_start);
        endBar = (SeekBar) findViewById(R.id.sb_rm_end);
        // For example, 215,350 ms gives 2,153 steps, and the last step sits at 215,300 ms. endMs
        // covers the leftover 50 ms.
        int steps = (int) (durationMs / STEP_MS);
        startBar.setMax(steps);
        endBar.setMax(steps);
        startBar.setProgress(0);
        endBar.setProgress(steps);
        // The listener is shared by both bars and only refreshes the labels. It lets start pass
        // end, and saveRingtone rejects that.
        SeekBar.OnSeekBarChangeListener labels = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showTimes();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        startBar.setOnSeekBarChangeListener(labels);
        endBar.setOnSeekBarChangeListener(labels);
        // Labels are set once here because the listener was attached after the initial setProgress
        // calls.
        showTimes();

        ((Button) findViewById(R.id.btn_rm_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveRingtone();
            }
        });
        ((Button) findViewById(R.id.btn_rm_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    void showTimes() {
        startLabel.setText("Start " + formatTime(startMs()));
        endLabel.setText("End " + formatTime(endMs()));
    }

    long startMs() {
        return (long) startBar.getProgress() * STEP_MS;
    }

    long endMs() {
        // At max the bar means the true end, so the remainder below one step is kept.
        return endBar.getProgress() == endBar.getMax() ? durationMs : (long) endBar.getProgress() * STEP_MS;
    }

    static String formatTime(long ms) {
        // Prints minutes, seconds and truncated tenths. For example, 83,456 ms gives 1, 23 and 4,
        // which prints as "1:23.4".
        return String.format(Locale.US, "%d:%02d.%d", ms / 60000, (ms / 1000) % 60, (ms % 1000) / 100);
    }

    /**
     * Saves the chosen part, refusing an end that is not after the start, and offers it as the
     * ringtone.
     */
    void saveRingtone() {
        final long start = startMs();
        final long end = endMs();
        // Equal positions are refused too, since they would give an empty file.
        if (end <= start) {
            Toast.makeText(this, "The end must come after the start", Toast.LENGTH_SHORT).show();
            return;
        }
        // Falls back to internal storage when external files are unavailable. The result of mkdirs
        // is ignored, because an existing folder is fine.
        File dir = getExternalFilesDir(Environment.DIRECTORY_RINGTONES);
        if (dir == null) {
            dir = new File(getFilesDir(), Environment.DIRECTORY_RINGTONES);
        }
        dir.mkdirs();
        String name = source.getName();
        // The "> 0" test means a name like ".hidden" gets no extension. Otherwise the source
        // extension is kept so the type matches.
        String extension = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : "";
        // For example, "Hello: Live" with ".mp3" becomes "Hello_ Live ringtone.mp3". A second save
        // for the same title writes over the earlier file.
        final File out = new File(dir, title.replaceAll("[^A-Za-z0-9 _-]", "_") + " ringtone" + extension);
        try {
            cutAudio(source, out, start, end, durationMs);
        } catch (IOException e) {
            e.printStackTrace();
            // Removes a partly written file so a failed cut leaves nothing behind.
            out.delete();
            Toast.makeText(this, "Could not save the ringtone", Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("Ringtone saved")
                .setMessage("Saved to " + out.getAbsolutePath() + ". Set it as your ringtone?")
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The finals captured from the save are used, so moving the bars while the
                        // dialog is open does not change the duration recorded.
                        setAsRingtone(out, end - start);
                    }
                })
                .show();
    }

    /**
     * Registers the file in MediaStore and makes it the default ringtone; without the
     * write-settings grant it opens the screen to give it instead.
     */
    boolean setAsRingtone(File file, long length) {
        // From API 23 on, changing the default ringtone needs the write-settings grant. Without it
        // nothing is registered, and the user must tap yes again after granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            Toast.makeText(this, "Allow changing system settings, then set the ringtone again", Toast.LENGTH_LONG).show();
            new MediaHelper(this).requestWriteSettings(this);
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, title + " ringtone");
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        // Any file that is not WAV is labelled audio/mpeg.
        values.put(MediaStore.MediaColumns.MIME_TYPE, isWav(file) ? "audio/wav" : "audio/mpeg");
        values.put(MediaStore.Audio.Media.DURATION, length);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        Uri newUri = null;
        try {
            // Removing an old row with the same path keeps repeated saves from making duplicate
            // entries. A resolver exception leaves newUri null, which is reported below.
            getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + " = ?", new String[]{file.getAbsolutePath()});
            newUri = getContentResolver().insert(uri, values);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (newUri == null) {
            Toast.makeText(this, "Could not register the ringtone", Toast.LENGTH_SHORT).show();
            return false;
        }
        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri);
        Toast.makeText(this, "Ringtone is changed successfully", Toast.LENGTH_SHORT).show();
        return true;
    }

    // ---- audio files ----

    /**
     * Length in ms: from a WAV header, else the one MediaStore gave, else the file's metadata.
     */
    static long readDuration(File file, long knownDuration) {
        try {
            // For example, 1,764,000 data bytes at 176,400 bytes a second give 10,000 ms. wavInfo
            // rejects a zero byte rate, so the division is safe.
            long[] wav = wavInfo(file);
            if (wav != null) {
                return wav[1] * 1000 / wav[2];
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A value of 0 from the song list means unknown, so the file's own metadata is read.
        if (knownDuration > 0) {
            return knownDuration;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A non-numeric value throws NumberFormatException, which is caught and gives 0, and
            // onCreate then closes the screen.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            // Errors from release are swallowed so they cannot replace the value already returned.
            try {
                retriever.release();
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * Parses the header again on each call, and a read error counts as not WAV.
     */
    static boolean isWav(File file) {
        try {
            return wavInfo(file) != null;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * For a PCM WAV file: {data offset, data length, byte rate, block align, fmt offset, fmt
     * length}; null for any other file.
     */
    static long[] wavInfo(File file) throws IOException {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            byte[] head = new byte[12];
            // Needs 44 bytes, "RIFF" at offset 0 and "WAVE" at offset 8. The RIFF size field in
            // bytes 4 to 7 is not read.
            if (in.length() < 44 || in.read(head) != 12 || !"RIFF".equals(new String(head, 0, 4, "US-ASCII"))
                    || !"WAVE".equals(new String(head, 8, 4, "US-ASCII"))) {
                return null;
            }
            long fmtOffset = -1, fmtLength = 0, byteRate = 0, blockAlign = 0;
            long position = 12;
            byte[] chunk = new byte[8];
            // Each chunk begins with a 4-byte id and a 4-byte little-endian size. The walk ends at
            // the first "data" chunk.
            while (position + 8 <= in.length()) {
                in.seek(position);
                in.readFully(chunk);
                String id = new String(chunk, 0, 4, "US-ASCII");
                long size = littleEndian(chunk, 4, 4);
                if ("fmt ".equals(id)) {
                    // Only the first 16 bytes of the fmt body are read: byte rate at 8 and block
                    // align at 12. A shorter file ends in EOFException.
                    byte[] fmt = new byte[16];
                    in.readFully(fmt);
                    // Keeps the declared size of the whole fmt body so cutAudio can copy it
                    // unchanged, including any extra bytes.
                    fmtOffset = position + 8;
                    fmtLength = size;
                    byteRate = littleEndian(fmt, 8, 4);
                    blockAlign = littleEndian(fmt, 12, 2);
                } else if ("data".equals(id)) {
                    // A data chunk before fmt, or zero rates, makes the file count as not WAV.
                    if (fmtOffset < 0 || byteRate <= 0 || blockAlign <= 0) {
                        return null;
                    }
                    // Clamped to the bytes actually present, so a truncated file or an oversized
                    // length field cannot point past the end.
                    long length = Math.min(size, in.length() - position - 8);
                    return new long[]{position + 8, length, byteRate, blockAlign, fmtOffset, fmtLength};
                }
                // Chunks are padded to even sizes. A 33-byte chunk moves the position by 8 + 33 +
                // 1 = 42.
                position += 8 + size + (size & 1);
            }
            return null;
        } finally {
            in.close();
        }
    }

    /**
     * Builds the value from the highest byte down. For example, bytes 0x44 0xAC 0x00 0x00 give
     * 0xAC44, which is 44,100.
     */
    static long littleEndian(byte[] bytes, int offset, int count) {
        long value = 0;
        for (int i = count - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[offset + i] & 0xff);
        }
        return value;
    }

    /**
     * Writes the lowest byte first and drops bits beyond count bytes.
     */
    static void writeLittleEndian(OutputStream out, long value, int count) throws IOException {
        for (int i = 0; i < count; i++) {
            out.write((int) (value >> (8 * i)) & 0xff);
        }
    }

    /**
     * Writes the part of source from startMs to endMs to out. A WAV file is cut at exact sample
     * frames under a new header; other files (MP3) are cut at the same share of their audio bytes,
     * after any ID3 tag, from the next MPEG frame start.
     */
    static void cutAudio(File source, File out, long startMs, long endMs, long durationMs) throws IOException {
        long[] wav = wavInfo(source);
        RandomAccessFile in = new RandomAccessFile(source, "r");
        OutputStream os = new FileOutputStream(out);
        try {
            long from, to;
            if (wav != null) {
                long dataOffset = wav[0], dataLength = wav[1], byteRate = wav[2], blockAlign = wav[3];
                // Converts ms to a byte offset and rounds down to whole sample frames. For
                // example, 1,500 ms at 176,400 B/s with align 4 gives 264,600. The result is
                // clamped to the data length.
                from = Math.min(dataLength, startMs * byteRate / 1000 / blockAlign * blockAlign);
                to = Math.min(dataLength, endMs * byteRate / 1000 / blockAlign * blockAlign);
                byte[] fmt = new byte[(int) wav[5]];
                in.seek(wav[4]);
                in.readFully(fmt);
                long length = to - from;
                os.write("RIFF".getBytes("US-ASCII"));
                // The RIFF size counts "WAVE" (4), the fmt header (8) and body, the data header
                // (8) and the audio bytes.
                writeLittleEndian(os, 4 + 8 + fmt.length + 8 + length, 4);
                os.write("WAVE".getBytes("US-ASCII"));
                os.write("fmt ".getBytes("US-ASCII"));
                writeLittleEndian(os, fmt.length, 4);
                os.write(fmt);
                os.write("data".getBytes("US-ASCII"));
                writeLittleEndian(os, length, 4);
                // These offsets were relative to the data chunk. Here they are shifted to
                // positions in the source file for copy.
                from += dataOffset;
                to += dataOffset;
            } else {
                long audioStart = id3Length(in);
                long audioLength = in.length() - audioStart;
                // The time share equals the byte share. For example, 4,000,000 audio bytes over
                // 200,000 ms put 50,000 ms at byte 1,000,000 after the tag.
                from = audioStart + audioLength * startMs / durationMs;
                to = Math.min(in.length(), audioStart + audioLength * endMs / durationMs);
                // Moves the start forward to a frame sync so the output begins on a frame header.
                from = nextFrameStart(in, from, to);
            }
            copy(in, os, from, to);
        } finally {
            os.close();
            in.close();
        }
    }

    static long id3Length(RandomAccessFile in) throws IOException {
        byte[] header = new byte[10];
        in.seek(0);
        if (in.length() < 10 || in.read(header) != 10 || header[0] != 'I' || header[1] != 'D' || header[2] != '3') {
            return 0;
        }
        // The ID3v2 size is four 7-bit bytes. For example, 00 00 02 01 gives 2 << 7 | 1 = 257. The
        // 10-byte header is added, plus 10 more when flag 0x10 marks a footer.
        long size = ((header[6] & 0x7f) << 21) | ((header[7] & 0x7f) << 14) | ((header[8] & 0x7f) << 7) | (header[9] & 0x7f);
        return Math.min(in.length(), 10 + size + ((header[5] & 0x10) != 0 ? 10 : 0));
    }

    /**
     * The first MPEG frame sync at or after from (within 8 KB), or from itself when none is found.
     */
    static long nextFrameStart(RandomAccessFile in, long from, long to) throws IOException {
        // The window never passes to, and it is empty when from equals to.
        byte[] window = new byte[(int) Math.max(0, Math.min(8192, to - from))];
        in.seek(from);
        in.readFully(window);
        for (int i = 0; i + 1 < window.length; i++) {
            // A sync is a 0xFF byte followed by a byte whose top three bits are set, which gives
            // 11 set bits.
            if ((window[i] & 0xff) == 0xff && (window[i + 1] & 0xe0) == 0xe0) {
                return from + i;
            }
        }
        return from;
    }

    static void copy(RandomAccessFile in, OutputStream out, long from, long to) throws IOException {
        byte[] buffer = new byte[16384];
        in.seek(from);
        long left = to - from;
        while (left > 0) {
            // The cast is within int range because the count is at most the buffer size. An early
            // end of file stops the copy short.
            int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
            if (read < 0) {
                break;
            }
            out.write(buffer, 0, read);
            left -= read;
        }
    }
}
