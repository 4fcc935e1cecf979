/*
 * Lists the user's institutions as radio buttons, lets the user pick and confirm one, and in add
 * mode offers a menu entry for adding data. onResume asks the presenter to load institutions each
 * time the screen comes to the front. showInstitutions rebuilds the radio group and
 * radioIdToIndex, then checks the stored ptId or the first enabled entry. The checked-change
 * listener keeps selectedIndex and selectedPtId in step, and the confirm button reads them to open
 * SupplementDataActivity or send an update. onSelectSuccess writes the choice to UserStorage; back
 * navigation works only when the launcher passed isBackable.
 */
package com.obvirio.palmteacher.teacher.user.account;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpActivity;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.common.utils.UserStorage;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.account.presenter.InstPresenter;
import com.obvirio.palmteacher.teacher.user.entity.InstEntity;

import java.util.ArrayList;
import java.util.List;

public class InstSelectOrAddActivity extends HttpActivity {

    private List<InstEntity> instList;
    private RadioGroup instRadioGroup;
    private Button confirmButton;

    private Toolbar toolbar;
    // radio button view id -> index in instList
    private android.support.v4.util.ArrayMap<Integer, Integer> radioIdToIndex;

    private boolean supportAdd;
    private boolean isBackable;
    /**
     * -1 until onCreate loads the stored institution id.
     */
    private int selectedPtId = -1;
    /**
     * Position in instList of the checked button, set by the checked-change listener and read by
     * the confirm click; it is 0 before any button is checked.
     */
    private int selectedIndex;

    /**
     * Defaults supportAdd to false, which means select mode without the add menu.
     */
    public static final void launch(Activity activity, int code, boolean isBackable) {
        launch(activity, code, isBackable, false);
    }

    public static final void launch(Activity activity, int code, boolean isBackable, boolean supportAdd) {
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/user/selectinstactivity")
                .withBoolean("_is_backable", isBackable)
                .withBoolean("_is_support_add", supportAdd)
                .navigation(activity, code);
    }

    private void setupViews() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView tvTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // One listener serves both menus: the add item opens SupplementDataActivity, and the
        // toggle-account item sends deleteInst with the user token.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.user_menu_add) {
                    SupplementDataActivity.launch();
                }else if(id==R.id.user_toggle_account){
                    ((InstPresenter) presenter).deleteInst(getUserToken());
                }
                return false;
            }
        });

        // The add menu is inflated only in add mode; the title switches between the manage and
        // select wording to match.
        if (supportAdd) {
            toolbar.inflateMenu(R.menu.user_add);
            tvTitle.setText(R.string.user_manage_inst);
        } else {
            tvTitle.setText(R.string.user_select_inst);
        }
    }

    @Override
    public IPresenter getPresenter() {
        return newPresenter();
    }

    public void showInstitutions(List<InstEntity> list) {
        // A null or empty list sends the user to SupplementDataActivity and closes this screen,
        // since there is nothing to choose.
        if (list == null || list.isEmpty()) {
            TipsUtils.showShortToast(getString(R.string.user_you_have_no_inst_pls_add_first));
            SupplementDataActivity.launch();
            finish();
            return;
        }
        this.instList = list;
        // The map and the group are rebuilt on every load because onResume reloads each time; old
        // buttons and ids would otherwise stay mapped.
        radioIdToIndex = new android.support.v4.util.ArrayMap<>();
        if (instRadioGroup.getChildCount() > 0) {
            instRadioGroup.removeAllViews();
        }
        int selectedIndex = -1;
        int firstEnabledButtonIndex = -1;
        List<InstEntity> notSubmittedOrRejectedList = new ArrayList<>();
        for (int i = 0; i < instList.size(); i++) {
            InstEntity entity = instList.get(i);
            RadioButton button = new RadioButton(this);
            // generateViewId gives each new button a unique id, which keys its list position in
            // radioIdToIndex.
            int buttonId = View.generateViewId();
            button.setId(buttonId);
            radioIdToIndex.put(buttonId, i);
            // Only states 2 and 3 can be checked; entries in any other state are shown but
            // disabled.
            boolean enabled = entity.state == 2 || entity.state == 3;
            button.setEnabled(enabled);
            StringBuilder sb = new StringBuilder();
            String stateFlag;
            if (entity.state == 1) {
                stateFlag = getString(R.string.user_pending);
                sb.append(entity.orgName).append("[").append(stateFlag).append("]");
            } else if (entity.state == 3) {
                stateFlag = getString(R.string.user_application_rejected);
                sb.append(entity.orgName).append("[").append(stateFlag).append("]");
            } else if (entity.state == 4) {
                stateFlag = getString(R.string.user_need_supply_more_data);
                sb.append(entity.orgName).append("[").append(stateFlag).append("]");
            } else {
                notSubmittedOrRejectedList.add(entity);
                sb.append(entity.orgName);
            }
            // Only enabled buttons can become the default. The first enabled position is
            // remembered, and the stored ptId wins if it matches an enabled entry. For states
            // [1,2,3] with the stored ptId on the last entry, index 2 is checked; with no match,
            // index 1 is checked.
            if (button.isEnabled()) {
                if (firstEnabledButtonIndex == -1) {
                    firstEnabledButtonIndex = i;
                }
                if (selectedPtId == entity.ptId) {
                    selectedIndex = i;
                }
            }
            button.setText(sb);
            instRadioGroup.addView(button);
        }
        // With no enabled match, the first enabled button is checked; if none is enabled, nothing
        // is checked and selectedPtId keeps its previous value.
        if (selectedIndex == -1 || !instRadioGroup.getChildAt(selectedIndex).isEnabled()) {
            if (firstEnabledButtonIndex != -1) {
                ((RadioButton) instRadioGroup.getChildAt(firstEnabledButtonIndex)).setChecked(true);
                selectedPtId = list.get(firstEnabledButtonIndex).ptId;
            }
        } else {
            ((RadioButton) instRadioGroup.getChildAt(selectedIndex)).setChecked(true);
            selectedPtId = list.get(selectedIndex).ptId;
        }
        // The toggle-account menu appears only in select mode, and only when every entry is in
        // state 1, 3 or 4. The findItem check prevents a second inflate on later reloads.
        if (notSubmittedOrRejectedList.isEmpty() && !supportAdd
                && toolbar.getMenu().findItem(R.id.user_toggle_account) == null) {
            toolbar.inflateMenu(R.menu.user_toggle_account);
        }
    }

    public InstPresenter newPresenter() {
        return new InstPresenter();
    }

    public void onSelectSuccess() {
        TipsUtils.showShortToast(getString(R.string.user_option_success));
        // Saves the chosen ptId as the local selection and marks that an institution was
        // submitted; the result carries no data.
        UserStorage.setHasSubmitInst(true);
        UserStorage.setSelectedInstId(selectedPtId);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // When not backable, back, and therefore the toolbar arrow too, only shows a toast.
        if (isBackable) {
            super.onBackPressed();
        } else {
            TipsUtils.showShortToast(getString(R.string.user_pls_select_inst_operated));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_inst_select);
        // Both flags default to false: not backable, and select mode.
        isBackable = getIntent().getBooleanExtra("_is_backable", false);
        supportAdd =getIntent().getBooleanExtra("_is_support_add", false);
        // Read before the first load so that showInstitutions can preselect the stored
        // institution.
        selectedPtId = UserStorage.getSelectedInstId();
        setupViews();
        instRadioGroup = (RadioGroup) findViewById(R.id.rg_select_inst);
        confirmButton = (Button) findViewById(R.id.btn_select_inst_confirm);
        instRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int resid) {
                // The lookup depends on showInstitutions having filled radioIdToIndex for the same
                // buttons that are now in the group.
                selectedIndex = radioIdToIndex.get(resid);
                if (instList.get(selectedIndex).state == 3) {
                    confirmButton.setText(R.string.user_modify);
                } else {
                    confirmButton.setText(R.string.user_confirm);
                }
                selectedPtId = instList.get(selectedIndex).ptId;
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A rejected entry (state 3) opens SupplementDataActivity with its ptId instead of
                // confirming; the listener has already relabelled the button for this case.
                if (instList.get(selectedIndex).state == 3) {
                    SupplementDataActivity.launch(selectedPtId);
                } else {
                    // 选择的机构与本地已保存的相同
                    if (selectedPtId == UserStorage.getSelectedInstId()) {
                        // Picking the stored institution sends no request and just goes back,
                        // which shows a toast instead when isBackable is false.
                        onBackPressed();
                        return;
                    }
                    ((InstPresenter) presenter).updateInst(getUserToken(), selectedPtId);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, so returning from SupplementDataActivity shows fresh states.
        super.onResume();
        ((InstPresenter) presenter).loadInstitutions(getUserToken());
    }

    /**
     * Clears stored user data, opens LoginActivity and closes this screen.
     */
    public void logout() {
        TipsUtils.showShortToast(getString(R.string.user_logout_success));
        UserStorage.clearUserData();
        LoginActivity.launch(true);
        finish();
    }
}
