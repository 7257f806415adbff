/*
 * A ConfirmDialog on the dialog_permission layout. Confirm hands the dialog to the callback and
 * then dismisses it, while cancel only dismisses.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;

import com.bralerix.fashionfont.R;

/** Explains the storage permission; confirm calls back. */
public class PermissionDialog extends ConfirmDialog {

    public interface PermissionCallback {
        void onConfirm(Dialog dialog);
    }

    public PermissionDialog(Context context, PermissionCallback callback) {
        super(context, R.layout.dialog_permission, callback::onConfirm);
    }
}
