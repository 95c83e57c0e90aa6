package net.telvonix.gdswny.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.telvonix.gdswny.R;

import java.util.List;

/**
 * A strip of equal tabs with the given titles; the selected one is coloured and underlined. A tab
 * click selects it, turns a linked ViewPager and tells the OnTabClickListener; a page change of
 * the pager selects its tab. The titles are always the ones set, never the pager adapter's.
 */
public class CustomTabLayout extends LinearLayout {
    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    private final Paint indicator = new Paint();
    private final int indicatorHeight;
    private int selected;
    private ViewPager viewPager;
    private OnTabClickListener onTabClickListener;

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        if (getBackground() == null) setBackgroundResource(R.color.white);
        indicator.setColor(getResources().getColor(R.color.colorPrimary));
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        setMinimumHeight(indicatorHeight * 20);
    }

    public void setTitleList(List<String> titles, int selectedIndex) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    if (viewPager != null) viewPager.setCurrentItem(index);
                    if (onTabClickListener != null) onTabClickListener.onTabClick(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        select(selectedIndex);
    }

    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        onTabClickListener = listener;
    }

    private void select(int index) {
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(getResources().getColor(i == index ? R.color.colorPrimary : R.color.black2));
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getChildAt(selected);
        if (tab != null) canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicator);
    }
}
