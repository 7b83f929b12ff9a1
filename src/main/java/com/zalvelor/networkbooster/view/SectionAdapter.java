package com.zalvelor.networkbooster.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter for section list view
 */
public interface SectionAdapter {
		
		/**
		 * Return the total count
		 * @return count
		 */
		int getCount();
		
		/**
		 * Return the section of the given position
		 * @param position the position in the list
		 * @return section number
		 */
		int getSectionForPosition(int position);
		
		/**
		 * Returns whether the given position is a section header
		 * @param position the position in the list
		 * @return true if the position corresponds to a section, false otherwise
		 */
		boolean isSectionHeader(int position);
		
		/**
		 * Return view of section header
		 * @param section the number of the section to get the header
		 * @return view of the header
		 */
		View getSectionHeaderView(int section, View convertView, ViewGroup parent);
		
		/**
		 * Returns the view type of the given section header
		 */
		int getSectionHeaderViewType(int section);
		
		
		/**
		 * Resource id of the sub-view in a row whose clicks go to the listener below.
		 */
		int getClickSubViewResId();
		
		
		/**
		 * Listener for that sub-view; it receives this adapter and the section.
		 */
		SubViewClickListener getOnSubViewClickListener();	

}
