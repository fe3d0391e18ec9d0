/*
 * Reads and writes sleep-timer settings in the private SharedPreferences file named "Player". The
 * getters fall back to 30 and "set" when a key is missing. The setters use apply(), which writes
 * to disk in the background while an immediate read already sees the new value.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PlayerPrefs {

    SharedPreferences prefs;

    public PlayerPrefs(Context ctx) {
        prefs = ctx.getSharedPreferences("Player", Context.MODE_PRIVATE);
    }

    public int getLastTimerValue() {
        return prefs.getInt("last_set_timer_value", 30);
    }

    public String getTimerButtonText() {
        return prefs.getString("timer_button_set_stop_string", "set");
    }

    public String getUpdatePackageName() {
        return prefs.getString("version_update_packagename", "");
    }

    public void setLastTimerValue(int value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt("last_set_timer_value", value);
        editor.apply();
    }

    public void setTimerButtonText(String text) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("timer_button_set_stop_string", text);
        editor.apply();
    }
}
