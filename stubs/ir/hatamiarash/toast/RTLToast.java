// Stand-in for the RTLToast library (ir.hatamiarash.toast), which no registry here serves: each
// style returns a plain android.widget.Toast of the message for the caller to show. The styles'
// colours and icons are not drawn (withIcon has no effect).
package ir.hatamiarash.toast;

import android.content.Context;
import android.widget.Toast;

public class RTLToast {
    public static Toast success(Context context, String message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast error(Context context, String message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast warning(Context context, String message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast info(Context context, String message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }
}
