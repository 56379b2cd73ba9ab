// Stand-in for XCL-Charts' XEnum (not served by any registry): the chart's option values.
package org.xclcharts.renderer;

public class XEnum {

    private XEnum() {
    }

    /** VERTICAL: categories along the bottom, bars go up. HORIZONTAL: categories down the left, bars go right. */
    public enum Direction {
        VERTICAL, HORIZONTAL
    }

    public enum HorizontalAlign {
        LEFT, CENTER, RIGHT
    }

    public enum VerticalAlign {
        TOP, MIDDLE, BOTTOM
    }
}
