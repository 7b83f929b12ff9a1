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
		// slideInAd runs first, then the dandelion animation is stopped with false.
		this.holder.activity.slideInAd();
		this.holder.activity.dandelionView.stopAnimation(false);
	}
}
