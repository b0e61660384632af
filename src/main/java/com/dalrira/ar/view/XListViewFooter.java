/*
 * Collapsible footer view whose container starts at zero height and is resized through
 * setVisibleHeight. It holds an arrow, a progress indicator and a hint text that setState switches
 * between normal, ready and loading looks, tracking the previous state to choose an arrow
 * animation. Layouts, view IDs and strings are all looked up by name through the resource
 * reflector, and hide and show collapse or restore just the inner content.
 */
package com.dalrira.ar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrira.ar.lib.utils.ResourceReflector;

public class XListViewFooter extends LinearLayout {
    private Context mContext;

    /**
     * Inner content row; hide and show change its height, separately from the container height set
     * by setVisibleHeight.
     */
    private View contentView;
    private View progressBar;
    private ImageView arrowImage;
    private TextView hintView;
    private LinearLayout container;

    private Animation flipUpAnimation;
    private Animation flipDownAnimation;

    /**
     * State codes for setState; any other value only makes the arrow visible, hides the progress
     * indicator and is stored.
     */
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;

    /**
     * Last applied state, used to skip repeated calls and to pick which arrow animation to run.
     */
    private int state = STATE_NORMAL;

    private ResourceReflector resourceReflector;

    public XListViewFooter(Context context) {
        super(context);
        init(context);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListViewFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        mContext = context;

        // Every layout, view and string lookup below goes through this reflector, so it must be
        // set first.
        if(resourceReflector == null){
            resourceReflector = ResourceReflector.getInstance(mContext);
        }

        // The container starts at zero height, so the footer takes no space until
        // setVisibleHeight gives it one.
        LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);

        container = (LinearLayout)LayoutInflater.from(mContext).inflate(resourceReflector.getLayoutID("ar_xlistview_footer"), null);
        this.addView(container,lp);

        contentView = container.findViewById(resourceReflector.getViewID("ar_xlistview_footer_content"));
        progressBar = container.findViewById(resourceReflector.getViewID("ar_xlistview_footer_progressbar"));
        hintView = (TextView)container.findViewById(resourceReflector.getViewID("ar_xlistview_footer_hint_textview"));
        // Searched from this view rather than the container; it still finds the arrow because the
        // container was added just above.
        arrowImage = (ImageView)this.findViewById(resourceReflector.getViewID("ar_xlistview_footer_arrow"));

        // Pivots at the arrow's centre, 0.5 of its own width and height; fillAfter keeps the arrow
        // at its end angle after the 180 ms turn.
        flipUpAnimation = new RotateAnimation(0, -180,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setDuration(180);
        flipUpAnimation.setFillAfter(true);

        flipDownAnimation = new RotateAnimation(-180,0,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setDuration(180);
        flipDownAnimation.setFillAfter(true);
    }

    /**
     * Reports the container's last laid-out height, which lags setVisibleHeight until the next
     * layout pass.
     */
    public int getVisibleHeight(){
        return container.getHeight();
    }

    /**
     * Collapses only the inner content to zero height; the container keeps the height
     * setVisibleHeight gave it. show reverses this.
     */
    public void hide(){
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)contentView.getLayoutParams();
        lp.height = 0;
        contentView.setLayoutParams(lp);
    }

    public void setState(int newState){
        // Repeated states return early, so a running animation is not restarted.
        if(newState == state){
            return;
        }

        if(newState == STATE_LOADING){
            // Loading replaces the arrow with the progress indicator; the else branch shows the
            // arrow again for the other states.
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }else {
            arrowImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

        switch (newState) {
            case STATE_NORMAL:
            {
                // From ready the arrow flips back down; from loading its rotation is cleared
                // instead, leaving it at its unrotated angle.
                if (state == STATE_READY) {
                    arrowImage.startAnimation(flipDownAnimation);
                }
                if (state == STATE_LOADING) {
                    arrowImage.clearAnimation();
                }
                hintView.setText(resourceReflector.getString("ar_xlistview_footer_hint_normal"));
            }
            break;
            case STATE_READY:
            {
                if(state != STATE_READY){
                    // Any earlier rotation is cleared so the flip up starts from 0 degrees.
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(flipUpAnimation);
                    hintView.setText(resourceReflector.getString("ar_xlistview_hint_release"));
                }
            }
            break;
            case STATE_LOADING:
            {
                hintView.setText(resourceReflector.getString("ar_xlistview_hint_loading"));
                // postInvalidate requests a redraw and may be called off the UI thread.
                this.postInvalidate();
            }
            break;
        default:
            break;
        }
        state = newState;
    }

    public void setVisibleHeight(int height){
        // Negative heights are clamped, e.g. -15 becomes 0 and the footer takes no space.
        if(height < 0){
            height = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }

    /**
     * Lets the content wrap its children again after hide.
     */
    public void show(){
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)contentView.getLayoutParams();
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(lp);
    }

}
