package com.facebook;

/** Stand-in for the Facebook SDK 3 post audiences (sign-in service, not rebuilt). */
public enum SessionDefaultAudience {
    FRIENDS
}
