package com.mcxtzhang.layoutmanager.swipecard;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Stand-in for mcxtzhang's card stack layout (the library is not served by any registry): the
 * last items of the adapter lie centred on top of each other, the last item on top, each card
 * below it a little smaller and lower (CardConfig).
 */
public class OverLayCardLayoutManager extends RecyclerView.LayoutManager {

	@Override
	public RecyclerView.LayoutParams generateDefaultLayoutParams() {
		return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
				RecyclerView.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		detachAndScrapAttachedViews(recycler);
		int count = getItemCount();
		int first = Math.max(0, count - CardConfig.MAX_SHOW_COUNT);
		for (int position = first; position < count; position++) {
			View card = recycler.getViewForPosition(position);
			addView(card);
			measureChildWithMargins(card, 0, 0);
			int w = getDecoratedMeasuredWidth(card);
			int h = getDecoratedMeasuredHeight(card);
			int left = (getWidth() - w) / 2;
			int top = (getHeight() - h) / 2;
			layoutDecoratedWithMargins(card, left, top, left + w, top + h);
			int level = count - 1 - position;
			card.setScaleX(1 - level * CardConfig.SCALE_GAP);
			card.setScaleY(1 - level * CardConfig.SCALE_GAP);
			card.setTranslationY(level * CardConfig.TRANS_Y_GAP);
		}
	}
}
