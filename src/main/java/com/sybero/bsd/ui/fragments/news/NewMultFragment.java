/*
 * Turns the "newMuilt" JSON argument into draggable tip tiles through TipDataModel and
 * EasyTipDragView, keyed by the "newsType" and "subType" arguments. onCreateView finds the view
 * and parses the arguments, then setupSwipeContainer wires the listeners and loads the add data.
 * Tapping the "+" tile switches the view to its add part, and tapping any other tile opens
 * NewsFragmentActivity for that category. Each change to the tile list is saved as JSON in a
 * separate cache entry for each subType.
 */
package com.sybero.bsd.ui.fragments.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.news.NewsFragmentActivity;
import com.sybero.bsd.ui.fragments.BaseFragment;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.widget.drawView.EasyTipDragView;
import com.sybero.bsd.widget.drawView.TipDataModel;
import com.sybero.bsd.widget.drawView.bean.SimpleTitleTip;
import com.sybero.bsd.widget.drawView.bean.Tip;
import com.sybero.bsd.widget.drawView.widget.TipItemView;
import com.sybero.bsd.widget.model.NewsDetailValueModel;
import com.sybero.bsd.widget.model.NewsSmallValueModel;

import java.util.ArrayList;
import java.util.List;

//多选模块
public class NewMultFragment extends BaseFragment {
    private List<NewsDetailValueModel> newsSubList;
    private String newType;
    private String subType;
    private EasyTipDragView easyTipDragView;
    private TipDataModel tipDataModel;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_news_mult, container, false);
        findView(view);
        initView();
        return view;
    }

    private void findView(View view) {
        easyTipDragView = (EasyTipDragView) view.findViewById(R.id.easy_tip_drag_view);
    }

    private void initView() {
        Bundle bundle = getArguments();
        // Missing keys default to empty strings.
        newType=bundle.getString("newsType","");
        subType = bundle.getString("subType","");
        Gson gson = new Gson();
        newsSubList = gson.fromJson(bundle.getString("newMuilt",""), new TypeToken<List<NewsDetailValueModel>>() {
        }.getType());
        // Both tile sets come from this model, so it must be built before setupSwipeContainer
        // runs.
        tipDataModel = new TipDataModel(newsSubList,newType,subType);
        setupSwipeContainer();

    }

    public void setupSwipeContainer() {
        easyTipDragView.setAddData(tipDataModel.getAddTips());
        easyTipDragView.setDragData(tipDataModel.getDragTips());
        easyTipDragView.setSelectedListener(new TipItemView.OnSelectedListener() {
            @Override
            public void onTileSelected(Tip entity, int position, View v) {
                SimpleTitleTip data = (SimpleTitleTip) entity;

                if(data.getTip().equals("+")){
                    easyTipDragView.addDeleteData();
                    easyTipDragView.showAddPart();
                }else {
                    Intent intent = new Intent(getActivity(), NewsFragmentActivity.class);
                    intent.putExtra("path",data.getPath());
                    intent.putExtra("name",data.getTip());
                    // NewsFragmentActivity lists its categories from news_all_data and starts at position
                    Gson gson = new Gson();
                    // Round-trips through JSON to turn the detail models into NewsSmallValueModel
                    // objects, which the intent carries as parcelables; only fields whose JSON
                    // names match carry over.
                    ArrayList<NewsSmallValueModel> all = gson.fromJson(gson.toJson(newsSubList), new TypeToken<ArrayList<NewsSmallValueModel>>() {}.getType());
                    intent.putParcelableArrayListExtra("news_all_data", all);
                    // If several entries match the tile's detail value, the last one sets the
                    // position; if none match, no position extra is set.
                    for (int i = 0; i < newsSubList.size(); i++) {
                        if (newsSubList.get(i).getValue().equals(data.getDetailValue())) {
                            intent.putExtra("position", i);
                        }
                    }
                    getActivity().startActivity(intent);
                }

            }
        });

        easyTipDragView.setDataResultCallback(new EasyTipDragView.OnDataChangeResultCallback() {
            @Override
            public void onDataChangeResult(ArrayList<Tip> result) {

                Gson gson = new Gson();
                String jsonStr = gson.toJson(result);
                // Uses one key per subType; for example, subType "2" is stored under "newsSave2",
                // so each subType's tile list is kept apart.
                CommonUtils.saveStringToCache("newsSave"+subType,jsonStr);
            }
        });
        easyTipDragView.addAddData();
    }

}
