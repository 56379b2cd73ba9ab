/*
 * Compound view that wraps a vertical RecyclerView and a no-network panel, and switches between
 * them each time notifyDataSetChanged(boolean) is called. Tapping the panel calls the DoAction
 * callback. Scrolling downward while the last visible view is a footer, as judged by
 * RecycleViewHolderFactory, calls OnScrollListener.onLoadMore. setAdapter must be called before
 * notifyDataSetChanged, and setDoAction before the panel is tapped, because both use those fields
 * directly.
 */
package com.sybero.bsd.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sybero.bsd.R;

public class ExpendRecyclerView extends LinearLayout {

    private RecyclerView recyclerView;
    private LinearLayout noNetWork;
    private RecyclerView.Adapter<RecycleViewHolderFactory.AbstractRecyleViewHolder> adapter;
    private Context mContext;
    private OnScrollListener onScrollListener;
    private DoAction doAction;

    public ExpendRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.expend_recycler_view, this);
        initView();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyle_view);
        noNetWork = (LinearLayout) findViewById(R.id.no_net_work);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        noNetWork.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls whatever callback setDoAction stored; with none stored, this line
                // dereferences null.
                doAction.doAction();
            }
        });
    }

    /**
     * Replaces the vertical LinearLayoutManager installed by initView.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setDoAction(DoAction doAction) {
        this.doAction = doAction;
    }


    public void setOnScrollListener(final OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
        // Each call replaces the single listener set through setOnScrollListener. The dy > 0 check
        // limits loading to downward scrolls, but onLoadMore fires on every such scroll event
        // while the footer stays visible.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (RecycleViewHolderFactory.isLastVisibleViewFooter(recyclerView) && dy > 0) {
                    //上拉加载的代码，可根据条件考虑是否添加
                    onScrollListener.onLoadMore();
                }
            }
        });
    }

    public void setAdapter(RecyclerView.Adapter<RecycleViewHolderFactory.AbstractRecyleViewHolder> marketBuyMainAdapter) {
        adapter = marketBuyMainAdapter;
        recyclerView.setAdapter(adapter);
    }

    public void notifyDataSetChanged(boolean isNetWork) {
        // The panel replaces the list only when offline and the adapter holds 0 or 1 items.
        // Offline with 1 item shows the panel; offline with 2 items keeps the list. Online, the
        // list is always shown.
        if (isNetWork == false && (adapter.getItemCount() == 0 || adapter.getItemCount() == 1)) {
            recyclerView.setVisibility(View.GONE);
            noNetWork.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noNetWork.setVisibility(View.GONE);
        }
        // The adapter is notified in both branches, even while the list is hidden.
        adapter.notifyDataSetChanged();
    }

    public void addItemDecoration(int step) {
        recyclerView.addItemDecoration(new RecycleViewHolderFactory.SpacesItemDecoration(step));
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        recyclerView.addItemDecoration(itemDecoration);
    }

    public void setRecyclerViewNestedScrollingEnabled(boolean enabled) {
        recyclerView.setNestedScrollingEnabled(enabled);
    }

    public void setBackGroud(int resId) {
        recyclerView.setBackgroundResource(resId);
    }

    public void goneBackGroud() {
        // A fully transparent colour, which replaces any resource set by setBackGroud.
        recyclerView.setBackgroundColor(Color.parseColor("#00000000"));
    }

    public interface OnScrollListener {
        void onLoadMore();
    }

    public interface DoAction {
        void doAction();
    }
}
