/*
 * Shows a single-choice list inside a dialog. Builder.create inflates the dialog layout, fills a
 * WrapListview from a string array through DialogListAdapter, and sets the title. The adapter
 * shows a check image on the row at the given current position, and a tap on a row passes its
 * index to the DialogSelect callback. Builder.scrollTo works only after create, because create
 * assigns the list view. The shown code does not dismiss the dialog on selection.
 */
package com.sybero.bsd.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;

public class SelectItemDialog extends Dialog{

    public SelectItemDialog(Context context) {
        super(context);
    }

    public SelectItemDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Helper class for creating a custom SelectItemDialog
     */
    public static class Builder {
        private String[] data;

        private Context context;

        private WrapListview listView;

        private TextView titleText;

        /**
         * Receives the index of the tapped row in the array passed to create.
         */
        public interface DialogSelect {
            public void back(int position);
        }

        /**
         * Static, so each create call replaces the callback stored by any earlier one, across all
         * builders.
         */
        public static DialogSelect dialogSelect;

        public Builder(Context context) {
            this.context = context;


        }

        /**
         * Create the custom dialog
         */
        public SelectItemDialog create(String[] value, String title, int currentPosition, DialogSelect dialogSelect) {

            Builder.dialogSelect = dialogSelect;

            data = value;

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final SelectItemDialog dialog = new SelectItemDialog(context, R.style.SelectDialog);
            View layout = inflater.inflate(R.layout.dialog_select_item, null);
            dialog.setContentView(layout);

            listView = (WrapListview) layout.findViewById(R.id.dialog_list);
            DialogListAdapter dialogListAdapter = new DialogListAdapter(context, data, currentPosition, dialogSelect);
            listView.setAdapter(dialogListAdapter);

            titleText = (TextView) layout.findViewById(R.id.dialog_title);
            titleText.setText(title);

            return dialog;
        }

        /**
         * Animates the list to position. listView stays null until create has run.
         */
        public void scrollTo(int position){
            listView.smoothScrollToPosition(position);
        }

    }

    /**
     * Each row shows a label, a check image that is visible only at curentPosition, and a
     * clickable line that reports the row index.
     */
    private static class DialogListAdapter extends BaseAdapter{

        private String[] data;
        private Builder.DialogSelect dialogSelect;
        private int curentPosition;
        private Context context;
        private LayoutInflater mInflater = null;

        public class ViewHolder {
            public TextView showText;
            public ImageView showImg;
            public LinearLayout showLine;
        }

        public DialogListAdapter(Context context, String[] data, int currentPosition, Builder.DialogSelect dialogSelect){
            this.dialogSelect = dialogSelect;
            this.context = context;
            curentPosition = currentPosition;
            this.data = data;
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // data must be non-null; an empty array gives an empty list.
            return data.length;
        }

        @Override
        public Object getItem(int i) {
            return data[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            ViewHolder holder;
            // A recycled row reuses the holder stored in its view tag instead of looking up its
            // children again.
            if (view == null) {
                view = mInflater.inflate(R.layout.dialog_select_item_view, null);
                holder = new ViewHolder();
                holder.showText = (TextView) view.findViewById(R.id.show_text);
                holder.showImg = (ImageView) view.findViewById(R.id.show_img);
                holder.showLine = (LinearLayout) view.findViewById(R.id.show_line);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();

            }

            holder.showText.setText(data[position]);
            if(position == curentPosition){
                holder.showImg.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE rather than GONE keeps the image's space in the row, so the labels
                // stay aligned.
                holder.showImg.setVisibility(View.INVISIBLE);
            }

            // The listener is set again on each getView, so a recycled row reports its new
            // position to the callback that was given to create.
            holder.showLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogSelect.back(position);
                }
            });

            return view;
        }
    }
}
