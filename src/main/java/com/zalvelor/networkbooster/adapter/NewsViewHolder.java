/*
 * Holds the title, date and image views of one news row and fills them from a HubiiArticle. The
 * article last passed to fillView is the one a tap opens in the detail screen.
 */
package com.zalvelor.networkbooster.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.activity.Navigator;
import com.zalvelor.networkbooster.beans.HubiiArticle;

final class NewsViewHolder {
	final NewsListAdapter adapter;
	HubiiArticle article;
	
	View itemView;
	TextView titleView;
	TextView dateView;
	ImageView imageView;
	
	public NewsViewHolder(NewsListAdapter adapter, View itemView) {
		this.adapter = adapter;
		this.itemView = itemView;
		
		imageView = (ImageView) itemView.findViewById(R.id.iv_image);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        dateView = (TextView) itemView.findViewById(R.id.tv_date);
        
		this.itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (article != null) {
					Intent intent = Navigator.getNewsDetailIntent(adapter.context, article.ArticleId, false);
					adapter.context.startActivity(intent);
					
	    			// The slide transition can only be set on an Activity; with any other context
	    			// the transition is left as it is.
	    			if (adapter.context instanceof Activity) {
						((Activity)adapter.context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_empty);
	    			}
				}
			}
		});
	}
	 

	public void fillView(HubiiArticle item) {
		article = item;
		if (article != null) {
	        // The header is parsed as HTML so its markup is rendered rather than shown as text; a
	        // null header shows blank.
	        CharSequence title = article.Header != null ? Html.fromHtml(article.Header) : "";
			titleView.setText(title);
			
			String date = NewsListAdapter.getDateAndPublication(adapter.context ,article);
			dateView.setText(date);
			
			if (article.hasImage()) {
				imageView.setVisibility(View.VISIBLE);
				// Loading goes through the shared ImageLoader with the adapter's options, which
				// show the default cover while loading or on failure.
				ImageLoader.getInstance().displayImage(article.Image.url, imageView, adapter.imageOptions);
			} else {
				imageView.setVisibility(View.GONE);
			}
		} else {
			titleView.setText("");
			dateView.setText("");
			imageView.setVisibility(View.GONE);
		}
	}
}
