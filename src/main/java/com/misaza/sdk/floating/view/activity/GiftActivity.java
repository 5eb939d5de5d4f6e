/*
 * Gift screen with two lists: all gifts and the player's own. onCreate finds both ListViews and
 * starts both requests at once. Each answer arrives on the main thread and replaces that list's
 * adapter, and a failure shows the message as a toast. Either refresh method can be called again
 * to reload its list.
 */
package com.misaza.sdk.floating.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.misaza.sdk.floating.bean.GiftItem;
import com.misaza.sdk.floating.gift.GiftListAdapter;
import com.misaza.sdk.floating.gift.MyGiftListAdapter;
import com.misaza.sdk.floating.listener.GiftListCallback;
import com.misaza.sdk.floating.manager.GiftManager;
import com.misaza.sdk.floating.util.AppUtil;
import com.misaza.sdk.floating.util.ResourceUtil;

import java.util.List;

/**
 * 礼包界面：礼包列表和我的礼包
 */
public class GiftActivity extends Activity {
    private ListView giftList;
    private ListView myGiftList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "u_float_activity_gift"));
        giftList = findViewById(ResourceUtil.getId(this, "u_float_gift_list"));
        myGiftList = findViewById(ResourceUtil.getId(this, "u_float_my_gift_list"));
        refreshGiftList();
        refreshMyGiftList();
    }

    public void refreshGiftList() {
        GiftManager.getInstance().fetchGiftList(this, showIn(giftList, false));
    }

    public void refreshMyGiftList() {
        GiftManager.getInstance().fetchMyGiftList(this, showIn(myGiftList, true));
    }

    /**
     * One callback factory for both lists; mine picks MyGiftListAdapter instead of
     * GiftListAdapter.
     */
    private GiftListCallback showIn(final ListView list, final boolean mine) {
        return new GiftListCallback() {
            @Override
            public void onSuccess(List<GiftItem> gifts) {
                list.setAdapter(mine ? new MyGiftListAdapter(GiftActivity.this, gifts) : new GiftListAdapter(GiftActivity.this, gifts));
            }

            @Override
            public void onFail(int code, String message) {
                // The message is the server's msg, or GiftManager's fixed text for codes -1 and
                // -2.
                AppUtil.showToast(GiftActivity.this, message);
            }
        };
    }
}
