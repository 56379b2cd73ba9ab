// Stand-in for the customer-service SDK's DownloadEntity: one photo or voice the page asks the app to download.
package com.webank.mbank.ccs.handler.result;

public class DownloadEntity {
    private String url;
    private String messageId;
    private String fileId;
    private String fileHash;

    public DownloadEntity(String url, String messageId, String fileId, String fileHash) {
        this.url = url;
        this.messageId = messageId;
        this.fileId = fileId;
        this.fileHash = fileHash;
    }

    public String getUrl() {
        return url;
    }

    public String getMessageId() {
        return messageId;
    }
}
