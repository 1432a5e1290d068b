/*
 * Serves as the abstract base for the app's fragments. It caches the hosting BaseActivity on
 * attach, routes its dialog calls there, and dismisses the activity's progress and message dialogs
 * when the fragment is destroyed. It paints the selected theme on each resume and hands back
 * presses to visible child fragments before popping its own child back stack. It reshapes the
 * optional ad layout on rotation as BaseActivity does, and can notify a RecyclerView adapter once
 * layout is not in progress. It also declares the empty ActivityHost interface that BaseActivity
 * implements.
 */
package com.elvarel.media.music.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.elvarel.media.music.R;
import com.elvarel.media.music.ui.player.fragments.player.PlayingPlayerFragment;
import com.elvarel.media.music.ui.player.fragments.playing.PlayingListFragment;
import com.elvarel.media.music.ui.theme.Theme;
import com.elvarel.media.music.ui.theme.ThemeManager;
import com.elvarel.media.music.utils.ToastUtils;

public abstract class BaseFragment extends Fragment implements BaseView {
    @BindView(R.id.ll_ads_root)
    LinearLayout llAdsRoot;
    @BindView(R.id.ll_ads_msg)
    LinearLayout llAdsMsg;
    @BindView(R.id.fl_ads_area)
    FrameLayout flAdsArea;
    /**
     * Theme last painted onto this fragment's view; null until the first painting applyTheme call.
     */
    private Theme currentTheme;
    /**
     * Bound to the looper of the thread that creates the fragment; only notifyAdapterWhenIdle uses
     * it.
     */
    private Handler handler = new Handler();

    /**
     * Set in onAttach only when the host is a BaseActivity. Otherwise it stays null, which makes
     * dismissMessageDialog, showMessage and the onDestroy cleanup do nothing.
     */
    private BaseActivity activity;

    public void dismissMessageDialog() {
        if (activity != null)
            activity.dismissMessageDialog();
    }


    public BaseActivity getBaseActivity() {
        return activity;
    }

    /**
     * Returns true when the press was consumed. A consuming child wins first; otherwise this
     * fragment pops one entry of its child back stack, but only if its user-visible hint is set
     * and the stack is not empty.
     */
    protected boolean handleBackPress() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // Delegate first to children fragments
        if (handleBackInChildren(fragmentManager)) {
            return true;
        }

        if (getUserVisibleHint()
                && fragmentManager.getBackStackEntryCount() > 0
        ) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    /**
     * Checks fragments in list order and stops at the first BaseFragment that consumes the press.
     * Null entries, non-BaseFragments and children failing isVisible() are skipped.
     */
    public static boolean handleBackInChildren(FragmentManager fragmentManager) {
        if (fragmentManager.getFragments() != null) {

            for (Fragment childFragment : fragmentManager.getFragments()) {
                if (childFragment != null && childFragment.isVisible() && childFragment instanceof BaseFragment) {
                    if (((BaseFragment) childFragment).handleBackPress()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a BaseActivity leaves activity null and skips the onFragmentAttached
        // hook.
        if (context instanceof BaseActivity) {
            this.activity = (BaseActivity) context;
            activity.onFragmentAttached();
        }
    }

    /**
     * Paints the view, and any toolbar or search box inside it, with the theme's left-to-right
     * gradient when the selected theme changed since the last paint. PlayingListFragment and
     * PlayingPlayerFragment instances are never painted here.
     */
    protected void applyTheme(View view) {
        Theme selectedTheme = ThemeManager.getInstance().getSelectedTheme();
        boolean shouldApply = ((currentTheme == null || !selectedTheme.equals(currentTheme)) && view != null)
                && (!(this instanceof PlayingListFragment) && !(this instanceof PlayingPlayerFragment));
        if (shouldApply) {
            currentTheme = selectedTheme;
            view.setBackground(ToastUtils.createGradientDrawable(activity, selectedTheme.colorLeft, selectedTheme.colorRight));
            if (view.findViewById(R.id.toolbar) != null)
                view.findViewById(R.id.toolbar).setBackground(ToastUtils.createGradientDrawable(activity, selectedTheme.colorLeft, selectedTheme.colorRight));
            if (view.findViewById(R.id.box_search) != null)
                view.findViewById(R.id.box_search).setBackground(ToastUtils.createGradientDrawable(activity, selectedTheme.colorLeft, selectedTheme.colorRight));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Base fragments add no options-menu items unless a subclass turns this back on.
        setHasOptionsMenu(false);
    }

    /**
     * Shown in the activity's single message dialog, so text from different fragments replaces one
     * another there.
     */
    public void showMessage(String message) {
        if (activity != null)
            this.activity.showProgressMessage(message);
    }

    /**
     * The dismissed dialogs belong to the activity and are shared by all its fragments, not only
     * ones this fragment opened.
     */
    @Override
    public void onDestroy() {
        if (activity != null)
            activity.dismissProgressDialog();
        if (activity != null)
            activity.dismissMessageDialog();
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // onFragmentShown runs each time the hint is set to true, repeats included; a false hint
        // does nothing.
        if (isVisibleToUser) {
            onFragmentShown();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // getView may be null here, in which case applyTheme paints nothing.
        applyTheme(getView());
    }

    public void onFragmentShown() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the same landscape side-by-side 1:2 split and portrait stacking as BaseActivity,
        // to this fragment's own ad views.
        if (llAdsRoot != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                llAdsRoot.setOrientation(LinearLayout.HORIZONTAL);
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).width = 0;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).weight = 1;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).height = LinearLayout.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).width = 0;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).weight = 2;
            } else {
                llAdsRoot.setOrientation(LinearLayout.VERTICAL);
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).weight = 0;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).height = LinearLayout.LayoutParams.WRAP_CONTENT;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).weight = 0;
            }
        }
    }


    /**
     * Empty interface that BaseActivity implements.
     */
    public interface ActivityHost {

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!(this instanceof PlayingPlayerFragment) && this instanceof PlayingListFragment) {

        }
    }

    /**
     * Notifies the adapter only once the RecyclerView's isComputingLayout() check is false. Until then it reposts
     * itself to the handler, with no retry limit.
     */
    protected void notifyAdapterWhenIdle(final RecyclerView recyclerView, final RecyclerView.Adapter adapter) {
        // Each recheck is a new message at the end of the queue, so work already queued, including
        // a layout pass, runs before the next test.
        handler.post(
                () -> {
                    if (!recyclerView.isComputingLayout()) {
                        adapter.notifyDataSetChanged();
                    } else {
                        notifyAdapterWhenIdle(recyclerView, adapter);
                    }
                }
        );
    }
}
