/* Part of the stand-in server (see StubServer): the app's startup and the search-bar library's startup, informers and metric endpoints. */
package stubs;

final class StartStub {

    private StartStub() {
    }

    static void install(StubServer server) {
    }
}
