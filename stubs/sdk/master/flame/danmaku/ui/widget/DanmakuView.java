/*
 * Unlike the library's view, which scrolls danmakus across the screen on its own clock and drops
 * them after their duration, this one draws every added text as a still row and only ever calls
 * the callback's prepared().
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Stand-in for DanmakuFlameMaster's view (a renderer no registry serves): a plain view that draws
 * the texts of its current danmakus still, one row each.
 */
public class DanmakuView extends View {

	private final List<BaseDanmaku> danmakus = new ArrayList<BaseDanmaku>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private DrawHandler.Callback callback;
	private boolean prepared;
	private long startedAt;

	public DanmakuView(Context context) {
		super(context);
	}

	public DanmakuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void enableDanmakuDrawingCache(boolean enable) {
	}

	public void setCallback(DrawHandler.Callback callback) {
		this.callback = callback;
	}

	/** Takes the parser's danmakus, then reports prepared() on the main thread. */
	public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
		IDanmakus first = parser.getDanmakus();
		if (first instanceof Danmakus) {
			danmakus.addAll(((Danmakus) first).items());
		}
		post(new Runnable() {
			@Override
			public void run() {
				prepared = true;
				if (callback != null) {
					callback.prepared();
				}
			}
		});
	}

	public boolean isPrepared() {
		return prepared;
	}

	public void start() {
		startedAt = SystemClock.uptimeMillis();
		invalidate();
	}

	/**
	 * pause() and resume() do nothing here, while the library's view stops and restarts its clock
	 * and drawing.
	 */
	public void pause() {
	}

	public void resume() {
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(INVISIBLE);
	}

	public void release() {
		removeAllDanmakus(true);
	}

	public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
		synchronized (danmakus) {
			danmakus.clear();
		}
		postInvalidate();
	}

	/** The view's clock: milliseconds since start(). */
	public long getCurrentTime() {
		return SystemClock.uptimeMillis() - startedAt;
	}

	/** May be called from any thread. */
	public void addDanmaku(BaseDanmaku danmaku) {
		synchronized (danmakus) {
			danmakus.add(danmaku);
		}
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		List<BaseDanmaku> current;
		synchronized (danmakus) {
			current = new ArrayList<BaseDanmaku>(danmakus);
		}
		float y = 0;
		for (BaseDanmaku d : current) {
			paint.setTextSize(d.textSize);
			paint.setColor(d.textColor);
			y += d.textSize + 2 * d.padding;
			canvas.drawText(String.valueOf(d.text), d.padding, y, paint);
		}
	}
}
