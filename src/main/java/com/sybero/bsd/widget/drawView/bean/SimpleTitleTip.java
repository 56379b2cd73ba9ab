/*
 * Plain holder of one tile's fields, with no checks; getId and setId implement Tip. It keeps
 * Object's equals, so lists find a tile by reference, not by its values. newsValue and subValue
 * can be set but not read through this class.
 */
package com.sybero.bsd.widget.drawView.bean;

/**
 * A news tile: its title (tip), the path of its news list, the news type and sub type it belongs
 * to, and its value (detailValue), which identifies it in the saved order.
 */
public class SimpleTitleTip implements Tip {
    /**
     * EasyTipDragView gives its "+" tile the id -1.
     */
    private int id;
    private String tip;
    private String path;
    private String newsValue;
    private String subValue;
    private String detailValue;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setNewsValue(String newsValue) {
        this.newsValue = newsValue;
    }

    public void setSubValue(String subValue) {
        this.subValue = subValue;
    }

    public String getDetailValue() {
        return detailValue;
    }

    public void setDetailValue(String detailValue) {
        this.detailValue = detailValue;
    }

    /**
     * The title, which is what a tile shows.
     */
    @Override
    public String toString() {
        return tip;
    }
}
