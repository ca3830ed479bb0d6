/* Part of the stand-in server (see StubServer): the search library's suggest and voice endpoints. */
package stubs;

final class SearchlibStub {

    private SearchlibStub() {
    }

    static void install(StubServer server) {
    }
}
