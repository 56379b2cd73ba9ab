/*
 * Maps a three-digit market product code to a Chinese category name and item name. The 1xx codes
 * are farm and sideline products, 2xx means of production, 3xx household appliances and 4xx
 * electronics. Each group ends with an "其他" ("other") item.
 */
package com.sybero.bsd.utils;

/**
 * 用于处理各种文字或 符号 序列的
 */
public class NameAndSymbolTransferUtils
{

    /**
     * 对产品代码换名字(市场的产品类型)
     *
     * @param productCode Symbol of the product
     * @param isFullName  whether the result is full name
     * @return
     */
    public static String marketProductS2N(String productCode, boolean isFullName)
    {
        String resultName = "";

        String type_1 = "";

        // A null productCode throws NullPointerException at this String switch. Any code not
        // listed, including "301", leaves both names empty.
        switch (productCode) {
            case "101":
                type_1 = "农副产品";
                resultName = "家禽";
                break;
            case "102":
                type_1 = "农副产品";
                resultName = "粮食";
                break;
            case "103":
                type_1 = "农副产品";
                resultName = "蔬菜";
                break;
            case "104":
                type_1 = "农副产品";
                resultName = "瓜果";
                break;
            case "105":
                type_1 = "农副产品";
                resultName = "海产品";
                break;
            case "106":
                type_1 = "农副产品";
                resultName = "其他";
                break;
            case "201":
                type_1 = "生产资料";
                resultName = "农药";
                break;
            case "202":
                type_1 = "生产资料";
                resultName = "化肥";
                break;
            case "203":
                type_1 = "生产资料";
                resultName = "种子";
                break;
            case "204":
                type_1 = "生产资料";
                resultName = "饲料";
                break;
            case "205":
                type_1 = "生产资料";
                resultName = "其他";
                break;
            case "302":
                type_1 = "家电";
                resultName = "冰箱";
                break;
            case "303":
                type_1 = "家电";
                resultName = "电视";
                break;
            case "304":
                type_1 = "家电";
                resultName = "空调";
                break;
            case "305":
                type_1 = "家电";
                resultName = "洗衣机";
                break;
            case "306":
                type_1 = "家电";
                resultName = "其他";
                break;
            case "401":
                type_1 = "电子";
                resultName = "电脑";
                break;
            case "402":
                type_1 = "电子";
                resultName = "手机";
                break;
            case "403":
                type_1 = "电子";
                resultName = "相机";
                break;
            case "404":
                type_1 = "电子";
                resultName = "数码";
                break;
            case "405":
                type_1 = "电子";
                resultName = "其他";
                break;
        }


        // The full name joins category and item with " - ", so "202" gives "生产资料 - 化肥". An unknown
        // code returns " - " in full-name mode and "" otherwise.
        if (isFullName) {
            resultName = type_1 + " - " + resultName;
        }


        return resultName;
    }

}
