package com.elvarel.media.music.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * addFragment puts the fragment on top of what the container holds; showFragment replaces it.
 * With addToBackStack, Back returns to the previous content.
 */
public class FragmentNavigator {

    public static void addFragment(Fragment fragment, boolean addToBackStack, String tag, FragmentManager fragmentManager, int containerId) {
        commit(fragmentManager.beginTransaction().add(containerId, fragment, tag), addToBackStack, tag);
    }

    public static void showFragment(Fragment fragment, boolean addToBackStack, String tag, FragmentManager fragmentManager, int containerId) {
        commit(fragmentManager.beginTransaction().replace(containerId, fragment, tag), addToBackStack, tag);
    }

    private static void commit(FragmentTransaction transaction, boolean addToBackStack, String tag) {
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }
}
