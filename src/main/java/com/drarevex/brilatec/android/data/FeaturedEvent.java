package com.drarevex.brilatec.android.data;

import java.io.Serializable;

/**
 * An event in a featured list. The fragments that hold a list of these never fill it.
 */
public class FeaturedEvent implements Serializable {

	private static final long serialVersionUID = 1L;
}
