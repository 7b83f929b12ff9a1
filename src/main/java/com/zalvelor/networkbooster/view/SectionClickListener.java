package com.zalvelor.networkbooster.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * On click listener for section
 */
public abstract class SectionClickListener implements AdapterView.OnItemClickListener {
	
    /**
     * Return section click event
     */
	public abstract void onSectionClick(AdapterView<?> parent, View view, int section, long id);
}
