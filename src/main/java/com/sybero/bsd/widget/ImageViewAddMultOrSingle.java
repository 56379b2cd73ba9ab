/*
 * Titled two-column grid of ImageLoaderView cells built from a list of UpdatePic entries. initView
 * must run first: it finds the child views, creates the adapter and fills the list from a
 * comma-separated url string. The list always ends with an empty entry that shows the add
 * placeholder. The host adds local files with addData, fills in their remote urls with setUrl once
 * uploaded, removes entries with removeData, and reads the finished urls back with returnUrl.
 */
package com.sybero.bsd.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.widget.model.loanModel.UpdatePic;

import java.util.ArrayList;
import java.util.List;

/**
 * Upload pictures (multiple pictures or a single picture)
 */
public class ImageViewAddMultOrSingle extends LinearLayout {
    private RecyclerView recyleView;
    private TextView tvName;
    private List<UpdatePic> listImageLoaderView;
    private ImageAdapter adapter;
    private ImageLoaderView.OnLoadImgInterface onLoadLLInterface;
    private Context context;
    public static final int MULT = 1;
    public static final int SINGLE = 2;
    private int type;
    /**
     * Item id copied into every entry and passed back through the cell callbacks.
     */
    private String itemId;

    public ImageViewAddMultOrSingle(Context context, ImageLoaderView.OnLoadImgInterface onAddImgInterface) {
        super(context);
        this.onLoadLLInterface = onAddImgInterface;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ll_image_add_view_mult_single, this);
        this.context = context;
    }

    /**
     * Initialize the view
     *
     * @param url    the picture urls, comma separated
     * @param type   Single pictures or more
     * @param itemId item id passed to every picture
     */
    public void initView(String url, int type, String itemId) {
        this.itemId = itemId;
        this.type = type;
        listImageLoaderView = new ArrayList<UpdatePic>();
        tvName = (TextView) findViewById(R.id.tv_name);
        recyleView = (RecyclerView) findViewById(R.id.recyle_view);
        recyleView.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new ImageAdapter();
        recyleView.setAdapter(adapter);
        initList(url);
    }

    /**
     * For "a.jpg,b.png" the list becomes a.jpg (id 0), b.png (id 1) and the empty add entry (id
     * 2); an empty string gives only the add entry.
     */
    private void initList(String url) {
        if (url.length() > 0) {
            String[] urls = url.split(",");
            for (int i = 0; i < urls.length; i++) {
                UpdatePic upadtePic = new UpdatePic();
                upadtePic.setUrl(urls[i]);
                upadtePic.setItemId(itemId);
                upadtePic.setId(i);
                listImageLoaderView.add(upadtePic);
            }
        }
        UpdatePic upadtePic = new UpdatePic();
        upadtePic.setItemId(itemId);
        upadtePic.setId(listImageLoaderView.size());
        listImageLoaderView.add(upadtePic);
    }

    public void setTitle(String name) {
        tvName.setText(name);
    }

    /**
     * Add data (add a local address at the end of the list)
     *
     * @param url local url
     */
    public void addData(String url) {
        // Drops the trailing add entry, appends the local file and then a new add entry; for [a,
        // b, add] this gives a (0), b (1), local (2), add (3).
        listImageLoaderView.remove(listImageLoaderView.size() - 1);
        UpdatePic upadtePic2 = new UpdatePic();
        upadtePic2.setLocalUrl(url);
        upadtePic2.setItemId(itemId);
        upadtePic2.setId(listImageLoaderView.size());
        listImageLoaderView.add(upadtePic2);
        UpdatePic upadtePic = new UpdatePic();
        upadtePic.setItemId(itemId);
        upadtePic.setId(listImageLoaderView.size());
        listImageLoaderView.add(upadtePic);
        adapter.notifyDataSetChanged();
    }

    /**
     * Delete the data
     */
    public void removeData(int id) {
        // The argument is a list position, and ids stored in later entries keep their old values,
        // but the adapter binds each cell with its current position, so callbacks always report
        // current positions.
        listImageLoaderView.remove(id);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets the url of the item at the given position
     */
    public void setUrl(String url, int data) {
        // The position is the one a cell reported; once the entry has a remote url next to its
        // local path, init() shows it as uploaded.
        UpdatePic upadtePic2 = listImageLoaderView.get(data);
        upadtePic2.setUrl(url);
        listImageLoaderView.set(data, upadtePic2);
        adapter.notifyDataSetChanged();
    }

    /**
     * Return the value
     * @return the urls joined with commas
     */
    public String returnUrl() {
        String data = "";
        // Entries without a remote url are skipped, so the add entry and local files still
        // uploading are left out; a.jpg, null, b.png gives "a.jpg,b.png".
        for (int i = 0; i < listImageLoaderView.size(); i++) {
            if (listImageLoaderView.get(i).getUrl() != null) {
                if (data.length() <= 0) {
                    data += listImageLoaderView.get(i).getUrl();
                } else {
                    data += ",";
                    data += listImageLoaderView.get(i).getUrl();
                }
            }
        }
        return data;
    }

    class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
            MyViewHolder holder = new MyViewHolder(new ImageLoaderView(context));
            return holder;
        }

        @Override
        public void onBindViewHolder(ImageAdapter.MyViewHolder myViewHolder, int position) {
            // Cells are recycled, so every field is reset on each bind; the local path is set
            // before the url so setUrl shows the local file, and init() runs last to set the final
            // visibility.
            myViewHolder.tv.setLoad(onLoadLLInterface);
            UpdatePic updatePic = listImageLoaderView.get(position);
            myViewHolder.tv.setDoubleId(updatePic.getItemId(), position);
            myViewHolder.tv.setDeleteGone();
            myViewHolder.tv.setLocalUrl(updatePic.getLocalUrl());
            myViewHolder.tv.setUrl(updatePic.getUrl());
            myViewHolder.tv.init();
        }

        @Override
        public int getItemCount() {
            // SINGLE shows only the first entry, MULT shows all entries, and any other type shows
            // none.
            return type != SINGLE ? type == MULT ? listImageLoaderView.size() : 0 : 1;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageLoaderView tv;

            public MyViewHolder(View view) {
                super(view);
                tv = (ImageLoaderView) view;
            }
        }
    }
}
