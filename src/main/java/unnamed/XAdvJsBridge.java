package unnamed;

import android.webkit.JavascriptInterface;

import com.wellatro.zuqiu.ui.widgets.XAdvDialog;

/**
 * Object exposed to the dialog's web page whose downloadAction starts an app download through
 * XAdvDialog and closes the dialog.
 */
public class XAdvJsBridge {
    final XAdvDialog dialog;

    private XAdvJsBridge(XAdvDialog dialog) {
        this.dialog = dialog;
    }

    public XAdvJsBridge(XAdvDialog dialog, XAdvWebChromeClient ignored) {
        this(dialog);
    }

    /**
     * Only methods with this annotation can be called from page JavaScript on API 17 and above.
     */
    @JavascriptInterface
    public void downloadAction(String url, String packageName, String title) {
        XAdvDialog.downloadApp(dialog, url, packageName, title);
        dialog.dismiss();
    }
}
