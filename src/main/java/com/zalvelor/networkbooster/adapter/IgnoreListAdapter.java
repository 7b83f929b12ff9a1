package com.zalvelor.networkbooster.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.activity.AppIgnoreListActivity;
import com.zalvelor.networkbooster.beans.AppUsageInfo;
import com.zalvelor.networkbooster.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the ignore list. Mode 0 inflates white_list_item rows whose button ends in delet();
 * mode 1 inflates nowhite_list_item rows whose button ends in add(). Any other mode returns a null
 * view.
 */
public final class IgnoreListAdapter extends BaseAdapter {
	private List<AppUsageInfo> items;
	Context context;
	private int mode;
	ListChangeListener listener;

	public void setListener(ListChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Icons cached by list position so a row does not reload its package icon on every bind.
	 * Entries are removed by initDrawable and clearnDraw.
	 */
	private ArrayList<Drawable> iconCache;

	public IgnoreListAdapter(Context context, List<AppUsageInfo> items, int mode) {
		this.context = context;
		this.items = items;
		this.mode = mode;
		iconCache = new ArrayList<Drawable>();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return null == items ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return null == items ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (mode == 0) {
			ListItemHolder holder = null;
			if (convertView == null) {
				LayoutInflater layoutInflater = (LayoutInflater) parent
						.getContext().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(R.layout.white_list_item,
						null);
				holder = new ListItemHolder();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.white_list_item_icon);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.white_list_item_text_name);
				holder.diffText = (TextView) convertView
						.findViewById(R.id.white_list_item_text_diff);
				holder.okLayout = convertView
						.findViewById(R.id.white_list_item_ok_layout);
				convertView.setTag(holder);
			} else {
				holder = (ListItemHolder) convertView.getTag();
			}

			final AppUsageInfo appInfo = (AppUsageInfo) getItem(position);
			// Positions more than one past the cache end take the else branch, which loads the
			// icon without caching it.
			if (null != iconCache
					&& position <= iconCache.size()) {
				if (position + 1 >= iconCache.size()) {
					iconCache.add(position, AppUtils.getPackageIcon(context,
							appInfo.getPackagsname()));
				}
				// A null icon from the cache is passed straight to the ImageView. The system
				// default icon is applied only in the uncached branch.
				holder.icon.setImageDrawable(iconCache.get(position));
			} else {

				Drawable d = AppUtils.getPackageIcon(context,
						appInfo.getPackagsname());
				if (null == d) {
					holder.icon.setImageResource(android.R.drawable.sym_def_app_icon);
				} else {
					holder.icon.setImageDrawable(d);
				}
			}
			// Only uid 1, 2 and -1 set the label. Any other value leaves whatever text a recycled
			// row already showed.
			if (appInfo.uid == 1) {
				holder.diffText.setText(R.string.system_task);
			}
			if (appInfo.uid == 2) {
				holder.diffText.setText(R.string.user_task);
			}
			if (appInfo.uid == -1) {
				holder.diffText.setText("Unknow");
			}
			String stringname = AppUtils.getNameByPackage(context,
					appInfo.getPackagsname());
			// Falls back to the raw package name when no display name comes back.
			if (stringname != null && !stringname.isEmpty()) {
				holder.nameText.setText(stringname);
			} else {
				holder.nameText.setText(appInfo.getPackagsname());
			}

			// The item rides on the button's tag and the position on the name view's tag. The
			// click handler reads both back from the views.
			holder.okLayout.setTag(appInfo);
			holder.nameText.setTag(position);
			holder.okLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The position is read from the sibling name view, so the button and the name
					// view must share the same parent.
					int index = (Integer) ((View) view.getParent())
							.findViewById(R.id.white_list_item_text_name)
							.getTag();
					// Removing this index shifts every later cached icon down by one position
					// before the list is redrawn.
					initDrawable(index);
					notifyDataSetChanged();
					AppUsageInfo appUsageInfo = (AppUsageInfo) view.getTag();
					((AppIgnoreListActivity) context).setAPP(appUsageInfo);
					// setListener must be called before any click, because listener is used
					// without a null check.
					listener.delet();
				}
			});
		} else if (mode == 1) {
			System.out.print(position + "~~~~~~~~~~~~~~~~");
			ListItemHolder holder = null;
			if (convertView == null) {
				LayoutInflater layoutInflater = (LayoutInflater) parent
						.getContext().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(
						R.layout.nowhite_list_item, null);
				holder = new ListItemHolder();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.nowhite_list_item_icon);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.nowhite_list_item_text_name);
				holder.diffText = (TextView) convertView
						.findViewById(R.id.nowhite_list_item_text_diff);
				holder.okLayout = convertView
						.findViewById(R.id.nowhite_list_item_ok_layout);
				convertView.setTag(holder);
			} else {
				holder = (ListItemHolder) convertView.getTag();
			}
			final AppUsageInfo appInfo = (AppUsageInfo) getItem(position);
			if (null != iconCache
					&& position <= iconCache.size()) {
				if (position + 1 >= iconCache.size()) {
					iconCache.add(position, AppUtils.getPackageIcon(context,
							appInfo.getPackagsname()));
				}
				holder.icon.setImageDrawable(iconCache.get(position));
			} else {

				Drawable d = AppUtils.getPackageIcon(context,
						appInfo.getPackagsname());
				if (null == d) {
					holder.icon.setImageResource(android.R.drawable.sym_def_app_icon);
				} else {
					holder.icon.setImageDrawable(d);
				}
			}
			if (null != iconCache
					&& position <= iconCache.size()) {
				if (position + 1 >= iconCache.size()) {
					iconCache.add(position, AppUtils.getPackageIcon(context,
							appInfo.getPackagsname()));
				}
				holder.icon.setImageDrawable(iconCache.get(position));
			} else {

				Drawable d = AppUtils.getPackageIcon(context,
						appInfo.getPackagsname());
				if (null == d) {
					holder.icon.setImageResource(android.R.drawable.sym_def_app_icon);
				} else {
					holder.icon.setImageDrawable(d);
				}
			}
			if (appInfo.uid == 1) {
				holder.diffText.setText(R.string.system_task);
			}
			if (appInfo.uid == 2) {
				holder.diffText.setText(R.string.user_task);
			}
			if (appInfo.uid == -1) {
				holder.diffText.setText("Unknow");
			}
			String stringname = AppUtils.getNameByPackage(context,
					appInfo.getPackagsname());
			if (stringname != null && !stringname.isEmpty()) {
				holder.nameText.setText(stringname);
			} else {
				holder.nameText.setText(appInfo.getPackagsname());
			}

			holder.okLayout.setTag(appInfo);
			holder.nameText.setTag(position);
			holder.okLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					int index = (Integer) ((View) view.getParent())
							.findViewById(R.id.nowhite_list_item_text_name)
							.getTag();
					initDrawable(index);
					notifyDataSetChanged();
					AppUsageInfo appUsageInfo = (AppUsageInfo) view.getTag();
					((AppIgnoreListActivity) context).setAPP(appUsageInfo);
					listener.add();
				}
			});

		} else {
			// Unknown modes produce no row view.
			convertView = null;
		}

		return convertView;
	}

	/**
	 * Out-of-range indexes are ignored.
	 */
	public void initDrawable(int index) {
		if (0 <= index && index < iconCache.size()) {
			iconCache.remove(index);
		}

	}

	/**
	 * After this, every icon is reloaded on its next bind.
	 */
	public void clearnDraw() {
		if (null != iconCache) {
			iconCache.clear();
		}

	}

}
