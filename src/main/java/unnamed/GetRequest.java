/*
 * Base for requests without a body: toEntity is final and always returns null.
 */
package unnamed;

import org.apache.http.HttpEntity;

public abstract class GetRequest extends BaseRequest {

  GetRequest() {
    super();
  }

  public GetRequest(String uuid) {
    super(uuid);
  }

  @Override public final HttpEntity toEntity() {
    return null;
  }
}
