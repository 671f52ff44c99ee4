// Stand-in for BasePopup 1.x's BasePopupWindow: a small working replacement written from this app's calls.
// The subclass's popup view is made first (onCreatePopupView), then wrapped in a full-width android.widget.PopupWindow.
package razerdp.basepopup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {

    /** Kotlin callers write `object : BasePopupWindow.OnDismissListener() { override fun onDismiss() {} }`. */
    public static abstract class OnDismissListener implements PopupWindow.OnDismissListener {
    }

    private final Context context;
    private final View popupView;
    private final View animaView;
    private final Animation showAnimation;
    private final PopupWindow popupWindow;
    private boolean dismissWhenTouchOutside = true;
    private OnDismissListener onDismissListener;

    public BasePopupWindow(Context context) {
        this.context = context;
        popupView = onCreatePopupView();   // subclasses keep their own reference here, so it comes first
        animaView = initAnimaView();
        showAnimation = initShowAnimation();
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN && dismissWhenTouchOutside
                            && !isInside(animaView, event.getRawX(), event.getRawY())) {
                        dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    public abstract View onCreatePopupView();

    public abstract View initAnimaView();

    public View getClickToDismissView() {
        return null;
    }

    public Animation initShowAnimation() {
        return null;
    }

    private static boolean isInside(View view, float rawX, float rawY) {
        if (view == null) return false;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return rawX >= location[0] && rawX < location[0] + view.getWidth()
                && rawY >= location[1] && rawY < location[1] + view.getHeight();
    }

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null, false);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return popupView == null ? null : (T) popupView.findViewById(id);
    }

    public View getPopupWindowView() {
        return popupView;
    }

    public Context getContext() {
        return context;
    }

    /** Shows the popup below the anchor, filling the screen under it, and plays the show animation. */
    public void showPopupWindow(View anchor) {
        if (anchor == null) return;
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int below = anchor.getResources().getDisplayMetrics().heightPixels - location[1] - anchor.getHeight();
        popupWindow.setHeight(below > 0 ? below : ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAsDropDown(anchor);
        if (animaView != null && showAnimation != null) {
            animaView.clearAnimation();
            animaView.startAnimation(showAnimation);
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) popupWindow.dismiss();
    }

    public boolean isDismissWhenTouchOutside() {
        return dismissWhenTouchOutside;
    }

    public void setDismissWhenTouchOutside(boolean dismiss) {
        dismissWhenTouchOutside = dismiss;
        popupWindow.setOutsideTouchable(dismiss);
    }

    public OnDismissListener getOnDismissListener() {
        return onDismissListener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        popupWindow.setOnDismissListener(listener);
    }
}
