/*
 * Feeds a news list that mixes HubiiArticle rows with ad views placed at fixed spacing. getCount
 * and getItem both work out the layout from the article count, the number of loaded ad views and
 * adInterval, so the three must agree. With one ad view an ad appears every 11 positions starting
 * at adInterval. With two ad views an ad appears every 6 positions, alternating between them.
 * Article rows are bound through a NewsViewHolder kept in the view's tag, and ad rows are returned
 * as the ad view itself. The constructor also clears earlier ad registrations and sets up the
 * shared image loader once.
 */
package com.zalvelor.networkbooster.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.beans.HubiiArticle;
import com.zalvelor.networkbooster.manager.AdLoadListener;
import com.zalvelor.networkbooster.manager.AdRequester;
import com.zalvelor.networkbooster.manager.DisplayUtils;
import com.zalvelor.networkbooster.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class NewsListAdapter extends BaseAdapter implements AdLoadListener {
	final Context context;
	final LayoutInflater inflater;
	final int itemHeight;
	final DisplayImageOptions imageOptions;
	
	public List<HubiiArticle> articles = null;

	final AdRequester adManager;
	int articleCount = 0;
	int adCount = 0;
	int adInterval = 1;
	private List<RelativeLayout> adViews = new ArrayList<RelativeLayout>();

	public NewsListAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		itemHeight = DisplayUtils.dp2Px(90);

		adManager = new AdRequester(this.context, this);
		adManager.clearAdRegister();

		imageLoaderConfigInit(context);

		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_news_cover)
				.showImageForEmptyUri(R.drawable.default_news_cover)
				.showImageOnFail(R.drawable.default_news_cover)
				.cacheInMemory(true)
				.cacheOnDisk(true)// 是否緩存到外存
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.build();
	}

	public void onDestory() {
		adManager.clearAdRegister();
	}
	
	public void requestAD() {
		adManager.requestAD();
	}
	
	@Override
	public int getCount() {
		articleCount = articles != null ? articles.size() : 0;
		adCount = 0;
		// Example with one ad view and 25 articles: (25 - 1) / 10 + 1 = 3 ads, so 28 rows. With
		// fewer articles than adInterval, no ads are counted.
		if (adViews.size() > 0 && (articleCount - adInterval) >= 0) {
			if (adViews.size() < 2) {
				adCount = (articleCount - adInterval) / 10 + 1;
			} else {
				adCount = (articleCount - adInterval) / 5 + 1;
			}
		}
		return articleCount + adCount;
	}

	@Override
	public Object getItem(int position) {
		Object item = null;
		if (adViews.size() == 1) {
			// Example with one ad view: positions 1, 12 and 23 give index 0, 11 and 22 and show
			// the ad. Position 13 gives index 12 and adIndex 12 / 11 + 1 = 2, so it shows article
			// 11. Position 0 gives index -1, whose remainder is -1, so it maps to article 0.
			int index = position - adInterval;
			
			if (index % 11 == 0) {
				item = adViews.get(0);
			} else {
				int adIndex = 0;
				if (index > 0) {
					adIndex = (index / 11) + 1;
				}
				item = articles.get(position - adIndex);
			}
		} else if (adViews.size() == 2) {
			int index = position - adInterval;
			if (index % 6 == 0) {
				int rowIndex = (index / 6);
				// Even blocks show the first ad view and odd blocks the second; for example,
				// positions 1, 7 and 13 show ad 0, ad 1 and ad 0.
				int adIndex = rowIndex % 2;
				item = adViews.get(adIndex);
			} else {
				int adIndex = 0;
				if (index > 0) {
					adIndex = (index / 6) + 1;
				}
				item = articles.get(position - adIndex);
			}
		} else {
			item = articles.get(position);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		if (item instanceof HubiiArticle) {//JavaBean
			NewsViewHolder newsListHolder;
			// Only a view with the article root id carries a NewsViewHolder. An ad view handed
			// back for recycling is not reused here, and a fresh article view is inflated instead.
			if (convertView != null && convertView.getId() == R.id.rlt_item_news_root) {
				newsListHolder = (NewsViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.item_news, null);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
				newsListHolder = new NewsViewHolder(this, convertView);
				convertView.setTag(newsListHolder);
			}
			newsListHolder.fillView((HubiiArticle)item);
		} else {//Ad-RelativeLayout
			convertView = (View)item;
		}
		
		return convertView;
	}

	@Override
	public void onAdLoadFailed() {
		
	}
	
	public static String getDateAndPublication(Context context, HubiiArticle newsListItem) {
		if (newsListItem == null) {
			return ""; 
		}

		String info = null;
		// Example: the name "Daily" with a positive time gives "Daily - " followed by the
		// elapsed-time text. No name and no positive time returns null.
		long time = newsListItem.PublishedTime;
		if (TextUtils.isEmpty(newsListItem.PublicationName)) {
			if (time > 0) {
				info = AppUtils.getDuringTime(context, time);
			}
		} else {
			info = newsListItem.PublicationName;
			if (time > 0) {
				info += " - " + AppUtils.getDuringTime(context, time);
			}
		}
		
		return info;
	}
	
	public static void imageLoaderConfigInit(Context context) {
		// ImageLoader is a process-wide singleton, so only the first caller's context and settings
		// take effect.
		if (!ImageLoader.getInstance().isInited()) {
			// Sets a memory cache of 2 * 1024 * 1024 = 2,097,152 bytes, at most 100 disk files
			// named by MD5 hash, and LIFO queueing so the newest image requests are served first.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			.memoryCacheExtraOptions(480, 800)
			.threadPoolSize(5)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
			.memoryCacheSize(2 * 1024 * 1024)
			.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.discCacheFileCount(100)
			.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
			.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
			// connectTimeout (5 s), readTimeout (30 s)
			.writeDebugLogs()
			.build();
			
			ImageLoader.getInstance().init(config);
		}
	}
}
