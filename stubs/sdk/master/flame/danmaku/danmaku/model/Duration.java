package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for DanmakuFlameMaster's duration (the library is not served by any registry): how
 * long a danmaku stays on screen, in milliseconds.
 */
public class Duration {

	public long value;

	public Duration(long value) {
		this.value = value;
	}
}
