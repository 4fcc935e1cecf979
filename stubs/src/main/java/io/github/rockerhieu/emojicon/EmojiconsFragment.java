package io.github.rockerhieu.emojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

/**
 * Stand-in for the emojicon library (see Emojicon): the emoji panel as a fragment, handing taps to
 * its activity's listeners, and the helpers that type or delete in a text field.
 */
public class EmojiconsFragment extends Fragment {

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    public static EmojiconsFragment newInstance(boolean useSystemDefault) {
        return new EmojiconsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EmojiconsView view = new EmojiconsView(getContext(), null);
        if (getActivity() instanceof EmojiconGridFragment.OnEmojiconClickedListener) {
            view.setOnEmojiconClickedListener((EmojiconGridFragment.OnEmojiconClickedListener) getActivity());
        }
        if (getActivity() instanceof OnEmojiconBackspaceClickedListener) {
            view.setOnEmojiconBackspaceClickedListener((OnEmojiconBackspaceClickedListener) getActivity());
        }
        List<EmojiconPage> pages = new ArrayList<>();
        for (int type = 1; type <= 5; type++) {
            pages.add(new EmojiconPage(type, Emojicon.getEmojicons(type), false, 0));
        }
        view.setPages(pages);
        return view;
    }

    /** Replaces the field's selection with the emoji. */
    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
    }

    /** Deletes as the keyboard's delete key would. */
    public static void backspace(EditText editText) {
        editText.dispatchKeyEvent(new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD));
    }
}
