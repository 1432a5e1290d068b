/*
 * Exit-confirmation dialog. ButterKnife binds its layout in onCreateView, and once the view exists
 * an ad banner is added if the analytics flag is on. Cancel dismisses the dialog, while exit asks
 * the hosting activity to finish after a delay and then dismisses it. The checkbox writes its
 * state to shared preferences under a fixed key.
 */
package com.elvarel.media.music.ui.main;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.elvarel.media.music.BuildFlags;
import com.elvarel.media.music.R;
import com.elvarel.media.music.ui.base.BaseActivity;
import com.elvarel.media.music.utils.AdUtils;
import com.elvarel.media.music.utils.InterstitialAds;
import com.utility.SharedPreference;

public class DialogExitFragment extends DialogFragment {
    private Unbinder unbinder;
    @BindView(R.id.ll_ads_container_exit)
    RelativeLayout llAdsContainerExit;

    /**
     * Needs llAdsContainerExit to be bound, which is why it is called from onViewCreated. The
     * banner is added only when BuildFlags.ENABLE_ANALYTICS is true; otherwise the container stays
     * as it was inflated.
     */
    private void loadExitAds() {
        if (BuildFlags.ENABLE_ANALYTICS)
            AdUtils.addAdView(llAdsContainerExit, InterstitialAds.exitDialogBanner);
    }

    public static DialogExitFragment newInstance() {

        // The arguments bundle is empty, and nothing in this class reads it.
        Bundle args = new Bundle();

        DialogExitFragment fragment = new DialogExitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_exit_app, container, false);
        // The title feature has to be removed before the dialog's content is set, and
        // DialogFragment sets that content only after this view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding belongs to the view, so it is released here. Calling unbind a second time
        // would throw.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The current window attributes are copied first so that only size and gravity change;
        // this happens in onResume, when the dialog window exists.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getDialog().getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(params);
    }

    @OnClick(R.id.tv_cancel)
    void onCancel() {
        getDialog().dismiss();
    }

    /**
     * The cast assumes the host activity is a BaseActivity and throws ClassCastException
     * otherwise. The finish is requested before the dismiss.
     */
    @OnClick(R.id.tv_exit)
    void onExitApp() {
        ((BaseActivity) getActivity()).finishDelayed();
        getDialog().dismiss();
    }

    @OnCheckedChanged(R.id.cb_never_show_again)
    void onCheckedChanged(boolean isChecked) {
        // Runs on every change, so unchecking the box writes false back.
        SharedPreference.setBoolean(getContext(), ".EXIT_APP_PREF", isChecked);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadExitAds();
    }
}
