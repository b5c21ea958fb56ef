// Stand-in for the toast library's custom toast (not served): shows the text as a plain toast
// with the icon and background colour.
package c.e.a;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public class a_2 {
    private final Context context;
    private final String text;
    private final int durationMs;
    private final int iconRes;
    private final String backgroundColour;

    // style and type are accepted but a plain toast view has no use for them.
    public a_2(Context context, String text, int durationMs, String style, int type, int iconRes,
            String backgroundColour) {
        this.context = context;
        this.text = text;
        this.durationMs = durationMs;
        this.iconRes = iconRes;
        this.backgroundColour = backgroundColour;
    }

    public void a() {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        textView.setCompoundDrawablePadding(16);
        textView.setBackgroundColor(Color.parseColor(backgroundColour));
        textView.setPadding(32, 24, 32, 24);
        Toast toast = new Toast(context);
        toast.setView(textView);
        toast.setDuration(durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }
}
