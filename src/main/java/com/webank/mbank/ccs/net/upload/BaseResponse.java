/*
 * Upload reply that Gson fills by matching JSON keys to these public field names. Callers treat
 * code "0" as success and then read fileId and fileHash.
 */
package com.webank.mbank.ccs.net.upload;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 文件上传返回报文
 */
public class BaseResponse implements Serializable {
    /**
     * 成功失败标识
     */
    public String status;
    /**
     * 成功失败描述
     */
    public String msg;
    /**
     * 返回码，"0"表示成功
     */
    public String code;
    /**
     * 平台业务序列号
     */
    public String bizSeqNo;
    /**
     * 签约客户的ecifNo
     */
    public String ecifNo;

    /**
     * Declared with Object elements, so Gson fills it with generic maps, lists, strings, numbers
     * or booleans.
     */
    public ArrayList<Object> retList;

    public String submitKey;
    /**
     * 文件hash值
     */
    public String fileHash;
    /**
     * 上传文件id
     */
    public String fileId;


}
