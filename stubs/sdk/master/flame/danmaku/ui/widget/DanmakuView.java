package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Stand-in for DanmakuFlameMaster's view (a renderer no registry serves): a plain view that draws
 * its danmakus as text crossing from right to left, each in its own row, while started.
 */
public class DanmakuView extends View {

	private final List<BaseDanmaku> danmakus = new ArrayList<BaseDanmaku>();
	private final Set<BaseDanmaku> shown = new HashSet<BaseDanmaku>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final DanmakuTimer timer = new DanmakuTimer();
	private DrawHandler.Callback callback;
	private boolean prepared;
	private boolean running;
	private long startedAt;
	private long pausedAt = -1;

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
		pausedAt = -1;
		running = true;
		invalidate();
	}

	public void pause() {
		if (running && pausedAt < 0) {
			pausedAt = SystemClock.uptimeMillis();
		}
	}

	public void resume() {
		if (pausedAt >= 0) {
			startedAt += SystemClock.uptimeMillis() - pausedAt;
			pausedAt = -1;
			invalidate();
		}
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(INVISIBLE);
	}

	public void release() {
		running = false;
		synchronized (danmakus) {
			danmakus.clear();
		}
		shown.clear();
	}

	public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
		synchronized (danmakus) {
			danmakus.clear();
		}
		shown.clear();
		postInvalidate();
	}

	/** The view's clock: milliseconds since start(), not counting pauses. */
	public long getCurrentTime() {
		if (!running) {
			return 0;
		}
		return (pausedAt >= 0 ? pausedAt : SystemClock.uptimeMillis()) - startedAt;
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
		if (!running) {
			return;
		}
		long now = getCurrentTime();
		timer.currMillisecond = now;
		if (callback != null) {
			callback.updateTimer(timer);
		}
		int row = 0;
		boolean pending = false;
		List<BaseDanmaku> now2draw;
		synchronized (danmakus) {
			now2draw = new ArrayList<BaseDanmaku>(danmakus);
		}
		for (BaseDanmaku d : now2draw) {
			long age = now - d.getTime();
			if (age < 0 || age > d.duration.value) {
				pending |= age < 0;
				continue;
			}
			pending = true;
			paint.setTextSize(d.textSize);
			paint.setColor(d.textColor);
			String text = String.valueOf(d.text);
			float width = paint.measureText(text) + 2 * d.padding;
			float x = getWidth() - (getWidth() + width) * age / (float) d.duration.value;
			float y = (row++ % 5 + 1) * (d.textSize + 2 * d.padding);
			if (d.borderColor != 0) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(d.borderColor);
				canvas.drawRect(x, y - d.textSize - d.padding, x + width, y + d.padding, paint);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(d.textColor);
			}
			canvas.drawText(text, x + d.padding, y, paint);
			if (shown.add(d) && callback != null) {
				callback.danmakuShown(d);
			}
		}
		if (pending && pausedAt < 0) {
			postInvalidateDelayed(40);
		} else if (callback != null) {
			callback.drawingFinished();
		}
	}
}
