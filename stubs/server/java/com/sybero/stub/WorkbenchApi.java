// Part of the stand-in backend: the staff workbench: approvals, credit cards, statistics.
package com.sybero.stub;

final class WorkbenchApi {
    private WorkbenchApi() {
    }

    static void register(StubServer s) {
        State st = s.state;
    }
}
