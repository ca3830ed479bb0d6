package unnamed;

/**
 * Marks a response that carried an error element (see BaseResponse.hasError).
 */
public class ErrorInfo {
}
