/*
 * Draws one animation frame per call onto a SurfaceHolder: a background stretched over the whole
 * surface, then a bitmap that shrinks, rises and fades as progress grows. All geometry is fixed by
 * the constructor, so draw needs only the progress step.
 */
package com.fenvatra.kongming.image;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.SurfaceHolder;

public class ProgressSurfaceView implements KeyView {
	private int surfaceview_left = 0;
	private int surfaceview_top = 0;
	private int surfaceview_right = 0;
	private int surfaceview_bottom = 0;
	private Bitmap bitmap = null;
	private Bitmap background = null;
	private int need_height = 0;
	private int need_width = 0;
	/**
	 * Per progress step, cipWidth and cipHeight are how far each side of the bitmap moves inward,
	 * and cipUp is how far its centre moves up.
	 */
	private int cipWidth = 0;
	private int cipHeight = 0;
	private int cipUp = 0;
	public ProgressSurfaceView(SurfaceHolder send_surfaceholder ,  int surfaceview_left, int surfaceview_top, int surfaceview_right, int surfaceview_bottom,
			Bitmap bitmap, Bitmap background, int need_height,
			int need_width,int cipWidth, int cipHeight, int cipUp) {
		super();
		this.send_surfaceholder = send_surfaceholder;
		this.surfaceview_left = surfaceview_left;
		this.surfaceview_top = surfaceview_top;
		this.surfaceview_right = surfaceview_right;
		this.surfaceview_bottom = surfaceview_bottom;
		this.bitmap = bitmap;
		this.background = background;
		this.need_height = need_height;
		this.need_width = need_width;
		this.cipWidth = cipWidth;
		this.cipHeight = cipHeight;
		this.cipUp = cipUp;
	}

	private SurfaceHolder send_surfaceholder = null;

	@Override
	public void draw(int progress) {
		// The frame is composed off-screen in bak, in the surface's own coordinates, and then
		// copied to the surface in a single drawBitmap.
		Bitmap bak = Bitmap.createBitmap(Math.abs(surfaceview_right
				- surfaceview_left), Math.abs(surfaceview_bottom
				- surfaceview_top), Config.ARGB_8888);
		Canvas bakCanvas = new Canvas(bak);
		Paint mpaint = new Paint();
		// A default Paint fills opaque black, so transparent parts of the background show black.
		bakCanvas.drawRect(0, 0, bak.getWidth(), bak.getHeight(), mpaint);
		bakCanvas.drawBitmap(background, null, new RectF(0, 0, bak.getWidth(),
				bak.getHeight()), mpaint);
		// The surface stays locked until unlockCanvasAndPost below, which displays the frame; each
		// lock must be paired with that call.
		Canvas canvas = send_surfaceholder.lockCanvas();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// need_width and need_height are the bitmap's centre at step 0. Example: width 200,
		// cipWidth 10, progress 0 gives a half-width of (200-20)/2=90, so the bitmap spans 180
		// pixels; progress 1 gives (200-40)/2=80, or 160 pixels.
		int bitmapShowLeft= need_width - (width - (progress + 1) * 2 * cipWidth)/ 2 ;
		int bitmapShowTop = need_height - cipUp * progress-(height - (progress + 1) * 2 * cipHeight) / 2 ;
		int bitmapShowRight = need_width + (width - (progress + 1) * 2 * cipWidth)/ 2 ;
		int bitmapShowBottom = need_height - cipUp * progress+(height - (progress + 1) * 2 * cipHeight) / 2;
		Paint bitmappaint = new Paint();
		// Alpha falls by 24 per step: progress 0 draws fully opaque (255), and progress 10 draws
		// at 15.
		bitmappaint.setAlpha(255-progress*24);
		bakCanvas.drawBitmap(bitmap, null, new RectF(bitmapShowLeft,bitmapShowTop, bitmapShowRight,bitmapShowBottom), bitmappaint);
		
		canvas.drawBitmap(bak, 0, 0, null);
		send_surfaceholder.unlockCanvasAndPost(canvas);
		
	}

}
