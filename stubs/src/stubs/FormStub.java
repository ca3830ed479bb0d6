/* Part of the stand-in server (see StubServer): the mark and model lists. */
package stubs;

final class FormStub {

    private FormStub() {
    }

    static void install(StubServer server) {
    }
}
