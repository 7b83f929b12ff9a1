/*
 * Wraps one NewsToastHolder in a final field and adds nothing else.
 */
package com.zalvelor.networkbooster.adapter;

final class NewsToastHolderReference {
    final NewsToastHolder holder;

    NewsToastHolderReference(NewsToastHolder holder) {
        this.holder = holder;
    }
}
