/*
 * Drives a three-page form in a ViewPager that collects an institution's profile, its courses and
 * its head's identity details, then submits them through SupplementDataPresenter. Each field opens
 * a picker or input screen under its own request code, and onActivityResult routes each reply by
 * that code into the matching text view and the fields that hold the chosen values. The next
 * buttons on pages one and two validate their page before moving on. The page-three button builds
 * an InstEntity from the stored values and passes it to the presenter with the picked image files.
 * When opened with an id, onCreate asks the presenter to load the existing record, and fillData
 * writes such a record back into the same views and fields.
 */
package com.obvirio.palmteacher.teacher.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpActivity;
import com.obvirio.common.utils.IDCardUtils;
import com.obvirio.common.utils.ImageLoaderUtils;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.common.utils.UIUtils;
import com.obvirio.common.widget.ViewPagerAdapter;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.account.presenter.SupplementDataPresenter;
import com.obvirio.palmteacher.teacher.user.entity.AgencyEntity;
import com.obvirio.palmteacher.teacher.user.entity.FavoCategoryEntity;
import com.obvirio.palmteacher.teacher.user.entity.InstEntity;
import com.obvirio.palmteacher.teacher.user.entity.SelectedFileEntity;
import com.obvirio.palmteacher.teacher.user.general.AddressMapSelectActivity;
import com.obvirio.palmteacher.teacher.user.general.AgencyListActivity;
import com.obvirio.palmteacher.teacher.user.general.FavoSelectionActivity;
import com.obvirio.palmteacher.teacher.user.general.GeneralInputActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 * Acts as its own click listener: onClick dispatches on the view id for the three step buttons and
 * for the field views that bindClickListeners registers.
 */
public class SupplementDataActivity extends HttpActivity implements View.OnClickListener {
    private LinearLayout avatarLayout;

    private ImageView avatarImage;

    /**
     * Stays null until the single-image picker under request 1001 returns a path. It is passed to
     * the presenter unchanged, so it is still null if no new avatar was chosen.
     */
    private File avatarFile;

    private TextView agencyText;

    private TextView addressText;

    private TextView introductionText;

    private TextView telText;

    private TextView nameText;

    private RadioGroup typeGroup;

    private TextView featureText;

    private TextView courseTypeText;

    private TextView majorCourseText;

    private TextView expYearText;

    private RecyclerView attachList;

    /**
     * The anonymous subclass in setupAttachList binds each thumbnail. The list returned by its a()
     * is what submitInfo sends as the attachments, and fillData refills that same list from server
     * paths.
     */
    private me.nereo.multi_image_selector.a.a<SelectedFileEntity> attachAdapter;

    private TextView headerNameText;

    private TextView headerIdNoText;

    private TextView alipayAccountText;

    private ImageView frontImage;
    /**
     * This file and the two below are set only by their own picker results (1010, 1011, 1012), and
     * each otherwise stays null when submitted.
     */
    private File frontFile;

    private ImageView backImage;
    private File backFile;

    private ImageView headerPhotoImage;
    private File headerPhotoFile;

    private TextView titleText;

    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Index of the visible page, kept current by onPageSelected. The next buttons read it to
     * advance one page, and onBackPressed reads it to step back one page.
     */
    private int pageIndex;


    /**
     * Read once in onCreate. An empty token blocks field editing in onCreate and makes submitInfo
     * return without doing anything.
     */
    private String userToken;

    /**
     * The chosen course types, replaced by result 1013 or by fillData. Both course selection
     * screens receive it, and submitInfo sends it after marking which entry is the core course.
     */
    private List<FavoCategoryEntity> courseTypes;
    /**
     * Id of the core course, or -1 when none is chosen. Result 1014 sets it, result 1013 resets it
     * when the new course list no longer contains it, and validateStep2 rejects -1.
     */
    private int coreCourseId = -1;
    private String instName;
    private String featureValue;
    /**
     * Kept separately from expYearText, because that view shows the value wrapped in
     * user_year_str_format rather than the raw text.
     */
    private String expYearValue;
    private String agencyNameValue;
    private String telValue;
    private String addressValue;
    private String introductionValue;

    /**
     * Filled by result 1003 or by fillData, and copied into inst.lat and inst.lng on submit.
     */
    private double latitude;
    private double longitude;

    /**
     * True when the "sole" radio button is checked. When it is true, submitInfo requires the
     * head's name to equal the institution name.
     */
    private boolean soleType;


    /**
     * -1 when the screen is opened through launch() without an id. In that case no detail is
     * loaded, and submitInfo sends -1 as inst.id.
     */
    private int instId;
    /**
     * Null for a new entry. Once fillData has run it holds the loaded record, so submitInfo edits
     * that object and keeps the values it does not overwrite, such as cover and the picture URLs.
     */
    private InstEntity inst;

    /**
     * 打开机构入驻界面
     */
    public static final void launch() {
        // Puts no "_pt_id" extra on the route, so onCreate falls back to -1 and opens an empty
        // form.
        ARouter.getInstance()
                .build("/user/supplementactivity")
                .navigation();
    }

    /**
     * Passes the id as "_pt_id", which onCreate reads and uses to load the existing record for
     * editing.
     */
    public static final void launch(int instId) {
        ARouter.getInstance()
                .build("/user/supplementactivity")
                .withInt("_pt_id", instId)
                .navigation();
    }

    /**
     * Inflates the three step layouts in order and binds each page's views into fields, so all
     * later code can reach every page's views directly.
     */
    private void setupPages() {
        List<View> pageViews = new ArrayList<>();
        View view;
        view = LayoutInflater.from(this).inflate(R.layout.user_item_supplement_step1, viewPager, false);
        view.findViewById(R.id.btn_supplement_setp1_next).setOnClickListener(this);
        bindAvatarStep(view);
        pageViews.add(view);

        view = LayoutInflater.from(this).inflate(R.layout.user_item_supplement_step2, viewPager, false);
        view.findViewById(R.id.btn_supplement_setp2_next).setOnClickListener(this);
        bindNameStep(view);
        pageViews.add(view);

        view = LayoutInflater.from(this).inflate(R.layout.user_item_supplement_step3, viewPager, false);
        view.findViewById(R.id.btn_supplement_setp3_submit).setOnClickListener(this);
        bindHeaderStep(view);
        pageViews.add(view);

        // With 3 pages the limit is 2, which keeps every page attached while any one of them is
        // shown.
        viewPager.setOffscreenPageLimit(pageViews.size() - 1);
        pagerAdapter = new ViewPagerAdapter(pageViews, null);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pageIndex = position;
                // For example, swiping to the second of three pages shows the counts 2 and 3
                // through the user_add_inst_page_format string.
                titleText.setText(String.format(Locale.getDefault(), getString(R.string.user_add_inst_page_format), pageIndex + 1, pagerAdapter.getCount()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener is added before the adapter is set, so it is already in place for the first
        // page selection.
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * 绑定第一步UI控件
     *
     * @param view
     */
    private void bindAvatarStep(View view) {
        avatarLayout = (LinearLayout) view.findViewById(R.id.ll_supplement_avatar);
        avatarImage = (ImageView) view.findViewById(R.id.iv_supplement_avatar);

        agencyText = (TextView) view.findViewById(R.id.tv_supplement_agency);

        addressText = (TextView) view.findViewById(R.id.tv_supplement_address);

        telText = (TextView) view.findViewById(R.id.tv_supplement_tel);

        introductionText = (TextView) view.findViewById(R.id.tv_supplement_introduction);
    }

    /**
     * 绑定第二步UI控件
     *
     * @param view
     */
    private void bindNameStep(View view) {
        nameText = (TextView) view.findViewById(R.id.tv_supplement_name);

        typeGroup = (RadioGroup) view.findViewById(R.id.rg_supplement_type);

        featureText = (TextView) view.findViewById(R.id.tv_supplement_feature);

        courseTypeText = (TextView) view.findViewById(R.id.tv_supplement_course_type);

        majorCourseText = (TextView) view.findViewById(R.id.tv_supplement_major_course);

        expYearText = (TextView) view.findViewById(R.id.tv_supplement_exp_year);

        attachList = (RecyclerView) view.findViewById(R.id.rv_supplement_attach);
        // Must run after attachList is assigned above, because setupAttachList sets this list's
        // layout manager and adapter.
        setupAttachList();
    }

    /**
     * 绑定第三步UI控件
     *
     * @param view
     */
    private void bindHeaderStep(View view) {
        headerNameText = (TextView) view.findViewById(R.id.tv_supplement_header_name);

        headerIdNoText = (TextView) view.findViewById(R.id.tv_supplement_header_id_no);

        alipayAccountText = (TextView) view.findViewById(R.id.tv_supplement_alipay_account);

        frontImage = (ImageView) view.findViewById(R.id.iv_supplement_front);

        backImage = (ImageView) view.findViewById(R.id.iv_supplement_back);

        headerPhotoImage = (ImageView) view.findViewById(R.id.iv_supplement_header_photo_with_id_card);

    }

    private void setupAttachList() {
        // 20 is the attachment cap, and the add callback below repeats it.
        attachAdapter = new me.nereo.multi_image_selector.a.a<SelectedFileEntity>(this, 20) {
            @Override
            protected void a(ImageView imageView, SelectedFileEntity item) {
                // Fits five square tiles and six 12dp gaps across the screen. For example, a
                // 1080px screen where 12dp is 36px gives (1080 - 216) / 5 = 172px per side.
                int imgWidth = (UIUtils.getScreenWidth() - UIUtils.dp2px(12.0F) * 6) / 5;
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.width = imgWidth;
                lp.height = imgWidth;
                imageView.setLayoutParams(lp);

                // Entries refilled by fillData carry only a server path and no File, so they load
                // through ImageLoaderUtils with a placeholder. Entries picked locally have a File
                // and load straight through Glide.
                if (item.file == null) {
                    ImageLoaderUtils.loadImage(SupplementDataActivity.this, item.filePath, imageView, R.drawable.image_null_default);
                } else {
                    Glide.with(SupplementDataActivity.this).load(item.filePath).into(imageView);
                }
            }
        };
        attachAdapter.a(new me.nereo.multi_image_selector.a.a.c() {
            @Override
            public void a() {
                // The picker may only return the remaining room. For example, with 3 attachments
                // already held it allows 20 - 3 = 17.
                int maxCount = 20;
                List<SelectedFileEntity> selectedFiles = attachAdapter.a();
                if (selectedFiles != null) {
                    maxCount -= selectedFiles.size();
                }
                // Results come back under request code 1000, where each path becomes a new
                // SelectedFileEntity.
                MultiImageSelector.create().showCamera(true).count(maxCount).multi().start(SupplementDataActivity.this, 1000);
            }
        });
        // Five columns, matching the width divisor used for each tile.
        attachList.setLayoutManager(new GridLayoutManager(this, 5));
        attachList.setNestedScrollingEnabled(false);
        attachList.setAdapter(attachAdapter);

    }

    /**
     * onCreate calls this only when a user token exists. Without one, the fields cannot be opened,
     * though the step buttons still respond.
     */
    private void bindClickListeners() {
        avatarLayout.setOnClickListener(this);

        agencyText.setOnClickListener(this);

        telText.setOnClickListener(this);

        addressText.setOnClickListener(this);

        introductionText.setOnClickListener(this);

        nameText.setOnClickListener(this);

        typeGroup.setOnClickListener(this);

        featureText.setOnClickListener(this);

        courseTypeText.setOnClickListener(this);

        majorCourseText.setOnClickListener(this);

        expYearText.setOnClickListener(this);

        headerNameText.setOnClickListener(this);

        headerIdNoText.setOnClickListener(this);

        alipayAccountText.setOnClickListener(this);

        frontImage.setOnClickListener(this);

        backImage.setOnClickListener(this);

        headerPhotoImage.setOnClickListener(this);

        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Recomputed on every change, including the setChecked call made in fillData.
                soleType = checkedId == R.id.radio_supplement_sole;
            }
        });
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        titleText = (TextView) findViewById(R.id.tv_toolbar_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Needs pagerAdapter, so setupPages must run first. After this, onPageSelected keeps the
        // title in step with the current page.
        titleText.setText(String.format(Locale.getDefault(), "完善资料%1$d/%2$d", pageIndex + 1, pagerAdapter.getCount()));
    }

    private void openAgencyList() {
        // Result 1015 sets agencyText and agencyId.
        AgencyListActivity.start(this, 1015);
    }


    private void openImagePicker() {
        // Single selection under request 1001; onActivityResult uses only the first returned path.
        MultiImageSelector.create()
                .showCamera(true)
                .single()
                .start(this, 1001);
    }


    @Override
    public IPresenter getPresenter() {
        // Each call builds a new SupplementDataPresenter.
        return createPresenter();
    }

    public SupplementDataPresenter createPresenter() {
        return new SupplementDataPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_supplement_data);
        // -1 when no id was passed, which skips the detail load below.
        instId = getIntent().getIntExtra("_pt_id", -1);
        viewPager = (ViewPager) findViewById(R.id.vp_supplement_data);
        userToken = getUserToken();
        // Pages are built before the toolbar, because the toolbar title reads the adapter's page
        // count.
        setupPages();
        setupToolbar();
        // Without a token the user only sees a prompt to log in again. Click listeners are not
        // bound and no detail is loaded.
        if (TextUtils.isEmpty(userToken)) {
            TipsUtils.showShortToast(getString(R.string.user_unknown_exception_pls_login_agin));
        } else {
            bindClickListeners();
            // Only existing records are loaded, and the loaded data ends up in fillData.
            if (instId != -1) {
                ((SupplementDataPresenter) presenter).loadInstDetail(getUserToken(), instId);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code matches one launcher in onClick, openImagePicker, openAgencyList or
        // the attachment callback. Cancelled results and empty results leave the current values
        // unchanged.
        if (requestCode == 1000) {
            // 附件
            if (resultCode != RESULT_OK) {
                return;
            }

            // The image picker returns the chosen paths under "select_result".
            List<String> paths = data.getStringArrayListExtra("select_result");
            if (paths == null || paths.isEmpty()) {
                return;
            }

            for (int i = 0; i < paths.size(); i++) {
                SelectedFileEntity entity = new SelectedFileEntity();
                entity.filePath = paths.get(i);
                // Setting file makes the attachment binder load this entry through Glide rather
                // than ImageLoaderUtils.
                entity.file = new File(entity.filePath);
                attachAdapter.a(entity);
            }
        } else if (requestCode == 1001) {
            // 头像
            if (resultCode != RESULT_OK) {
                return;
            }

            List<String> paths = data.getStringArrayListExtra("select_result");
            if (paths == null || paths.isEmpty()) {
                return;
            }

            // The avatar picker runs in single mode, so only the first path is used.
            String path = paths.get(0);
            avatarFile = new File(path);

            Glide.with(this).load(path).apply(RequestOptions.circleCropTransform()).into(avatarImage);
        } else if (requestCode == 1002) {
            // 教学简介
            if (resultCode != RESULT_OK || data == null) {
                return;
            }

            String introduction = data.getStringExtra("_content");
            if (TextUtils.isEmpty(introduction)) {
                return;
            }
            introductionText.setText(introduction);
        } else if (requestCode == 1003) {
            // 机构地址
            if (resultCode != RESULT_OK || data == null) {
                return;
            }

            // -1 is the default for a missing extra. If either coordinate is -1 or the address is
            // empty, the text is not updated.
            latitude = data.getDoubleExtra("_latitude", -1);
            longitude = data.getDoubleExtra("_longitude", -1);
            String address = data.getStringExtra("_address");
            if (longitude == -1 || latitude == -1 || TextUtils.isEmpty(address)) {
                return;
            }
            addressText.setText(address);
        } else if (requestCode == 1004) {
            // 负责人姓名
            if (resultCode != RESULT_OK || data == null) {
                return;
            }
            String content = data.getStringExtra("_content");
            if (TextUtils.isEmpty(content)) {
                return;
            }
            headerNameText.setText(content);
        } else if (requestCode == 1005) {
            // 机构名称
            if (resultCode != RESULT_OK || data == null) {
                return;
            }
            String content = data.getStringExtra("_content");
            if (TextUtils.isEmpty(content)) {
                return;
            }
            nameText.setText(content);
        } else if (requestCode == 1006) {
            // 教学特色
            if (resultCode != RESULT_OK || data == null) {
                return;
            }
            String content = data.getStringExtra("_content");
            if (TextUtils.isEmpty(content)) {
                return;
            }
            featureText.setText(content);
        } else if (requestCode == 1007) {
            // 教学年限
            if (resultCode != RESULT_OK || data == null) {
                return;
            }
            expYearValue = data.getStringExtra("_content");
            if (TextUtils.isEmpty(expYearValue)) {
                return;
            }
            // The raw value stays in expYearValue, and the view shows it formatted.
            expYearText.setText(getString(R.string.user_year_str_format, expYearValue));
        } else if (requestCode == 1008) {
            // 负责人身份证号码
            if (resultCode != RESULT_OK || data == null) {
                return;
            }
            String content = data.getStringExtra("_content");
            if (TextUtils.isEmpty(content)) {
                return;
            }
            // An input that fails the ID card check shows a toast and leaves the previous number
            // in place.
            if (IDCardUtils.getInstance().isValidIdCard(content)) {
                headerIdNoText.setText(content);
            } else {
                TipsUtils.showShortToast(getString(R.string.user_pls_input_valid_id_no));
            }
        } else if (requestCode == 1009) {
            // 负责人支付宝账号
            if (resultCode != RESULT_OK || data == null) {
                return;
            }
            String content = data.getStringExtra("_content");
            if (TextUtils.isEmpty(content)) {
                return;
            }
            alipayAccountText.setText(content);
        } else if (requestCode == 1010) {
            // 负责人证件正面
            if (resultCode != RESULT_OK) {
                return;
            }

            List<String> paths = data.getStringArrayListExtra("select_result");
            if (paths == null || paths.isEmpty()) {
                return;
            }

            String path = paths.get(0);
            frontFile = new File(path);
            Glide.with(this).load(path).into(frontImage);
        } else if (requestCode == 1011) {
            // 负责人证件反面
            if (resultCode != RESULT_OK) {
                return;
            }

            List<String> paths = data.getStringArrayListExtra("select_result");
            if (paths == null || paths.isEmpty()) {
                return;
            }

            String path = paths.get(0);
            backFile = new File(path);
            Glide.with(this).load(path).into(backImage);
        } else if (requestCode == 1012) {
            // 负责人手持证件照
            if (resultCode != RESULT_OK) {
                return;
            }

            List<String> paths = data.getStringArrayListExtra("select_result");
            if (paths == null || paths.isEmpty()) {
                return;
            }

            String path = paths.get(0);
            headerPhotoFile = new File(path);
            Glide.with(this).load(path).into(headerPhotoImage);
        } else if (requestCode == 1013) {
            // 教学课程
            if (resultCode != RESULT_OK || data == null) {
                return;
            }
            // Replaces the whole selection, and the text shows the entries joined with commas
            // using each entry's string form.
            courseTypes = (List<FavoCategoryEntity>) data.getSerializableExtra("_selected_item");
            if (courseTypes == null) {
                return;
            }
            String temp = TextUtils.join(",", courseTypes);
            courseTypeText.setText(temp);

            // Without a chosen core course there is nothing to reconcile.
            if (coreCourseId == -1) {
                return;
            }
            // The core course is kept only if its id is still in the new list. For example, with
            // core id 7 and new ids 3 and 5, coreCourseId goes back to -1 and the core text is
            // cleared.
            boolean flag = false;
            for (int i = 0; i < courseTypes.size(); i++) {
                FavoCategoryEntity item = courseTypes.get(i);
                if (item.id == coreCourseId) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                coreCourseId = -1;
                majorCourseText.setText("");
            }
        } else if (requestCode == 1014) {
            // 核心课程
            if (resultCode != RESULT_OK || data == null) {
                return;
            }

            FavoCategoryEntity item = (FavoCategoryEntity) data.getSerializableExtra("_selected_item");
            if (item == null) {
                return;
            }
            majorCourseText.setText(item.name);
            coreCourseId = item.id;
        } else if (requestCode == 1015) {
            // 机构类型
            if (resultCode != RESULT_OK || data == null) {
                return;
            }

            AgencyEntity item = (AgencyEntity) data.getSerializableExtra("_agency");
            // A missing agency, or one with id 0, counts as a failed selection and leaves the
            // previous agency unchanged.
            if (item == null || item.id == 0) {
                TipsUtils.showShortToast(getString(R.string.user_select_agency_failed));
                return;
            }
            agencyText.setText(item.name);
            agencyId = item.id;
        } else if (requestCode == 1016) {
            // 联系电话
            if (resultCode != RESULT_OK || data == null) {
                return;
            }

            String content = data.getStringExtra("_content");
            if (TextUtils.isEmpty(content)) {
                return;
            }
            telText.setText(content);
        }
    }

    @Override
    public void onBackPressed() {
        // On the first page back leaves the screen. On a later page it moves back one page, and
        // the toolbar's navigation button goes through here too.
        if (pageIndex == 0) {
            super.onBackPressed();
        } else if (pageIndex > 0) {
            viewPager.setCurrentItem(pageIndex - 1);
        }
    }

    /**
     * Copies page-one values into fields that submitInfo reads later. The agency, its id, the
     * address and the phone are required, while the introduction may be empty.
     */
    private void validateStep1() {
        agencyNameValue = agencyText.getText().toString();
        addressValue = addressText.getText().toString();
        introductionValue = introductionText.getText().toString();
        telValue = telText.getText().toString().trim();

        if (TextUtils.isEmpty(agencyNameValue) || agencyId == -1 || TextUtils.isEmpty(addressValue) || TextUtils.isEmpty(telValue)) {
            TipsUtils.showShortToast(getString(R.string.user_required_item_not_inputed));
        } else {
            viewPager.setCurrentItem(pageIndex + 1);
        }
    }

    /**
     * Stores the trimmed name and feature text for submitInfo. It requires the name, at least one
     * course type, a core course and the experience years; the feature text is optional.
     */
    private void validateStep2() {
        instName = nameText.getText().toString().trim();
        featureValue = featureText.getText().toString().trim();

        if (TextUtils.isEmpty(instName) || courseTypes == null || courseTypes.isEmpty() || coreCourseId == -1 || TextUtils.isEmpty(expYearValue)) {
            TipsUtils.showShortToast(getString(R.string.user_required_item_not_inputed));
        } else {
            viewPager.setCurrentItem(pageIndex + 1);
        }
    }

    private void submitInfo() {
        if (TextUtils.isEmpty(userToken)) {
            return;
        }

        String headName = headerNameText.getText().toString().trim();
        String idNo = headerIdNoText.getText().toString().trim();
        String alipayAccount = alipayAccountText.getText().toString().trim();
        // The ID number may be empty here. The head's name, the Alipay account and at least one
        // course type are required.
        if (TextUtils.isEmpty(headName) || TextUtils.isEmpty(alipayAccount) || courseTypes == null || courseTypes.isEmpty()) {
            TipsUtils.showShortToast(getString(R.string.user_required_item_not_inputed));
            return;
        }

        // A sole-type institution must carry the head's name. For example, name "Li" with head
        // "Li" passes, and any difference shows a toast and stops.
        if (soleType) {
            if (!TextUtils.equals(instName, headName)) {
                TipsUtils.showShortToast(getString(R.string.user_header_name_must_match_with_inst_name));
                return;
            }
        }

        // Reusing the loaded record keeps its fields that this method does not set.
        if (inst == null) {
            inst = new InstEntity();
        }

        inst.id = instId;
        inst.courseTypeList = courseTypes;
        inst.agencyId = agencyId;
        inst.tel = telValue;
        inst.address = addressValue;
        inst.lat = latitude;
        inst.lng = longitude;
        inst.introduction = introductionValue;
        inst.name = instName;
        inst.type = soleType;
        inst.chara = featureValue;
        // Marks exactly the entries whose id equals coreCourseId. For example, ids 3, 5 and 7 with
        // core 5 flag only the entry with id 5.
        for (int i = 0; i < courseTypes.size(); i++) {
            FavoCategoryEntity entity = courseTypes.get(i);
            if (entity.id == coreCourseId) {
                entity.isCore = true;
            } else {
                entity.isCore = false;
            }
        }
        inst.expYear = expYearValue;
        inst.headname = headName;
        inst.idCardNo = idNo;
        inst.alipayAccount = alipayAccount;


        ((SupplementDataPresenter) presenter).submitSupplementData(
                userToken,
                avatarFile,
                attachAdapter.a(),
                frontFile,
                backFile,
                headerPhotoFile,
                inst);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Each launcher's request code is the one onActivityResult checks
        // for the matching field.
        int id = v.getId();
        if (id == R.id.btn_supplement_setp1_next) {
            validateStep1();
        } else if (id == R.id.btn_supplement_setp2_next) {
            validateStep2();
        } else if (id == R.id.btn_supplement_setp3_submit) {
            submitInfo();
        } else if (id == R.id.ll_supplement_avatar) {
            openImagePicker();
        } else if (id == R.id.tv_supplement_agency) {
            openAgencyList();
        } else if (id == R.id.tv_supplement_introduction) {
            // The title and the request code select the field. The number and flag passed
            // alongside are handled inside GeneralInputActivity.
            GeneralInputActivity.start(this, 1002, "简介", 10, false);
        } else if (id == R.id.tv_supplement_address) {
            AddressMapSelectActivity.start(this, 1003);
        } else if (id == R.id.tv_supplement_tel) {
            GeneralInputActivity.start(this, 1016, "联系电话", 1, true);
        } else if (id == R.id.tv_supplement_name) {
            GeneralInputActivity.start(this, 1005, "机构名称", 1, true);
        } else if (id == R.id.tv_supplement_feature) {
            GeneralInputActivity.start(this, 1006, "教学特色", 10, false);
        } else if (id == R.id.tv_supplement_exp_year) {
            GeneralInputActivity.startWithInputType(this, 1007, "教学年限", 1, true, InputType.TYPE_CLASS_NUMBER);
        } else if (id == R.id.tv_supplement_header_name) {
            GeneralInputActivity.start(this, 1004, "负责人姓名", 1, true);
        } else if (id == R.id.tv_supplement_header_id_no) {
            GeneralInputActivity.start(this, 1008, "负责人身份证号码", 1, true);
        } else if (id == R.id.tv_supplement_alipay_account) {
            GeneralInputActivity.start(this, 1009, "支付宝账号", 1, true);
        } else if (id == R.id.iv_supplement_front) {
            MultiImageSelector.create()
                    .showCamera(true)
                    .single()
                    .start(this, 1010);
        } else if (id == R.id.iv_supplement_back) {
            MultiImageSelector.create()
                    .showCamera(true)
                    .single()
                    .start(this, 1011);
        } else if (id == R.id.iv_supplement_header_photo_with_id_card) {
            MultiImageSelector.create()
                    .showCamera(true)
                    .single()
                    .start(this, 1012);
        } else if (id == R.id.tv_supplement_course_type) {
            // The current selection is passed in, and the result returns under 1013.
            FavoSelectionActivity.start("教学课程选择", false, courseTypes, this, 1013);
        } else if (id == R.id.tv_supplement_major_course) {
            // The core course is chosen from the selected course types, so an empty selection is
            // rejected first.
            if (courseTypes == null || courseTypes.isEmpty()) {
                TipsUtils.showShortToast("请先选择教学课程");
                return;
            }
            FavoSelectionActivity.start("核心课程选择", true, courseTypes, this, 1014);
        }
    }

    /**
     * -1 until an agency is chosen through result 1015 or loaded by fillData. validateStep1
     * rejects -1.
     */
    private int agencyId = -1;

    /**
     * 显示机构数据
     *
     * @param item
     */
    public void fillData(InstEntity item) {
        // Stores the record so submitInfo can reuse it, then copies each value into its view and
        // matching field. Empty cover, introduction, ID number and picture values leave their
        // current view content as it is.
        inst = item;
        if (!TextUtils.isEmpty(item.cover)) {
            ImageLoaderUtils.loadImageWithDefaults(this, item.cover, avatarImage, R.drawable.ic_default_avatar);
        }
        agencyText.setText(item.agencyName);
        agencyId = item.agencyId;

        telText.setText(item.tel);

        addressText.setText(item.address);

        latitude = item.lat;
        longitude = item.lng;

        if (!TextUtils.isEmpty(item.introduction)) {
            introductionText.setText(item.introduction);
        }

        nameText.setText(item.name);


        // A true type checks the first radio child and false checks the second.
        int index = 0;
        if (item.type) {
            index = 0;
        } else {
            index = 1;
        }
        soleType = item.type;
        // When the listener from bindClickListeners is in place, checking the button also
        // recomputes soleType from the checked id.
        RadioButton radioButton = (RadioButton) typeGroup.getChildAt(index);
        if (radioButton != null) {
            radioButton.setChecked(true);
        }

        featureText.setText(item.chara);

        courseTypes = item.courseTypeList;
        if (courseTypes != null) {
            String temp = TextUtils.join(",", courseTypes);
            courseTypeText.setText(temp);

            // The loop does not stop early, so if several entries are flagged isCore, the last one
            // sets coreCourseId and the core text.
            for (int j = 0; j < courseTypes.size(); j++) {
                FavoCategoryEntity fce = courseTypes.get(j);
                if (fce.isCore) {
                    coreCourseId = fce.id;
                    majorCourseText.setText(fce.name);
                }
            }
        }

        expYearText.setText(item.expYear);
        expYearValue = item.expYear;

        // A comma-separated list of server paths. For example, "a.jpg,b.jpg" becomes two entries
        // with a path and no File.
        if (!TextUtils.isEmpty(item.certificateFiles)) {
            String[] attachmentArray = item.certificateFiles.split(",");
            List<SelectedFileEntity> selectedFiles = attachAdapter.a();
            // Clears and refills the list obtained from the adapter before handing it back.
            selectedFiles.clear();
            for (String s : attachmentArray) {
                SelectedFileEntity temp = new SelectedFileEntity();
                temp.filePath = s;
                selectedFiles.add(temp);
            }
            attachAdapter.a(selectedFiles);
        }

        headerNameText.setText(item.headname);

        if (!TextUtils.isEmpty(item.idCardNo)) {
            headerIdNoText.setText(item.idCardNo);
        }

        alipayAccountText.setText(item.alipayAccount);

        if (!TextUtils.isEmpty(item.headFrontPic)) {
            ImageLoaderUtils.loadImage(this, item.headFrontPic, frontImage
                    , R.drawable.image_null_default);
        }

        if (!TextUtils.isEmpty(item.headBackPic)) {
            ImageLoaderUtils.loadImage(this, item.headBackPic, backImage
                    , R.drawable.image_null_default);
        }

        if (!TextUtils.isEmpty(item.photoWithCard)) {
            ImageLoaderUtils.loadImage(this, item.photoWithCard, headerPhotoImage
                    , R.drawable.image_null_default);
        }
    }

    /**
     * Confirms success, opens StateNotificationActivity with 1 and the token, and closes this
     * screen.
     */
    public void onSubmitSuccess() {
        TipsUtils.showShortToast(getString(R.string.user_option_success));
        StateNotificationActivity.startAfterRegister(1, userToken);
        finish();
    }
}
