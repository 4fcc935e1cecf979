package io.github.rockerhieu.emojicon;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

/**
 * Stand-in for the emojicon library (see Emojicon): one page of emoji with its tab icon.
 */
public class EmojiconPage {

    final int type;
    final Emojicon[] emojicons;
    final int icon;

    public EmojiconPage(int type, Emojicon[] emojicons, boolean useSystemDefaults, int icon) {
        this.type = type;
        this.emojicons = emojicons;
        this.icon = icon;
    }
}
