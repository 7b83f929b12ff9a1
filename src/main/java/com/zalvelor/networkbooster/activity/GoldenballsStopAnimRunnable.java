package com.zalvelor.networkbooster.activity;

final class GoldenballsStopAnimRunnable implements Runnable
{
	final GoldenballsAdHandler holder;

	GoldenballsStopAnimRunnable(GoldenballsAdHandler goldenballsadhandler)
	{
		this.holder = goldenballsadhandler;
	}

	@Override
	public final void run()
	{
		// access$5600 runs first, then the dandelion animation is stopped with false.
		GoldenballsAdActivity.access$5600(this.holder.activity);
		this.holder.activity.dandelionView.stopAnimation(false);
	}
}
