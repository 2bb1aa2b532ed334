/*
 * Moves a popup window so it sits centered just above an anchor view. It does this on the popup
 * view's first pre-draw pass, when the popup's measured width and height are known. It then
 * unregisters itself, so the placement runs once per registration.
 */
package com.gallabex.accessbox.activities.authentication;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

class AnchorPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final View popupView;
    final View anchorView;
    final PopupWindow popupWindow;
    final LoginActivity activity;

    AnchorPreDrawListener(LoginActivity argActivity, PopupWindow argPopupWindow, View argAnchorView,
                          View argPopupView) {
        this.activity = argActivity;
        this.popupWindow = argPopupWindow;
        this.anchorView = argAnchorView;
        this.popupView = argPopupView;
    }

    /**
     * Example: with an anchor 200 wide and 80 tall and a popup 100 by 40, x is 100 - 50 = 50 and y
     * is -80 - 40 = -120. Both are offsets from the anchor's bottom-left corner, so the popup's
     * bottom edge meets the anchor's top edge.
     */
    @Override
    public boolean onPreDraw() {
        // Place the popup centered above the anchor once its size is known, then stop listening.
        popupWindow.update(anchorView, anchorView.getWidth() / 2 - popupView.getWidth() / 2,
                -anchorView.getHeight() - popupView.getHeight(),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupView.getViewTreeObserver().removeOnPreDrawListener(this);
        // Returning false cancels this drawing pass, so the popup is not drawn at its old position
        // before the update takes effect.
        return false;
    }
}
