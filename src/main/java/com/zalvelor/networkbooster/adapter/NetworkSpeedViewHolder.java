/*
 * Caches the five views of one network speed row; NetworkSpeedAdapter.getView fills them and keeps
 * the holder in the row's tag.
 */
package com.zalvelor.networkbooster.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class NetworkSpeedViewHolder {
    final NetworkSpeedAdapter adapter;

    ImageView iconView;
    TextView nameView;
    TextView downSpeedView;
    TextView ignoreText;
    TextView upSpeedView;

    NetworkSpeedViewHolder(NetworkSpeedAdapter adapter) {
        this.adapter = adapter;
    }
}
