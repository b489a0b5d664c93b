/*
 * Holds two values without equals or hashCode, so pairs compare by identity.
 */
package com.ucweb.base.util;

/**
 * Two values with public, writable fields.
 */
public class Pair<A, B>
{
	public A first;
	public B second;

	public Pair(A first, B second)
	{
		this.first = first;
		this.second = second;
	}
}
