/*
 * Presenter for HTTP-backed views whose model comes from EduModel.getInstance(). Every getModel
 * call goes through createEduModel, so a subclass can supply a different model by overriding that
 * one method.
 */
package com.obvirio.palmteacher.teacher.edu;

import com.obvirio.common.base.impl.IHttpView;
import com.obvirio.common.base.presenter.HttpPresenter;
import com.obvirio.palmteacher.teacher.edu.model.EduModel;

/**
 * @文件描述：提供EduModel的presenter
 */

public class EduPresenter<V extends IHttpView> extends HttpPresenter<V, EduModel> {
	@Override
	public EduModel getModel() {
		return createEduModel();
	}

	public EduModel createEduModel() {
		return EduModel.getInstance();
	}
}
