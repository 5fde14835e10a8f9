/*
 * Holds the code and message a task hands to its callback; code 0 means success, and other codes
 * carry the error text.
 */
package app.login.store;

public class LoginResultHolder {

    public static String lastMessage;

    public static Integer lastCode;

    public static class Result {
        
        public int code;

        public String message;

        public Result(int code, String message) {
            this.code = code;
            this.message = message;
        }

    }

}
