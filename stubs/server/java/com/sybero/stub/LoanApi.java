// Part of the stand-in backend: customer loans: products, applications, credit lines, progress.
package com.sybero.stub;

final class LoanApi {
    private LoanApi() {
    }

    static void register(StubServer s) {
        State st = s.state;
    }
}
