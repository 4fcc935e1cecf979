/*
 * Draws a non-editable search box: an outer horizontal row with 12dp side padding holds a
 * full-size inner row with a rounded, XML-colored background. That inner row holds a 15dp search
 * icon and then a 12sp gray hint text. The icon view is the only child kept after construction,
 * and the two setSearchIcon overloads swap its image.
 */
package com.obvirio.common.widget.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvirio.common.R;
import com.obvirio.common.utils.UIUtils;

/**
 * 描述:默认圆角矩形假搜索
 */
public class FakeSearchView extends LinearLayout {
    /**
     * Kept so the icon can be replaced later; the hint text view is not kept, so the hint can only
     * come from XML.
     */
    private ImageView mImageView;

    public FakeSearchView(Context context) {
        // Code-created instances pass null attributes, so they get the default background color
        // and no hint.
        this(context, null);
    }

    public FakeSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FakeSearchView);
        String hintText = typedArray.getString(R.styleable.FakeSearchView_hintText);
        // Falls back to the light gray literal when the roundBackground attribute is absent.
        int background = typedArray.getColor(R.styleable.FakeSearchView_roundBackground, Color.parseColor("#F4F7F8"));
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(UIUtils.dp2px(12), 0, UIUtils.dp2px(12), 0);
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        // mutate() gives this view its own copy of the shape drawable, so the setColor call below
        // does not recolor other views built from the same resource.
        GradientDrawable gradientDrawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.shpae_fake_search_view_backgroud).mutate();
        gradientDrawable.setColor(background);
        linearLayout.setBackground(gradientDrawable);
        addView(linearLayout, layoutParams);
        mImageView = new ImageView(context);
        mImageView.setImageDrawable(getResources().getDrawable((R.drawable.ic_search_gray)));
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(UIUtils.dp2px(15), UIUtils.dp2px(15));
        layoutParams1.gravity = Gravity.CENTER_VERTICAL;
        layoutParams1.leftMargin = UIUtils.dp2px(10);
        linearLayout.addView(mImageView, layoutParams1);
        TextView textView = new TextView(context);
        // A missing or empty hint leaves the text view blank.
        if (!TextUtils.isEmpty(hintText)) {
            textView.setText(hintText);
        }
        textView.setTextSize(12f);
        textView.setTextColor(getResources().getColor(R.color.bg_gray));
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.leftMargin = UIUtils.dp2px(10);
        linearLayout.addView(textView, layoutParams2);
        // Recycled only after both attributes have been read above.
        typedArray.recycle();
    }


    public void setSearchIcon(int icon) {
        mImageView.setImageResource(icon);
    }

    public void setSearchIcon(Drawable icon) {
        mImageView.setImageDrawable(icon);
    }


}
