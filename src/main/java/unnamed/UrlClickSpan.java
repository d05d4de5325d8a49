/*
 * A clickable span for the network warning dialog's text. A tap opens the span's URL in the app's
 * web view activity, using the dialog's context.
 */
package unnamed;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.wellatro.zuqiu.ui.content.HipuWebViewActivity;
import com.wellatro.zuqiu.ui.widgets.NetworkWarningDialog;

public class UrlClickSpan extends ClickableSpan {
    final NetworkWarningDialog dialog;
    final URLSpan span;

    public UrlClickSpan(NetworkWarningDialog dialog, URLSpan span) {
        this.dialog = dialog;
        this.span = span;
    }

    @Override
    public void onClick(View view) {
        // The intent sets no new-task flag, so the dialog's context must be one that can start
        // activities directly.
        Intent intent = new Intent(this.dialog.getContext(), HipuWebViewActivity.class);
        intent.putExtra("url", this.span.getURL());
        this.dialog.getContext().startActivity(intent);
    }
}
