// Part of the stand-in backend: land rights: listings, applications, rights confirmation.
package com.sybero.stub;

final class SanquanApi {
    private SanquanApi() {
    }

    static void register(StubServer s) {
        State st = s.state;
    }
}
