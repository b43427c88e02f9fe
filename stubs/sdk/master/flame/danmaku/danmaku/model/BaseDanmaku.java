package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for DanmakuFlameMaster's danmaku: one comment that crosses the view.
 */
public class BaseDanmaku {

	/** Scrolls from right to left. */
	public static final int TYPE_SCROLL_RL = 1;

	public final int type;
	public CharSequence text;
	public Duration duration = new Duration(4000);
	public int padding;
	public float textSize = 25f;
	public int textColor;
	/** 0: no border. */
	public int borderColor;
	private long time;

	public BaseDanmaku(int type) {
		this.type = type;
	}

	/** When it appears, on the view's clock. */
	public void setTime(long time) {
		this.time = time;
	}

	public long getTime() {
		return time;
	}
}
