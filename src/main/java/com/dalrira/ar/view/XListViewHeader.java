/*
 * Header view whose container starts at zero height and is opened through setVisibleHeight,
 * holding an arrow, a progress bar and a hint text that setState switches between normal, ready
 * and refreshing looks. The previous state decides which 180 ms arrow rotation runs, and every
 * layout, view and string is looked up by name through the resource reflector.
 */
package com.dalrira.ar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrira.ar.lib.utils.ResourceReflector;

public class XListViewHeader extends LinearLayout {

    private Context mContext;
    private LinearLayout container;
    private ImageView arrowImage;
    private ProgressBar progressBar;
    private TextView hintView;

    private Animation flipUpAnimation;
    private Animation flipDownAnimation;

    /**
     * State codes for setState; any other value only makes the arrow visible, hides the progress
     * bar and is stored.
     */
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;

    /**
     * Last applied state, used to skip repeated calls and to pick the arrow animation.
     */
    private int state = STATE_NORMAL;

    private ResourceReflector resourceReflector;

    public XListViewHeader(Context context){
        super(context);
        init(context);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListViewHeader(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        // A failure while building the view is printed and not rethrown; the fields set after the
        // failing step then stay null.
        try{
            mContext = context;
            if(resourceReflector == null){
                resourceReflector = ResourceReflector.getInstance(mContext);
            }

            // The header starts at zero height and stays hidden until setVisibleHeight opens it.
            LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
            container = (LinearLayout)LayoutInflater.from(mContext).inflate(resourceReflector.getLayoutID("ar_xlistview_header"), null);

            this.addView(container, lp);
            // Bottom gravity places the container against this view's lower edge.
            this.setGravity(Gravity.BOTTOM);
            
            // Searched from this view; the views are found because the container was already
            // added.
            arrowImage = (ImageView)findViewById(resourceReflector.getViewID("ar_xlistview_header_arrow"));
            hintView = (TextView)findViewById(resourceReflector.getViewID("ar_xlistview_header_hint_textview"));
            progressBar = (ProgressBar)findViewById(resourceReflector.getViewID("ar_xlistview_header_progressbar"));

            // Pivots at the arrow's centre; fillAfter holds the end angle after the turn.
            flipUpAnimation = new RotateAnimation(0, -180,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            flipUpAnimation.setDuration(180);
            flipUpAnimation.setFillAfter(true);

            flipDownAnimation = new RotateAnimation(-180,0,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            flipDownAnimation.setDuration(180);
            flipDownAnimation.setFillAfter(true);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Reports the container's last laid-out height, which lags setVisibleHeight until the next
     * layout pass.
     */
    public int getVisibleHeight(){
        return container.getHeight();
    }

    public void setState(int newState){
        // Repeated states return early, so a running animation is not restarted.
        if(newState == state){
            return;
        }

        // Refreshing swaps the arrow for the progress bar; the else branch restores the arrow for
        // the other states.
        if(newState == STATE_REFRESHING){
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
                // From ready the arrow flips back down; from refreshing its rotation is cleared
                // instead.
                if (state == STATE_READY) {
                    arrowImage.startAnimation(flipDownAnimation);
                }
                if (state == STATE_REFRESHING) {
                    arrowImage.clearAnimation();
                }
                hintView.setText(resourceReflector.getString("ar_xlistview_header_hint_normal"));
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
            case STATE_REFRESHING:
            {
                hintView.setText(resourceReflector.getString("ar_xlistview_hint_loading"));
            }
            break;
            default:
            break;
        }

        state = newState;
    }

    public void setVisibleHeight(int height){
        // Negative heights are clamped, e.g. -40 becomes 0 and the header is fully closed.
        if(height < 0 ){
            height = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }

}
