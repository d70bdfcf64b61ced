/*
 * Callback that MessageAdapter invokes with the sent message whose retry icon was tapped.
 */
package com.brilatec.moneytalks.adapters;

import com.brilatec.moneytalks.model.ScheduledTask;

public interface RetryListener {
    public void onRetry(ScheduledTask message);
}
