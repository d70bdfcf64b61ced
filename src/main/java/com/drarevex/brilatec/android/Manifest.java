package com.drarevex.brilatec.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission name is the application id plus .permission.C2D_MESSAGE.
     */
    public static final String C2D_MESSAGE = "com.drarevex.brilatec.android.permission.C2D_MESSAGE";
  }
}
