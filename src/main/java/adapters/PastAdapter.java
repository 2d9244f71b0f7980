/*
 * Shows a list of Share records as rows holding a name and a formatted share date. Each row's
 * TextViews are looked up once on inflation and kept in a ViewHolder tag, so recycled rows are
 * refilled by setCellValues without further lookups. Counts and items come straight from the list
 * given to the constructor.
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

import models.Share;

import utils.DateUtil;

public class PastAdapter extends ArrayAdapter<Share> {

  private Activity context;
  private int resource;
  private List<Share> shareList;
  private LayoutInflater vi;

  public PastAdapter(Activity context, int resource, List<Share> shareList) {
    super(context, resource, shareList);
    this.context = context;
    this.resource = resource;
    this.shareList = shareList;
    vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    ViewHolder holder;
    final Share share = shareList.get(position);

    // No recycled row is available, so one is inflated and its holder is attached as the tag for
    // later reuse.
    if (view == null) {
      view = vi.inflate(resource, null);

      holder = new ViewHolder();
      holder.nameTxt = (TextView) view.findViewById(R.id.name_txt);
      holder.dateTxt = (TextView) view.findViewById(R.id.date_txt);

      view.setTag(holder);
    } else {
      // The cast holds because rows only get created in the branch above, which always sets the
      // tag.
      holder = (ViewHolder) view.getTag();
    }

    setCellValues(holder, share);

    return view;
  }

  @Override
  public int getCount() {
    // Reports zero rows when the list is null.
    return shareList == null ? 0 : shareList.size();
  }

  @Override
  public Share getItem(int position) {
    return shareList.get(position);
  }

  private void setCellValues(ViewHolder holder, final Share share) {
    if (share != null) {
      // An empty or null title falls back to the link, e.g. title null with link L shows L.
      String name = !TextUtils.isEmpty(share.getTitle()) ? share.getTitle() : share.getLink();
      holder.nameTxt.setText(name + "");
      // Appending "" makes the value a String, so a null result displays as the text null.
      holder.dateTxt.setText(DateUtil.changeDateFormat(share.getDateShared())  + "");
    }
  }

  private static class ViewHolder {
    private TextView nameTxt;
    private TextView dateTxt;
  }
}
