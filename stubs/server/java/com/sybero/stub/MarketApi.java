// Part of the stand-in backend: the farm market: listings, favourites, carts, orders, refunds, recruitment.
package com.sybero.stub;

final class MarketApi {
    private MarketApi() {
    }

    static void register(StubServer s) {
        State st = s.state;
    }
}
