/*
 * Binds one HubiiArticle into a news toast row and acts as that row's click listener. fillNews
 * stores the article and fills the title, the date and publication text and an optional cover
 * image, or hides the row when given null. A click on a filled row opens the article's detail
 * screen in a new task and finishes the owning activity.
 */
package com.zalvelor.networkbooster.adapter;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.activity.Navigator;
import com.zalvelor.networkbooster.beans.HubiiArticle;

final  class NewsToastHolder implements View.OnClickListener {
    ImageView imageView;
    View adIcon;
    TextView titleText;
    TextView moreText;
    RelativeLayout itemLayout;

    final NewsToastAdapter owner;
    HubiiArticle article;

    public NewsToastHolder(NewsToastAdapter adapter, RelativeLayout layout ) {
        this.itemLayout = layout;
        this.owner = adapter;
        imageView = (ImageView) layout.findViewById(R.id.iv_image);
        adIcon = layout.findViewById(R.id.iv_ad_icon);
        titleText = (TextView) layout.findViewById(R.id.tv_title);
        moreText = (TextView) layout.findViewById(R.id.tv_more);
    }

    public void fillNews(HubiiArticle article) {
        this.article = article;
        if (this.article != null)
        {
            itemLayout.setVisibility(View.VISIBLE);
            adIcon.setVisibility(View.GONE);
            // Header is rendered as HTML, and a null header shows an empty title.
            titleText.setText(article.Header != null ? Html.fromHtml(article.Header) : "");
            moreText.setText(NewsListAdapter.getDateAndPublication(owner.activity, article));
            if (article.hasImage()) {
                imageView.setVisibility(View.VISIBLE);
                // Uses the owner's shared options, so loading, empty-URL and failed loads all show
                // the default news cover.
                ImageLoader.getInstance().displayImage(article.Image.url,imageView,owner.imageOptions);
            } else {
                imageView.setVisibility(View.GONE);
            }
            // The listener is attached only for a non-null article, and onClick checks again
            // before navigating.
            itemLayout.setOnClickListener(this);
        }else {
            itemLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (article != null)
        {
            Intent intent = Navigator.getNewsDetailIntent(owner.activity, article.ArticleId, true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            owner.activity.startActivity(intent);
            // Finishing the activity right after starting the detail screen closes the toast once
            // an article is picked.
            owner.activity.finish();
        }
    }
}
