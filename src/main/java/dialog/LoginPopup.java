package dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.bralerix.fashionfont.R;

/** The login popup: one WeChat-login button (R.id.l0) whose click goes to the given listener. */
public class LoginPopup extends PopupWindow {
    private final Activity activity;

    public LoginPopup(Activity activity, View.OnClickListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_login, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        setBackgroundDrawable(new ColorDrawable(0));
        getContentView().findViewById(R.id.l0).setOnClickListener(listener);
    }

    /** Dims the window behind while the popup shows; the callers restore it when it is dismissed. */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        setBackgroundAlpha(activity, 0.5f);
        super.showAtLocation(parent, gravity, x, y);
    }

    public void setBackgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
