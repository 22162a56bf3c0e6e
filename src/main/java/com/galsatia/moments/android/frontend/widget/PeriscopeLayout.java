/*
 * Turns a bottom-gravity LinearLayout into a source of floating drawables: while a child whose
 * layout params carry a drawable is held, copies of that drawable rise, drift sideways and fade
 * over the layout. The touch listener keeps one Producer per child id. Each Producer's run() calls
 * startDrawing and reposts itself on the main-thread handler every produce interval until a
 * release cancels it. startDrawing adds a DrawTask to the shared list and animates its position
 * and alpha. Every animation frame invalidates the layout, onDraw paints each task, and the task
 * leaves the list when its animation ends. produceLikes drives the same path without a real touch.
 */
package com.galsatia.moments.android.frontend.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.galsatia.moments.android.R;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class PeriscopeLayout extends LinearLayout {

    /**
     * Shared by onDraw and the animation callbacks. The copy-on-write list gives each loop a
     * snapshot, so a task removed in onAnimationEnd during a draw raises no
     * ConcurrentModificationException.
     */
    private final List<DrawTask> drawTasks = new CopyOnWriteArrayList<DrawTask>();
    private Handler uiHandler;
    private OnChildTouchListenerInner onTouchListener;
    private OnChildTouchListener onChildTouchListener;
    /**
     * Zero or less means the drawable's intrinsic size is used; see getDrawableWidth and
     * getDrawableHeight.
     */
    private float drawableWidth;
    private float drawableHeight;
    /**
     * Milliseconds, passed to the animator's setDuration; the interval below is the delay in
     * milliseconds between drawables while a child is held.
     */
    private int drawableAnimationDuration;
    private int drawableProduceInterval;
    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public PeriscopeLayout(Context context) {
        this(context, null);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs){
        // ViewGroups skip onDraw by default, and without this the floating drawables would never
        // be painted.
        this.setWillNotDraw(false);
        // Children sit at the bottom, leaving the space above them for the drawables to rise
        // through.
        setGravity(Gravity.BOTTOM);
        onTouchListener = new OnChildTouchListenerInner();
        // Bound to the main looper so producer reposts and delayed releases run on the UI thread,
        // where the views and animators are used.
        uiHandler = new Handler(Looper.getMainLooper());
        // With no attributes, size stays 0 (the drawable's own) and duration and interval take
        // the resource defaults.
        if(attrs != null) {
            int defaultAnimationDuration = context.getResources().getInteger(R.integer.default_animation_duration_in_millis);
            int defaultProduceInterval = context.getResources().getInteger(R.integer.default_produce_interval_in_millis);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PeriscopeLayout);
            drawableWidth = a.getDimension(R.styleable.PeriscopeLayout_drawableWidth, 0);
            drawableHeight = a.getDimension(R.styleable.PeriscopeLayout_drawableHeight, 0);
            drawableAnimationDuration = a.getInt(R.styleable.PeriscopeLayout_drawableAnimationDuration, defaultAnimationDuration);
            drawableProduceInterval = a.getInt(R.styleable.PeriscopeLayout_drawableProduceInterval, defaultProduceInterval);
            a.recycle();
        } else {
            drawableAnimationDuration = context.getResources().getInteger(R.integer.default_animation_duration_in_millis);
            drawableProduceInterval = context.getResources().getInteger(R.integer.default_produce_interval_in_millis);
        }


    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // The cast holds because super.addView swaps params that fail checkLayoutParams for
        // generated ones. Only children that declared a drawable get touch handling.
        LayoutParams slp = (LayoutParams) child.getLayoutParams();
        if(slp.drawable != null) {
            child.setOnTouchListener(onTouchListener);
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Painted in list order, so later drawables appear over earlier ones.
        for(DrawTask dr : drawTasks){
            dr.drawable.draw(canvas);
            Log.d("TEST", "draw task");

        }

    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Params of another type keep their size but get no drawable, so such a child gets no
        // touch listener.
        return p instanceof LayoutParams ? new LayoutParams((LayoutParams)p) : new LayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(this.getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * Set a listener for child touch events.
     */
    public void setOnChildTouchListener(OnChildTouchListener onChildTouchListener) {
        this.onChildTouchListener = onChildTouchListener;
    }
    /**
     * Simulates holding the view: production starts now and the release is posted after count
     * intervals, so with an interval of 300 and a count of 5 the release comes at 1500 ms. The
     * external OnChildTouchListener is not notified. The view needs this layout's LayoutParams
     * with a drawable.
     */
    public void produceLikes(View view, int count){
        onTouchListener.onViewTouched(view);
        uiHandler.postDelayed(() -> onTouchListener.onViewReleased(view), drawableProduceInterval * count);
    }

    private void startDrawing(Drawable d, float cx,float cy) {
        DrawTask drawTask = new DrawTask(d, cx,cy);
        this.drawTasks.add(drawTask);
        // Picks one of three drift directions: straight up, or left or right by half the width.
        int path = new Random().nextInt(3);

        float finalX;
        if (path == 0)
            finalX = cx;
        else if (path == 1)
            finalX = cx - getDrawableWidth(d) / 2;
        else
            finalX = cx + getDrawableWidth(d) / 2;
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("positionX", cx ,finalX );
        // The target Y is the drawable's intrinsic height, so each copy rises from the child's
        // center to near the layout's top, whatever drawableHeight is set.
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("positionY", cy, d.getIntrinsicHeight());
        PropertyValuesHolder pvhA = PropertyValuesHolder.ofInt("alpha", 255, 0);
        // The property names resolve by reflection to DrawTask's setPositionX, setPositionY and
        // setAlpha.
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(drawTask, pvhX, pvhY, pvhA);
        anim.setDuration(drawableAnimationDuration);
        anim.setInterpolator(new LinearInterpolator());
        // Each frame must invalidate so that onDraw repaints the drawable at its new bounds and
        // alpha.
        anim.addUpdateListener(animation -> invalidate());
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Removing the task at the end keeps the list down to the animations still in
                // flight.
                PeriscopeLayout.this.drawTasks.remove(drawTask);
            }
        });
        anim.start();
    }

    private float getDrawableWidth(Drawable d) {
        if(this.drawableWidth > 0F) {
            return this.drawableWidth;
        } else {
            return d.getIntrinsicWidth();
        }
    }

    private float getDrawableHeight(Drawable d) {
        if(this.drawableHeight > 0F) {
            return this.drawableHeight;
        } else {
            return d.getIntrinsicHeight();
        }
    }

    /**
     * Adds a per-child drawable. Only params built from XML attributes or copied from another
     * instance of this class carry one.
     */
    public static class LayoutParams extends LinearLayout.LayoutParams {
        private Drawable drawable;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PeriscopeLayout);
            // Reads index 0 of the same styleable array that init reads sizes and timings from.
            this.drawable = a.getDrawable(0);
            a.recycle();
            if(this.drawable != null) {
                this.drawable.getConstantState().newDrawable().mutate();
            }

        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        public LayoutParams(LayoutParams source) {
            super(source);
            // The copy shares the same Drawable object. DrawTask makes its own mutated copy before
            // it changes bounds or alpha.
            this.drawable = source.drawable;
        }
    }

    /**
     * Listener for child touch events.
     */
    public interface OnChildTouchListener {
        void onChildTouched(View child);
        void onChildReleased(View child, boolean cancelled);
    }

    /**
     * One floating drawable, with bounds kept centered on (cx, cy) as the animator moves it.
     */
    private class DrawTask {
        private final Drawable drawable;
        private float cx;
        private float cy;

        public DrawTask(Drawable drawable, float cx, float cy) {
            // The mutate call stops alpha and bounds changes from spreading to the child's
            // drawable or to other tasks that share its constant state.
            this.drawable = drawable.getConstantState().newDrawable().mutate();
            this.cx = cx;
            this.cy = cy;
            updatePosition();
        }

        private void updatePosition(){
            // With a size of 40x40 at cx = 100 and cy = 300, the bounds become (80, 280, 120,
            // 320).
            float w = PeriscopeLayout.this.getDrawableWidth(this.drawable) / 2.0F;
            float h = PeriscopeLayout.this.getDrawableHeight(this.drawable) / 2.0F;
            drawable.setBounds((int)(cx - w), (int)(cy - h), (int)(cx + w), (int)(cy + h));
        }

        @Keep
        public void setPositionX(float  cx){
            this.cx = cx;
            updatePosition();
        }

        @Keep
        public void setPositionY(float  cy){
            this.cy = cy;
            updatePosition();
        }

        @Keep
        public void setAlpha(int alpha){
            drawable.setAlpha(alpha);
        }

    }

    /**
     * Repeating job for one held child. Its source point is fixed at creation, so moving the child
     * mid-hold does not move where drawables start.
     */
    private class Producer implements Runnable {
        private final float cx;
        private final float cy;
        private final Drawable drawable;
        /**
         * Once set, any later run() neither draws nor reschedules.
         */
        private boolean isCancelled;

        public Producer(Drawable drawable,float cx, float cy) {
            this.drawable = drawable;
            this.cx = cx;
            this.cy = cy;
        }

        @Override
        public void run() {
            if(!isCancelled) {
                PeriscopeLayout.this.startDrawing(drawable, cx, cy);
                PeriscopeLayout.this.uiHandler.postDelayed(this, drawableProduceInterval);
            }
        }

        public void setCancelled(boolean cancelled) {
            isCancelled = cancelled;
        }
    }

    private class OnChildTouchListenerInner implements OnTouchListener {
        /**
         * Keyed by view id, so children that share an id, including ones with no id, share one
         * producer. That producer uses the drawable and position of whichever child was touched
         * first.
         */
        private final SparseArray<Producer> producers = new SparseArray<Producer>();

        @Override
        public boolean onTouch(View v, MotionEvent me) {
            if(me.getAction() == MotionEvent.ACTION_DOWN) {
                onViewTouched(v);
                if(onChildTouchListener!=null)
                   onChildTouchListener.onChildTouched(v);
                v.setPressed(true);
            } else if(me.getAction() == MotionEvent.ACTION_UP || me.getAction() == MotionEvent.ACTION_CANCEL) {
                onViewReleased(v);
                if(onChildTouchListener!=null)
                   onChildTouchListener.onChildReleased(v,me.getAction() == MotionEvent.ACTION_CANCEL);
                v.setPressed(false);
            }

            // Returning true keeps the rest of the gesture coming to this listener, but the
            // child's own onTouchEvent and click handling are skipped, which is why the pressed
            // state is set by hand.
            return true;
        }

        private void onViewReleased(View v) {
            Producer producer = producers.get(v.getId());
            if(producer != null) {
                producer.setCancelled(true);
                // With a null token every pending post of this producer is removed, including
                // extra chains started by repeated touches.
                uiHandler.removeCallbacks(producer, null);
                // Dropping the entry makes the next touch build a fresh producer at the child's
                // current center.
                producers.remove(v.getId());
            }
        }

        private void onViewTouched(View v) {
            Drawable drawable = getPeriscopeDrawable(v);
            Producer producer = producers.get(v.getId());
            // If a producer already exists, running it again starts a second repost chain next to
            // the pending one, and one release clears both.
            if (producer == null) {
                producer = new Producer(drawable,v.getLeft() + v.getWidth() / 2.0F, v.getTop() + v.getHeight() / 2.0F);
                producers.put(v.getId(), producer);
            }
            // run() draws one now and reschedules itself
            producer.run();
        }

        /**
         * Returns null for a child that declared no drawable. The cast needs this layout's
         * LayoutParams.
         */
        private Drawable getPeriscopeDrawable(View v){
            LayoutParams layoutParams = (LayoutParams) v.getLayoutParams();
            return layoutParams.drawable;
        }
    }
}
