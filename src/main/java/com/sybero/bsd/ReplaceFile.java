/*
 * Holds keys and IDs for third-party login, cloud, RTC socket and hotline SDKs as interface
 * constants. Being compile-time constants, they are copied into the classes that read them, so a
 * changed value needs those classes rebuilt.
 */
package com.sybero.bsd;

public interface ReplaceFile {

    /*
    微信秘钥
     */
    String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";

    /*
    微信appId
     */
    String APP_ID = "YOUR_WEIXIN_APP_ID";

    /*
    QQappId
     */
    String QQ_APPID = "YOUR_QQ_APP_ID";



    String TX_LISTENER = "YOUR_TX_LISTENER_KEY";

    /*
    腾讯云appId
     */
    String TX_APPID = "YOUR_TX_APP_ID";

     /*
   RTC的socket地址
     */
    String RTC_SOCKET_ADDRESS = "ws://10.1.110.24:8010/websocket/socketServer.htm";


     /*
    热线秘钥
     */
    String WeCcsSdk_SERCET = "YOUR_WECCSSDK_SECRET";

    /*
    热线appid
     */
    String WeCcsSdk_APPID = "YOUR_WECCSSDK_APP_ID";
}
