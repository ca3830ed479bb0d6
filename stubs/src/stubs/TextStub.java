/* Part of the stand-in server (see StubServer): the text search and word suggest. */
package stubs;

final class TextStub {

    private TextStub() {
    }

    static void install(StubServer server) {
    }
}
