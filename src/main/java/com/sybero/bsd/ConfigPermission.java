/*
 * Compile-time feature switches kept as interface constants. javac may leave out code inside an if
 * on a false switch, so changing one means a rebuild.
 */
package com.sybero.bsd;

public interface ConfigPermission {

    /**
     * The array reference is final, but its elements stay writable at runtime.
     */
    String[] CAN_CHANGE_CUSTOMER_DETAIL = {"1"};

    boolean MarketSimpleStyle = true;

    boolean TEL = false;

    boolean HAS_SHOW_CREDIT_FIND = true;

    boolean SERVICE_NEW = true;

    boolean OTHER_LOGIN_SHOW = false;

    // 主Activity中的Shake功能是否开启
    boolean MAIN_ACTIVITY_SHAKE = false;

    boolean SAN_QUAN = false;

    boolean IS_WEBSIT_SHOW = false;

    boolean HAS_RECOMMEND_NAME = true;

    boolean  SHARE = true;

    boolean HAS_RECOMMEND = true;

    boolean  YYT_INFO =true;

    boolean IS_NEED_FACE_CHECK = false;

    boolean IS_NEED_PERSON_PHONE_MANAGE_NAME = false;

    boolean ADVERTISEMENT_ONLINE = true;

}
