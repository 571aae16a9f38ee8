package com.zenmerix.eagleeye.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zenmerix.eagleeye.entity.FirstEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's payment callback screen, handled like WXEntryActivity. A paid answer (errCode 0) posts
 * the sticky FirstEvent "success", on which MembersActivity asks the server for the membership;
 * any other answer posts nothing.
 */
public class WXPayEntryActivity extends WXEntryActivity {
    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof PayResp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().postSticky(new FirstEvent("success"));
        }
        finish();
    }
}
