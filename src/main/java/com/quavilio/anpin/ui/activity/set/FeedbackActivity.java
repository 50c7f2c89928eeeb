/*
 * Collects a feedback text and posts it with HttpClient.feedback, showing a loading indicator
 * while the request runs. initView binds the text field and the submit button, and that click is
 * the only way into submit. The screen closes only in onSuccess; on error it stays open with the
 * typed text kept, so the user can send again.
 */
package com.quavilio.anpin.ui.activity.set;

import android.text.TextUtils;
import android.widget.EditText;

import com.cyrenix.project_base.BaseActivity;
import com.cyrenix.project_base.http.HttpClient;
import com.cyrenix.project_base.http.callback.HttpCallBack;
import com.cyrenix.project_base.utils.TitleModule;
import com.quavilio.anpin.R;

import okhttp3.Call;

/** Sends the typed feedback; closes once the server has it. */
public class FeedbackActivity extends BaseActivity {
    private EditText etContent;

    @Override
    public int initLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initTitle() {
        TitleModule titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle("意见反馈");
        titlemodule.setLeftEvent(v -> finish());
    }

    @Override
    public void initView() {
        etContent = findViewById(R.id.et_content);
        findViewById(R.id.tv_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        // Trimmed so that input of only spaces counts as empty and is refused below.
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showTip("请输入反馈内容");
            return;
        }
        showLoading();
        HttpClient.getInstance().feedback(content, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String data, int code) {
                dismissLoading();
                showTip("提交成功,感谢您的反馈");
                finish();
            }

            @Override
            public void onError(Call call, Exception e, int code) {
                // The base error handling runs first; loading is dismissed in both callbacks, so
                // the dialog does not outlive the request.
                super.onError(call, e, code);
                dismissLoading();
            }
        });
    }
}
