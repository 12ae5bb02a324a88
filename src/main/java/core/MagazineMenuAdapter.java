/*
 * Lists a magazine's issues, showing each issue's stage number and title. Titles of issues read
 * before are shown in grey, and the issue read last is marked. The read ids and currentNewsId come
 * from NewsListAdapter.
 */
package core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.league.api.model.magazine.SubMagazine;
import com.quavivik.normandy.R;

import app.core.NewsListAdapter;

/**
 * The issues of a magazine: stage and title, greyed once read, marked when read last.
 */
public class MagazineMenuAdapter extends NewsListAdapter<SubMagazine> {

    public MagazineMenuAdapter(Context context, String[] readNewsIds) {
        super(context, readNewsIds);
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.magazine_menu_item, parent, false);
    }

    @Override
    protected void bindView(View view, SubMagazine item, int pos, ViewGroup parent) {
        TextView stage = (TextView) view.findViewById(R.id.magazine_menu_stage);
        TextView title = (TextView) view.findViewById(R.id.magazine_menu_title);
        stage.setText(String.valueOf(item.getStage()));
        title.setText(item.getTitle());
        // Read titles are light grey (0xFF999999), and unread titles are dark grey (0xFF333333).
        title.setTextColor(isRead(item.getSubMagazineID()) ? 0xFF999999 : 0xFF333333);
        // Only the row whose id equals currentNewsId shows the mark. GONE removes the mark's space
        // on every other row.
        view.findViewById(R.id.magazine_menu_last_read).setVisibility(
                item.getSubMagazineID() == currentNewsId ? View.VISIBLE : View.GONE);
    }
}
