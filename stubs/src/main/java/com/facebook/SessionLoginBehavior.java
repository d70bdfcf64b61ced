package com.facebook;

/** Stand-in for the Facebook SDK 3 login behaviours (sign-in service, not rebuilt). */
public enum SessionLoginBehavior {
    SSO_WITH_FALLBACK
}
