/*
 * Delivers one asynchronous result, such as the page's back-handling decision.
 */
package com.webank.mbank.ccs.handler;

public interface ResultCallback<T> {

    void onResult(T t);
}
