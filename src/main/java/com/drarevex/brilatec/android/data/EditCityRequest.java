/*
 * Wraps a single City, built from the given name, in a package-private field.
 */
package com.drarevex.brilatec.android.data;

public class EditCityRequest {
	City city;

	public EditCityRequest(String name) {
		city = new City(name);
	}
}
