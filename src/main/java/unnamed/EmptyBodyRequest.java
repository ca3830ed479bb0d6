/*
 * Base for requests that send no body: buildEntity always returns null and subclasses cannot
 * override it.
 */
package unnamed;

import org.apache.http.HttpEntity;

public abstract class EmptyBodyRequest extends SearchLibRequest {

    /**
     * @return null.
     */
    @Override
    public final HttpEntity buildEntity() {
        return null;
    }

}
