/*
 * Fragment base giving subclasses the user token and the app token kept by UserStorage.
 */
package com.obvirio.common.base.view;

import android.support.v4.app.Fragment;

import com.obvirio.common.utils.UserStorage;

public abstract class BaseFragment extends Fragment {

    protected String getUserId() {
        return UserStorage.getUserToken();
    }

    protected String getToken() {
        return UserStorage.getAppToken();
    }

}
