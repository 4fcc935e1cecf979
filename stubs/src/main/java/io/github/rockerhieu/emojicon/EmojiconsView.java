package io.github.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

/**
 * Stand-in for the emojicon library (see Emojicon): every page's emoji in one row each, and a
 * delete key. A tapped emoji goes to the listener and into the recent ones.
 */
public class EmojiconsView extends LinearLayout {

    private EmojiconGridFragment.OnEmojiconClickedListener clickedListener;
    private EmojiconsFragment.OnEmojiconBackspaceClickedListener backspaceListener;

    public EmojiconsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnEmojiconClickedListener(EmojiconGridFragment.OnEmojiconClickedListener listener) {
        clickedListener = listener;
    }

    public void setOnEmojiconBackspaceClickedListener(EmojiconsFragment.OnEmojiconBackspaceClickedListener listener) {
        backspaceListener = listener;
    }

    /**
     * Each page's icon goes unused and all pages show at once as rows, where the library's view
     * shows one page at a time under a bar of icon tabs.
     */
    public void setPages(List<EmojiconPage> pages) {
        removeAllViews();
        for (EmojiconPage page : pages) {
            LinearLayout row = new LinearLayout(getContext());
            for (final Emojicon emojicon : page.emojicons) {
                TextView key = new TextView(getContext());
                key.setText(emojicon.getEmoji());
                key.setTextSize(24);
                key.setPadding(8, 8, 8, 8);
                key.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EmojiconRecentsManager.getInstance(getContext()).push(emojicon);
                        if (clickedListener != null) {
                            clickedListener.onEmojiconClicked(emojicon);
                        }
                    }
                });
                row.addView(key);
            }
            addView(row);
        }
        Button delete = new Button(getContext());
        delete.setText("删除");
        // A tap deletes once, while the library's delete key keeps deleting for as long as it is
        // held.
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backspaceListener != null) {
                    backspaceListener.onEmojiconBackspaceClicked(v);
                }
            }
        });
        addView(delete);
    }
}
