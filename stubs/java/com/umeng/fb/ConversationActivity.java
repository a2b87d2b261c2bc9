/*
 * Stand-in for the Umeng feedback SDK's conversation page, which FeedbackAgent.startFeedbackActivity()
 * opens: the list of what was sent and the replies, a text field and a send button. A message goes to
 * the feedback service with the stored contact details; an empty one is refused with a toast. Opening the
 * page fetches the replies. Its layout is res/layout/umeng_fb_conversation.xml, its strings
 * res/values/strings_feedback.xml (read through the app's R).
 */
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.altarix.mobile.kdjz.R;

import org.json.JSONObject;

public class ConversationActivity extends Activity {

    private FeedbackAgent agent;
    private ArrayAdapter<String> adapter;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.umeng_fb_conversation);
        agent = new FeedbackAgent(this);
        input = (EditText) findViewById(R.id.umeng_fb_input);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.umeng_fb_list)).setAdapter(adapter);
        findViewById(R.id.umeng_fb_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        show();
        agent.sync(new FeedbackAgent.Done() {
            @Override
            public void done(boolean ok) {
                show();
            }
        });
    }

    private void send() {
        String content = input.getText().toString().trim();
        if (content.length() == 0) {
            Toast.makeText(this, R.string.umeng_fb_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        agent.send(content, new FeedbackAgent.Done() {
            @Override
            public void done(boolean ok) {
                if (ok) {
                    input.setText("");
                    show();
                } else {
                    Toast.makeText(ConversationActivity.this, R.string.umeng_fb_not_sent, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void show() {
        adapter.clear();
        for (JSONObject item : agent.conversation()) {
            adapter.add(getString(item.optBoolean("reply") ? R.string.umeng_fb_reply : R.string.umeng_fb_sent, item.optString("content")));
        }
    }
}
