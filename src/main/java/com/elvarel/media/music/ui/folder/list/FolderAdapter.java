/*
 * Feeds a list of Folder items into a RecyclerView, one item_folder row per folder. The adapter
 * keeps the caller's list reference as given, so whoever owns that list must call a notify method
 * after changing it. Each row's ViewHolder is bound by ButterKnife and fills its texts from the
 * folder. It picks an icon by asking the database whether the folder is excluded, and forwards
 * taps on the row and on its more button to the FolderItemListener, which may be null.
 */
package com.elvarel.media.music.ui.folder.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvarel.media.music.R;
import com.elvarel.media.music.data.models.Folder;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.ui.base.BaseViewHolder;
import com.elvarel.media.music.utils.DebouncedClickListener;
import com.elvarel.media.music.utils.ToastUtils;
import com.utility.UtilsLib;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    private List<Folder> folders;
    private FolderItemListener listener;

    public FolderAdapter(Context context, List<Folder> folders, FolderItemListener listener) {
        this.context = context;
        this.folders = folders;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself, and the parent is
        // still passed so the row's layout params apply.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_folder, parent, false));
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.ib_item_folder_more)
        ImageButton ibItemFolderMore;
        @BindView(R.id.iv_item_folder_avatar)
        ImageView ivItemFolderAvatar;
        @BindView(R.id.rl_folder)
        RelativeLayout rlFolder;
        @BindView(R.id.tv_item_folder_created)
        TextView tvItemFolderCreated;
        @BindView(R.id.tv_item_folder_path)
        TextView tvItemFolderPath;
        @BindView(R.id.tv_item_folder_title)
        TextView tvItemFolderTitle;

        public ViewHolder(View view) {
            super(view);
            // Fills the @BindView fields through the generated
            // FolderAdapter$ViewHolder_ViewBinding.
            ButterKnife.bind(this, view);
        }

        @Override
        protected void bindItem() {
            tvItemFolderTitle.setText("");
            tvItemFolderPath.setText("");
            tvItemFolderCreated.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            // Rows are reused, so every text, the icon and both listeners are set again on each
            // bind, and the new listeners replace those left from the row's previous item.
            final Folder folder = folders.get(position);
            tvItemFolderTitle.setText(folder.getName());
            tvItemFolderPath.setText(folder.getPath());
            // The created value is formatted with a two-digit day, two-digit month and four-digit
            // year pattern.
            tvItemFolderCreated.setText(UtilsLib.getDateTime(folder.getCreated(), "dd/MM/yyyy"));

            // This database query runs on the main thread for every row that is bound.
            if (DatabaseManager.getInstance().getDaoHelper().isExcludeFolder(folder.getId())) {
                ToastUtils.loadImage(context, R.drawable.ic_folder_exclude, R.drawable.ic_folder_exclude, ivItemFolderAvatar);
            } else {
                ToastUtils.loadImage(context, R.drawable.ic_folder, R.drawable.ic_folder, ivItemFolderAvatar);
            }

            // position is the index captured at bind time, so if items move without a rebind, the
            // listener reports the older index.
            ibItemFolderMore.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onFolderMore(v, folder, position);
                }
            });

            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (listener != null) {
                        listener.onFolderClick(folder);
                    }
                }
            });
        }
    }
}
