/*
 * Lists SharedUser entries, one row per user with a username and a promotion value. Rows are
 * recycled via a ViewHolder kept in each view's tag, and setCellValues writes both fields for the
 * item at the requested position.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lormero.R;

import java.util.List;

import models.SharedUser;

public class ShareAdapter extends ArrayAdapter<SharedUser> {

  private Activity context;
  private int resource;
  private List<SharedUser> shareList;
  private LayoutInflater vi;

  public ShareAdapter(Activity context, int resource, List<SharedUser> shareList) {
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
    final SharedUser share = shareList.get(position);

    // Inflates a new row and caches both TextViews only when nothing can be recycled.
    if (view == null) {
      view = vi.inflate(resource, null);

      holder = new ViewHolder();
      holder.nameTxt = (TextView) view.findViewById(R.id.name_txt);
      holder.promotionCodeTxt = (TextView) view.findViewById(R.id.promotion_code_txt);

      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }

    setCellValues(holder, share);

    return view;
  }

  @Override
  public int getCount() {
    // Zero rows for a null list.
    return shareList == null ? 0 : shareList.size();
  }

  @Override
  public SharedUser getItem(int position) {
    return shareList.get(position);
  }

  private void setCellValues(ViewHolder holder, final SharedUser share) {
    if (share != null) {
      // Neither field has a fallback; a null promotion or username is shown as the text null
      // because of the "" concatenation.
      holder.promotionCodeTxt.setText(share.getPromotion() + "");
      holder.nameTxt.setText(share.getUsername() + "");
    }
  }

  private static class ViewHolder {
    private TextView nameTxt;
    private TextView promotionCodeTxt;
  }
}
