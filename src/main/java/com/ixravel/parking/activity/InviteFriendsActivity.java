/*
 * Offers sharing an invitation to WeChat friends, QQ friends or WeChat Moments through the Umeng
 * share SDK. On start it requests the share URL, title and text from the server, and
 * dosharAppResult parses the JSON reply into three fields that every share call uses. Clicks first
 * check the network, then build a ShareAction for the chosen platform. One shared listener reports
 * each outcome as a toast. Activity results are forwarded to UMShareAPI.
 */
package com.ixravel.parking.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ixravel.parking.R;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

//邀请好友页面
public class InviteFriendsActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mWaChaFriend;
    private RelativeLayout mInviteQq;
    private RelativeLayout mFriends;
    /**
     * These three stay null until dosharAppResult handles a successful reply.
     */
    private String mShareUrl;
    private String mShareTitle;
    private String mShareValue;

    @Override
    public int initLayout() {
        return R.layout.activity_invite_friends;
    }

    @Override
    public void initView(View view) {
        mIvBack.setVisibility(View.VISIBLE);
        mTxtTitle.setText("邀请好友");
        mIvRight.setVisibility(View.GONE);
        mWaChaFriend = (RelativeLayout) findViewById(R.id.rl_wacha_friend);
        mInviteQq = (RelativeLayout) findViewById(R.id.rl_invite_qq);
        mFriends = (RelativeLayout) findViewById(R.id.rl_friends);
    }

    @Override
    public void initData() {
        dosharApp();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 做分享App的操作
     */
    private void dosharApp() {
        showProgress();
        Map map = new HashMap();
        map.put("appToken", UIUtils.getAppToken());
        // The user id is turned into a string by concatenation.
        map.put("userId", "" + UIUtils.getUserId());
        // dosharAppResult, named last, receives the outcome.
        new HttpHelper(mContext).request("http://www.server.example/parkinglot/mobile/userParkSharMobileAction/userParkIngShar", map, "dosharAppResult");
    }

    private void dosharAppResult(boolean success, String result, String method) {
        if (success) {
            dismissProgress();
            // The result string is parsed as a JSON object; fastjson's getString returns null for
            // a missing key, leaving the matching share field null.
            JSONObject obj = JSONObject.parseObject(result);
            mShareUrl = obj.getString("url");
            mShareTitle = obj.getString("title");
            mShareValue = obj.getString("text");
        } else {
            dismissProgress();
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void initEvent() {
        mWaChaFriend.setOnClickListener(this);
        mInviteQq.setOnClickListener(this);
        mFriends.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no network every click only shows a toast, so no share is attempted.
        if (!UIUtils.isNetworkAvailable(this)) {
            Toast.makeText(mContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
            return;
        }

        switch (v.getId()) {
            case R.id.rl_wacha_friend://分享微信好友
                shareToWechat(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.rl_invite_qq://分享QQ好友
                shareToQq(SHARE_MEDIA.QQ);
                break;
            case R.id.rl_friends://分享微信圈好友
                shareToWechatCircle(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            default:
                break;
        }
    }

    private void shareToWechatCircle(SHARE_MEDIA share_media) {
        // The three share methods build the same text, title and link and differ only in the
        // platform constant; the listener below reports the result.
        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText(mShareValue).withTitle(mShareTitle).withTargetUrl(mShareUrl).setCallback(umShareListener).share();
    }

    private void shareToWechat(SHARE_MEDIA share_media) {
        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                .withText(mShareValue).withTitle(mShareTitle).withTargetUrl(mShareUrl).setCallback(umShareListener).share();
    }

    private void shareToQq(SHARE_MEDIA share_media) {
        new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
                .withText(mShareValue).withTitle(mShareTitle).withTargetUrl(mShareUrl).setCallback(umShareListener).share();
    }

    //友盟分享监听器
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(mContext, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mContext, " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mContext, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding here lets UMShareAPI handle results coming back from the screens it started
        // for sharing.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {
        doValidateApp(success, msg, method);
    }
}
