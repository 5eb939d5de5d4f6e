/*
 * Binds a list of GiftItem to claimable-gift rows. Each row is inflated from a layout found by
 * resource name through ResourceUtil, and its views are cached in a GiftViewHolder tag. A row
 * shows the title, a claimed-progress percent, a description and a receive button whose click
 * calls GiftManager.receiveGift. On success it shows a toast, asks an owning GiftActivity to
 * refresh both its gift lists, then calls checkReceive to show or hide the "gift" tab on
 * FloatingButtonController. The click path casts the context to Activity, so the context has to be
 * an Activity.
 */
package com.misaza.sdk.floating.gift;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.misaza.sdk.floating.bean.GiftItem;
import com.misaza.sdk.floating.manager.GiftManager;
import com.misaza.sdk.floating.ui.FloatingButtonController;
import com.misaza.sdk.floating.util.AppUtil;
import com.misaza.sdk.floating.util.FloatingLog;
import com.misaza.sdk.floating.util.ResourceUtil;
import com.misaza.sdk.floating.listener.GiftListCallback;
import com.misaza.sdk.floating.listener.GiftReceiveCallback;
import com.misaza.sdk.floating.view.activity.GiftActivity;

import java.util.List;

/**
 * 礼包列表适配器
 */
public class GiftListAdapter extends BaseAdapter {

    /**
     * Held by reference as passed in; getCount and getItem read it directly on every call.
     */
    private List<GiftItem> gifts;
    private Context        context;

    public GiftListAdapter(Context context, List<GiftItem> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not follow items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder;

        // A new row is inflated and its views are looked up once; recycled rows reuse the holder
        // stored in the tag, so every field below has to be rebound each time.
        if (convertView == null) {
            holder = new GiftViewHolder();
            int layoutId = ResourceUtil.getLayoutId(context, "u_float_item_get_gift");
            convertView = LayoutInflater.from(context).inflate(layoutId, null, true);

            int titleId = ResourceUtil.getId(context, "u_float_get_gift_item_title");
            holder.titleView = convertView.findViewById(titleId);

            int progressId = ResourceUtil.getId(context, "u_float_get_gift_item_progress");
            holder.progressBar = convertView.findViewById(progressId);

            int restId = ResourceUtil.getId(context, "u_float_get_gift_item_rest");
            holder.restText = convertView.findViewById(restId);

            int descId = ResourceUtil.getId(context, "u_float_get_gift_item_desc");
            holder.descText = convertView.findViewById(descId);

            int receiveId = ResourceUtil.getId(context, "u_float_get_gift_item_btn");
            holder.receiveButton = convertView.findViewById(receiveId);

            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }

        final GiftItem gift = (GiftItem) getItem(position);

        holder.titleView.setText(gift.getTitle());

        int percent = 0;

        // Percent uses integer division: current 3 of total 8 gives 300 / 8 = 37. A zero current
        // or total leaves 0 and avoids dividing by zero.
        if (gift.getCurrent() != 0 && gift.getTotal() != 0) {
            percent = gift.getCurrent() * 100 / gift.getTotal();
        }

        holder.progressBar.setProgress(percent);

        // The percent is put into a format string fetched by resource name.
        holder.restText.setText(String.format(ResourceUtil.getString(context, "u_float_surplus_gift_percentage"), percent));

        holder.descText.setText(gift.getDesc());

        // The button is enabled with the receive background only when status is 1 and the received
        // count is below the limit; otherwise a recycled row goes back to the layout's disabled grey.
        if (gift.getStatus() == 1 && gift.getReceived() < gift.getLimit()) {
            holder.receiveButton.setEnabled(true);

            int resId = ResourceUtil.getDrawableId(context, "u_float_gift_receive_shape");
            holder.receiveButton.setBackgroundResource(resId);
        } else {
            holder.receiveButton.setEnabled(false);
            holder.receiveButton.setBackgroundColor(0xFFBDBDBD);
        }

        // The listener is replaced on every bind, so a recycled row claims the gift now at its
        // position, held in the final gift variable.
        holder.receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftManager.getInstance().receiveGift((Activity) context, gift.getId(), new GiftListCallback() {
                    @Override
                    public void onSuccess(List<GiftItem> gifts) {
                        String message = ResourceUtil.getString(context, "u_float_gift_receive_success");
                        AppUtil.showToast(context, message);

                        // The lists are refreshed only when the adapter lives in a GiftActivity;
                        // in any other Activity only the toast appears.
                        if (context instanceof GiftActivity) {
                            ((GiftActivity) context).refreshGiftList();

                            ((GiftActivity) context).refreshMyGiftList();
                        }

                        GiftManager.getInstance().checkReceive((Activity) context, new GiftReceiveCallback() {
                            @Override
                            public void onSuccess(int code) {
                                // Code 1001 shows the gift tab; any other success code hides it.
                                if (code == 1001) {
                                    FloatingButtonController.getInstance((Activity) context).setTabVisible("gift", true);
                                } else {
                                    FloatingButtonController.getInstance((Activity) context).setTabVisible("gift", false);
                                }
                            }

                            @Override
                            public void onFail(int code, String message) {
                                FloatingLog.logError("sdk.f", "code:" + code + ",msg:" + message);
                            }
                        });
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // A receive failure shows the message from GiftManager as a toast and
                        // skips the tab check.
                        AppUtil.showToast(context, message);
                    }
                });
            }
        });

        return convertView;
    }

    class GiftViewHolder {
        private TextView    titleView;
        private ProgressBar progressBar;
        private TextView    restText;
        private TextView    descText;
        private Button      receiveButton;
    }
}
