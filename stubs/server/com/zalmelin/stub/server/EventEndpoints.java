/*
 * Stands in for the backend endpoints of events, calls for papers, rankings and hot lists.
 */
package com.zalmelin.stub.server;

class EventEndpoints {

    static void register(StubServer server) {
    }
}
