/*
 * Presents four reasons for disliking a document, as a bottom sheet. The first three return
 * RESULT_OK with an "option" extra of 1, 7 or 8. The fourth opens DocFeedbackActivity for the same
 * docId and channelId, and its outcome is passed back to the caller.
 */
package com.wellatro.zuqiu.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseActivity;

import unnamed.Analytics;

public class DislikeOptionDialog extends HipuBaseActivity implements View.OnClickListener {
    private String docId = null;
    private String channelId = null;

    /**
     * Any result from the feedback screen closes this dialog. Only RESULT_OK for request 102
     * forwards the feedback's Intent, so a cancelled feedback leaves this screen's result unset.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
    }

    public void onCancel(View v) {
        finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
    }

    @Override
    public void onClick(View v) {
        // Starts at 1, so a view id that matches no case still returns option 1.
        int option = 1;
        switch (v.getId()) {
        case R.id.dislike_option_1:
            option = 1;
            break;
        case R.id.dislike_option_2:
            option = 7;
            break;
        case R.id.dislike_option_3:
            option = 8;
            break;
        case R.id.dislike_option_4:
            Intent intent = new Intent(this, DocFeedbackActivity.class);
            intent.putExtra("docId", docId);
            intent.putExtra("channelId", channelId);
            // Returns without finishing, so the dialog stays open until onActivityResult runs.
            this.startActivityForResult(intent, 102);
            return;
        }

        Intent it = new Intent();
        it.putExtra("option", option);
        setResult(RESULT_OK, it);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusBarTint = false;
        if (!HipuApplication.getInstance().nightMode) {
            setContentView(R.layout.dislike_doc_option_layout);
        } else {
            setContentView(R.layout.dislike_doc_option_layout_night);
        }

        findViewById(R.id.dislike_option_1).setOnClickListener(this);
        findViewById(R.id.dislike_option_2).setOnClickListener(this);
        findViewById(R.id.dislike_option_3).setOnClickListener(this);
        findViewById(R.id.dislike_option_4).setOnClickListener(this);

        Intent intent = getIntent();
        docId = intent.getStringExtra("docId");
        channelId = intent.getStringExtra("channelId");
        Analytics.trackPage(this, "PageDocDislikeOption");
    }

    /**
     * The slide-down animation is also applied on pause, not only on back and cancel.
     */
    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
    }
}
