package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Stand-in for DanmakuFlameMaster's settings of a view, with the factory of its danmakus.
 */
public class DanmakuContext {

	/** Makes danmakus of a type. */
	public static class DanmakuFactory {
		public BaseDanmaku createDanmaku(int type) {
			return type == BaseDanmaku.TYPE_SCROLL_RL ? new BaseDanmaku(type) : null;
		}
	}

	public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

	public static DanmakuContext create() {
		return new DanmakuContext();
	}
}
