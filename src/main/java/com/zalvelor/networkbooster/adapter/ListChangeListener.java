package com.zalvelor.networkbooster.adapter;

/**
 * Callbacks from IgnoreListAdapter buttons: add in mode 1, delet in mode 0.
 */
public interface ListChangeListener {
	void add();
	void delet();
}
