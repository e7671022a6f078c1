/*
 * Stands in for the backend endpoints of settings, shields, help, search, tags and subscriptions.
 */
package com.zalmelin.stub.server;

class SearchEndpoints {

    static void register(StubServer server) {
    }
}
