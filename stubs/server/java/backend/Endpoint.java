package backend;

/**
 * Answers one envelope data type (e.g. "IF2_30"). It returns the reply object that goes into
 * responseData with result code "0", or throws Failure for an error result code and BadRequest
 * for a request it cannot read.
 */
public interface Endpoint {
    Object answer(Call call);
}
