/*
 * Base request payload; HttpWrap reads its public fields, so channelType travels with every
 * subclass's fields.
 */
package com.webank.mbank.ccs.net.upload;

/**
 * 通用接口参数报文
 */
public class BaseParam {
    public String channelType = "3";

    public BaseParam() {
    }

}
