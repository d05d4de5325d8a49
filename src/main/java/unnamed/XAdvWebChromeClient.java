package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.wellatro.zuqiu.ui.widgets.XAdvDialog;

/**
 * Hides the dialog's progress view once its web page reports full progress.
 */
public class XAdvWebChromeClient extends WebChromeClient {


    final XAdvDialog dialog;

    public XAdvWebChromeClient(XAdvDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Only 100 passes this test; the view is never shown again here.
        if (newProgress > 99) {
            XAdvDialog.getProgressView(dialog).setVisibility(View.GONE);
        }
    }
}
