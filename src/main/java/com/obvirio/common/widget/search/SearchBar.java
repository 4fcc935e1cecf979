/*
 * Wraps an inflated layout into one reusable search bar: a search input, a left icon, a
 * search-type label and a right-hand text that acts as cancel by default. XML attributes are read
 * into fields first and applied when the layout is inflated, so the construction order matters.
 * Callers then register listeners for IME search actions, for the input becoming empty, and for
 * clicks on the right text. The search and right-text callbacks receive the raw input text
 * together with the current searchType. The other public methods forward icon, hint, text, focus
 * and keyboard changes to the child views.
 */
package com.obvirio.common.widget.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvirio.common.R;
import com.obvirio.common.utils.SoftKeyboardUtils;

/**
 * Description: 搜索框
 */

public class SearchBar extends FrameLayout {

    private ImageView mIvSearchIcon;
    private EditText mInputEdit;
    private TextView mTvRightOutTips;
    private TextView mTvTips;
    private int mCancelColor;
    private Drawable mSearchIcon;
    /**
     * Defaults to showing the right text; the XML attribute can override it, and the right-text
     * click callback only fires while this is true.
     */
    private boolean mIsShowCancel = true;

    public void setShowCancel(boolean isShowCancel) {
        if (mIsShowCancel == isShowCancel) {
            return;
        }
        this.mIsShowCancel = isShowCancel;
        // Turning the flag off hides the right text; turning it on shows it when it is not already
        // visible. The early return above means this line runs only when the flag actually
        // changes.
        mTvRightOutTips.setVisibility((isShowCancel && mTvRightOutTips.getVisibility() != View.VISIBLE) ? View.VISIBLE : View.GONE);
    }

    private int mHintTextColor;
    private String mRightOutText;

    private OnRightTipsClickListener mOnRightTipsClickListener;

    private OnSearchListener onSearchListener;

    private OnInputNullListener onInputNullListener;
    private String mHintText;
    /**
     * 搜索类型，显示在搜索框中并随搜索回调传出
     */
    private String searchType = "";

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initAttrs must run before initUI, because initUI applies the icon, colors, hint and
        // right text that initAttrs stores in fields.
        initAttrs(context, attrs, defStyleAttr);
        initUI();
    }

    private void initUI() {
        LayoutInflater.from(getContext()).inflate(R.layout.searchbar_container,
                this);
        mInputEdit = (EditText) findViewById(R.id.edit_search_input);
        mTvRightOutTips = (TextView) findViewById(R.id.txt_search_cancel);
        mTvTips = (TextView) findViewById(R.id.txt_search_type);
        mIvSearchIcon = (ImageView) findViewById(R.id.iv_search_bar_icon);
        // Without a searchIcon attribute, the icon keeps whatever the inflated layout gives it.
        if (mSearchIcon != null) {
            mIvSearchIcon.setImageDrawable(mSearchIcon);

        }
        if (!mIsShowCancel) {
            mTvRightOutTips.setVisibility(View.GONE);
        }
        // The color is applied only when the right text is shown; when hidden, it stays GONE with
        // its layout color.
        if (mIsShowCancel) {
            mTvRightOutTips.setTextColor(mCancelColor);
        }

        if (mHintText != null) {
            mInputEdit.setHint(mHintText);
        }
        if (!TextUtils.isEmpty(mRightOutText)) {
            mTvRightOutTips.setText(mRightOutText);
        }
        // Always applied, because initAttrs falls back to Color.GRAY when the attribute is
        // missing.
        mInputEdit.setHintTextColor(mHintTextColor);

        mTvRightOutTips.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mIsShowCancel && mOnRightTipsClickListener != null) {
                    // Passes the untrimmed text, unlike getKeyWord.
                    String keyword = mInputEdit.getText().toString();
                    mOnRightTipsClickListener.onClicked(keyword, searchType);
                }
            }
        });

    }

    /**
     * 获取输入关键字
     */
    public String getKeyWord() {
        // The null check only matters before initUI has bound the view; after that, the trimmed
        // text is returned, so input holding only spaces yields an empty string.
        if (mInputEdit != null) {
            return mInputEdit.getText().toString().trim();
        }
        return "";
    }

    /**
     * 获取输入框是否聚焦
     */
    public boolean isInputFocused() {
        if (mInputEdit != null) {
            return mInputEdit.isFocused();
        }
        return false;
    }

    public void setOnRightTipsClickListener(
            OnRightTipsClickListener mOnRightTipsClickListener) {
        this.mOnRightTipsClickListener = mOnRightTipsClickListener;
    }

    /**
     * 关闭键盘
     */
    public void closeInputKeyboard() {
        SoftKeyboardUtils.hideKeyboard(mInputEdit);
    }

    /**
     * Each call replaces the previous editor action listener, so only the latest search listener
     * is active.
     */
    public void setOnSearchListener(final OnSearchListener onSearchListener) {
        mInputEdit
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // The keyboard is hidden for every editor action, not only for search.
                        SoftKeyboardUtils.hideKeyboard(mInputEdit);
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            String keyword = mInputEdit.getText().toString();
                            if (onSearchListener != null) {
                                onSearchListener.onSearch(keyword, searchType);
                            }
                            return true;
                        }
                        // Returning true for non-search actions too means every IME action is
                        // consumed here.
                        return true;
                    }
                });
    }

    /**
     * 输入框的内容为空的时调用，文本框真正为空的时候调用的
     */
    public void setOnInputNullListener(final OnInputNullListener onInputNullListener) {
        // Each call adds another watcher rather than replacing one, so calling this twice delivers
        // onInputNull twice for each edit that empties the input.
        mInputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after any change that leaves the text empty, including a programmatic
                // setText of an empty value; text holding only whitespace does not count as empty.
                if (TextUtils.isEmpty(s.toString())) {
                    if (onInputNullListener != null)
                        onInputNullListener.onInputNull();
                }
            }
        });
    }

    public void setInputHint(CharSequence hint) {
        mInputEdit.setHint(hint);
    }

    public void setText(CharSequence text) {
        if (mInputEdit != null) {
            mInputEdit.setText(text);
        }
    }

    /**
     * 清除焦点
     */
    public void clearInputFocus() {
        // Makes the bar itself focusable, also in touch mode, and moves the focus from the input
        // to the bar.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    public interface OnRightTipsClickListener {
        /**
         * 输入框右侧区域点击事件
         *
         * @param keyword 搜索关键字
         */
        void onClicked(String keyword, String type);
    }

    public interface OnSearchListener {
        /**
         * 搜索监听
         *
         * @param keyword 搜索关键字
         */
        void onSearch(String keyword, String type);
    }


    public interface OnInputNullListener {
        /**
         * 输入框的内容为空
         */
        void onInputNull();
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes absent from XML keep the defaults set just above: colorPrimary for the right
        // text and gray for the hint.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchBar);
        mCancelColor = context.getResources().getColor(R.color.colorPrimary);
        mHintTextColor = Color.GRAY;
        if (typedArray != null) {
            mSearchIcon = typedArray.getDrawable(R.styleable.SearchBar_searchIcon);
            mIsShowCancel = typedArray.getBoolean(R.styleable.SearchBar_isShowCancelButton, true);
            mCancelColor = typedArray.getColor(R.styleable.SearchBar_rightOutTextColor, mCancelColor);
            mHintText = typedArray.getString(R.styleable.SearchBar_hintText);
            mHintTextColor = typedArray.getColor(R.styleable.SearchBar_hintTextColor, mHintTextColor);
            mRightOutText = typedArray.getString(R.styleable.SearchBar_rightOutText);
            typedArray.recycle();
        }
    }

    public void setTvRightOutTips(String text) {
        mTvRightOutTips.setText(text);
    }

    public void setSearchIcon(int icon) {
        mIvSearchIcon.setImageResource(icon);
    }

    public void setSearchIcon(Drawable icon) {
        mIvSearchIcon.setImageDrawable(icon);

    }

    public void setSearchType(String searchType) {
        // Stored for later callbacks and also shown in the type label; it does not change the
        // current input.
        this.searchType = searchType;
        mTvTips.setText(this.searchType);
    }

    /**
     * 设置输入框的聚焦改变的监听
     */
    public void setInputFocusChangeListener(OnFocusChangeListener listener) {
        // Replaces any focus listener previously set on the input.
        mInputEdit.setOnFocusChangeListener(listener);
    }

    /**
     * 设置输入框区域的点击事件
     */
    public void setOnInputAreaClickListener(OnClickListener listener) {
        mInputEdit.setOnClickListener(listener);
    }

}
