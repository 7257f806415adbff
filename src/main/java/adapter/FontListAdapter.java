/*
 * Binds a list of FontItem to rows of the item_font layout and reuses a row view when the list
 * passes one back. Each row shows the item's title in the typeface loaded from the item's asset
 * path. Its preview and download buttons report the row position to the listener set through
 * setOnFontClickListener, which looks the item up by that position.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralerix.fashionfont.R;

import bean.FontItem;

import utils.FontLoader;

import java.util.List;

/** A font list row: the title in its own typeface, a preview button and a download button. */
public class FontListAdapter extends BaseAdapter {

    /**
     * Callbacks receive the row position, not the item, and positions index the list passed to the
     * constructor.
     */
    public interface OnFontClickListener {
        void onDownloadClick(int position);

        void onPreviewClick(int position);
    }

    /**
     * Held as given, not copied, so changes the caller makes to this list show after
     * notifyDataSetChanged.
     */
    private final List<FontItem> items;
    private final Context context;
    private OnFontClickListener listener;

    public FontListAdapter(List<FontItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setOnFontClickListener(OnFontClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays with an item only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and every field below is set again so nothing from
        // its earlier item remains.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_font, parent, false);
        FontItem item = items.get(position);
        TextView title = row.findViewById(R.id.tv_title);
        title.setText(item.getTitle());
        // A new typeface is created from the asset each time a row is bound.
        title.setTypeface(FontLoader.getTypeface(context, item.getTfPath()));
        // Listeners are replaced on each bind, so a recycled row reports its current position
        // rather than the one it was inflated for.
        row.findViewById(R.id.tv_preview).setOnClickListener(v -> listener.onPreviewClick(position));
        row.findViewById(R.id.tv_download).setOnClickListener(v -> listener.onDownloadClick(position));
        return row;
    }
}
