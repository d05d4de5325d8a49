/*
 * Turns a question's text and its spans into styled text for display, and submits a chosen answer
 * as a QuestionRequest while logging an analytics event with the answer.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public class QuestionHelper {
    /**
     * Returns null for a null question and plain text when spans is null; otherwise each span
     * colors its range and also bolds it when its style is "bold".
     */
    public static SpannableStringBuilder buildColoredText(NewsQuestion question) {

        SpannableStringBuilder str = null;
        if ( question == null ) return str;
        if (question.spans == null) {
            str = new SpannableStringBuilder(question.text);
        } else {
            String text = question.text;
            str = new SpannableStringBuilder(text);
            for (  int i=0; i<question.spans.size(); i++) {
                QuestionTextSpan textSpan = (QuestionTextSpan) question.spans.get(i);
                // A span with start 3 and length 4 covers characters 3 to 6. Color.parseColor
                // throws on a color string it cannot parse, and setSpan throws if the range runs
                // past the text. EXCLUSIVE_INCLUSIVE makes text inserted right after the range
                // take on its style.
                str.setSpan(new ForegroundColorSpan(Color.parseColor(textSpan.color)),
                        textSpan.start, textSpan.start + textSpan.length,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                if (textSpan.style != null && textSpan.style.equals("bold") ) {
                        str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                                textSpan.start, textSpan.start+textSpan.length,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }
        return str;
    }

    /**
     * No callback is attached to the request; the analytics event stores the answer under the key
     * answer.
     */
    public static void submitAnswer(Context context, String qid, String oid, String answer) {
        QuestionRequest req = new QuestionRequest(null);
        req.setParams(qid, oid, answer);
        req.dispatch();

        ContentValues extra = new ContentValues();
        extra.put("answer", answer);
        Analytics.onEvent(context, "answerQuestion", "newsListView", extra);
    }
}
