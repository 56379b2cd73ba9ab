// Stand-in for XCL-Charts' BarPosition (not served by any registry): where one drawn bar is, and which series and entry it shows.
package org.xclcharts.event.click;

import android.graphics.RectF;

public class BarPosition {
    private final int dataID;
    private final int dataChildID;
    private final RectF rectF;

    public BarPosition(int dataID, int dataChildID, RectF rectF) {
        this.dataID = dataID;
        this.dataChildID = dataChildID;
        this.rectF = rectF;
    }

    /** Index of the series (BarData) in the data source. */
    public int getDataID() {
        return dataID;
    }

    /** Index of the entry in the series' data set. */
    public int getDataChildID() {
        return dataChildID;
    }

    public RectF getRectF() {
        return rectF;
    }
}
