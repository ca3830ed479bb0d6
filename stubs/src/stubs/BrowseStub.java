/* Part of the stand-in server (see StubServer): the car-ads search, photos and ad pages. */
package stubs;

final class BrowseStub {

    private BrowseStub() {
    }

    static void install(StubServer server) {
    }
}
