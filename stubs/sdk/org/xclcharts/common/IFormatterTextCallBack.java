// Stand-in for XCL-Charts' IFormatterTextCallBack (not served by any registry): turns an axis tick value into its label.
package org.xclcharts.common;

public interface IFormatterTextCallBack {
    String textFormatter(String value);
}
