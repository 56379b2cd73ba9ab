/*
 * Splits a list of news sub-items into two tip lists, those shown for dragging and those offered
 * for adding. Without a cached layout under "newsSave"+subType, the first 14 items become drag
 * tips and the rest add tips, each with its original index as id. With a cache, the cached tips
 * are restored in their saved order, but only those whose detail value still appears in the
 * incoming list; their ids are renumbered from 0. Every incoming item not among them is then
 * appended to the add list.
 */
package com.sybero.bsd.widget.drawView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.widget.drawView.bean.SimpleTitleTip;
import com.sybero.bsd.widget.drawView.bean.Tip;
import com.sybero.bsd.widget.model.NewsDetailValueModel;

import java.util.ArrayList;
import java.util.List;

public class TipDataModel {
    private List<Tip> newsAddTips = new ArrayList<>();//news添加项
    private List<Tip> newsDragTips = new ArrayList<>();//只是拖曳项

    public List<Tip> getDragTips() {
        return newsDragTips;
    }

    public List<Tip> getAddTips() {
        return newsAddTips;
    }

    public TipDataModel(List<NewsDetailValueModel> newsSubList, String newsType, String subType) {
        String dataDragTips = CommonUtils.readStringFromCache("newsSave"+subType,"");
        if(dataDragTips.length()==0){//没有缓存数据
            for (int i = 0; i < newsSubList.size(); i++) {
                NewsDetailValueModel model = newsSubList.get(i);
                // Example: with 20 items, indices 0–13 become drag tips and 14–19 become add tips
                // with ids 14–19.
                if(newsDragTips.size()<14){
                    SimpleTitleTip tip = new SimpleTitleTip();
                    tip.setTip(model.getName());
                    tip.setPath(model.getPath());
                    tip.setNewsValue(newsType);
                    tip.setSubValue(subType);
                    tip.setDetailValue(model.getValue());
                    tip.setId(i);
                    newsDragTips.add(tip);
                }else{
                    SimpleTitleTip tip = new SimpleTitleTip();
                    tip.setTip(model.getName());
                    tip.setNewsValue(newsType);
                    tip.setSubValue(subType);
                    tip.setPath(model.getPath());
                    tip.setDetailValue(model.getValue());
                    tip.setId(i);
                    newsAddTips.add(tip);
                }
            }
        }else{//存在本地缓存数据
            Gson gson = new Gson();
            //list数据反序列化
            List<SimpleTitleTip> newsLastGet = gson.fromJson(dataDragTips, new TypeToken<List<SimpleTitleTip>>() {
            }.getType());
            int whlieData = 0;
            for (int i = 0; i < newsLastGet.size(); i++) {
                SimpleTitleTip tip = newsLastGet.get(i);
                for (int j = 0; j < newsSubList.size(); j++) {
                    if(tip.getDetailValue().equals(newsSubList.get(j).getValue())){
                        // Ids follow the surviving order, so if the second of three cached tips is
                        // gone, the other two get ids 0 and 1.
                        tip.setId(whlieData);
                        newsDragTips.add(tip);
                        whlieData++;
                        break;
                    }
                }
            }
            Boolean isInNews = false;
            for (int i = 0; i < newsSubList.size(); i++) {
                NewsDetailValueModel model = newsSubList.get(i);
                for (int j = 0; j < newsDragTips.size(); j++) {
                    SimpleTitleTip tip = (SimpleTitleTip) newsDragTips.get(j);
                    if(model.getValue().equals(tip.getDetailValue())){
                        isInNews = true;
                        break;
                    }
                }
                if(!isInNews){
                    SimpleTitleTip tip = new SimpleTitleTip();
                    tip.setTip(model.getName());
                    tip.setNewsValue(newsType);
                    tip.setSubValue(subType);
                    tip.setPath(model.getPath());
                    tip.setDetailValue(model.getValue());
                    // Ids continue after all tips so far: with 3 restored drag tips the first new
                    // add tip gets 3 and the next gets 4.
                    tip.setId(newsAddTips.size()+newsDragTips.size());
                    newsAddTips.add(tip);
                }
                // The flag is reset for each incoming item so that one match does not hide every
                // later item.
                isInNews = false;
            }
        }
    }
}
