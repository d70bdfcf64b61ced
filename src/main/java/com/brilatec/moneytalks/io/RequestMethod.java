package com.brilatec.moneytalks.io;

/**
 * The various HTTP methods
 */
public enum RequestMethod {
	/**
	 * Only three verbs are listed; PUT and PATCH have no value.
	 */
	GET, POST,DELETE
}
