package io.github.rockerhieu.emojicon;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

/**
 * Stand-in for the emojicon library (see Emojicon): the emoji used last, newest first, kept in
 * the app's preferences.
 */
public class EmojiconRecentsManager extends ArrayList<Emojicon> {

    private static final int MAX = 20;
    private static EmojiconRecentsManager instance;
    private final SharedPreferences prefs;

    private EmojiconRecentsManager(Context context) {
        prefs = context.getSharedPreferences("emojicon", Context.MODE_PRIVATE);
        for (String emoji : prefs.getString("recents", "").split("~")) {
            if (!emoji.isEmpty()) {
                super.add(new Emojicon(emoji));
            }
        }
    }

    public static synchronized EmojiconRecentsManager getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiconRecentsManager(context.getApplicationContext());
        }
        return instance;
    }

    public void push(Emojicon emojicon) {
        remove(emojicon);
        add(0, emojicon);
        while (size() > MAX) {
            remove(size() - 1);
        }
        StringBuilder saved = new StringBuilder();
        for (Emojicon e : this) {
            saved.append(saved.length() > 0 ? "~" : "").append(e.getEmoji());
        }
        prefs.edit().putString("recents", saved.toString()).apply();
    }
}
