// Stand-in for the device UI toolkit's "no Wi-Fi" alert: a small working replacement built on
// android.app.Dialog (a message and a button to the Wi-Fi settings), not the real library.
package amazon.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AmazonNoWifiDialog extends Dialog {
    public AmazonNoWifiDialog(Context context) {
        super(context);
        setTitle("No Wi-Fi connection");
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(context);
        message.setText("Connect to a Wi-Fi network and try again.");
        Button settings = new Button(context);
        settings.setText("Wi-Fi settings");
        settings.setOnClickListener(v -> {
            dismiss();
            try {
                context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                // no settings screen on this device
            }
        });
        layout.addView(message);
        layout.addView(settings);
        setContentView(layout);
    }
}
