/*
 * Fetches course categories and reshapes the flat list into a grouped list for
 * FavoSelectionActivity. Each top-level entry (pid -1) is followed directly by its children, and
 * children are pre-selected from the stored favourite ids and from the caller's saved choices. The
 * reshaping runs inside map, before the result reaches the subscriber, whose handleData passes the
 * list to showCategories.
 */
package com.obvirio.palmteacher.teacher.user.general.presenter;

import android.text.TextUtils;

import com.obvirio.common.base.impl.IHttpView;
import com.obvirio.common.base.view.RxPortraitActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.common.utils.UserStorage;
import com.obvirio.palmteacher.teacher.user.UserPresenter;
import com.obvirio.palmteacher.teacher.user.api.UserRequestModel;
import com.obvirio.palmteacher.teacher.user.entity.FavoCategoryEntity;
import com.obvirio.palmteacher.teacher.user.general.FavoSelectionActivity;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class FavoSelectionPresenter extends UserPresenter<FavoSelectionActivity> {

    /**
     * savedChoices may be null or empty; it is matched against the response by id only.
     */
    public void loadCategories(String userId, final List<FavoCategoryEntity> savedChoices) {
        ((UserRequestModel)model).getCourseTypes(userId, 0)
        .map(new Function<BaseHttpResult<List<FavoCategoryEntity>>,
                BaseHttpResult<List<FavoCategoryEntity>>>() {
            @Override
            public BaseHttpResult<List<FavoCategoryEntity>> apply(
                    BaseHttpResult<List<FavoCategoryEntity>> dataResult) throws Exception {
                // An empty response passes through unchanged and skips the grouping.
                if (dataResult.data.isEmpty()) {
                    return dataResult;
                }

                List<FavoCategoryEntity> headers = new ArrayList<>();
                List<FavoCategoryEntity> categories = dataResult.data;

                // Headers keep their order from the response, and isHeader is set on the
                // response's own entities.
                for (int i = 0; i < categories.size(); i++) {
                    FavoCategoryEntity category = categories.get(i);
                    if (category.pid == -1) {
                        category.isHeader = true;
                        headers.add(category);
                    }
                }

                // Children come out in response order under their header, and a child whose pid
                // matches no header id is left out. For example, [A(id 1, pid -1), B(pid 1), C(id
                // 2, pid -1), D(pid 1)] becomes [A, B, D, C].
                List<FavoCategoryEntity> extendedList = new ArrayList<>();
                String favoIdRaw = UserStorage.getFavoId();
                // 建立下面的嵌套循环，以保证二级列表已排序
                for (int j = 0; j < headers.size(); j++) {
                    FavoCategoryEntity header = headers.get(j);
                    extendedList.add(header);

                    for (int k = 0; k < categories.size(); k++) {
                        FavoCategoryEntity children = categories.get(k);
                        if (children.pid == header.id) {
                            extendedList.add(children);

                            // Selection is only ever switched on. A child is marked if the stored
                            // favo id string lists its id as a whole number, or if savedChoices
                            // holds the same id. The flags are set on the entities in place.
                            if (!TextUtils.isEmpty(favoIdRaw) &&
                                    containsId(favoIdRaw, String.valueOf(children.id))) {
                                children.isSelected = true;
                            }

                            if (savedChoices != null && !savedChoices.isEmpty()) {
                                for (int p = 0; p < savedChoices.size(); p++) {
                                    if (savedChoices.get(p).id == children.id) {
                                        children.isSelected = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                // The grouped list replaces the data on the same result object that the subscriber
                // receives.
                dataResult.data = extendedList;
                return dataResult;
            }
        })
        .compose(view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
        .compose(ScheduleTransformer.<BaseHttpResult<List<FavoCategoryEntity>>>schedulersForFlowable())
        .subscribe(new ProgressHttpSubscriber<List<FavoCategoryEntity>>((IHttpView) view) {
            @Override
            protected void handleData(List<FavoCategoryEntity> result) {
                view.showCategories(result);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }
        });
    }

    /**
     * Splits raw on runs of non-digits and compares whole tokens, so id 12 matches "3,12" but not
     * "123". A leading separator produces an empty first token, which can never equal
     * String.valueOf of an int.
     */
    private static boolean containsId(String raw, String id) {
        for (String part : raw.split("\\D+")) {
            if (part.equals(id)) {
                return true;
            }
        }
        return false;
    }
}
