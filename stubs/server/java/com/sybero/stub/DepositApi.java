// Part of the stand-in backend: deposits, wealth products, payment, tools, data and customer services.
package com.sybero.stub;

final class DepositApi {
    private DepositApi() {
    }

    static void register(StubServer s) {
        State st = s.state;
    }
}
