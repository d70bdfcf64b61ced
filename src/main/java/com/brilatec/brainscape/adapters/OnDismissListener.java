/*
 * Callback that receives the Ticker whose row menu icon was tapped.
 */
package com.brilatec.brainscape.adapters;

import com.brilatec.brainscape.model.Ticker;

public interface OnDismissListener {
	void onDismiss(Ticker user);
}
