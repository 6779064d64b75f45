/*
 * Empty class with no fields or methods.
 */
package kr.co.dalnetor.focusm;

public class CookieChecker {
}
