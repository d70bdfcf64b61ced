/*
 * Empty final class that declares no constants or other members.
 */
package com.brilatec.brainscape;

public final class Constants {
}
