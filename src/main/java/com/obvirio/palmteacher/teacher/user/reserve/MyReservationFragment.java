/*
 * Shows one status-filtered, paged list of the teacher's reservations, with pull-to-refresh,
 * load-more and a tappable retry message, and keeps rows in step with what the detail screen
 * reports back. The status given to newInstance travels through the arguments into the status
 * field and is sent with every MyReservationPresenter request. The presenter answers through
 * showReservations, appendReservations, showLoadFailed and showLoadMoreFailed. Views are looked up
 * in onViewCreated and the adapter is built in onActivityCreated, each only for a newly inflated
 * root view. Tapping a row opens MyReservationDetailActivity with request code 1000, and
 * onActivityResult then patches, removes or reloads rows from its result.
 */
package com.obvirio.palmteacher.teacher.user.reserve;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpFragment;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.adapter.ReservationAdapter;
import com.obvirio.palmteacher.teacher.user.entity.ReservationEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

public class MyReservationFragment extends HttpFragment
{
    /**
     * Kept across view re-creation so that createContentView returns the same inflated layout and
     * the one-time setup is not repeated.
     */
    private View rootView;
    /**
     * True only when createContentView had to inflate. onViewCreated and onActivityCreated check
     * it, so listeners, the adapter and the first load are set up once per root view.
     */
    private boolean firstCreate;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyDesc;
    /**
     * Adapter index of the last tapped row, or -1 until a row is tapped. onActivityResult writes
     * the returned status into that row.
     */
    private int clickedPosition = -1;
    private ReservationAdapter adapter;
    /**
     * Read from the "_status" argument in onCreate and passed unchanged to every page request.
     * onActivityResult also compares it with -1 to choose between patching rows and removing or
     * reloading them.
     */
    private int status;

    /**
     * The status is stored in the arguments bundle under "_status", so onCreate can read it again
     * when the system re-creates the fragment.
     */
    public static MyReservationFragment newInstance(int status)
    {
        MyReservationFragment fragment = new MyReservationFragment();
        Bundle args = new Bundle();
        args.putInt("_status", status);
        fragment.setArguments(args);
        return fragment;
    }

    private void refreshData()
    {
        // Skips the request when no presenter is attached. Otherwise it always restarts from page
        // one.
        if (presenter != null)
        {
            ((MyReservationPresenter) presenter).loadFirstPage(getUserId(), status);
        }
    }

    private void initRecyclerView()
    {
        // Starts with no data; the presenter's first result fills it through showReservations.
        adapter = new ReservationAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        View emptyView = LayoutInflater.from(getContext())
                .inflate(R.layout.empty_view, recyclerView, false);
        emptyDesc = (TextView) emptyView.findViewById(R.id.tv_empty_view_desc);
        // The empty-view text doubles as a retry button, but it only becomes clickable after
        // showLoadFailed has run.
        emptyDesc.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                refreshData();
            }
        });
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        // The adapter calls this when the list reaches its end while load-more is enabled. The
        // presenter keeps the page counter, so the fragment passes only the user and the status.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener()
        {
            @Override
            public void onLoadMoreRequested()
            {
                ((MyReservationPresenter) presenter).loadNextPage(getUserId(), status);
            }
        }, recyclerView);

        recyclerView.addOnItemTouchListener(new OnItemClickListener()
        {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                // Remembered so that the detail screen's result can be applied to this row; the
                // same request code 1000 is checked in onActivityResult.
                clickedPosition = position;
                MyReservationDetailActivity.start(MyReservationFragment.this.adapter.getData().get(position).id,
                        getActivity(), 1000);
            }
        });
    }


    @Override
    protected View createContentView(LayoutInflater inflater,
                                     ViewGroup container,
                                     Bundle savedInstanceState)
    {
        // False whenever the cached root view is reused, so the later lifecycle callbacks skip
        // their one-time setup.
        firstCreate = rootView == null;
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.user_fragment_my_reservation, container, false);
        }
        return rootView;
    }

    @Override
    public IPresenter getPresenter()
    {
        return createPresenter();
    }

    public void showReservations(List<ReservationEntity> reservations, boolean noMore)
    {
        // A successful load turns off the retry tap that showLoadFailed enabled.
        emptyDesc.setClickable(false);
        // The message is set only for an empty page; when rows come back, the previous text is
        // left untouched.
        if (reservations.isEmpty())
        {
            emptyDesc.setText(R.string.user_no_data);
        }
        adapter.setNewData(reservations);
        // Load-more stays on only for a page of at least 10 rows that the server has not marked as
        // last. For example, 10 rows with noMore false enable it, while 7 rows or noMore true
        // disable it.
        if (noMore || reservations.size() < 10)
        {
            adapter.setEnableLoadMore(false);
        }
        else
        {
            adapter.setEnableLoadMore(true);
        }
    }

    public void appendReservations(List<ReservationEntity> reservations, boolean noMore)
    {
        // Adds the next page below the current rows. loadMoreEnd tells the adapter there are no
        // further pages, and loadMoreComplete lets it ask for the next page at the next scroll to
        // the end.
        adapter.addData(reservations);
        if (noMore)
        {
            adapter.loadMoreEnd();
        }
        else
        {
            adapter.loadMoreComplete();
        }
    }

    @Override
    protected void showDialog()
    {
        // While the swipe spinner is showing it already signals progress, so the base dialog is
        // skipped to avoid two indicators.
        if (!refreshLayout.isRefreshing())
        {
            super.showDialog();
        }
    }

    @Override
    protected void dismissDialog()
    {
        // Also stops the swipe spinner, so a pull-to-refresh ends when the request it started
        // finishes.
        super.dismissDialog();
        if (refreshLayout.isRefreshing())
        {
            refreshLayout.setRefreshing(false);
        }
    }

    public MyReservationPresenter createPresenter()
    {
        return new MyReservationPresenter();
    }

    public void showLoadFailed()
    {
        // Makes the empty-view text tappable, so the user can retry through refreshData.
        emptyDesc.setClickable(true);
        emptyDesc.setText(R.string.user_load_failed);
    }

    public void showLoadMoreFailed()
    {
        // Keeps the loaded rows and lets the adapter show its load-more failure state.
        adapter.loadMoreFail();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // initRecyclerView needs recyclerView, which onViewCreated has already found. It runs only
        // for a freshly inflated root view.
        if (firstCreate)
        {
            initRecyclerView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the detail screen started with request code 1000 are handled.
        if (requestCode != 1000)
        {
            return;
        }

        // With RESULT_OK, the tapped row's new status arrives in "_reservation_status".
        if (resultCode == Activity.RESULT_OK && data != null)
        {
            int reservationStatus = data.getIntExtra("_reservation_status", -1);
            // Nothing is updated when the extra is missing or no row was tapped.
            if (reservationStatus == -1 || clickedPosition == -1)
            {
                return;
            }
            adapter.getData().get(clickedPosition).status = reservationStatus;
            // When status is not -1, a row whose new status is 2 is removed from this list. Any
            // other value has already been written into the row's data, and the method returns
            // without notifyItemChanged.
            if (status != -1)
            {
                if (reservationStatus == 2)
                {
                    adapter.remove(clickedPosition);
                }
                return;
            }
        }
        else if (resultCode == 1005)
        {
            // Result code 1005 identifies the reservation by "_reservation_id" instead of by
            // clickedPosition. When status is not -1, the whole list is reloaded from page one.
            if (status != -1)
            {
                refreshData();
                return;
            }
            // When status is -1, the row is patched in place, with a full reload as fallback if
            // either extra is missing.
            int reservationStatus = data.getIntExtra("_reservation_status", -1);
            int reservationId = data.getIntExtra("_reservation_id", -1);
            if (reservationStatus == -1 || reservationId == -1)
            {
                refreshData();
                return;
            }
            List<ReservationEntity> reservations = adapter.getData();
            int position = -1;
            // Linear search by id. If the reservation is not among the loaded rows, nothing
            // changes.
            for (int i = 0; i < reservations.size(); i++)
            {
                if (reservations.get(i).id == reservationId)
                {
                    position = i;
                    break;
                }
            }
            if (position == -1)
            {
                return;
            }
            reservations.get(position).status = reservationStatus;
            adapter.notifyItemChanged(position);
            return;
        }
        else
        {
            // Any other result code, such as a cancelled detail screen, changes nothing.
            return;
        }
        // Reached only from the RESULT_OK branch when status is -1; it redraws the row that was
        // just patched.
        adapter.notifyItemChanged(clickedPosition);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment is expected to be created
        // through newInstance.
        status = getArguments().getInt("_status");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound and the first load started only for a newly inflated root view; a reused
        // view keeps its data and listeners.
        if (firstCreate)
        {
            refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_my_reservation);
            recyclerView = (RecyclerView) view.findViewById(R.id.rv_my_reservation);
            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {

                @Override
                public void onRefresh()
                {
                    refreshData();
                }
            });
            // The first load starts as soon as the views are found, without waiting for a pull.
            refreshData();
        }
    }
}
