/*
 * RecyclerView adapter over a list of image paths in which the string "add" marks a tile for
 * adding more. Each image tile shows a title field and a content field, and what the user types is
 * saved into two maps keyed by adapter position, which callers read through getTitles and
 * getContents. Clicks on an image or its delete icon go to an ImageActionListener with the
 * position. onCreateViewHolder and onBindViewHolder hand off to createHolder and bindItem.
 */
package com.nordeza.huaxia.geography.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.utils.ImageLoader;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.HashedMap;

public class ImageUploadAdapter extends RecyclerView.Adapter {

    private List<String> items;
    public ImageActionListener listener;
    private Context context;

    /**
     * Keys are adapter positions captured at bind time; a position gets an entry only after its
     * field has been edited, so a lookup for an untouched position returns null.
     */
    private Map<Integer, String> titles = new HashedMap();
    private Map<Integer, String> contents = new HashedMap();

    public interface ImageActionListener {
        void onImageClick(int position);        // 图片点击回调
        void onDeleteClick(int position);     // 删除图片点击回调
    }

    public ImageUploadAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public ImageViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.imageview_upload_item, parent, false);
        return new ImageViewHolder(view);
    }

    public void bindItem(final ImageViewHolder holder, final int position) {
        // The comparison is made on the stored string, so a null item here would throw.
        if (items.get(position).equals("add")) {
            holder.deleteButton.setVisibility(View.GONE);
            holder.titleEdit.setVisibility(View.GONE);
            holder.contentEdit.setVisibility(View.GONE);
            // The add tile drops the bordered background that image tiles use.
            holder.container.setBackground(null);
            holder.imageView.setImageResource(R.mipmap.add_images);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.titleEdit.setVisibility(View.VISIBLE);
            holder.contentEdit.setVisibility(View.VISIBLE);
            holder.container.setBackground(context.getResources().getDrawable(R.drawable.yello_zhijiao_bg));
            ImageLoader.loadHorizontalImage(context, items.get(position), holder.imageView);
        }

        // A recycled holder drops the watcher of the position it had, and shows this position's text.
        holder.titleEdit.removeTextChangedListener(holder.titleWatcher);
        // The old watcher is already removed, so this setText does not write back into the map; a
        // null lookup shows an empty field.
        holder.titleEdit.setText(titles.get(position));
        // The watcher captures this bind's position and holder, so typing updates only the entry
        // for the position last bound to this holder.
        holder.titleEdit.addTextChangedListener(holder.titleWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text is trimmed before storing, so input of only spaces is saved as "".
                String title = holder.titleEdit.getText().toString().trim();
                titles.put(position, title);
            }
        });

        holder.contentEdit.removeTextChangedListener(holder.contentWatcher);
        holder.contentEdit.setText(contents.get(position));
        holder.contentEdit.addTextChangedListener(holder.contentWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content = holder.contentEdit.getText().toString().trim();
                contents.put(position, content);
            }
        });

        // The listener is read at bind time, so rows bound before setListener get no click
        // handlers until they are bound again.
        if (listener != null) {
            // 图片点击事件
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the add tile and image tiles report through onImageClick, so the receiver
                    // must check the item at the position to tell them apart.
                    listener.onImageClick(position);
                }
            });
            // 图片删除事件
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDeleteClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Set this before the first bind so every row gets its click handlers.
     */
    public void setListener(ImageActionListener listener) {
        this.listener = listener;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        ImageView deleteButton;
        EditText titleEdit;
        EditText contentEdit;
        RelativeLayout container;
        /**
         * Kept on the holder so the next bind can remove the watchers added here.
         */
        TextWatcher titleWatcher, contentWatcher;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            deleteButton = (ImageView) itemView.findViewById(R.id.deleteImg);
            titleEdit = (EditText) itemView.findViewById(R.id.titleEdit);
            contentEdit = (EditText) itemView.findViewById(R.id.contentEdit);
            container = (RelativeLayout) itemView.findViewById(R.id.relativ);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder creates every holder through createHolder.
        bindItem((ImageViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parents, int viewType) {
        return createHolder(parents, viewType);
    }


    /**
     * Returns the map the watchers write into, not a copy, so it reflects every edit made up to
     * the call.
     */
    public Map<Integer, String> getTitles() {
        return titles;
    }

    public Map<Integer, String> getContents() {
        return contents;
    }
}
