/*
 * Shows a list of FileItem entries as rows holding the file name and an icon picked by the entry's
 * type.
 */
package com.BrabeRel.Adele.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.BrabeRel.Adele.R;
import com.BrabeRel.Adele.UtilityClass.AppUtils;

import app.model.FileItem;

import java.util.ArrayList;

public class FileListAdapter extends BaseAdapter {

    LayoutInflater inflater;
    ArrayList<FileItem> files;

    public FileListAdapter(Context context, ArrayList<FileItem> files) {
        this.files = files;
        // The inflater is taken once from the context's system service and kept for every row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup) {

        convertView = inflater.inflate(R.layout.file_list_item, viewGroup, false);
        TextView filename = convertView.findViewById(R.id.fname);
        filename.setText(files.get(pos).getName());

        ImageView imgFile = convertView.findViewById(R.id.imgfile);
        // Directories get the folder icon first; other entries get the music icon when
        // AppUtils.isMp3File accepts the name and the plain file icon otherwise, so a directory
        // called "a.mp3" still shows as a folder.
        imgFile.setImageResource(files.get(pos).isDirectory() ? R.drawable.vac_folder :
                (AppUtils.isMp3File(files.get(pos).getName())) ? R.drawable.vac_ic_music : R.drawable.vac_file);

        return convertView;
    }
}
