package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

/**
 * Stand-in for DanmakuFlameMaster's drawing controller; only its callback is used.
 */
public class DrawHandler {

	/** What a danmaku view reports to the app. */
	public interface Callback {
		void prepared();

		void updateTimer(DanmakuTimer timer);

		void danmakuShown(BaseDanmaku danmaku);

		void drawingFinished();
	}
}
