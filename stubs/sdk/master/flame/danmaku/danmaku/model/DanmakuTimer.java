package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for DanmakuFlameMaster's timer: the view's clock, in milliseconds since start().
 */
public class DanmakuTimer {

	public long currMillisecond;
}
