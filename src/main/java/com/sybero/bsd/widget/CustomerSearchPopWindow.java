/*
 * Popup window that lists ValueDescBean choices in a vertical RecyclerView and marks the chosen
 * row with a check icon. The four-argument constructor inflates the layout and puts a fixed
 * leading entry at index 0 of the caller's list. It then wires the adapter and the close button.
 * Tapping a different row stores its index in isSelect, redraws the rows and dismisses the window.
 * getData then returns the bean at that index.
 */
package com.sybero.bsd.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.widget.model.ValueDescBean;

import java.util.List;

public class CustomerSearchPopWindow extends PopupWindow {

    private View conentView;
    private Context context;
    private RecyclerView recyleView;
    /**
     * Index into beans of the checked row. It starts at 0, which is the leading entry inserted by
     * the four-argument constructor.
     */
    private int isSelect = 0;
    private List<ValueDescBean> beans;
    private RelativeLayout rlClose;

    /**
     * This constructor and the AttributeSet ones leave the content view and beans unset; only the
     * four-argument constructor builds the list.
     */
    public CustomerSearchPopWindow(Context context) {
        super(context);
    }

    public CustomerSearchPopWindow(Context context, int height, int width, List<ValueDescBean> beans) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popupwindow_customer_search_select, null);

        recyleView = (RecyclerView) conentView.findViewById(R.id.recyle_view);
        rlClose = (RelativeLayout) conentView.findViewById(R.id.rl_close);

        this.beans = beans;
        ValueDescBean frist = new ValueDescBean();
        frist.setName("全部");
        frist.setDesc("全部");
        // Inserts into the caller's own list, so that list grows by one and every index shifts up;
        // the list passed in must support add.
        this.beans.add(0,frist);

        this.context = context;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyleView.setLayoutManager(linearLayoutManager);
        recyleView.setHasFixedSize(true);
        PopSelectAdapter mAdapter = new PopSelectAdapter();
        recyleView.setAdapter(mAdapter);
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerSearchPopWindow.this.dismiss();
            }
        });
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(width);
        // 设置弹出窗体的高
        this.setHeight(height);
        // 设置弹出窗体可获得焦点
        this.setFocusable(true);

        // 设置弹出窗体可点击
        this.setTouchable(true);
        // Focusable plus outside-touchable lets a touch outside the window dismiss it.
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

    public CustomerSearchPopWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public CustomerSearchPopWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Before any tap this returns the leading entry at index 0.
     */
    public ValueDescBean getData(){
        return beans.get(isSelect);
    }

    /**
     * 数据适配器
     */
    class PopSelectAdapter extends RecyclerView.Adapter<PopViewHolder> {
        @Override
        public int getItemCount() {
            return beans.size();
        }

        @Override
        public void onBindViewHolder(PopViewHolder holder, final int position) {
            // Every notifyDataSetChanged rebinds all rows, so only the row at isSelect keeps its
            // check icon visible.
            if (isSelect == position) {
                holder.ivCheck.setVisibility(View.VISIBLE);
            } else {
                holder.ivCheck.setVisibility(View.GONE);
            }
            // The name takes priority over the desc. If both are null, the text view is left
            // untouched.
            if (beans.get(position).getName() != null) {
                holder.tvData.setText(beans.get(position).getName());
            } else if (beans.get(position).getDesc() != null) {
                holder.tvData.setText(beans.get(position).getDesc());
            }
            holder.tvData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row that is already checked does nothing, not even dismiss; any
                    // other row updates isSelect, redraws the checks and closes the popup.
                    if (isSelect != position) {
                        isSelect = position;
                        notifyDataSetChanged();
                        CustomerSearchPopWindow.this.dismiss();
                    }
                }
            });

        }

        @Override
        public PopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching it, so RecyclerView can attach the row
            // itself while the item layout's params still apply.
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_customer_search, parent, false);
            PopViewHolder holder = new PopViewHolder(view);
            return holder;
        }
    }

    /**
     * 数据填充
     */
    class PopViewHolder extends RecyclerView.ViewHolder {
        private TextView tvData;
        private ImageView ivCheck;

        public PopViewHolder(View view) {
            super(view);
            tvData = (TextView) view.findViewById(R.id.tv_data);
            ivCheck = (ImageView) view.findViewById(R.id.iv_check);
        }
    }
}
