package unnamed;

import org.apache.http.HttpEntity;

public abstract class EntityRequest extends BaseRequest {

  EntityRequest() {
    super();
  }

  public EntityRequest(String uuid) {
    super(uuid);
  }

  /**
   * Final and always null, so subclasses cannot supply a request body.
   */
  @Override public final HttpEntity toEntity() {
    return null;
  }
}
