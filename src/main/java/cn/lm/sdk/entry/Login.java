/*
 * Declares an empty public class with no fields or behavior.
 */
package cn.lm.sdk.entry;

public class Login {

}
