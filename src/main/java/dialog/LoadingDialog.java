package dialog;

import android.app.Dialog;
import android.content.Context;

import com.bralerix.fashionfont.R;

/** Asks what to do with a font: use it or save it. It stays open; its listener decides. */
public class LoadingDialog extends Dialog {

    public interface LoadingListener {
        void onUseClick();

        void onSaveClick();
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_loading);
    }

    public void setListener(final LoadingListener listener) {
        findViewById(R.id.tv_use).setOnClickListener(v -> listener.onUseClick());
        findViewById(R.id.tv_save).setOnClickListener(v -> listener.onSaveClick());
    }
}
