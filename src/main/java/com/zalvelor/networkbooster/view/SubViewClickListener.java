package com.zalvelor.networkbooster.view;

import android.view.View;

/**
 * Return section subview click event
 */
public interface SubViewClickListener {
	
	/**
	 * data is the adapter that owns the clicked view; section is its section index.
	 */
	public void onSubViewClicked(View button, SectionAdapter data, int section);
}
