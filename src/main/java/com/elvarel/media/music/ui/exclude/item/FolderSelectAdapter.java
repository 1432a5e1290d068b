/*
 * Backs a RecyclerView of folder rows whose checkboxes build a multi-select list, and reports each
 * row's buttons to a FolderSelectListener. The adapter reads the caller's folder list directly, so
 * the caller changes that list and then calls a notify method. Each ViewHolder fills its row from
 * folders at bind time and keeps its checkbox in step with selectedFolders. Its click handlers add
 * to or remove from that same list, which getSelectedFolders returns by reference. The mode flag
 * is fixed at construction and only chooses the row icons.
 */
package com.elvarel.media.music.ui.exclude.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvarel.media.music.R;
import com.elvarel.media.music.data.models.Folder;
import com.elvarel.media.music.ui.base.BaseViewHolder;
import com.elvarel.media.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class FolderSelectAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Held by reference and not copied, so getItemCount and bind always read the caller's current
     * contents.
     */
    private List<Folder> folders;
    /**
     * Membership is tested with List.contains, so it depends on Folder's equals. It lives in the
     * adapter, so it survives row recycling.
     */
    private List<Folder> selectedFolders = new ArrayList<>();
    private FolderSelectListener listener;
    private Context context;

    private boolean isShowMode = false;

    public FolderSelectAdapter(Context context, List<Folder> folders, boolean isShowMode, FolderSelectListener listener) {
        this.context   = context;
        this.folders   = folders;
        this.isShowMode = isShowMode;
        this.listener  = listener;
    }

    public List<Folder> getSelectedFolders() {
        return selectedFolders;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    /**
     * Empties the selection and rebinds every row, so no checkbox stays ticked.
     */
    public void clearSelection() {
        selectedFolders.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_folder_select, parent, false);
        return new FolderSelectAdapter.ViewHolder(view);
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.cbItemFolderSelected)
        CheckBox cbItemFolderSelected;
        @BindView(R.id.iv_item_folder_avatar)
        ImageView ivItemFolderAvatar;
        @BindView(R.id.tv_item_folder_title)
        TextView tvItemFolderTitle;
        @BindView(R.id.tv_item_folder_path)
        TextView tvItemFolderPath;
        @BindView(R.id.btn_show)
        ImageButton btnShow;
        @BindView(R.id.btn_info)
        ImageButton btnInfo;
        @BindView(R.id.rl_folder)
        RelativeLayout rlFolder;

        /**
         * The icons are set here rather than in bind because isShowMode never changes after
         * construction, so every holder shows the same pair.
         */
        public ViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Button and folder icons depend on the adapter mode
            if(isShowMode) {
                btnShow.setImageResource(R.drawable.fixed_ic_show);
                ToastUtils.loadImage(itemView.getContext(), R.drawable.fixed_folder_hidden, R.drawable.fixed_folder_hidden, ivItemFolderAvatar);
            }
            else {
                btnShow.setImageResource(R.drawable.fixed_ic_hide);
                ToastUtils.loadImage(itemView.getContext(), R.drawable.fixed_folder, R.drawable.fixed_folder, ivItemFolderAvatar);
            }
        }

        @Override
        protected void bindItem() {
            tvItemFolderTitle.setText("");
            tvItemFolderPath.setText("");
        }

        @Override
        public void bind(final int position) {
            super.bind(position);

            Folder folder = folders.get(position);
            tvItemFolderTitle.setText(folder.getName());
            tvItemFolderPath.setText(folder.getPath());

            // A recycled holder may still have a ticked checkbox from an earlier row, so the state
            // is set both ways on every bind.
            if(selectedFolders.contains(folder)) {
                cbItemFolderSelected.setChecked(true);
            }
            else {
                cbItemFolderSelected.setChecked(false);
            }

            // The listeners are replaced on every bind, so they capture this row's folder and
            // position rather than those of the row the holder showed last.
            itemView.setOnClickListener(v -> {
                if(selectedFolders.contains(folder)) {
                    selectedFolders.remove(folder);
                    cbItemFolderSelected.setChecked(false);
                }
                else {
                    selectedFolders.add(folder);
                    cbItemFolderSelected.setChecked(true);
                }
            });

            // The folder is added to the selection before the listener runs, so a listener that
            // reads getSelectedFolders sees it. For example, if nothing was selected before, the
            // selection then holds only this folder.
            btnShow.setOnClickListener(v -> {
                selectedFolders.add(folder);
                listener.onShowFolder(position, folder);
            });

            btnInfo.setOnClickListener(v -> listener.onInfoFolder(position, folder));
        }
    }
}
