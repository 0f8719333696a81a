package pdf.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import com.github.barteksc.pdfviewer.PDFView;

public class PdfScroller {

	/**
	 * Serves as both update and lifecycle listener. The pivot point is fixed at construction, so
	 * every animation gets a new instance.
	 */
	public class ZoomAnimationListener implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

		public final float centerX;
		public final float centerY;

		public ZoomAnimationListener (float centerX, float centerY) {
			this.centerX = centerX;
			this.centerY = centerY;
		}

		@Override
        public void onAnimationStart(Animator animation) {
	    }

		@Override
        public void onAnimationEnd(Animator animation) {
			// ValueAnimator.cancel() also calls onAnimationEnd, so stopAnimation still reaches
			// this call and the scroll handle.
			pdfView.w();
	        // The scroll handle is optional.
	        if (pdfView.getScrollHandle() != null) {
	            pdfView.getScrollHandle().b();
	        }
		}

		@Override
        public void onAnimationCancel(Animator animation) {
	    }

		@Override
        public void onAnimationRepeat(Animator animation) {
	    }

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			// Runs from zoomFrom to zoomTo, e.g. 1 to 2 over 400 ms, with a decelerating curve.
			float zoom = (Float) animation.getAnimatedValue();
			pdfView.A(zoom, new PointF(centerX, centerY));
		}

	}

    public ValueAnimator animator;
    public PDFView pdfView;
	public OverScroller scroller;
	public boolean animating = false;

	/**
	 * Stops an animation that is currently happening.
	 */
	public void stopAnimation() {
	    if (animator != null) {
	        animator.cancel();
	        animator = null;
	    }

	    animating = false;
	    
	    // Also ends any OverScroller fling, so neither scroll source keeps moving.
	    scroller.forceFinished(true);
	}

	/**
	 * Animates the zoom of the PDFView from zoomFrom to zoomTo,
	 * around the point (centerX, centerY).
	 */
    public void startZoomAnimation(float centerX, float centerY, float zoomFrom,float zoomTo) {
    	// Stops the previous animator first, so its updates do not interleave with the new one.
    	stopAnimation();
    	ValueAnimator animator = ValueAnimator.ofFloat(zoomFrom, zoomTo);
    	this.animator = animator;
    	animator.setInterpolator(new DecelerateInterpolator());
        ZoomAnimationListener listener = new ZoomAnimationListener(centerX, centerY);
        animator.addUpdateListener(listener);
        animator.addListener(listener);
        animator.setDuration(400L);
        animator.start();
    }

	/**
	 * 
	 * @param pdfView PDFView: The instance of PDFView
	 *                for which we will have the scroller.
	 */
	public PdfScroller (PDFView pdfView) {
		this.pdfView =  pdfView;
        scroller = new OverScroller(pdfView.getContext());
    }
}
