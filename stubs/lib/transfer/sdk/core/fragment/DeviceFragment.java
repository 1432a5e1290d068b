/*
 * Stand-in for the file-transfer SDK's device tab: a field for the key of the device to send to,
 * and a button that sends there.
 */
package lib.transfer.sdk.core.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

public class DeviceFragment extends Fragment {
    private Callback callback;

    public interface Callback {
        void onSendToKey(String key);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        EditText keyEdit = new EditText(getContext());
        keyEdit.setHint("Key");
        keyEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button send = new Button(getContext());
        send.setText("Send");
        send.setOnClickListener(v -> {
            String key = keyEdit.getText().toString().trim();
            if (!key.isEmpty()) {
                callback.onSendToKey(key);
            }
        });
        layout.addView(keyEdit);
        layout.addView(send);
        return layout;
    }
}
