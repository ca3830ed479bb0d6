/*
 * Maps request path keys to parser classes and makes a new parser instance for each reply.
 * register and the lookup in newParser use the same class lock.
 */
package unnamed;

import java.util.HashMap;

/**
 * Parser classes by request path key. Request classes register theirs in a static initializer,
 * so a request class must be loaded before its reply is parsed. Each reply gets a new parser.
 */
public final class ParserRegistry {

    private static final HashMap<String, Class<?>> parsers = new HashMap<String, Class<?>>();

    private ParserRegistry() {
    }

    public static synchronized void register(String key, Class<?> parser) {
        // Registering a key again replaces the earlier class.
        parsers.put(key, parser);
    }

    /**
     * A new instance of the parser registered for the key; an unknown key throws.
     */
    @SuppressWarnings("unchecked")
    public static <T> T newParser(String key) {
        Class<?> parser;
        synchronized (ParserRegistry.class) {
            // The lock covers only the lookup; the instance is created outside it.
            parser = parsers.get(key);
        }
        if (parser == null) {
            throw new IllegalStateException("No parser registered for " + key);
        }
        try {
            // The parser class needs an accessible no-argument constructor; if it has none, the
            // call throws IllegalStateException.
            return (T) parser.newInstance();
        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
