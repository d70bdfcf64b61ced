/*
 * Declares a final class with no members, so it currently holds no constants.
 */
package com.brilatec.moneytalks;

public final class AppConstants {
}
