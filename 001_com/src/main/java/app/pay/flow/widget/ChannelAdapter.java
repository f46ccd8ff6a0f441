/*
 * Backs a list of pay channels and keeps exactly one marked as chosen. The constructor takes the
 * bean already flagged as checked. A row tap moves the flag and selectedChannel to the tapped
 * bean, then redraws. The beans' isChecked flags are the shared state, and each redraw reads them
 * to set the check marks.
 */
package app.pay.flow.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.intermodal.R;
import com.lenovo.intermodal.bean.PayChannelBean;
import com.lenovo.intermodal.ui.CheckView;

import java.util.List;

/**
 * The cashier's channel list: icon, name and a check mark; a tap checks that channel only.
 */
public class ChannelAdapter extends BaseAdapter {
    public final Context context;
    public List<PayChannelBean> channels;
    public PayChannelBean selectedChannel;

    public ChannelAdapter(Context context, List<PayChannelBean> channels) {
        this.context = context;
        this.channels = channels;
        // When several beans are flagged, the last one wins; when none is, selectedChannel stays
        // null until a tap.
        for (PayChannelBean bean : channels) {
            if (bean.isChecked) {
                selectedChannel = bean;
            }
        }
    }

    @Override
    public int getCount() {
        return channels == null ? 0 : channels.size();
    }

    @Override
    public PayChannelBean getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one, so every view is fully rebound below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.com_lenovo_pay_channel_item, parent, false);
        final PayChannelBean bean = getItem(position);
        ((ImageView) view.findViewById(R.id.com_lenovo_pay_iv_channel)).setImageResource(bean.drawableId);
        ((TextView) view.findViewById(R.id.com_lenovo_pay_tv_channel)).setText(bean.stringId);
        ((CheckView) view.findViewById(R.id.com_lenovo_pay_cv_channel)).setChecked(bean.isChecked);
        // Set on every bind, which replaces the listener a recycled row had for its old position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares by identity, so only the tapped bean stays checked.
                for (PayChannelBean other : channels) {
                    other.isChecked = other == bean;
                }
                selectedChannel = bean;
                // Makes the list call getView again for its visible rows, so their check marks
                // follow the new flags.
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
