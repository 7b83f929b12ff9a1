/*
 * Holds the GoldenballsAdActivity so that runnables built from it can reach that activity.
 */
package com.zalvelor.networkbooster.activity;

final class GoldenballsAdHandler
{
	final GoldenballsAdActivity activity;
	
	GoldenballsAdHandler(GoldenballsAdActivity goldenballsadactivity)
	{
		this.activity = goldenballsadactivity;
	}
}
