package com.elvarel.media.music.ui.player;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.o;

import com.elvarel.media.music.ui.player.fragments.player.PlayingPlayerFragment;
import com.elvarel.media.music.ui.player.fragments.playing.PlayingListFragment;

/**
 * Two fixed pages. Position 0 comes from PlayingListFragment.I0 and 1 from
 * PlayingPlayerFragment.L0.
 */
public class PlayerPagerAdapter extends o {

    public PlayerPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment c(int position) {
        switch (position) {
            case 0:
                return PlayingListFragment.I0();
            case 1:
                return PlayingPlayerFragment.L0();
            // Any other position yields null, so the count returned by a must stay 2.
            default:
                return null;
        }
    }

    @Override
    public int a() {
        return 2;
    }

}
