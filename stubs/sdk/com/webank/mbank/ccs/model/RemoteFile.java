// Stand-in for the customer-service SDK's RemoteFile: a recorded or downloaded voice (url = message id, name = local path).
package com.webank.mbank.ccs.model;

public class RemoteFile {
    public String url;
    public String name;
    // 时长, 单位秒
    public int duration;

    public RemoteFile(String url, String name, int duration) {
        this.url = url;
        this.name = name;
        this.duration = duration;
    }
}
