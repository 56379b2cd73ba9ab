// Stand-in for XCL-Charts' IFormatterDoubleCallBack (not served by any registry): turns a bar value into its label.
package org.xclcharts.common;

public interface IFormatterDoubleCallBack {
    String doubleFormatter(Double value);
}
