// Stand-in for the device UI toolkit's two-state preference: a plain
// android.preference.SwitchPreference, not the real library.
package amazon.widget;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

public class EnhancedTwoStatePreference extends SwitchPreference {
    public EnhancedTwoStatePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
