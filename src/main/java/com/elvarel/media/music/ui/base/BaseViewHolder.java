package com.elvarel.media.music.ui.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base viewholder for views to hide viewholder implementation
 */

public abstract class BaseViewHolder extends  RecyclerView.ViewHolder{
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The position is ignored, so subclasses bind from their own state.
     */
    public void bind(int position){
        bindItem();
    }

    protected abstract void bindItem();
}
