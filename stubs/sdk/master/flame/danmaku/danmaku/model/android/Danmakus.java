package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

/**
 * Stand-in for DanmakuFlameMaster's list of danmakus.
 */
public class Danmakus implements IDanmakus {

	final List<BaseDanmaku> items = new ArrayList<BaseDanmaku>();

	@Override
	public void addItem(BaseDanmaku item) {
		items.add(item);
	}

	@Override
	public int size() {
		return items.size();
	}

	/** The danmakus in the order they were added. */
	public List<BaseDanmaku> items() {
		return items;
	}
}
