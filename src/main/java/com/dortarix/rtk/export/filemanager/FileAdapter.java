/*
 * Shows a fixed array of File entries in a RecyclerView, one row per element in array order. Each
 * row shows the name and an icon chosen by isDirectory. For files, the options button builds an
 * ACTION_SEND intent carrying a content URI from FileProvider and opens a chooser. The array is
 * held as given and never changed here, so showing a new listing needs a new adapter.
 */
package com.dortarix.rtk.export.filemanager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dortarix.rtk.R;
import com.dortarix.rtk.databinding.ItemFileBinding;

import java.io.File;

/**
 * Lists the entries of one folder with a folder or file icon and the name. The options button of
 * a file shares it through the app's FileProvider.
 */
public class FileAdapter extends RecyclerView.Adapter<FileAdapter.ViewHolder> {
    /**
     * Must equal the authority of the app's FileProvider declaration; getUriForFile finds the
     * shareable paths through it.
     */
    private static final String AUTHORITY = "com.dortarix.rtk.provider";

    private final Context context;
    private final File[] files;

    public FileAdapter(Context context, File[] files) {
        this.context = context;
        this.files = files;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemFileBinding binding = ItemFileBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        File file = files[position];
        holder.binding.fileName.setText(file.getName());

        if (file.isDirectory()) {
            holder.binding.fileIcon.setImageResource(R.drawable.baseline_folder_24);
            // A folder cannot be sent as one attachment.
            holder.binding.fileOptions.setVisibility(View.GONE);
            // Holders are recycled, so a holder last bound to a file still has its share listener;
            // clearing it keeps a folder row from sharing that old file.
            holder.binding.fileOptions.setOnClickListener(null);
        } else {
            holder.binding.fileIcon.setImageResource(R.drawable.baseline_description_24);
            // Made visible again because this holder may have been hidden while it showed a
            // folder.
            holder.binding.fileOptions.setVisibility(View.VISIBLE);
            holder.binding.fileOptions.setOnClickListener(v -> shareFile(file));
        }
    }

    private void shareFile(File file) {
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Any file type can be listed, so no narrower MIME type is given. The read grant lets the
        // chosen app open the content URI without storage permission of its own.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser is titled with the file name. context must be able to start an activity,
        // such as the hosting Activity.
        context.startActivity(Intent.createChooser(intent, file.getName()));
    }

    @Override
    public int getItemCount() {
        return files.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemFileBinding binding;

        ViewHolder(ItemFileBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
