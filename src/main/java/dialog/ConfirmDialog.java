package dialog;

import android.app.Dialog;
import android.content.Context;

import com.bralerix.fashionfont.R;

import java.util.function.Consumer;

/** A dialog with cancel and confirm buttons (tv_cancel, tv_confirm): confirm calls back, either closes it. */
public class ConfirmDialog extends Dialog {

    protected ConfirmDialog(Context context, int layoutId, final Consumer<Dialog> onConfirm) {
        super(context, R.style.CustomDialog);
        setContentView(layoutId);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            onConfirm.accept(this);
            dismiss();
        });
    }
}
