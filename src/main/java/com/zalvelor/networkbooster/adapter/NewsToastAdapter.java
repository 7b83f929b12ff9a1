/*
 * Lists news items for NewsToastActivity as fixed-height rows, each bound through a fresh
 * NewsToastHolder. The data list is untyped: setData accepts any objects. Rows holding a
 * HubiiArticle are filled with the title, date and publication text and a cover image, and any
 * other object produces a hidden row. Each holder reads the activity and the image options built
 * here through its owner reference.
 */
package com.zalvelor.networkbooster.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.activity.NewsToastActivity;
import com.zalvelor.networkbooster.beans.HubiiArticle;
import com.zalvelor.networkbooster.manager.DisplayUtils;

import java.util.List;

public final class NewsToastAdapter extends BaseAdapter {
    List<?> items;
    final NewsToastActivity activity;
    final DisplayImageOptions imageOptions;
    final int itemHeight;

    public NewsToastAdapter(NewsToastActivity activity) {
        this.activity = activity;
        this.imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_news_cover)
                .showImageForEmptyUri(R.drawable.default_news_cover)
                .showImageOnFail(R.drawable.default_news_cover)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();
        // Runs in the constructor, so it happens before any image load that a holder starts
        // through ImageLoader.getInstance().
        NewsListAdapter.imageLoaderConfigInit(activity);
        this.itemHeight = DisplayUtils.dp2Px(90);
    }

    public void setData(List<?> data) {
        this.items = data;
    }

    /**
     * Every row is itemHeight tall, so the total is count times that height. With 3 items and 90dp
     * at density 2, that is 3 × 180 = 540 px. Hidden non-article rows are still counted.
     */
    public int getItemsHeight() {
        return getCount() * itemHeight;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // convertView is not reused: each call inflates a new row and builds a new holder.
        view = LayoutInflater.from(activity).inflate(R.layout.layout_news_toast_item, null);
        // Fixes the row at itemHeight, which getItemsHeight relies on.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        view.setLayoutParams(params);
        NewsToastHolder holder = new NewsToastHolder(this, (RelativeLayout) view);
        // getCount is 0 while items is null, so the list is non-null by the time a row is
        // requested.
        Object item = this.items.get(i);
        if (true) {
            if (item instanceof HubiiArticle) {
                holder.fillNews((HubiiArticle) item);
            } else {
                view.setVisibility(View.GONE);
            }
        }
        return view;
    }
}
