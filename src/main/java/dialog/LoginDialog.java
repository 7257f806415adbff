package dialog;

import android.app.Dialog;
import android.content.Context;

import com.bralerix.fashionfont.R;

/** The "open VIP" prompt; confirm calls back, either button closes it. */
public class LoginDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm(Dialog dialog);
    }

    public LoginDialog(Context context, final OnConfirmListener listener) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_login);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            listener.onConfirm(this);
            dismiss();
        });
    }
}
