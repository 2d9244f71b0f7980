/*
 * Binds a list of History records to list rows, each showing a name and a formatted creation date.
 * getView reuses a recycled row when the ListView offers one and keeps the row's two TextViews in
 * a ViewHolder stored as its tag. setCellValues then fills them from the record at that position.
 * getCount and getItem read the list passed to the constructor directly.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lormero.R;

import java.util.List;

import models.History;

import utils.DateUtil;

public class HistoryAdapter extends ArrayAdapter<History> {

  private Activity context;
  private int resource;
  private List<History> historyList;
  private LayoutInflater vi;

  public HistoryAdapter(Activity context, int resource, List<History> historyList) {
    super(context, resource, historyList);
    this.context = context;
    this.resource = resource;
    this.historyList = historyList;
    vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    ViewHolder holder;
    final History history = historyList.get(position);

    // A null convertView means no row is free for reuse, so the row layout is inflated and its
    // TextViews are cached in the tag; later reuse then skips the findViewById lookups.
    if (view == null) {
      view = vi.inflate(resource, null);

      holder = new ViewHolder();
      holder.nameTxt = (TextView) view.findViewById(R.id.name_txt);
      holder.dateTxt = (TextView) view.findViewById(R.id.date_txt);

      view.setTag(holder);
    } else {
      // Every row reaching this branch was inflated above, so its tag is the ViewHolder set there.
      holder = (ViewHolder) view.getTag();
    }

    setCellValues(holder, history);

    return view;
  }

  @Override
  public int getCount() {
    // A null list yields zero rows instead of a NullPointerException.
    return historyList == null ? 0 : historyList.size();
  }

  @Override
  public History getItem(int position) {
    return historyList.get(position);
  }

  private void setCellValues(ViewHolder holder, final History history) {
    if (history != null) {
      // The link is the fallback when the title is null or empty, so a record with title "" and
      // link L shows L.
      String name = !TextUtils.isEmpty(history.getTitle()) ? history.getTitle() : history.getLink();
      holder.nameTxt.setText(name + "");
      holder.dateTxt.setText(DateUtil.changeDateFormat(history.getDateCreated()) + "");
    }
  }

  private static class ViewHolder {
    private TextView nameTxt;
    private TextView dateTxt;
  }
}
