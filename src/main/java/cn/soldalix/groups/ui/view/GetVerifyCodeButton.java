/*
 * Button that requests an SMS verification code and blocks repeat taps with a 60 second countdown.
 * requestCode first starts the inner CountdownTimer, which disables the button and ticks the
 * remaining seconds into its text. It then sends the request through UserDataService, with this
 * button as the ResponseListener. onResponse leaves the countdown running on success, but on
 * failure it cancels the countdown, which re-enables the button, and shows a toast.
 */
package cn.soldalix.groups.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.Toast;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.UserDataService;
import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.utils.StringUtils;

/**
 * 获取短信验证码的按钮：请求后倒计时60秒不能再点，失败时提示并恢复
 */
public class GetVerifyCodeButton extends Button implements Response.ResponseListener {

    private CountdownTimer timer;

    public GetVerifyCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.get_verify_code);
    }

    /**
     * @param registered 为true时手机号须已注册
     */
    public void requestCode(String mobile, boolean registered) {
        // The countdown starts before the request goes out, so the button is disabled while the
        // reply is pending.
        timer = new CountdownTimer();
        timer.start();
        // Passes the application context, so the service does not hold on to the activity behind
        // this view.
        new UserDataService(getContext().getApplicationContext()).requestVerifyCode(mobile, registered, this);
    }

    public CountdownTimer getTimer() {
        return timer;
    }

    @Override
    public void onResponse(Response response) {
        ApiResult result = (ApiResult) response.getData();
        // Any code other than 1, or a missing result, counts as failure.
        if (result == null || result.getCode() != 1) {
            if (timer != null) {
                timer.cancel();
            }
            // The server's msg is shown when present; a null result or an empty msg falls back to
            // the network_error string.
            Toast.makeText(getContext(), result == null || StringUtils.isEmpty(result.getMsg())
                    ? getContext().getString(R.string.network_error) : result.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /** 倒计时：cancel 或结束时按钮恢复 */
    public class CountdownTimer {

        /**
         * The timer runs 60000 ms with one tick per 1000 ms.
         */
        private final CountDownTimer countDown = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, truncated. Example: 45800 ms remaining shows 45.
                setText(getContext().getString(R.string.verify_code_countdown, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                cancel();
            }
        };

        void start() {
            setEnabled(false);
            countDown.start();
        }

        /**
         * Stops the ticks, then restores the enabled state and the original label, so a tick
         * cannot overwrite the label afterwards.
         */
        public void cancel() {
            countDown.cancel();
            setEnabled(true);
            setText(R.string.get_verify_code);
        }
    }
}
