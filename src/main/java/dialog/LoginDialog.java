/*
 * A ConfirmDialog on the dialog_login layout. Confirm passes the dialog to the listener and then
 * the dialog dismisses itself, so the listener does not need to close it.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;

import com.bralerix.fashionfont.R;

/** The "open VIP" prompt; confirm calls back. */
public class LoginDialog extends ConfirmDialog {

    public interface OnConfirmListener {
        void onConfirm(Dialog dialog);
    }

    public LoginDialog(Context context, OnConfirmListener listener) {
        super(context, R.layout.dialog_login, listener::onConfirm);
    }
}
