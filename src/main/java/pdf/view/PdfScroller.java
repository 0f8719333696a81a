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
	 * every fling gets a new instance.
	 */
	public class ScrollAnimationListener implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

		public final float startX;
		public final float startY;

		public ScrollAnimationListener (float startX, float startY) {
			this.startX = startX;
			this.startY = startY;
		}

		@Override
        public void onAnimationStart(Animator animation) {
	    }

		@Override
        public void onAnimationEnd(Animator animation) {
			// ValueAnimator.cancel() also calls onAnimationEnd, so stopAnimation still reaches
			// this call and the scroll handle.
			pdfView.w();
	        PDFView pdfView = PdfScroller.this.pdfView;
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
			// Runs from StartY to Targety, e.g. 0 to 800 over 400 ms, with a decelerating curve.
			float offset = (Float) animation.getAnimatedValue();
			pdfView.A(offset, new PointF(startX, startY));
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
	 * Animates the value passed to the PDFView from StartY to Targety,
	 * around the point (ScrollX, ScrollY).
	 */
    public void startFling(float ScrollX, float ScrollY, float StartY,float Targety) {
    	final PdfScroller scroller = PdfScroller.this;
    	// Stops the previous animator first, so its updates do not interleave with the new one.
    	stopAnimation();
    	ValueAnimator animator = ValueAnimator.ofFloat(StartY, Targety);
    	this.animator = animator;
    	animator.setInterpolator(new DecelerateInterpolator());
        ScrollAnimationListener listener = scroller.new ScrollAnimationListener(ScrollX, ScrollY);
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
