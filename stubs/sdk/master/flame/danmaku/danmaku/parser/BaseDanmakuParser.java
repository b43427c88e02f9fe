package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;

/**
 * Stand-in for DanmakuFlameMaster's parser: gives a view its first danmakus.
 */
public abstract class BaseDanmakuParser {

	protected abstract IDanmakus parse();

	/** The danmakus that parse() gives. */
	public IDanmakus getDanmakus() {
		return parse();
	}
}
