/*
 * Lets the user pick device pictures from a grid, up to a limit, and hands their file paths back
 * to the hosting activity. onCreateView reads the limit and any earlier selection from the
 * arguments, fills allPictures from the media store, then wires the grid and the two buttons. Item
 * clicks toggle paths in selectedPictures, and both the adapter's check boxes and the done label
 * read that same list. The result is built only from selectedPictures, so any path kept there is
 * returned, even one that is no longer in the grid.
 */
package com.sybero.bsd.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.SelectPictureActivity;
import com.sybero.bsd.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Grid of the pictures on the device, newest first. Tapping a picture selects or deselects it, up
 * to the "max_pics" argument or else the count set by setImgCount. 完成 returns the paths of the
 * selected pictures under SelectPictureActivity.INTENT_SELECTED_PICTURE with RESULT_OK; back
 * returns nothing.
 */
public class SelectImageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Stays 5 when neither setImgCount nor a max_pics argument changes it; with a limit of 0,
     * every tap on an unselected picture only shows the limit toast.
     */
    private int imgCount = 5;
    /**
     * Grid positions index straight into this list, in the newest-first order loadPictures leaves
     * it in.
     */
    private final ArrayList<String> allPictures = new ArrayList<>();
    /**
     * Replaced by a copy of the argument list, so toggling never writes into the list held by the
     * arguments Bundle.
     */
    private ArrayList<String> selectedPictures = new ArrayList<>();
    private TextView tvDone;
    private PictureAdapter adapter;

    /**
     * Takes full effect only before onCreateView: a max_pics argument there replaces it, and once
     * the view exists the done label shows a new limit only after the next toggle.
     */
    public void setImgCount(int imgCount) {
        this.imgCount = imgCount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_select_image, container, false);
        Bundle args = getArguments();
        if (args != null) {
            // max_pics, when given, wins over the count set by the host.
            imgCount = args.getInt("max_pics", imgCount);
            ArrayList<String> selected = args.getStringArrayList(SelectPictureActivity.INTENT_SELECTED_PICTURE);
            if (selected != null) {
                selectedPictures = new ArrayList<>(selected);
            }
        }
        // Loaded before the adapter is made, so the grid's first layout already sees every
        // picture.
        loadPictures();

        tvDone = (TextView) v.findViewById(R.id.btn_done);
        tvDone.setOnClickListener(this);
        v.findViewById(R.id.btn_back).setOnClickListener(this);
        GridView gridView = (GridView) v.findViewById(R.id.gv_images);
        adapter = new PictureAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = allPictures.get(position);
                // A selected path is always removable, even when the list is over the limit, so a
                // preselection longer than imgCount can still be trimmed by tapping.
                if (selectedPictures.contains(path)) {
                    selectedPictures.remove(path);
                } else if (selectedPictures.size() >= imgCount) {
                    ToastUtils.showToast(getActivity(), "最多只能选择" + imgCount + "张图片");
                    return;
                } else {
                    selectedPictures.add(path);
                }
                // Redraws the visible cells so each check box matches selectedPictures again.
                adapter.notifyDataSetChanged();
                updateDone();
            }
        });
        // Sets the first label, e.g. 完成(2/5) for two preselected pictures and the default limit.
        updateDone();
        return v;
    }

    /**
     * Reads the picture files from the media store, newest first.
     */
    private void loadPictures() {
        allPictures.clear();
        // Only the DATA column, the file path, is queried; a null cursor leaves allPictures empty
        // and the grid blank rather than failing.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                allPictures.add(cursor.getString(0));
            }
            cursor.close();
        }
    }

    private void updateDone() {
        tvDone.setText("完成(" + selectedPictures.size() + "/" + imgCount + ")");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                // The extra carries preselected paths first, then newly tapped ones in tap order,
                // minus any removed.
                Intent data = new Intent();
                data.putStringArrayListExtra(SelectPictureActivity.INTENT_SELECTED_PICTURE, selectedPictures);
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
                break;
            case R.id.btn_back:
                // Finishing without setResult leaves the activity's default RESULT_CANCELED with
                // no data, so the caller gets no paths.
                getActivity().finish();
                break;
        }
    }

    private class PictureAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allPictures.size();
        }

        @Override
        public String getItem(int position) {
            return allPictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are recycled, so both images are set on every call; otherwise a reused cell
            // would show another picture's image or check state.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_select_image, parent, false);
            }
            String path = getItem(position);
            ImageLoader.getInstance().displayImage("file://" + path, (ImageView) convertView.findViewById(R.id.iv_image));
            ((ImageView) convertView.findViewById(R.id.iv_check)).setImageResource(selectedPictures.contains(path)
                    ? R.drawable.check_box_selected_icon : R.drawable.check_box_unselected_icon);
            return convertView;
        }
    }
}
