/*
 * Binds received GiftItem entries to rows that show the title, value, days left and gift code.
 * Rows are inflated and their views found by resource name, then cached in a MyGiftViewHolder tag.
 * Each row's copy button passes that row's code to copyToClipboard, which copies it through
 * AppUtil and shows a toast on success.
 */
package com.misaza.sdk.floating.gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.misaza.sdk.floating.bean.GiftItem;
import com.misaza.sdk.floating.util.AppUtil;
import com.misaza.sdk.floating.util.ResourceUtil;

import java.util.List;

/**
 * 我的礼包列表适配器
 */
public class MyGiftListAdapter extends BaseAdapter {

    private List<GiftItem> gifts;
    private Context        context;

    public MyGiftListAdapter(Context context, List<GiftItem> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    /**
     * 复制到剪贴板
     */
    private void copyToClipboard(String content) {
        // Any exception from the copy or the toast is swallowed, so a failed copy shows no message
        // and does not stop the list.
        try {
            AppUtil.copyText(context, content);
            String msg = ResourceUtil.getString(context, "u_float_gift_code_copy_success");
            AppUtil.showToast(context, msg);
        } catch (Exception e) {
        }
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyGiftViewHolder holder;

        if (convertView == null) {
            holder = new MyGiftViewHolder();

            int layoutId = ResourceUtil.getLayoutId(context, "u_float_item_my_gift");
            convertView = LayoutInflater.from(context).inflate(layoutId, null, true);

            int titleId = ResourceUtil.getId(context, "u_float_my_gift_title");
            holder.titleText = convertView.findViewById(titleId);

            int valueId = ResourceUtil.getId(context, "u_float_txt_gift_value");
            holder.valueText = convertView.findViewById(valueId);

            int restDayId = ResourceUtil.getId(context, "u_float_txt_gift_reset_day");
            holder.restDayText = convertView.findViewById(restDayId);

            int codeId = ResourceUtil.getId(context, "u_float_txt_activation_code");
            holder.codeText = convertView.findViewById(codeId);

            int copyId = ResourceUtil.getId(context, "u_float_my_gift_copy_activation_code");
            holder.copyButton = convertView.findViewById(copyId);

            convertView.setTag(holder);
        } else {
            holder = (MyGiftViewHolder) convertView.getTag();
        }

        final GiftItem gift = (GiftItem) getItem(position);

        holder.titleText.setText(gift.getTitle());
        holder.valueText.setText(String.valueOf(gift.getValue()));

        String restDay;

        // An expire time of -1 means no expiry and shows a fixed label.
        if (gift.getExpireTime() == -1) {
            restDay = "无限制";
        } else {
            // Expire time is in epoch milliseconds; the gap to now is turned into days and rounded
            // up. For example, 36 hours left gives 1.5, shown as 2 days, while a time already past
            // gives zero or less.
            double dDay = (gift.getExpireTime() - System.currentTimeMillis()) / 1000.0 / 60.0 / 60.0 / 24.0;
            int day = (int) Math.ceil(dDay);

            // Zero or negative counts show the expired label, so any time still in the future,
            // even one minute away, shows at least 1 day.
            if (day <= 0) {
                restDay = "已过期";
            } else {
                restDay = "" + day + "天";
            }
        }

        holder.restDayText.setText(restDay);

        holder.codeText.setText(gift.getCode());

        // The listener is reset on each bind, so a recycled row copies the code of the gift it now
        // shows.
        holder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipboard(gift.getCode());
            }
        });

        return convertView;
    }

    class MyGiftViewHolder {
        private TextView titleText;      // 礼包标题
        private TextView valueText;      // 礼包价值
        private TextView restDayText;    // 剩余时间天数
        private TextView codeText;       // 礼包码
        private Button   copyButton;     // 复制按钮
    }
}
