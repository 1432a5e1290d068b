/*
 * Declares an abstract subclass of BaseFragment that adds no members of its own.
 */
package com.elvarel.media.music.ui.exclude;

import com.elvarel.media.music.ui.base.BaseFragment;

public abstract class ExcludeBaseFragment extends BaseFragment {
}
