/*
 * Stand-in for the file-transfer SDK's key tab: shows the key that a send was given, and a button
 * that sends the files again as a link.
 */
package lib.transfer.sdk.core.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class KeyFragment extends Fragment {
    private Callback callback;
    private String key = "";
    private TextView keyText;

    public interface Callback {
        void onResend();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setKey(String key) {
        this.key = key;
        if (keyText != null) {
            keyText.setText(key);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        keyText = new TextView(getContext());
        keyText.setTextSize(36);
        keyText.setText(key);
        Button resend = new Button(getContext());
        resend.setText("Resend");
        resend.setOnClickListener(v -> callback.onResend());
        layout.addView(keyText);
        layout.addView(resend);
        return layout;
    }
}
