package dialog;

import android.app.Dialog;
import android.content.Context;

import com.bralerix.fashionfont.R;

/** Explains the storage permission; confirm calls back, either button closes it. */
public class PermissionDialog extends Dialog {

    public interface PermissionCallback {
        void onConfirm(Dialog dialog);
    }

    public PermissionDialog(Context context, final PermissionCallback callback) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_permission);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            callback.onConfirm(this);
            dismiss();
        });
    }
}
