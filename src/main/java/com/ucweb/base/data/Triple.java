/*
 * Adds a third public, mutable value to Pair; first and second go to the Pair constructor.
 */
package com.ucweb.base.data;

import com.ucweb.base.util.Pair;

/**
 * A Pair with a third value.
 */
public class Triple<A, B, C> extends Pair<A, B>
{
	public C third;

	public Triple(A first, B second, C third)
	{
		super(first, second);
		this.third = third;
	}
}
