/*
 * Full-screen pager over a list of picture paths or URLs, opened at a starting position, that lets
 * the user page through them and remove pictures after confirming. Removed entries move from
 * selectedPictures to deletedPictures, and the pager rebuilds its pages from selectedPictures
 * after each removal. Pressing back, tapping the on-screen back view or removing the last picture
 * each go through goBack, which returns the removed entries to the calling activity and finishes
 * it.
 */
package com.sybero.bsd.ui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sybero.bsd.R;
import com.sybero.bsd.listeners.OnBackPressedListener;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.widget.view.ZoomImageView;

import java.util.ArrayList;

public class DeleteImageFragment extends BaseFragment implements View.OnClickListener, OnBackPressedListener {

    /**
     * Result extra key under which goBack puts the removed paths; the extra is absent when nothing
     * was removed.
     */
    public static final String DELETE_PICS = "deleted";
    private Button delete;
    private ViewPager viewPager;
    /**
     * Paths removed in this session, in removal order; starts empty.
     */
    private ArrayList<String> deletedPictures;
    /**
     * The list passed in as the selected argument; it is edited in place and backs the pager
     * adapter.
     */
    private ArrayList<String> selectedPictures;
    private ImageLoader loader;
    private DisplayImageOptions options;
    private ViewPagerAdapter adapter;
    private TextView posView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_delete_image, container, false);

        viewPager = (ViewPager) v.findViewById(R.id.view_pager);
        Bundle args = getArguments();
        final int pos = args.getInt("position", 0);
        // Arguments must carry a selected list. The position defaults to 0 and is shown one-based,
        // so position 2 of 5 pictures shows 3/5.
        selectedPictures = args.getStringArrayList("selected");
        deletedPictures = new ArrayList<>();

        posView = (TextView) v.findViewById(R.id.img_num);
        posView.setText(String.format("%1$s/%2$s", pos + 1, selectedPictures.size()));
        delete = (Button) v.findViewById(R.id.delete);
        // INVISIBLE rather than GONE, so the hidden button still takes up its space in the layout.
        if (args.getBoolean("DOC", false)) {//隐藏删除按钮
            delete.setVisibility(View.INVISIBLE);
        } else {
            delete.setVisibility(View.VISIBLE);
        }

        loader = ImageLoader.getInstance();
        // Loading, empty and failed states all show the same placeholder. RGB_565 uses two bytes
        // per pixel instead of four, which halves decoded bitmap memory for large photos.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_photo)
                .showImageForEmptyUri(R.drawable.ic_photo)
                .showImageOnFail(R.drawable.ic_photo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        adapter = new ViewPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(pos);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                posView.setText(String.format("%1$s/%2$s", position + 1, selectedPictures.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first dialog listener removes the current picture; the second only dismisses
                // the dialog.
                CommonUtils.showDialog(R.string.confirm_delete,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The index is read when the user confirms, not when the button
                                // was pressed.
                                int pos = viewPager.getCurrentItem();
                                deletedPictures.add(selectedPictures.get(pos));
                                selectedPictures.remove(pos);
                                dialog.dismiss();
                                // Removing the last picture leaves nothing to show, so the screen
                                // closes and returns the result.
                                if(selectedPictures.size() == 0) {
                                    goBack();
                                } else {
                                    // getItemPosition returns POSITION_NONE, so this discards and
                                    // recreates every page instead of shifting them.
                                    adapter.notifyDataSetChanged();
                                    // Stepping back one page fires onPageSelected, which updates
                                    // the counter; deleting index 2 of 3 moves to index 1 and
                                    // shows 2/2. At index 0 the current item does not change, so
                                    // the counter is set directly; deleting index 0 of 3 shows
                                    // 1/2.
                                    if (pos > 0) {
                                        viewPager.setCurrentItem(pos - 1);
                                    } else {
                                        posView.setText(String.format("%1$s/%2$s", 1, selectedPictures.size()));

                                    }
                                }

                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        });

        v.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        setOnBackPressedListener(this);

        return v;
    }

    /**
     * Always reports RESULT_OK, even when nothing was removed; the caller tells the cases apart by
     * whether DELETE_PICS is present.
     */
    private void goBack() {
        Intent data = new Intent();
        if (deletedPictures.size() > 0) {
            data.putExtra(DELETE_PICS, deletedPictures);
        }
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Pages are built on demand from selectedPictures, so its current size and order define the
     * pager.
     */
    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.zoom_image_layout, null);

            ZoomImageView zoomImageView = (ZoomImageView) view.findViewById(R.id.zoom_image_view);
            if (selectedPictures.get(position).contains("http:") || selectedPictures.get(position).contains("https:")) {
                loader.displayImage(selectedPictures.get(position), zoomImageView, options);
            } else {
                loader.displayImage("file://" + selectedPictures.get(position), zoomImageView, options);
            }

            zoomImageView.setOnClickListener(DeleteImageFragment.this);

            // The page was inflated without a parent, so its root has no layout params from the
            // XML; full-size params are set before it is added.
            view.setLayoutParams(new FrameLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT));
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return selectedPictures.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the match.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
