/*
 * Abstract recognition session with start and cancel; subclasses supply all the behaviour.
 */
package unnamed;

/**
 * A speech recognition session driving a VoiceSearchDialog.
 */
public abstract class SpeechApi {

    public abstract void start();

    public abstract void cancel();
}
