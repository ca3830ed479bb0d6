/* Part of the stand-in server (see StubServer): the location and region endpoints. */
package stubs;

final class RegionStub {

    private RegionStub() {
    }

    static void install(StubServer server) {
    }
}
