/*
 * Closes the GoldenballsAdActivity held by the given GoldenballsAdHandler when run, so closing can
 * be queued as a task.
 */
package com.zalvelor.networkbooster.activity;

final class GoldenballsFinishRunnable implements Runnable
{
	final GoldenballsAdHandler holder;

	GoldenballsFinishRunnable(GoldenballsAdHandler goldenballsadhandler)
	{
		this.holder = goldenballsadhandler;
	}
	

	@Override
	public final void run()
	{
		this.holder.activity.finish();
	}
}
