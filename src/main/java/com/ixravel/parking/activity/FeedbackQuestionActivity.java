/*
 * Collects free-text feedback and posts it with the app token and user id, closing the screen once
 * the server accepts it. A click trims the text into the feedback field and refuses empty input
 * with a toast. Otherwise it shows progress and sends the request, and the named result handler
 * dismisses progress and either finishes or shows the server's message. Touch dispatch also hides
 * the soft keyboard when a press lands outside the focused EditText.
 */
package com.ixravel.parking.activity;

import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixravel.parking.R;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 问题反馈页面
 */
public class FeedbackQuestionActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_content;
    private TextView bt_send;
    /**
     * Set by the send click just before submitFeedBackInfo reads it, so it holds the latest
     * trimmed text.
     */
    private String feedback;

    @Override
    public int initLayout() {
        return R.layout.activity_feedback_question;
    }

    @Override
    public void initView(View view) {
        mIvBack.setVisibility(View.VISIBLE);
        mTxtTitle.setText("问题反馈");
        mIvRight.setVisibility(View.GONE);
        et_content = (EditText) findViewById(R.id.et_activity_feedback_content);
        bt_send = (TextView) findViewById(R.id.bt_activity_feedback_send);
    }

    @Override
    public void initData() {
    }

    /**
     * 向服务器提交用户的反馈信息
     */
    private void submitFeedBackInfo() {
        showProgress();
        Map<String, Object> map = new HashMap<>();
        map.put("appToken", UIUtils.getAppToken());
        map.put("userId", UIUtils.getUserId());
        map.put("content", feedback);
        // submitFeedBackInfoResult, named last, receives the outcome.
        new HttpHelper(mContext).request("http://www.server.example/parkinglot/mobile/userFeedbackAction/insertUserFeedback", map, "submitFeedBackInfoResult");
    }

    private void submitFeedBackInfoResult(boolean success, String result, String method) {
        if (success) {
            Toast.makeText(this, "意见提交成功", Toast.LENGTH_SHORT).show();
            dismissProgress();
            finish();
        } else {
            dismissProgress();
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void initEvent() {
        bt_send.setOnClickListener(this);
    }

    /**
     * 输入框隐藏键盘功能
     *
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only presses are checked, and the event is still passed on to super, so the tapped view
        // handles it as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {//获得当前得到焦点的View
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘
     *
     * @param v
     * @param event
     * @return
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // If no view has focus, or the focused view is not an EditText, the keyboard is left as it
        // is.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            // Edges count as outside because the comparisons are strict. Example: an EditText at
            // left 20, top 100, 300 wide and 80 high spans 20 to 320 by 100 to 180. A press at
            // (50, 150) keeps the keyboard, and one at (50, 400) hides it.
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     *
     * @param token
     */
    private void hideKeyboard(IBinder token) {
        // A null token skips the call.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_activity_feedback_send://点击发送给服务器
                feedback = et_content.getText().toString().trim();
                // Trimming first makes input of only spaces count as empty.
                if (feedback.length() == 0) {
                    Toast.makeText(this, "反馈信息不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitFeedBackInfo();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        et_content = null;
        bt_send = null;
    }

    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {
        doValidateApp(success, msg, method);
    }
}
