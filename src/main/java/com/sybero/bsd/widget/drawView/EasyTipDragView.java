/*
 * Keeps two lists, dragTips for the chosen tiles and addTips for the others, and copies them into
 * two TipItemView grids through refresh after each change. Grid callbacks edit the lists; refresh
 * then redraws both grids and notifyResult reports the result. The editing flag, set by
 * showAddPart and cleared by the done button, decides whether a tap on a chosen tile takes it out
 * or goes to the outside listener. The "+" tile is one shared plusTip object, and lists find it by
 * reference because SimpleTitleTip keeps Object's equals.
 */
package com.sybero.bsd.widget.drawView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import com.sybero.bsd.R;
import com.sybero.bsd.widget.drawView.bean.SimpleTitleTip;
import com.sybero.bsd.widget.drawView.bean.Tip;
import com.sybero.bsd.widget.drawView.listener.OnDragDropListener;
import com.sybero.bsd.widget.drawView.widget.TipItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor of the user's news tiles. The upper grid holds the chosen tiles (drag data), which can be
 * put in another order by a long press and drag; its last tile can be a "+" tile. The lower part
 * (add data), shown by showAddPart, holds the tiles not chosen: a tap there adds the tile, and a
 * tap on a chosen tile while that part is open takes it out. "完成" closes the lower part and brings
 * back the "+" tile. After every change the chosen tiles (without "+") go to the
 * OnDataChangeResultCallback; outside editing, taps on the chosen tiles go to the selected
 * listener.
 */
public class EasyTipDragView extends ScrollView implements OnDragDropListener {
    private static final String ADD_TIP = "+";

    private TipItemView dragView;
    private TipItemView addView;
    private View addPart;
    private View done;
    /**
     * These lists are always copies owned by this view; setDragData and setAddData copy the
     * caller's list instead of keeping it.
     */
    private List<Tip> dragTips = new ArrayList<>();
    private List<Tip> addTips = new ArrayList<>();
    private SimpleTitleTip plusTip;
    private TipItemView.OnSelectedListener selectedListener;
    private OnDataChangeResultCallback dataResultCallback;
    /**
     * True while the lower part is open; only the done button clears it.
     */
    private boolean editing;

    public EasyTipDragView(Context context) {
        super(context);
        init(context);
    }

    public EasyTipDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_easy_tip_drag, this);
        dragView = (TipItemView) findViewById(R.id.tip_drag_view);
        addView = (TipItemView) findViewById(R.id.tip_add_view);
        addPart = findViewById(R.id.tip_add_part);
        done = findViewById(R.id.tip_done);

        plusTip = new SimpleTitleTip();
        plusTip.setTip(ADD_TIP);
        plusTip.setId(-1);

        // Only onDragFinished acts on the drag callbacks; the other three are empty.
        dragView.setDragDropListener(this);
        dragView.setOnSelectedListener(new TipItemView.OnSelectedListener() {
            @Override
            public void onTileSelected(Tip entity, int position, View v) {
                if (editing) {
                    // Taken out of the chosen tiles, back to the ones that can be added.
                    dragTips.remove(position);
                    addTips.add(entity);
                    refresh();
                    notifyResult();
                } else if (selectedListener != null) {
                    selectedListener.onTileSelected(entity, position, v);
                }
            }
        });
        addView.setOnSelectedListener(new TipItemView.OnSelectedListener() {
            @Override
            public void onTileSelected(Tip entity, int position, View v) {
                // position indexes addTips directly, because refresh built the add grid from that
                // list in the same order.
                addTips.remove(position);
                // The tile goes just before "+" when it is present, e.g. chosen [A, B, +] and
                // tapped C give [A, B, C, +]; otherwise it goes last.
                int end = dragTips.indexOf(plusTip);
                dragTips.add(end >= 0 ? end : dragTips.size(), entity);
                refresh();
                notifyResult();
            }
        });
        done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editing = false;
                addPart.setVisibility(GONE);
                done.setVisibility(GONE);
                // Brings "+" back before reporting; notifyResult still leaves it out of the
                // result.
                addAddData();
                notifyResult();
            }
        });
    }

    /**
     * The tiles that can be added.
     */
    public void setAddData(List<Tip> tips) {
        addTips = new ArrayList<>(tips);
        refresh();
    }

    /**
     * The chosen tiles, in their order.
     */
    public void setDragData(List<Tip> tips) {
        dragTips = new ArrayList<>(tips);
        refresh();
    }

    /**
     * Puts the "+" tile at the end of the chosen tiles, if it is not there yet.
     */
    public void addAddData() {
        // The check keeps repeated calls from adding a second "+" tile.
        if (!dragTips.contains(plusTip)) {
            dragTips.add(plusTip);
        }
        refresh();
    }

    /**
     * Takes the "+" tile away.
     */
    public void addDeleteData() {
        // Changes nothing in the list when "+" is absent, but still redraws.
        dragTips.remove(plusTip);
        refresh();
    }

    /**
     * Opens the lower part for adding and taking out tiles.
     */
    public void showAddPart() {
        editing = true;
        addPart.setVisibility(VISIBLE);
        done.setVisibility(VISIBLE);
        refresh();
    }

    public void setSelectedListener(TipItemView.OnSelectedListener listener) {
        selectedListener = listener;
    }

    public void setDataResultCallback(OnDataChangeResultCallback callback) {
        dataResultCallback = callback;
    }

    private void refresh() {
        dragView.setTips(dragTips);
        addView.setTips(addTips);
        // The "+" tile stays last: it cannot be moved and nothing can be dropped after it.
        int plus = dragTips.indexOf(plusTip);
        // With no "+" the limit is Integer.MAX_VALUE, so every tile can be picked up and dropped
        // on.
        dragView.setDragEnabled(true, plus >= 0 ? plus : Integer.MAX_VALUE);
    }

    private void notifyResult() {
        if (dataResultCallback == null) {
            return;
        }
        // The callback gets its own copy, so keeping or changing it leaves dragTips alone.
        ArrayList<Tip> result = new ArrayList<>(dragTips);
        result.remove(plusTip);
        dataResultCallback.onDataChangeResult(result);
    }

    @Override
    public void onDragStarted(int from, int direction, View view) {
    }

    @Override
    public void onDragHovered(int to, int direction, View view) {
    }

    @Override
    public void onDroppedOnRemove() {
    }

    @Override
    public void onDragFinished(int from, int to) {
        // Both indexes lie below "+", since TipItemView keeps drops among the movable tiles; e.g.
        // [A, B, C, +] with from 0 and to 2 gives [B, C, A, +].
        if (from != to) {
            Tip tip = dragTips.remove(from);
            dragTips.add(to, tip);
            notifyResult();
        }
        // Redraws so that every tile's stored index matches the new order.
        refresh();
    }

    /**
     * Gets the chosen tiles after every change.
     */
    public interface OnDataChangeResultCallback {
        void onDataChangeResult(ArrayList<Tip> result);
    }
}
