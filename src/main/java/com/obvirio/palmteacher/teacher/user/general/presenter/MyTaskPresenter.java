/*
 * Builds the task screen's data by combining two requests: sign-in records, reshaped into a
 * seven-day strip ending today, and the list of tasks that can be done. Flowable.zip pairs one
 * result from each and merges them into a single TaskEntity result; if either result is not 200,
 * it copies that code and message instead. signIn posts a sign-in on its own and hands the
 * server's result to onSignSuccess, and nothing here reloads the task info afterwards.
 */
package com.obvirio.palmteacher.teacher.user.general.presenter;

import com.obvirio.common.BaseApplication;
import com.obvirio.common.base.impl.IHttpView;
import com.obvirio.common.base.view.RxPortraitActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.common.net.exception.ApiException;
import com.obvirio.common.utils.DateUtils;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.UserPresenter;
import com.obvirio.palmteacher.teacher.user.api.UserRequestModel;
import com.obvirio.palmteacher.teacher.user.entity.SignInRecordEntity;
import com.obvirio.palmteacher.teacher.user.entity.SignResultEntity;
import com.obvirio.palmteacher.teacher.user.entity.TaskCanDoEntity;
import com.obvirio.palmteacher.teacher.user.entity.TaskEntity;
import com.obvirio.palmteacher.teacher.user.general.MyTaskActivity;

import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyTaskPresenter extends UserPresenter<MyTaskActivity> {

    /**
     * Maps a Calendar DAY_OF_WEEK constant to its display label; a value outside SUNDAY to
     * SATURDAY keeps the initial label.
     */
    private String weekdayName(int dayOfWeek) {
        String dayName = "";
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                dayName = "周日";
                break;
            case Calendar.MONDAY:
                dayName = "周一";
                break;
            case Calendar.TUESDAY:
                dayName = "周二";
                break;
            case Calendar.WEDNESDAY:
                dayName = "周三";
                break;
            case Calendar.THURSDAY:
                dayName = "周四";
                break;
            case Calendar.FRIDAY:
                dayName = "周五";
                break;
            case Calendar.SATURDAY:
                dayName = "周六";
                break;
        }
        return dayName;
    }

    private List<SignInRecordEntity> buildWeekRecords(List<SignInRecordEntity> signRecords) {
        List<SignInRecordEntity> weekRecords = new ArrayList<>();

        // Starts seven days back because the loop adds one day before using the date, which yields
        // the six previous days and then today. On a Wednesday, for example, the entries run from
        // Thursday to Wednesday, with today at index 6, which loadTaskInfo relies on.
        Calendar startOfWeek = Calendar.getInstance();
        startOfWeek.add(Calendar.DATE, -7);

        for (int i = 0; i < 7; i++) {
            SignInRecordEntity record = new SignInRecordEntity();
            startOfWeek.add(Calendar.DATE, 1);

            // Each date keeps the current time of day, so matching against server dates goes
            // through DateUtils.isSameDay rather than an equality check.
            record.date = startOfWeek.getTimeInMillis();
            record.week = weekdayName(startOfWeek.get(Calendar.DAY_OF_WEEK));

            // A day is flagged as signed in if any record falls on it; the returned list holds
            // only these seven new entries, not the server records.
            for (int j = 0; j < signRecords.size(); j++) {
                SignInRecordEntity signInRecord = signRecords.get(j);
                if (DateUtils.isSameDay(record.date, signInRecord.date)) {
                    record.isSignIn = true;
                    break;
                }
            }

            weekRecords.add(record);
        }

        return weekRecords;
    }

    /**
     * Records are reshaped only when the code is 200; any other code becomes an ApiException
     * error. That error fails the zipped stream as a whole, so the merge in loadTaskInfo only ever
     * sees a 200 result from this source.
     */
    private Flowable<BaseHttpResult<List<SignInRecordEntity>>> fetchSignInRecords(String userId) {
        return ((UserRequestModel)model).getSignRecords(userId)
        .flatMap(new Function<BaseHttpResult<List<SignInRecordEntity>>, Publisher<BaseHttpResult<List<SignInRecordEntity>>>>() {
            @Override
            public Publisher<BaseHttpResult<List<SignInRecordEntity>>> apply(
                    BaseHttpResult<List<SignInRecordEntity>> dataResult) throws Exception {
                if (dataResult.code == 200) {
                    dataResult.data = buildWeekRecords(dataResult.data);
                    return Flowable.just(dataResult);
                } else {
                    return Flowable.error(new ApiException(dataResult.code, dataResult.codeInfo));
                }
            }
        });
    }

    private Flowable<BaseHttpResult<List<TaskCanDoEntity>>> fetchCanDoTasks(String userId) {
        // This result's code is not checked here; the merge step in loadTaskInfo checks it.
        return ((UserRequestModel)model).getMissionList(userId, null);
    }

    public void loadTaskInfo(String userId) {
        Flowable.zip(fetchSignInRecords(userId), fetchCanDoTasks(userId),
                new BiFunction<BaseHttpResult<List<SignInRecordEntity>>,
                        BaseHttpResult<List<TaskCanDoEntity>>,
                        BaseHttpResult<TaskEntity>>() {
            @Override
            public BaseHttpResult<TaskEntity> apply(BaseHttpResult<List<SignInRecordEntity>> signInDR,
                                                    BaseHttpResult<List<TaskCanDoEntity>> tasksDR)
            throws Exception {
                BaseHttpResult<TaskEntity> taskDR = new BaseHttpResult<>();
                // When both results fail, the sign-in records' code and message take precedence
                // over the task list's.
                if (signInDR.code != 200 || tasksDR.code != 200) {
                    taskDR.code = (signInDR.code != 200) ? signInDR.code : tasksDR.code;
                    taskDR.codeInfo = (signInDR.code != 200) ? signInDR.codeInfo : tasksDR.codeInfo;
                } else {
                    TaskEntity task = new TaskEntity();
                    // 一周内签到记录中是否有今天
                    if (signInDR.data.size() == 7 && signInDR.data.get(6).isSignIn) {
                        task.hasBeenSignIn = true;
                    }

                    task.signInRecords = signInDR.data;
                    task.canDoTasks = tasksDR.data;

                    taskDR.code = 200;
                    // The success message is read from string resources through the application
                    // context.
                    taskDR.codeInfo = BaseApplication.getAppContext().getString(R.string.user_option_success);
                    taskDR.data = task;
                }
                return taskDR;
            }
        }).compose(view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
          .compose(ScheduleTransformer.<BaseHttpResult<TaskEntity>>schedulersForFlowable())
          .subscribe(new ProgressHttpSubscriber<TaskEntity>((IHttpView) view) {
            // Only success is overridden here, so failures, including an error from
            // fetchSignInRecords, go to ProgressHttpSubscriber's default error handling.
            @Override
            protected void handleData(TaskEntity task) {
                view.onTaskLoaded(task);
            }
        });
    }

    public void signIn(String userId) {
        ((UserRequestModel)model).signIn(userId)
        .compose(view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
        .compose(ScheduleTransformer.<BaseHttpResult<SignResultEntity>>schedulersForFlowable())
        .subscribe(new ProgressHttpSubscriber<SignResultEntity>((IHttpView) view) {
            @Override
            protected void handleData(SignResultEntity result) {
                view.onSignSuccess(result);
            }
        });
    }
}
