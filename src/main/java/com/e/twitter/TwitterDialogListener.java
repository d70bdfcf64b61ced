/*
 * Callbacks from the dialog: the matched callback URL on success, or a load error.
 */
package com.e.twitter;

public interface TwitterDialogListener {
    void onComplete(String url);

    void onError();
}
