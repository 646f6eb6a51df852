package com.amazon.csapp.acos.customviews;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.amazon.csapp.acos.R;
import com.amazon.csapp.acos.dyk.AbstractDYKCursorPagerAdapter;

/**
 * Top level ViewGroup to be added to the Cards component in the ACOS, used to wrap the DYK component. The DYK component can be expanded
 * or collapsed by users by clicking on the header of the DYK component. The views displayed while DYK is expanded/collapsed can be
 * configured using xml attributes.
 */
public class DYKExpandingLayout extends ViewGroup implements View.OnClickListener, Animation.AnimationListener
{
    /**
     * Heading view, always child 0. It is measured and laid out whether or not the DYK content is
     * shown.
     */
    private View nonExpandingView;
    /**
     * DYK content, added as the second child. ResizeAnimation changes its LayoutParams.height
     * frame by frame.
     */
    private View expandingView;
    /**
     * In pixels when set from XML, since getDimension converts the dimension.
     */
    private int maxExpandedHeight = 400; // Default, unless a heightLimit is
                                         // specified
    private int transitionDurationMs = 500; // Default, unless a
                                            // transitionDuration is specified

    private int minPreferredHeight = Integer.MIN_VALUE; // Minimum height,
                                                        // based on the
                                                        // layout flowing
                                                        // around the
                                                        // intrinsic
                                                        // height of its
                                                        // children
    private int currentHeight = 0; // Tracking variable used to keep track of the
                                   // desired per-frame animation height of this
                                   // layout
    private int collapsedHeight = Integer.MAX_VALUE; // Tracking variable
                                                     // used to cache the
                                                     // intrinsic height
                                                     // of this layout
                                                     // when in the
                                                     // Collapsed state
    private int maximumHeight = Integer.MIN_VALUE; // Tracking variable
                                                   // used to cache the
                                                   // height of this
                                                   // layout when fully
                                                   // Expanded

    DYKExpandingLayoutStateListener stateListener;

    /**
     * Id of the toggle button inside expandingView. Other views forward touches to it through
     * TouchDelegates.
     */
    private int expandCollapseButtonId;

    /**
     * Height given back to the child when an animation settles, so it returns to its intrinsic
     * size instead of a fixed pixel value.
     */
    private static final int NON_ANIMATING_HEIGHT_SPEC = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Transition covers both directions. The target of the animation is held in nextState.
     */
    private static enum State
    {
        Collapsed, Expanded, Transition;
    }

    /**
     * onMeasure sizes by currentState. nextState is the state a running animation settles into at
     * onAnimationEnd.
     */
    private State currentState = State.Collapsed;
    private State nextState = State.Collapsed;

    public DYKExpandingLayout(Context context)
    {
        super(context);

        init(context, null);
    }

    public DYKExpandingLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init(context, attrs);
    }

    public DYKExpandingLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    /**
     * Attributes are read by index, so indices 0 to 4 must follow the styleable's order: height
     * limit, duration, expanding layout, non-expanding layout, button id.
     */
    private void init(Context context, AttributeSet attrs)
    {
        int nonExpandingId = 0;
        int expandingId = 0;

        if (attrs != null)
        {
            TypedArray styledAttrs = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DYKExpandingLayout, 0, 0);
            try
            {
                maxExpandedHeight = (int) styledAttrs.getDimension(0, maxExpandedHeight);
                transitionDurationMs = styledAttrs.getInteger(1, transitionDurationMs);

                expandingId = styledAttrs.getResourceId(2, 0);
                nonExpandingId = styledAttrs.getResourceId(3, 0);

                expandCollapseButtonId = styledAttrs.getResourceId(4,
                        expandCollapseButtonId);
            }
            finally
            {
                styledAttrs.recycle();
            }
        }

        /*
         * On adding the non-expanding view (for the heading) we need to set this layout to be the parent immediately after inflating
         * so we can set the view of the non-expanding component
         */
        if(nonExpandingId != 0)
        {
            // Inflating with this as root attaches the heading, so it becomes child 0 before the
            // expanding view is added.
            this.inflate(context, nonExpandingId, this);

            /* Params not used here as we will always just measured height */
            nonExpandingView = getChildAt(0);
        }

        /*
         * On adding the expanding view (the DYKContainerView), we do not need to set a parent immediately
         */
        if(expandingId != 0)
        {
            /* Params not used here as we will always just measured height */
            expandingView = inflate(context, expandingId, null);
            // Starts hidden, so onMeasure and onLayout use only the heading until
            // setShowDYK(true).
            expandingView.setVisibility(GONE);
            this.addView(expandingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        // Requires an expanding layout that contains the button id. Otherwise this throws
        // NullPointerException during construction.
        expandingView.findViewById(expandCollapseButtonId).setOnClickListener(this);
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        /*
         * Animation for Any given state transition ends in either Expanded or Collapsed, so that should be set as the new state that
         * this View is in
         */
        currentState = nextState;
        // Message visibility follows the settled state, shown only when Expanded. On collapse the
        // text therefore stays visible while shrinking.
        updateDYKContainerState(currentState == State.Expanded);

        /* Forces the layout pass to including a set LayoutParams */
        this.requestLayout();
        // Every settled state other than Collapsed is reported as EXPANDED.
        switch (currentState)
        {
            case Collapsed:
                notifyStateListener(DYKExpandingLayoutStateListener.LayoutState.COLLAPSED);
                break;
            default:
                notifyStateListener(DYKExpandingLayoutStateListener.LayoutState.EXPANDED);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    @Override
    public void onClick(View v)
    {
        switch (currentState)
        {
            case Collapsed: {
                // currentState becomes Transition only when the posted runnable runs, so a second
                // click before then still sees Collapsed.
                nextState = State.Expanded; // Once animation is complete we
                                            // will be fully expanded
                updateDYKContainerState(true);
                // Posted so the animation starts on a later message-loop turn, after the message
                // views were made visible.
                post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        currentState = State.Transition;

                                        // The target is capped at maxExpandedHeight. For example,
                                        // a limit of 400 with a preferred height of 250 grows only
                                        // to 250.
                                        int startHeight = currentHeight; // This
                                                                        // is
                                                                        // the
                                                                        // height
                                                                        // at a
                                                                        // given
                                                                        // point
                                                                        // in
                                                                        // animation
                                        int endHeight = Math.min(maxExpandedHeight, minPreferredHeight); // If
                                                                                                        // this
                                                                                                        // view
                                                                                                        // can
                                                                                                        // shrink
                                                                                                        // this
                                                                                                        // layout
                                                                                                        // to
                                                                                                        // be
                                                                                                        // less
                                                                                                        // than
                                                                                                        // its
                                                                                                        // max
                                                                                                        // height,
                                                                                                        // only
                                                                                                        // grow
                                                                                                        // it
                                                                                                        // that
                                                                                                        // much
                                        Animation a = new ResizeAnimation(expandingView, startHeight, endHeight);
                                        a.setDuration(transitionDurationMs);
                                        a.setAnimationListener(DYKExpandingLayout.this);
                                        startAnimation(a);
                                    }
                                });

                break;
            }
            default: {
                // Reached from both Expanded and Transition, so a click mid-animation heads toward
                // collapsedHeight from the current height.
                int startHeight = currentHeight;
                int endHeight = collapsedHeight;

                nextState = State.Collapsed;

                Animation a = new ResizeAnimation(expandingView, startHeight, endHeight);
                a.setDuration(transitionDurationMs);
                a.setAnimationListener(this);
                startAnimation(a);

                // Set immediately here, unlike the expand path, which sets it inside the posted
                // runnable.
                currentState = State.Transition;
                break;
            }
        }
        // Listeners get TRANSITION as soon as the click is handled, before any expand animation
        // has begun.
        notifyStateListener(DYKExpandingLayoutStateListener.LayoutState.TRANSITION);
    }

    /*
     * ViewGroups which override onMeasure have 2 main responsibilities.
     * 1.) They must pass this object's resolved width and height to setMeasuredDimension().
     * 2.) They MUST call measureChild each child ViewGroup with a legal widthMeasureSpec and heightMeasureSpec so that its children
     * know what size to fill.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // With the DYK content hidden, the else branch measures only the heading.
        if (expandingView.getVisibility() == VISIBLE)
        {
            final int heightPadding = getPaddingTop() + getPaddingBottom();

            /*
             * Measure the hidden expanded content. If the content is from the XML, we will know its intrinsic size. If the view
             * provides no intrinsic size information, the measured height will be the height of the layout padding.
             */
            measureChild(expandingView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxExpandedHeight, MeasureSpec.AT_MOST));
            // While a ResizeAnimation has fixed the child's height, this is that frame's height.
            // Otherwise it is the intrinsic height, capped at maxExpandedHeight.
            final int expandingViewMeasuredHeight = expandingView.getMeasuredHeight();
            // minPreferredHeight only ever grows, so later, shorter content does not lower the
            // expand target.
            minPreferredHeight = Math.max(minPreferredHeight, expandingViewMeasuredHeight);
            // A limit of 400 with content of 250 gives 250. Content of 600 gives 400.
            maximumHeight = Math.min(minPreferredHeight, maxExpandedHeight);

            /*
             * Based on the current state decide how tall we should be, and what size spec's to pass to our children
             */
            switch (currentState)
            {
                case Collapsed:
                    if (nextState == currentState)
                    {
                        /*
                         * If our current state is collapsed and our proposed state change is still collapsed, update the intrinsic
                         * height of the children when collapsed. it's possible that we are mid layout animation. if we currently are
                         * animating to be Collapsed then we didn't really want have to have measured ourselves twice in the same
                         * frame so we will just use the current collapsed height.
                         */
                        collapsedHeight = expandingViewMeasuredHeight;
                    }
                    // In Collapsed, currentHeight takes the cached collapsed height even when this
                    // pass did not refresh it.
                    currentHeight = collapsedHeight;
                    break;
                case Expanded:
                    currentHeight = maximumHeight;
                    break;
                case Transition:
                    // Transition uses the height the animation just applied to the child.
                    currentHeight = expandingViewMeasuredHeight;
                    break;
            }

            /*
             * Now measure the expanding view based on the current state (Collapsed, Expanded, or Animating)
             */
            measureChild(expandingView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(currentHeight, MeasureSpec.EXACTLY));

            /*
             * Now measure the non expanding view with the height currently available to this layout
             */
            final int availableNonExpandableHeight = heightSize - collapsedHeight;

            // The heading gets at most the parent's height minus the collapsed content.
            measureChild(nonExpandingView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(availableNonExpandableHeight, MeasureSpec.AT_MOST));

            /* Now set our measured dimensions */
            final int internalMeasuredHeight = Math.max(collapsedHeight + nonExpandingView.getMeasuredHeight(), maximumHeight) + heightPadding;

            /* Set the external height so we match our parent's request (most likely only when we are anchored) */
            final int measuredHeight;
            // Collapsed 60, heading 40, maximum 250 and padding 16 give max(100, 250) + 16 = 266,
            // unless the parent fixes the height.
            if (heightMode == MeasureSpec.EXACTLY)
            {
                measuredHeight = heightSize;
            }
            else
            {
                /* If we are not anchored to our parent, set the height to what we actually need */
                measuredHeight = internalMeasuredHeight;
            }

            // Width always takes the parent spec's size, whatever its mode.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measuredHeight);
        }
        else
        {
            measureChild(nonExpandingView, widthMeasureSpec, heightMeasureSpec);
            
            if (heightMode == MeasureSpec.EXACTLY)
            {
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            }
            else
            {
                // Without DYK content, the height is the heading plus vertical padding.
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), nonExpandingView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom());
            }
        }
    }

    /*
     * ViewGroups which override onLayout have the responsibility of calling layout() on each child ViewGroup with the top, left,
     * right, and bottom dimensions that child should occupy.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        /* This offset is used to correct for peculiarities of how layout works when you cache child views */
        if(top < 0)
        {
            // A negative top is clamped to 0 before being applied and used for offsets.
            top = 0;
        }
        // Bounds are set directly from the arguments, after top has been clamped.
        setTop(top);
        setLeft(left);
        setRight(right);
        setBottom(bottom);
        // Children are placed in this view's own coordinates.
        right -= left;
        bottom -= top;

        int yOffset = 0;

        final LayoutParams touristLp = nonExpandingView.getLayoutParams();

        if (expandingView.getVisibility() == VISIBLE)
        {

            /* Expanding Layout is layout first before the non expanding layout to ensure animated transition */
            yOffset = getPaddingTop() + currentHeight;
            // The heading is placed from collapsedHeight, not currentHeight, so it does not move
            // while the content animates.
            int yOffset2 = getPaddingTop() + collapsedHeight;

            expandingView.layout(getPaddingLeft(), getPaddingTop(), right - getPaddingRight(), yOffset);
            // The heading's bottom follows its height parameter: MATCH_PARENT fills to the bottom
            // padding, WRAP_CONTENT uses the measured height, and any other value is taken as
            // pixels.
            if (touristLp.height == LayoutParams.MATCH_PARENT)
            {
                nonExpandingView.layout(getPaddingLeft(), yOffset2, right - getPaddingRight(), bottom - getPaddingBottom());
            }
            else if (touristLp.height == LayoutParams.WRAP_CONTENT)
            {
                nonExpandingView.layout(getPaddingLeft(), yOffset2, right - getPaddingRight(), yOffset2 + nonExpandingView.getMeasuredHeight());
            }
            else
            {
                nonExpandingView.layout(getPaddingLeft(), yOffset2, right - getPaddingRight(), yOffset2 + touristLp.height);
            }

        }
        else
        {
            if (touristLp.height == LayoutParams.WRAP_CONTENT)
            {
                nonExpandingView.layout(getPaddingLeft(), getPaddingTop(), right - getPaddingRight(), getPaddingTop() + nonExpandingView.getMeasuredHeight());
            }
            else if (touristLp.height == LayoutParams.MATCH_PARENT)
            {
                nonExpandingView.layout(getPaddingLeft(), getPaddingTop(), right - getPaddingRight(), bottom - getPaddingBottom());
            }
            else
            {
                nonExpandingView.layout(getPaddingLeft(), getPaddingTop(), right - getPaddingRight(), getPaddingTop() + touristLp.height);
            }
        }

        updateDelegates(); // Because of the complicated UI of each element,
                           // Update TouchDelegates for each for the expanding
                           // layout
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Only settled states are re-applied. During Transition, onAnimationEnd applies the
        // visibility.
        switch (currentState)
        {
            case Collapsed:
                updateDYKContainerState(false);
                break;
            case Expanded:
                updateDYKContainerState(true);
                break;
            case Transition:
                break;
            default:
                break;
        }
    }

    /**
     * Controls whether the DYK component is in the visible or invisible state.
     */
    public void setShowDYK(boolean showDYK)
    {
        // GONE switches onMeasure and onLayout to the heading-only branch. requestLayout makes
        // that take effect.
        expandingView.setVisibility(showDYK ? VISIBLE : GONE);
        this.requestLayout();
    }

    /**
     * Updates the whether or not the DYKContainerViews should show the content
     * TextView based on whether the flag.
     *
     * @param show true to show the content TextView, false otherwise.
     */
    public void updateDYKContainerState(boolean show)
    {
        // Only the first dyk_container found is used, as a way to reach the pager holding all
        // pages.
        DYKContainerView child = (DYKContainerView)expandingView.findViewById(R.id.dyk_container);
        if(child != null)
        {
            // The container's direct parent must be a ViewPager. Any other parent makes this cast
            // throw ClassCastException.
            ViewPager pager = (ViewPager)child.getParent();

            // Only pages currently attached to the pager are updated here.
            for(int i = 0; i < pager.getChildCount(); i++)
            {
                if(pager.getChildAt(i) instanceof DYKContainerView)
                {
                    ((DYKContainerView)pager.getChildAt(i)).showMessage(show);
                }
            }

            // The adapter receives the flag as well. It must be an AbstractDYKCursorPagerAdapter,
            // or this cast throws.
            AbstractDYKCursorPagerAdapter adapter = (AbstractDYKCursorPagerAdapter)pager.getAdapter();
            if(adapter != null)
            {
                adapter.showDykMessage(show);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        // States not written by this class go straight to the superclass.
        if (!(state instanceof SavedState))
        {
            super.onRestoreInstanceState(state);
        }
        else
        {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            // nextState, currentHeight and the measured limits are not restored. A state saved
            // mid-animation restores as Transition.
            this.currentState = savedState.currentState;
            this.collapsedHeight = savedState.collapsedHeight;
        }
    }

    @Override
    protected Parcelable onSaveInstanceState()
    {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        // Only currentState and collapsedHeight are saved.
        savedState.currentState = this.currentState;
        savedState.collapsedHeight = this.collapsedHeight;

        return savedState;
    }

    /**
     * The ResizeAnimation is used to change the height of the top level ViewGroup as the DYK component is being collapsed or expanded.
     */
    private static class ResizeAnimation extends Animation
    {
        private View view;
        private float startHeight;
        private float endHeight;

        /**
         * Within half a pixel of the target, the height switches to WRAP_CONTENT instead of a
         * rounded fixed value.
         */
        private final float epsilon = 0.5f;

        public ResizeAnimation(View view, float start, float end)
        {
            this.startHeight = start;
            this.endHeight = end;
            this.view = view;

            setInterpolator(new LinearInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t)
        {
            // Linear interpolation: from 60 to 250 at time 0.5 gives 155.
            float interpolatedHeight = startHeight + ((endHeight - startHeight) * interpolatedTime);

            if (Math.abs(interpolatedHeight - endHeight) > epsilon)
            {
                view.getLayoutParams().height = Math.round(interpolatedHeight);
            }
            else
            {
                view.getLayoutParams().height = NON_ANIMATING_HEIGHT_SPEC;
            }

            // Requests layout on every frame, so the parent re-measures with the new height.
            view.requestLayout();
        }

        @Override
        public boolean willChangeBounds()
        {
            // Tells the framework that the animated view's bounds change each frame.
            return true;
        }

        @Override
        public boolean willChangeTransformationMatrix()
        {
            return false;
        }
    }

    private static class SavedState extends BaseSavedState
    {
        State currentState;
        int collapsedHeight;
        
        SavedState(Parcelable superState)
        {
            super(superState);
        }

        private SavedState(Parcel in)
        {
            super(in);
            // Read order must match writeToParcel: enum name first, then collapsedHeight. valueOf
            // throws on an unknown name.
            currentState = State.valueOf(in.readString());
            collapsedHeight = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            super.writeToParcel(dest, flags);
            dest.writeString(currentState.name());
            dest.writeInt(collapsedHeight); 
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>()
        {
            public SavedState createFromParcel(Parcel in)
            {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size)
            {
                return new SavedState[size];
            }
        };
    }

    /**
     * Set the state listener so that it can receive calls for state changes
     */
    public void setLayoutStateListener(DYKExpandingLayoutStateListener stateListener)
    {
        this.stateListener = stateListener;
    }

    private void notifyStateListener(DYKExpandingLayoutStateListener.LayoutState newState)  
    {
        if(this.stateListener != null)
        {
            this.stateListener.onStateChange(newState);
        }
    }

    /**
     * This method updates the Touch Delegates for the expand /collapse events Clicks need to either fall within the clickable region of
     * the view or delegate to one that does in order to generate an event
     */
    private void updateDelegates()
    {
       // Without the toggle button, nothing is delegated.
       final View expand = this.findViewById(expandCollapseButtonId);
       
       if (expand != null)
       {
           View v = findViewById(R.id.dyk_heading);
           
           /* Only set the heading delegates once headers exist */
           if(v != null)
           {
               // Pages are found through the ViewPager that hosts the first heading.
               ViewPager pager = findViewPagerOfChild(v);
               
               if (pager != null) 
               {
                   for (int i = 0; i < pager.getChildCount(); i++)
                   {
                       // Every pager child must contain both dyk_heading and dyk_container.
                       // Otherwise these lookups return null and the calls below throw.
                       View heading = pager.getChildAt(i).findViewById(R.id.dyk_heading);
                       Rect delegateArea = new Rect();
                       // Each TouchDelegate covers the view's own hit rectangle, so taps anywhere
                       // on it reach the toggle button.
                       heading.getHitRect(delegateArea);

                       heading.setTouchDelegate(new TouchDelegate(delegateArea, expand));
                       
                       View container = pager.getChildAt(i).findViewById(R.id.dyk_container);
                       delegateArea = new Rect();
                       container.getHitRect(delegateArea);

                       container.setTouchDelegate(new TouchDelegate(delegateArea, expand));
                   }
               }
           }
           
           Rect delegateArea = new Rect();
           expandingView.getHitRect(delegateArea);

           expandingView.setTouchDelegate(new TouchDelegate(delegateArea, expand));
       } 
    }
    
    /**
     * Returns the host viewpager for this view
     * @param foundView The view that may be in a viewpager
     * @return The enclosing viewpager, null if it is not
     */
    private ViewPager findViewPagerOfChild(View foundView)
    {
        // Walks up the ancestors until it finds a ViewPager. Returns null when there is none.
        View viewToCheck = (View)foundView.getParent();
        
        while(viewToCheck != null && !ViewPager.class.isInstance(viewToCheck))
        {
            viewToCheck = (View)viewToCheck.getParent();
        }
        
        return (ViewPager)viewToCheck;
    }
}
