// Stand-in for the ns tagview library (not served): lets the app's code run.
package com.ns.developer.tagview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ns.developer.tagview.entity.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * A cloud of tags laid out in rows that wrap. drawTags() rebuilds the shown tags from getTags().
 * Tapping a tag's text reports it to the select listener; tapping its "×" removes it, redraws and
 * reports it to the delete listener.
 */
public class TagCloudLinkView extends ViewGroup {

    public interface OnTagSelectListener {
        void onTagSelected(Tag tag, int position);
    }

    public interface OnTagDeleteListener {
        void onTagDeleted(Tag tag, int position);
    }

    private final List<Tag> tags = new ArrayList<>();
    private OnTagSelectListener selectListener;
    private OnTagDeleteListener deleteListener;

    /**
     * The XML attributes go only to ViewGroup here, whereas the real view reads its tag colours,
     * text sizes and whether tags can be deleted from them. This stub uses fixed colours and
     * always adds a "×".
     */
    public TagCloudLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        selectListener = listener;
    }

    public void setOnTagDeleteListener(OnTagDeleteListener listener) {
        deleteListener = listener;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void add(Tag tag) {
        tags.add(tag);
    }

    public void remove(int position) {
        tags.remove(position);
    }

    public void drawTags() {
        removeAllViews();
        int pad = dp(6);
        for (int i = 0; i < tags.size(); i++) {
            final Tag tag = tags.get(i);
            TextView text = new TextView(getContext());
            text.setText(tag.getText());
            text.setTextColor(Color.WHITE);
            text.setBackgroundColor(0xFF1E88E5);
            text.setPadding(pad, pad / 2, pad, pad / 2);
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectListener != null) selectListener.onTagSelected(tag, tags.indexOf(tag));
                }
            });
            TextView delete = new TextView(getContext());
            delete.setText("\u00d7");
            delete.setTextColor(Color.WHITE);
            delete.setBackgroundColor(0xFF1565C0);
            delete.setPadding(pad, pad / 2, pad, pad / 2);
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = tags.indexOf(tag);
                    tags.remove(position);
                    drawTags();
                    if (deleteListener != null) deleteListener.onTagDeleted(tag, position);
                }
            });
            addView(text);
            addView(delete);
        }
        requestLayout();
        invalidate();
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int max = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) max = Integer.MAX_VALUE;
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0, width = 0, gap = dp(4);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // A tag's text and its "×" stay on one row: wrap before the text when both do not fit.
            int w = child.getMeasuredWidth() + (i % 2 == 0 && i + 1 < getChildCount() ? measured(i + 1) : 0);
            if (i % 2 == 0 && x + w + getPaddingRight() > max && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + gap;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + (i % 2 == 1 ? gap : 0);
            width = Math.max(width, x);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int height = getChildCount() == 0 ? getPaddingTop() + getPaddingBottom() : y + rowHeight + getPaddingBottom();
        setMeasuredDimension(resolveSize(width + getPaddingRight(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private int measured(int i) {
        View v = getChildAt(i);
        v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return v.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int max = r - l;
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0, gap = dp(4);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth() + (i % 2 == 0 && i + 1 < getChildCount() ? getChildAt(i + 1).getMeasuredWidth() : 0);
            if (i % 2 == 0 && x + w + getPaddingRight() > max && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + gap;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + (i % 2 == 1 ? gap : 0);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
