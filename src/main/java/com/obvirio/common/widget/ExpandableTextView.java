package com.obvirio.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;

/**
 * A text of a list row that shows its first lines and opens in full when tapped (and closes
 * again). Rows are recycled, so the state is kept per adapter position, which setText is given.
 */
public class ExpandableTextView extends AppCompatTextView implements View.OnClickListener {
    private static final int COLLAPSED_LINES = 4;
    private static final SparseBooleanArray expanded = new SparseBooleanArray();
    private int position;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setText(String text, int position) {
        this.position = position;
        setMaxLines(expanded.get(position) ? Integer.MAX_VALUE : COLLAPSED_LINES);
        setText(text);
    }

    @Override
    public void onClick(View v) {
        boolean open = !expanded.get(position);
        expanded.put(position, open);
        setMaxLines(open ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }
}
