package amodule.view;

import android.app.Activity;
import android.view.View;

import com.galvidor.shipudaquan.R;

/**
 * The floating "福利社" buoy of the home page (home_buoy in a_main_home). While the page is
 * touched it slides half out and fades; on release it comes back.
 */
public class HomeBuoy {

    public interface ClickCallback {
        void onClick();
    }

    private final View mBuoyView;
    private ClickCallback mClickCallback;

    public HomeBuoy(Activity activity) {
        mBuoyView = activity.findViewById(R.id.home_buoy);
        mBuoyView.setOnClickListener(v -> {
            if (mClickCallback != null) {
                mClickCallback.onClick();
            }
        });
    }

    public void setClickCallback(ClickCallback clickCallback) {
        mClickCallback = clickCallback;
    }

    public void setShow(boolean show) {
        mBuoyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void executeCloseAnim() {
        mBuoyView.animate().translationX(mBuoyView.getWidth() / 2f).alpha(0.5f).setDuration(200);
    }

    public void executeOpenAnim() {
        mBuoyView.animate().translationX(0).alpha(1f).setDuration(200);
    }
}
