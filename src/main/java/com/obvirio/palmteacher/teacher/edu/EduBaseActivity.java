/*
 * Supplies the EduRepository singleton as the model returned from createPresenterHolder, so edu
 * activities share one repository unless a subclass overrides createEduPresenter.
 */
package com.obvirio.palmteacher.teacher.edu;

import com.obvirio.common.base.mvp.MvpModel;
import com.obvirio.common.base.mvp.MvpView;
import com.obvirio.common.base.ui.BaseMvpActivity;
import com.obvirio.palmteacher.teacher.edu.data.EduRepository;

public class EduBaseActivity<V extends MvpView> extends BaseMvpActivity {

    @Override
    public MvpModel createPresenterHolder() {
        return createEduPresenter();
    }

    /**
     * Override point behind createPresenterHolder; the default simply delegates to
     * EduRepository.getInstance().
     */
    public EduRepository createEduPresenter() {
        return EduRepository.getInstance();
    }
}
