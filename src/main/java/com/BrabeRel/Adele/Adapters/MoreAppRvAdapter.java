/*
 * Shows other apps in a RecyclerView as cards, each with a rounded icon and a name and sized to
 * the width and height passed in. If the icon file is already in the thumbnail directory, it is
 * loaded from that file when fromLocal is true and from the remote icon address otherwise. If the
 * file is missing, the icon is downloaded as a bitmap, shown, and written to that directory so
 * later binds find it. Tapping a card opens the rate_us_link string followed by the app's package
 * name with ACTION_VIEW.
 */
package com.BrabeRel.Adele.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.model.MoreApp;

import com.BrabeRel.Adele.R;
import com.BrabeRel.Adele.UtilityClass.AppConstants;
import com.BrabeRel.Adele.UtilityClass.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class MoreAppRvAdapter extends RecyclerView.Adapter<MoreAppRvAdapter.MyViewHolder> {

    private ArrayList<MoreApp> apps;
    private String appLink;
    private AppUtils utils;
    /**
     * Matters only when the cached icon exists; with false, the existing file is ignored and the
     * icon is fetched from the network again.
     */
    Boolean fromLocal = false;
    /**
     * Pixel size applied to each card's layout params in onBindViewHolder.
     */
    int itemWidth, itemHeight;

    public MoreAppRvAdapter(Context context, ArrayList<MoreApp> list, Boolean fromLocal, int width, int height) {
        this.itemWidth = width;
        this.itemHeight = height;
        apps = list;
        this.utils = new AppUtils(context);
        this.fromLocal = fromLocal;
    }

    @Override
    public int getItemCount() {
        if (apps != null) {
            return apps.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        MoreApp moreApp = apps.get(position);
        final Context context = holder.rootView.getContext();
        holder.tv_app_name.setText(moreApp.getAppName());
        // Selecting and focusing the name lets a long name scroll as a marquee, if the layout sets
        // marquee ellipsizing.
        holder.tv_app_name.setSelected(true);
        holder.tv_app_name.requestFocus();
        // The icon name from the model is both the name of the cached file and the end of the
        // download address.
        File f = new File(utils.getThumbnailDirectory(), apps.get(position).getAppIcon());
        if (f.exists()) {
            if (fromLocal) {
                // All three paths round the corners with a radius of 20 pixels.
                Glide.with(context).load(f).apply(RequestOptions.bitmapTransform(new RoundedCorners((20))))
                  .into(holder.iv_app_image);
            } else {
                Glide.with(context).load(AppConstants.GetMoreAppIcon() + apps.get(position).getAppIcon())
                  .apply(RequestOptions.bitmapTransform(new RoundedCorners((20))))
                  .into(holder.iv_app_image);
            }
        } else {
            // Download the icon and cache it on disk
            Glide.with(context)
              .asBitmap()
              .load(AppConstants.GetMoreAppIcon() + apps.get(position).getAppIcon())
              .apply(RequestOptions.bitmapTransform(new RoundedCorners((20))))
              .into(new SimpleTarget<Bitmap>() {
                  @Override
                  public void onResourceReady(Bitmap resource,
                          Transition<? super Bitmap> transition) {
                      // A holder rebound to another row meanwhile keeps that row's icon.
                      if (holder.getAdapterPosition() == position) {
                          holder.iv_app_image.setImageBitmap(resource);
                      }
                      // The model is read again when the download finishes. Any existing copy is
                      // deleted before the new bitmap is written, so the file is always rewritten
                      // whole.
                      File file = new File(utils.getThumbnailDirectory(), apps.get(position).getAppIcon());
                      try {
                          if (file.exists()) {
                              file.delete();
                          }
                          if (!file.exists()) {
                              file.createNewFile();
                          }
                          FileOutputStream out = new FileOutputStream(file);
                          // Saved as PNG; if writing fails, the exception is only printed and the
                          // icon stays on screen.
                          resource.compress(Bitmap.CompressFormat.PNG, 10, out);
                          out.close();
                      } catch (Exception e) {
                          e.printStackTrace();
                      }
                  }
              });
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link is built at click time from this row's package name.
                appLink = context.getString(R.string.rate_us_link) + apps.get(position).getAppPackage();
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                  Uri.parse(appLink)));
            }
        });
        // Setting the size on every bind overrides the card size from the layout.
        holder.cardView.getLayoutParams().width = itemWidth;
        holder.cardView.getLayoutParams().height = itemHeight;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.singel_raw_more_app, parent, false);
        // The row spans the parent's width and wraps its height; the card inside is sized in
        // onBindViewHolder.
        view.setLayoutParams(new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT));
        // Adds 5 pixels of padding on the left, top and right, and none at the bottom.
        view.setPadding(5, 5, 5, 0);
        return new MyViewHolder(view);
    }

    /**
     * ButterKnife fills the three views in the constructor; rootView is the whole row and receives
     * the click.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_app_image)
        ImageView iv_app_image;
        @BindView(R.id.tv_app_name)
        TextView tv_app_name;
        @BindView(R.id.cv_more_app)
        CardView cardView;
        View rootView;

        MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            rootView = view;
        }
    }
}
