/*
 * Lays out a banner view at one of seven positions inside its parent. The private edge tests
 * classify each constant, and both placement methods and the gravity mapping read them. The
 * RelativeLayout method expresses the position as layout rules and the other as gravity. Both turn
 * the scaled offsets into margins on the aligned edges only.
 */
package com.lormeren.smartads;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Where the banner sits in its container. The offsets move it away from the edges it is aligned
 * to (horizontal from the left or right edge, vertical from the top or bottom edge), scaled by the
 * given factor.
 */
public enum SmartStandardPosition {
    TOP_LEFT,
    TOP_CENTER,
    TOP_RIGHT,
    CENTER,
    BOTTOM_LEFT,
    BOTTOM_CENTER,
    BOTTOM_RIGHT;

    private boolean isTop() {
        return this == TOP_LEFT || this == TOP_CENTER || this == TOP_RIGHT;
    }

    private boolean isBottom() {
        return this == BOTTOM_LEFT || this == BOTTOM_CENTER || this == BOTTOM_RIGHT;
    }

    private boolean isLeft() {
        return this == TOP_LEFT || this == BOTTOM_LEFT;
    }

    private boolean isRight() {
        return this == TOP_RIGHT || this == BOTTOM_RIGHT;
    }

    private int gravity() {
        // A position that is neither top nor bottom, such as CENTER, is centred vertically;
        // TOP_CENTER yields TOP | CENTER_HORIZONTAL.
        int vertical = isTop() ? Gravity.TOP : isBottom() ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL;
        int horizontal = isLeft() ? Gravity.LEFT : isRight() ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        return vertical | horizontal;
    }

    /**
     * Aligns the view to the RelativeLayout's edges (or centre) and sets the offsets as margins.
     */
    public static void setAdViewPositionForRelativeLayout(View adView, SmartStandardPosition position,
                                                          float scale, int horizontalOffset,
                                                          int verticalOffset) {
        // Always new WRAP_CONTENT params, so any size or rules set on the view earlier are
        // replaced.
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Scaled, then truncated by the cast: an offset of 3 at scale 1.5 gives 4.
        int x = (int) (horizontalOffset * scale);
        int y = (int) (verticalOffset * scale);

        if (position.isTop()) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.topMargin = y;
        } else if (position.isBottom()) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.bottomMargin = y;
        } else {
            // Centred axes get no margin, so CENTER ignores both offsets and TOP_CENTER ignores
            // the horizontal one.
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        if (position.isLeft()) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.leftMargin = x;
        } else if (position.isRight()) {
            // BOTTOM_RIGHT with offsets 10 and 5 at scale 2 ends with rightMargin 20 and
            // bottomMargin 10.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin = x;
        } else {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        adView.setLayoutParams(params);
    }

    /**
     * Places the view by gravity in a LinearLayout or FrameLayout container (other containers get the
     * margins only), offsets as margins.
     */
    public static void setAdViewPositionForLinearLayout(View adView, SmartStandardPosition position,
                                                        float scale, int horizontalOffset,
                                                        int verticalOffset) {
        int x = (int) (horizontalOffset * scale);
        int y = (int) (verticalOffset * scale);
        ViewGroup.LayoutParams current = adView.getLayoutParams();
        ViewGroup.MarginLayoutParams params;
        // FrameLayout params are checked before LinearLayout ones; either way the new params keep
        // only width and height, so fields such as a weight are dropped.
        if (current instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frame = new FrameLayout.LayoutParams(current.width, current.height);
            frame.gravity = position.gravity();
            params = frame;
        } else if (current instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linear = new LinearLayout.LayoutParams(current.width, current.height);
            linear.gravity = position.gravity();
            params = linear;
        } else {
            // Any other container gets plain margin params copied from the current size, with no
            // gravity at all.
            params = new ViewGroup.MarginLayoutParams(current);
        }
        // Sets all four sides, zero on edges the position is not aligned to, so earlier margins
        // are replaced.
        params.setMargins(position.isLeft() ? x : 0, position.isTop() ? y : 0,
                position.isRight() ? x : 0, position.isBottom() ? y : 0);
        adView.setLayoutParams(params);
    }
}
