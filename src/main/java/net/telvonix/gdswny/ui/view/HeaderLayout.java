package net.telvonix.gdswny.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.telvonix.gdswny.R;

/**
 * The screens' title bar (id headerLayout): a back button on the left, the title in the middle, and
 * on the right an image button, a text button (id right_sure_text) and room for more views. The
 * back button, image and text stay hidden until they are shown.
 */
public class HeaderLayout extends FrameLayout {
    private final TextView backView;
    private final TextView titleView;
    private final LinearLayout rightContainer;
    private final ImageView rightImage;
    private final TextView rightText;

    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_header_layout, this, true);
        if (getBackground() == null) setBackgroundResource(R.color.colorPrimary);
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
        backView = (TextView) findViewById(R.id.header_back);
        titleView = (TextView) findViewById(R.id.header_title);
        rightContainer = (LinearLayout) findViewById(R.id.header_right_container);
        rightImage = (ImageView) findViewById(R.id.header_right_image);
        rightText = (TextView) findViewById(R.id.right_sure_text);
    }

    /** Shows the back button; it finishes the screen. */
    public void showLeftBackButton() {
        showLeftBackButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) ((Activity) getContext()).finish();
            }
        });
    }

    public void showLeftBackButton(OnClickListener listener) {
        backView.setVisibility(VISIBLE);
        backView.setOnClickListener(listener);
    }

    public void showTitle(String title) {
        titleView.setText(title);
    }

    /** Sets the right text and shows it. */
    public void setRightText(String text) {
        rightText.setText(text);
        rightText.setVisibility(VISIBLE);
    }

    public void isShowRightText(boolean show) {
        rightText.setVisibility(show ? VISIBLE : GONE);
    }

    /** The listener gets the right text view (id right_sure_text). */
    public void setRightTextListener(OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    public void setRightTextSize(int sp) {
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void showRightImageButton(int drawableRes, OnClickListener listener) {
        rightImage.setImageResource(drawableRes);
        rightImage.setOnClickListener(listener);
        rightImage.setVisibility(VISIBLE);
    }

    public void isShowRightImageButton(boolean show) {
        rightImage.setVisibility(show ? VISIBLE : GONE);
    }

    public LinearLayout getRightContainer() {
        return rightContainer;
    }
}
