/*
 * Shows short toasts, failing silently: the resource overload resolves its text and delegates, and
 * the string overload draws a centered blue box with white text above API 10, using the platform's
 * default toast on older versions.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils
{
    public static void showToast(Context context, int stringResource)
    {
        try
        {
            // Any failure, such as an unknown resource ID, is swallowed and no toast appears.
            showToast(context, context.getText(stringResource).toString());
        }
        catch (Exception e)
        {
        }
    }

    public static void showToast(Context context, String message)
    {
        // Only the custom branch catches exceptions; the default toast below lets them propagate.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
        {
            try
            {
                TextView textView = new TextView(context);
                textView.setPadding(20, 10, 20, 10);
                textView.setTextSize(15);
                textView.setBackgroundColor(Color.rgb(49, 122, 212));
                textView.setGravity(Gravity.CENTER);
                SpannableString span = new SpannableString(message);
                span.setSpan(new ForegroundColorSpan(Color.WHITE), 0, span.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                textView.setText(span);
                Toast toast = new Toast(context);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(textView);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            catch (Exception e)
            {
            }
        }
        else
        {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

}
