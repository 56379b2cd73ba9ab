/*
 * Holds one upload tile's position and picture sources. Every field has a getter except id, which
 * can only be set.
 */
package com.sybero.bsd.widget.model.loanModel;

/**
 * One picture tile of an upload grid: url once uploaded, localUrl while only picked locally.
 * An entry with neither is the add tile.
 */
public class UpdatePic {
    /**
     * Write-only from outside: it has a setter but no getter, so no code outside this class can
     * read it back.
     */
    private int id;
    private String itemId;
    private String url;
    private String localUrl;

    public void setId(int id) {
        this.id = id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }
}
