// Plain stand-in for materialiconlib's MaterialIconView (not served here): shows the layout's word on a
// solid background whose colour tells enabled from disabled, instead of drawing an icon.
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MaterialIconView extends TextView {
    public MaterialIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        // Calls the override once, so the first background matches the enabled state read from the
        // layout.
        setEnabled(isEnabled());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setBackgroundColor(enabled ? Color.rgb(0, 121, 107) : Color.rgb(97, 97, 97));
    }
}
