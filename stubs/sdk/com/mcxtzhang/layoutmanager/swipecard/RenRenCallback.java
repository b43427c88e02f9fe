package com.mcxtzhang.layoutmanager.swipecard;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.List;

/**
 * Stand-in for mcxtzhang's swipe callback of the card stack (the library is not served by any
 * registry): the top card may be swiped away in any direction; it then goes to the bottom of the
 * stack (the start of the list), so the cards go round and the list never empties.
 */
public class RenRenCallback extends ItemTouchHelper.SimpleCallback {

	protected RecyclerView mRv;
	protected RecyclerView.Adapter mAdapter;
	protected List mDatas;

	public RenRenCallback(RecyclerView rv, RecyclerView.Adapter adapter, List datas) {
		super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN);
		mRv = rv;
		mAdapter = adapter;
		mDatas = datas;
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
			RecyclerView.ViewHolder target) {
		return false;
	}

	/** Only the top card (the last item) may be swiped. */
	@Override
	public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		return viewHolder.getLayoutPosition() == mDatas.size() - 1
				? super.getSwipeDirs(recyclerView, viewHolder) : 0;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		int position = viewHolder.getLayoutPosition();
		if (position < 0 || position >= mDatas.size()) {
			return;
		}
		mDatas.add(0, mDatas.remove(position));
		mAdapter.notifyDataSetChanged();
	}
}
