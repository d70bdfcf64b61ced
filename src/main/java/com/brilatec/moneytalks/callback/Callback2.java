/*
 * A one-method interface whose onComplete() takes no arguments and returns nothing.
 */
package com.brilatec.moneytalks.callback;

abstract public interface Callback2 {
        abstract public void onComplete();
}
