package io.github.rockerhieu.emojicon.emoji;

import java.io.Serializable;

/**
 * Stand-in for the emojicon library (the served 1.4.1 lacks the members the app calls): one emoji.
 * Its categories (1 people, 2 nature, 3 objects, 4 places, 5 symbols) each hold a few emoji.
 */
public class Emojicon implements Serializable {

    private static final int[][] CATEGORIES = {
            {},
            {0x1F600, 0x1F601, 0x1F602, 0x1F609, 0x1F60A, 0x1F60D, 0x1F622, 0x1F44D},
            {0x1F331, 0x1F33B, 0x1F436, 0x1F431, 0x2600, 0x1F308},
            {0x1F4DA, 0x270F, 0x1F4BB, 0x1F3B9, 0x1F381},
            {0x1F3EB, 0x1F3E0, 0x1F697, 0x2708},
            {0x2764, 0x2B50, 0x2714, 0x2753},
    };

    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public String getEmoji() {
        return emoji;
    }

    public static Emojicon[] getEmojicons(int type) {
        int[] codePoints = type > 0 && type < CATEGORIES.length ? CATEGORIES[type] : CATEGORIES[0];
        Emojicon[] emojicons = new Emojicon[codePoints.length];
        for (int i = 0; i < codePoints.length; i++) {
            emojicons[i] = fromCodePoint(codePoints[i]);
        }
        return emojicons;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Emojicon && ((Emojicon) o).emoji.equals(emoji);
    }

    @Override
    public int hashCode() {
        return emoji.hashCode();
    }
}
