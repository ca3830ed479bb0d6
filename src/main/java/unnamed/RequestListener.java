/*
 * Callbacks for a request's state changes and its successful response.
 */
package unnamed;

public interface RequestListener<T2 extends BaseResponse> {
  void onRequestState(RequestState state);
  void onResponse(T2 response);
}
