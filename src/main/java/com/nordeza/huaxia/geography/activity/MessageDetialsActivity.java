/*
 * Shows one message handed in by the caller and reports it as handled. initViews binds the content
 * view and the back button. initData then reads the MessageBean from the "messages" extra, fills
 * in the title and content, and asks MessageRequest to mark the message by its id. When that
 * request answers, onMessageResult posts an event on the default EventBus.
 */
package com.nordeza.huaxia.geography.activity;

import android.view.View;
import android.widget.TextView;

import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.bean.MessageBean;
import com.nordeza.huaxia.geography.model.MessageRequest;
import com.nordeza.huaxia.geography.utils.StringHolder;

import org.greenrobot.eventbus.EventBus;

public class MessageDetialsActivity extends BaseActivity implements MessageRequest.MessageCallback {

    private TextView contentView;
    private MessageBean message;
    private MessageRequest presenter;
    @Override
    public void initData() {
        message = (MessageBean) getIntent().getSerializableExtra("messages");
        TextView title=findViewById(R.id.title);
        title.setText(message.getSubject());

        // contentView is only assigned in initViews, so initViews must run before this line or the
        // call throws.
        contentView.setText(message.getContent());
        presenter = new MessageRequest(this,this);
        presenter.markHandled(message.getId());
    }

    @Override
    public void initViews() {
        contentView = findViewById(R.id.contentTv);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_details_layout;
    }

    @Override
    public void onMessageResult(String result) {
        // result is not read; the "is_success" StringHolder goes out for every result, empty or
        // not.
        EventBus.getDefault().post(new StringHolder("is_success"));
    }
}
