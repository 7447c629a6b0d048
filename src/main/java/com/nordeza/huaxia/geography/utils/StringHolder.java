/*
 * Immutable wrapper around one string reference, which may be null.
 */
package com.nordeza.huaxia.geography.utils;

public class StringHolder
{
	public final String value;

	public StringHolder(String data) {
		this.value = data;
	}
}
