/*
 * Stands in for the backend endpoints of the home tabs' feeds and the book lists.
 */
package com.zalmelin.stub.server;

class HomeEndpoints {

    static void register(StubServer server) {
    }
}
