package com.elvarel.media.music.ui.player;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.elvarel.media.music.ui.player.fragments.player.PlayingPlayerFragment;
import com.elvarel.media.music.ui.player.fragments.playing.PlayingListFragment;

/**
 * Two fixed pages. Position 0 comes from PlayingListFragment.newInstance and 1 from
 * PlayingPlayerFragment.newInstance.
 */
public class PlayerPagerAdapter extends FragmentStatePagerAdapter {

    public PlayerPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return PlayingListFragment.newInstance();
            case 1:
                return PlayingPlayerFragment.newInstance();
            // Any other position yields null, so the count returned by getCount must stay 2.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

}
