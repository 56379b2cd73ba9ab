package com.webank.mbank.ccs.handler;

import android.os.Bundle;

import com.webank.mbank.ccs.handler.result.DataResult;
import com.webank.mbank.ccs.handler.result.DownloadEntity;
import com.webank.mbank.web.webview2.BridgeWebView;

import java.util.List;

/**
 * 一些操作回调到Activity中去
 */
public interface ActivityCallback {
    // 获取当前的BridgeWebView
    BridgeWebView getWebView();
    // 图片上传
    void uploadPhoto(String imei);
    // 图片下载
    void downloadPhoto(List<DownloadEntity> params);
    // 选取图片
    void pickPhoto(List<String> imei);
    // 拍照
    void takePhoto(String imei);
    // 开始录音
    DataResult startVoice(String imei);
    // 完成录音
    void finishVoice();

    // 播放录音
    DataResult playVoice(String messageId);

    // 停止语音播放
    void stopVoice();

    // 取消录音
    void cancelVoice();

    // 语音下载
    void downloadVoice(List<DownloadEntity> params);

    // 语音上传
    void uploadVoice(String messageid);

    // 关闭X5
    void closeX5();

    // 设置BackType
    void setBackType(BackType backType);

    // 处理页面
    void processPage(BackType type);

    // 打开H5网页
    void openUrl(String url, Bundle bundle);

    // 图片预览
    void previewImage(List<String> photoArray
            , String messageId
            , int index
            , int x
            , int y
            , int width
            , int height);
}
