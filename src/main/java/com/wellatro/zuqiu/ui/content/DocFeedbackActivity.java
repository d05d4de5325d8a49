/*
 * Collects a reason why the user dislikes a document. The seven rows in itemIds line up by index
 * with the check icons in optionIds. A tap marks one row and maps its index to a reason code in
 * selectedOption. onSend returns that code as the "option" extra with RESULT_OK. For the free-text
 * reason it first sends the typed text, the user's nickname, and the doc and channel ids in a
 * FeedbackRequest.
 */
package com.wellatro.zuqiu.ui.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseActivity;

import unnamed.AppSession;
import unnamed.Analytics;
import unnamed.FeedbackRequest;
import unnamed.ShowKeyboardRunnable;
import unnamed.UserInfo;

public class DocFeedbackActivity extends HipuBaseActivity implements View.OnClickListener {
    private static final String TAG = DocFeedbackActivity.class.getSimpleName();

    TextView optionLabel = null;
    EditText feedbackInput = null;
    EditText secondaryInput = null;

    String feedbackText = null;
    String docId = null;
    String channelId = null;
    boolean docIdMissing = true;
    String extraText = null;
    /**
     * Reason code returned to the caller. It stays -1 until a row is tapped, and onSend refuses to
     * submit while it is negative.
     */
    int selectedOption = -1;

    public ScrollView scrollView = null;

    int[] optionIds = { R.id.option1, R.id.option2, R.id.option3, R.id.option4, R.id.option5, R.id.option6, R.id.option7 };
    ImageView[] checkIcons = new ImageView[7];

    int[] itemIds = { R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5, R.id.item6, R.id.item7 };
    View[] itemViews = new View[7];

    public void onBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        Analytics.onEvent(this, "docFeedback", "finished", "0");
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    /**
     * Finds the tapped row's index by a linear search of itemIds. An unknown id gives -1, which
     * clears every check mark, leaves selectedOption unchanged and still hides the text box.
     */
    @Override
    public void onClick(View v) {
        int found = -1;
        int id = v.getId();
        for (int i = 0, len = itemIds.length; i < len; i++) {
            if (id == itemIds[i]) {
                found = i;
                break;
            }
        }

        highlightOption(found);
        // Only the last row, index 6, opens the text box, and it maps to code 5. The keyboard is
        // shown after a 100 ms delay so the box is visible and focused first.
        if (found == 6) {
            feedbackInput.setVisibility(View.VISIBLE);
            feedbackInput.requestFocus();
            selectedOption = 5;
            feedbackInput.postDelayed(new ShowKeyboardRunnable(this), 100);
        } else {
            // Rows 0 to 5 map to codes 9 to 14.
            if (found == 0) {
                selectedOption = 9;
            } else if (found == 1) {
                selectedOption = 10;
            } else if (found == 2) {
                selectedOption = 11;
            } else if (found == 3) {
                selectedOption = 12;
            } else if (found == 4) {
                selectedOption = 13;
            } else if (found == 5) {
                selectedOption = 14;
            }
            // For fixed reasons the text box is hidden, the list scrolls back to the top and the
            // soft keyboard is dismissed.
            scrollView.scrollTo(0, 0);
            feedbackInput.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(feedbackInput.getApplicationWindowToken(), 0);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status-bar transparency follows the inherited nightMode flag, and the panel background
        // is painted only when that call reports success. The layout below follows the
        // application-wide flag instead.
        if (nightMode) {
            boolean ret = HipuApplication.setStatusBarTransparent(this, false);
            if (ret) {
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.panel_bg_nt));
            }
        } else {
            boolean ret = HipuApplication.setStatusBarTransparent(this, true);
            if (ret) {
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.panel_bg));
            }
        }

        if (HipuApplication.getInstance().nightMode) {
            setContentView(R.layout.feedback_doc_layout_night);
        } else {
            setContentView(R.layout.feedback_doc_layout);
        }

        Intent intent = getIntent();
        docId = intent.getStringExtra("docId");
        channelId = intent.getStringExtra("channelId");
        if (!TextUtils.isEmpty(docId)) {
            docIdMissing = false;
        }
        feedbackInput = (EditText) findViewById(R.id.feedback);
        scrollView = (ScrollView) findViewById(R.id.scrollview);

        for (int i = 0; i < checkIcons.length; i++) {
            checkIcons[i] = (ImageView) findViewById(optionIds[i]);
        }

        for (int i = 0; i < itemIds.length; i++) {
            itemViews[i] = findViewById(itemIds[i]);
            itemViews[i].setOnClickListener(this);
        }
        Analytics.trackPage(this, "PageDocFeedback");
    }

    /**
     * Fixed reasons finish at once. Code 5 also dispatches the feedback, with a fixed placeholder
     * text when the box is empty and a null nickname when nobody is logged in.
     */
    public void onSend(View v) {
        if (selectedOption < 0) {
            Toast.makeText(this, R.string.select_feedback_option, Toast.LENGTH_LONG).show();
            return;
        }

        String content = feedbackInput.getText().toString();
        if (selectedOption != 5) {
            finishWithOption();
        } else {
            UserInfo user = AppSession.getInstance().getCurrentUser();
            String userName = null;
            if (user != null) {
                userName = user.nickname;
            }

            if (content == null || content.length() < 1) {
                content = "这个家伙很懒，什么都没有留下";
            }

            // The request gets a null callback and the screen finishes right after dispatch, so
            // the feedback outcome never reaches this screen.
            FeedbackRequest req = new FeedbackRequest(null);
            req.setFeedback(content, userName);
            req.setDocInfo(docId, channelId);
            req.dispatch();

            finishWithOption();
        }
    }

    /**
     * Exactly one icon shows as checked when the index is 0 to 6. Any other index leaves all of
     * them unchecked.
     */
    private void highlightOption(int selectedIndex) {
        for (int i = 0; i < checkIcons.length; i++) {
            if (selectedIndex == i) {
                checkIcons[i].setImageResource(R.drawable.checked);
            } else {
                checkIcons[i].setImageResource(R.drawable.check);
            }
        }
    }

    private void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getBaseContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void finishWithOption() {
        Intent it = new Intent();
        it.putExtra("option", selectedOption);
        setResult(RESULT_OK, it);
        finish();
    }
}
