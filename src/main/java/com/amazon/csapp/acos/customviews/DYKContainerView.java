package com.amazon.csapp.acos.customviews;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.csapp.acos.R;

/**
 * This class is used to contain a heading and body for each DYK page
 */
public class DYKContainerView extends LinearLayout
{
    private TextView dykHeading;
    private TextView dykMessage;

    public DYKContainerView(Context context)
    {
        super(context);
    }

    public DYKContainerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DYKContainerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // The inflated layout must contain dyk_heading and dyk_text. The setters below use these
        // fields and fail if called before inflation finishes.
        dykHeading = (TextView) findViewById(R.id.dyk_heading);
        dykMessage = (TextView) findViewById(R.id.dyk_text);

        // Lets links inside the message text respond to taps.
        dykMessage.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Sets the heading content
     *
     * @param heading The text of the title of the DYK page
     */
    public void setHeading(CharSequence heading)
    {
        dykHeading.setText(heading);
    }

    /**
     * Sets the main content of the DYK page
     *
     * @param content The text of the body of the DYK page
     */
    public void setContent(CharSequence content)
    {
        dykMessage.setText(content);
    }

    /**
     * Sets the DYKContainerView's content TextView show or not based on the
     * flag.
     *
     * @param show true to show the content TextView, false otherwise.
     */
    public void showMessage(boolean show)
    {
        if (show)
        {
            dykMessage.setVisibility(View.VISIBLE);
        }
        else
        {
            // GONE rather than INVISIBLE, so the container shrinks to the heading alone.
            dykMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Whether the DYKContainerView's content TextView is shown or not. True if
     * the body TextView is shown, false otherwise.
     */
    public boolean isMessageShown()
    {
        // INVISIBLE also counts as not shown.
        return dykMessage.getVisibility() == VISIBLE;
    }
}
