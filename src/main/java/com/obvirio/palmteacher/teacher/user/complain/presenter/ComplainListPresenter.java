/*
 * Pages through one status of complaints for ComplainFragment. loadFirstPage restarts from page 1
 * with a progress subscriber, and loadMore asks for the next page with a plain subscriber. Both
 * requests stop when the fragment's view is destroyed, and pageIndex is the state they share.
 */
package com.obvirio.palmteacher.teacher.user.complain.presenter;

import com.obvirio.common.base.impl.IHttpView;
import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.palmteacher.teacher.user.UserPresenter;
import com.obvirio.palmteacher.teacher.user.api.UserRequestModel;
import com.obvirio.palmteacher.teacher.user.complain.ComplainFragment;
import com.obvirio.palmteacher.teacher.user.entity.ComplainEntity;

public class ComplainListPresenter extends UserPresenter<ComplainFragment> {

  //下一页的索引
  private int pageIndex;

  /**
   * 加载首页数据
   *
   * @param token 用户TOKEN
   * @param status 申诉状态
   */
  public void loadFirstPage(String token, int status) {
    // This is the index of the next page to fetch, and it rises only after a successful response.
    // Loading page 1 makes it 2, and loadMore then asks for 2 and moves it to 3. A failed request
    // leaves it unchanged, so the same page is asked for again.
    pageIndex = 1;
    ((UserRequestModel) model).getComplaintList(token, status, pageIndex)
        .compose(ScheduleTransformer.<BaseHttpResult<BaseListEntity<ComplainEntity>>>schedulersForFlowable())
        .compose(view.<BaseHttpResult<BaseListEntity<ComplainEntity>>>bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
        .subscribe(new ProgressHttpSubscriber<BaseListEntity<ComplainEntity>>((IHttpView) view) {
          @Override
          protected void handleData(BaseListEntity<ComplainEntity> data) {
            view.showData(data.list, data.lastPage);
            pageIndex++;
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            // When the first page fails, the failure text appears in the empty view after the
            // default error handling.
            view.showLoadFailed();
          }
        });
  }

  /**
   * 加载更多数据
   *
   * @param token 用户TOKEN
   * @param status 申诉状态
   */
  public void loadMore(String token, int status) {
    ((UserRequestModel) model).getComplaintList(token, status, pageIndex)
        .compose(ScheduleTransformer.<BaseHttpResult<BaseListEntity<ComplainEntity>>>schedulersForFlowable())
        .compose(
            view.<BaseHttpResult<BaseListEntity<ComplainEntity>>>bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
        .subscribe(new BaseHttpSubscriber<BaseListEntity<ComplainEntity>>((IHttpView) view) {
          @Override
          protected void handleData(BaseListEntity<ComplainEntity> data) {
            view.appendData(data.list, data.lastPage);
            pageIndex++;
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            // Marks only the load-more footer as failed; rows already shown stay.
            view.showLoadMoreFailed();
          }
        });
  }
}
