/*
 * Carries a status code and response body; ExceptionReporter.postData reads the code to decide
 * whether to throttle uploads.
 */
package app.log.exception;

public class ResponseStatusException extends Exception {
  public int statusCode;
  public String message;
  public ResponseStatusException(int statusCode, String responseBody) {
    this.statusCode = statusCode;
    this.message = responseBody;
  }

  public String getMsg(){
    return this.message;
  }

  public int getStatusCode() {
    return statusCode;
  }
}
