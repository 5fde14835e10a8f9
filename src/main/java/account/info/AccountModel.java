/*
 * Declares an empty public class with no fields or methods.
 */
package account.info;

public class AccountModel {
}
