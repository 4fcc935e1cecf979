package com.obvirio.palmteacher.teacher.user.general;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpActivity;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.adapter.FavoSelectionAdapter;
import com.obvirio.palmteacher.teacher.user.entity.FavoCategoryEntity;
import com.obvirio.palmteacher.teacher.user.general.presenter.FavoSelectionPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists favourite categories in a three-column grid, in single or multiple selection mode, and
 * returns the choice under the _selected_item extra. The caller passes a title, the mode and
 * earlier selected items. In single mode a non-empty passed list is shown as is, without loading.
 * Otherwise the presenter loads the categories, and in multiple mode it also receives the earlier
 * selection. The toolbar's confirm item reads the adapter's selection and either finishes with a
 * result or asks for at least one item.
 */
public class FavoSelectionActivity extends HttpActivity {

    private String title;
    private boolean isSingle;

    private RecyclerView favoRecyclerView;
    private FavoSelectionAdapter favoAdapter;

    /**
     * These extra keys must match the ones read in onCreate. The cast to Serializable throws for a
     * List implementation that is not serializable.
     */
    public static final void start(String title, boolean isSingle, List<FavoCategoryEntity> selectedItems,
                                   Activity activity, int reqCode){
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/user/favoselectionactivty").withString("_is_can_back", title)
                .withBoolean("_is_signle", isSingle).withSerializable("_selected_item", (Serializable) selectedItems)
                .navigation(activity, reqCode);
    }

    private void initToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView titleView = (TextView) findViewById(R.id.tv_toolbar_title);

        titleView.setText(title);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar.inflateMenu(R.menu.user_confirm);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.confirm){
                    confirmSelection();
                }
                // Returning false does not stop confirmSelection, which has already run.
                return false;
            }
        });
    }

    private void initRecyclerView(){
        // The adapter takes the mode and handles clicks through toggleSelection.
        favoAdapter = new FavoSelectionAdapter(null, isSingle);
        favoRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        favoRecyclerView.setAdapter(favoAdapter);

        favoRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                favoAdapter.toggleSelection(position);
            }
        });
    }

    private void confirmSelection(){
        // A result is set only in single mode with a selected position, or in multiple mode with a
        // non-empty set. Every other case falls through to the toast.
        Intent intent;
        if (isSingle){
            int selectedItem = favoAdapter.getSelectedPosition();
            if (selectedItem != RecyclerView.NO_POSITION){
                // Single mode returns one entity, while multiple mode returns a List, so callers
                // must read the extra according to the mode they launched.
                intent = new Intent().putExtra("_selected_item", (Serializable)favoAdapter.getData().get(selectedItem));
                setResult(RESULT_OK, intent);
                finish();

                return;
            }
        }else{
            android.support.v4.util.ArraySet<Integer> selectedItems = favoAdapter.getSelectedPositions();
            if (selectedItems != null && !selectedItems.isEmpty()){
                List<FavoCategoryEntity> result = new ArrayList<>();
                List<FavoCategoryEntity> current = favoAdapter.getData();
                // ArraySet keeps entries ordered by hash, and an Integer's hash is its value, so
                // the result follows ascending grid position, for example {5, 1} gives items 1
                // then 5.
                for (Integer position : selectedItems){
                    result.add(current.get(position));
                }

                intent = new Intent().putExtra("_selected_item", (Serializable) result);
                setResult(RESULT_OK, intent);
                finish();

                return;
            }
        }

        TipsUtils.showShortToast("请至少选择一个条目");
    }

    @Override
    public IPresenter getPresenter() {
        return createPresenter();
    }

    /**
     * Replaces the grid's data as a whole.
     */
    public void showCategories(List<FavoCategoryEntity> entities){
        favoAdapter.setNewData(entities);
    }

    public FavoSelectionPresenter createPresenter(){
        return new FavoSelectionPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_favo_selection);

        // the "_is_can_back" extra carries the toolbar title
        title = getIntent().getStringExtra("_is_can_back");
        isSingle = getIntent().getBooleanExtra("_is_signle", false);
        // Unchecked cast. It is null when the caller passed no list.
        List<FavoCategoryEntity> selectedItems = (List<FavoCategoryEntity>) getIntent().getSerializableExtra("_selected_item");

        initToolbar();

        favoRecyclerView = (RecyclerView) findViewById(R.id.rv_favo_selection);
        initRecyclerView();

        // In single mode a non-empty passed list is used as the data itself. Otherwise the
        // presenter loads, and in multiple mode it also gets the earlier selection.
        if (isSingle){
            if (selectedItems != null && !selectedItems.isEmpty()){
                showCategories(selectedItems);
            }else{
                ((FavoSelectionPresenter) presenter).loadCategories(getUserToken(), null);
            }
        }else{
            ((FavoSelectionPresenter) presenter).loadCategories(getUserToken(), selectedItems);
        }
    }
}
