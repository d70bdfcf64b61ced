package com.brilatec.brainscape;

/**
 * Interface to the Manifest, containing useful constants specifying how to refer to the Manifest
 * values.
 */
public final class Manifest {
  public static final class permission {
    /**
     * Full permission name, prefixed with this app's package name.
     */
    public static final String C2D_MESSAGE = "com.brilatec.brainscape.permission.C2D_MESSAGE";
  }
}
