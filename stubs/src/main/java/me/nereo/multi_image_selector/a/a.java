package me.nereo.multi_image_selector.a;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MultiImageSelector's grid of picked images (it has no public name; the app calls
 * it by these short names). Each item is an ImageView in a RelativeLayout cell, bound by a(...);
 * while fewer than maxCount are listed, a last "+" cell calls the listener set with a(c).
 */
public abstract class a<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** The "+" cell was tapped. */
    public interface c {
        void a();
    }

    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_ADD = 1;

    private final Context context;
    private final int maxCount;
    private List<T> data = new ArrayList<>();
    private c addListener;

    public a(Context context, int maxCount) {
        this.context = context;
        this.maxCount = maxCount;
    }

    /** Binds one picked item into its thumbnail. */
    protected abstract void a(ImageView imageView, T item);

    public void a(c listener) {
        addListener = listener;
    }

    public List<T> a() {
        return data;
    }

    public void a(T item) {
        data.add(item);
        notifyDataSetChanged();
    }

    public void a(List<T> items) {
        data = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size() < maxCount ? data.size() + 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < data.size() ? TYPE_IMAGE : TYPE_ADD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout cell = new RelativeLayout(context);
        if (viewType == TYPE_IMAGE) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image);
        } else {
            TextView add = new TextView(context);
            add.setText("+");
            add.setTextSize(32);
            add.setGravity(Gravity.CENTER);
            add.setBackgroundColor(Color.LTGRAY);
            cell.addView(add, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addListener != null) {
                        addListener.a();
                    }
                }
            });
        }
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_IMAGE) {
            a((ImageView) ((ViewGroup) holder.itemView).getChildAt(0), data.get(position));
        }
    }
}
