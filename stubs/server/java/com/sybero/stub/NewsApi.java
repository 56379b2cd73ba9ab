// Part of the stand-in backend: news, the customer-service catalogue and two-innovation.
package com.sybero.stub;

final class NewsApi {
    private NewsApi() {
    }

    static void register(StubServer s) {
        State st = s.state;
    }
}
