package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for DanmakuFlameMaster's danmaku collection.
 */
public interface IDanmakus {

	void addItem(BaseDanmaku item);

	int size();
}
