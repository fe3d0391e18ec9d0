/*
 * Shows a list of other apps, read first from the local AlbumDatabase and otherwise fetched from
 * the server in pages by AppListFetchTask. Replies come back to onAppListResult or onAppListError
 * with code 1 for a first page and 2 for a following one. The shared apps list, appCount offset
 * and noMoreRecords flag tie loading, paging and display together: each result replaces or extends
 * apps, stores every entry in the database and then calls showApps. More than five apps appear as
 * a paged grid, one to five as fixed card layouts inflated from a ViewStub. Icons come from saved
 * thumbnail files or the remote icon URL.
 */
package com.BrabeRel.Adele.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ad.preferences.AlbumDatabase;

import app.model.MoreApp;
import app.model.SelectionState;

import com.BrabeRel.Adele.Adapters.MoreAppRvAdapter;
import com.BrabeRel.Adele.Application.BaseActivity;
import com.BrabeRel.Adele.Application.MyApplication;
import com.BrabeRel.Adele.R;
import com.BrabeRel.Adele.UtilityClass.AppConstants;
import com.BrabeRel.Adele.UtilityClass.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import app.lyrics.common.tasks.AppListFetchTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as the listener of each AppListFetchTask it starts, so every network reply is handled by
 * onAppListResult or onAppListError on this activity.
 */
public class MoreAppActivity extends BaseActivity implements AppListFetchTask.AppListListener {

    /**
     * jsonObject and jsonArray hold only the latest parsed reply and are reused by both parse
     * loops in onAppListResult.
     */
    JSONObject jsonObject;
    JSONArray jsonArray;
    /**
     * The list every view reads from. loadApps fills it from the database, a code 1 result
     * replaces it, and a code 2 result appends to it. The card binders and OnCardClick index into
     * it by position, so they need at least as many entries as cards.
     */
    ArrayList<MoreApp> apps;
    MoreAppRvAdapter adapter;
    AlbumDatabase dbHelper;
    /**
     * Offset sent as the start position of the next page request. loadApps sets it to the cached
     * count, a refresh resets it to 0, and each result raises it by one per kept entry. Example: a
     * list of 20 apps leaves 20, so the next page is asked for from position 20.
     */
    int appCount = 0;
    /**
     * Column count stored by getSpanCount. The starting value is returned only when the
     * orientation is neither portrait nor landscape.
     */
    int spanCount = 251;
    /**
     * Gates paging from the scroll listener: true while a page request is in flight and after the
     * server reports the end, false after any result arrives.
     */
    boolean noMoreRecords = false;
    /**
     * Chooses between loading a saved icon file and the remote URL. The adapter receives it when
     * it is built, so a change reaches the grid only when showApps builds a new adapter.
     */
    Boolean hasStoragePermission = false;
    ProgressDialog progressDialog;
    MyApplication app;
    AppUtils utils;
    Context context;
    /**
     * Shared by the runtime permission request and the settings screen opened for result, so both
     * callbacks recognise the same code.
     */
    private int storageRequestCode = 123;
    /**
     * Card size in pixels, computed in showApps from the screen width and span count and handed to
     * the grid adapter.
     */
    int cardWidth,
            cardHeight;

    @BindView(R.id.card_view)
    LinearLayout linearLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.iv_search)
    ImageView iv_search;
    @BindView(R.id.tv_header_name)
    TextView tv_header_name;
    @BindView(R.id.ll_no_data)
    LinearLayout ll_no_data;
    @BindView(R.id.ll_no_record)
    LinearLayout ll_no_record;
    @BindView(R.id.ll_no_internet)
    LinearLayout ll_no_internet;
    @BindView(R.id.view_stub)
    ViewStub viewStub;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The refresh layout inside the inflated card layout, found by bindFirstCard. It stays null
     * until a card layout has been bound, which is why both result callbacks test it before
     * stopping its spinner.
     */
    SwipeRefreshLayout moreAppSwipeLayout;

    /**
     * Positions in apps read by the card binders: card n shows apps.get(n - 1).
     */
    int firstIndex = 0,
            secondIndex = 1,
            thirdIndex = 2,
            fourthIndex = 3,
            fifthIndex = 4;

    /**
     * Views must be bound before initViews and loadApps run, since both use the bound fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);
        ButterKnife.bind(this);

        initViews();
        loadApps();
    }

    /**
     * Creates the helpers the other methods depend on (utils, dbHelper and the progress dialog)
     * and records whether storage permission is already held before asking for it.
     */
    private void initViews() {
        app = (MyApplication) getApplication();
        context = MoreAppActivity.this;
        tv_header_name.setText(getResources().getString(R.string.more_app));
        iv_search.setVisibility(View.GONE);

        utils = new AppUtils(MoreAppActivity.this);
        progressDialog = new ProgressDialog(MoreAppActivity.this, R.style.MyTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        dbHelper = new AlbumDatabase(MoreAppActivity.this);

        hasStoragePermission = utils.hasReadStoragePermission(this);
        // The request is made on each start. Its answer arrives later in
        // onRequestPermissionsResult, which updates hasStoragePermission there and not here.
        AppUtils.requestStoragePermission(MoreAppActivity.this, storageRequestCode);
    }

    /**
     * Shows the cached list when the database holds any apps and goes to the server only when it
     * is empty. With no network the no-internet view replaces the list. With an active VPN a
     * snackbar is shown and the method returns before the refresh listener below is attached.
     */
    private void loadApps() {
        // Resets the state views first, so a retry starts from the list view.
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        ll_no_internet.setVisibility(View.GONE);
        ll_no_data.setVisibility(View.GONE);
        ll_no_record.setVisibility(View.GONE);

        apps = dbHelper.getMoreApps();

        // The cached count becomes the paging offset, so the next page continues after the stored
        // entries.
        if (apps.size() > 0) {
            appCount = apps.size();
            showApps();
        } else if (utils.isNetworkConnected()) {
            if (utils.isVpnActive()) {
                utils.showSnackbar(linearLayout, getResources().getString(R.string.vpn_detected));
                return;
            } else {
                // The dialog is dismissed by whichever callback receives the reply.
                progressDialog.show();
                // The final argument is the result code handed back to onAppListResult and
                // onAppListError: 1 means a first page that replaces the list, and 2 means a following
                // page that is appended.
                AppListFetchTask fetchTask = new AppListFetchTask(app.getBaseUrl(), getPackageName(), String.valueOf(AppConstants.pageSize), String.valueOf(appCount), 1);
                // The listener is set before execute so the reply reaches this activity.
                fetchTask.listener = MoreAppActivity.this;
                fetchTask.execute();
            }
        } else {
            ll_no_internet.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }

        // A pull to refresh resets the offset to 0 and asks for a first page, so the reply
        // replaces both the list and the cache instead of appending. Without network the spinner
        // is stopped at once, since no callback will arrive to stop it.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (utils.isNetworkConnected()) {
                    if (utils.isVpnActive()) {
                        utils.showSnackbar(linearLayout, getResources().getString(R.string.vpn_detected));
                    } else {
                        appCount = 0;
                        AppListFetchTask fetchTask = new AppListFetchTask(app.getBaseUrl(), getPackageName(), String.valueOf(AppConstants.pageSize), String.valueOf(appCount), 1);
                        fetchTask.listener = MoreAppActivity.this;
                        fetchTask.execute();
                    }
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Fetches the next page, starting at offset appCount. noMoreRecords is set to true before the
     * request so that further scroll events do not start duplicate requests while this one is in
     * flight. Only onAppListResult sets it back to false, and a "no record found" reply keeps it
     * true.
     */
    private void loadMoreApps() {
        // With no network or an active VPN nothing is requested and noMoreRecords is left
        // unchanged, so the next scroll tries again.
        if (utils.isNetworkConnected()) {
            if (utils.isVpnActive()) {
                utils.showSnackbar(linearLayout, getResources().getString(R.string.vpn_detected));
            } else {
                progressDialog.show();
                noMoreRecords = true;
                AppListFetchTask fetchTask = new AppListFetchTask(app.getBaseUrl(), getPackageName(), String.valueOf(AppConstants.pageSize), String.valueOf(appCount), 2);
                fetchTask.listener = MoreAppActivity.this;
                fetchTask.execute();
            }
        }
    }

    /**
     * Draws the current apps list and picks the layout from its size. It runs after each result
     * and after a storage grant, so it must cope with being called again on an already drawn
     * screen.
     */
    private void showApps() {
        // A card layout inflated by an earlier call is put back as the stub, so a changed list
        // size shows the grid or the card layout of its own size.
        View cards = findViewById(R.id.swipe_more_app);
        if (cards != null) {
            ViewGroup parent = (ViewGroup) cards.getParent();
            parent.addView(viewStub, parent.indexOfChild(cards));
            parent.removeView(cards);
        }
        // More than five apps use the grid inside the main refresh layout.
        if (apps.size() > 5) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            // The screen width is split into span count plus 0.8 shares. Example: 1080 pixels in
            // portrait with 4 spans gives 1080 / 4.8 = 225 for cardWidth, and 225 + 225 / 2 = 337
            // for cardHeight with integer division.
            double width = displayMetrics.widthPixels;
            width = width / (getSpanCount() + .8);
            cardWidth = (int) width;

            cardHeight = cardWidth + (cardWidth / 2);

            // A further page or a refresh keeps the grid's layout manager and swaps the adapter in
            // place, so the grid stays where it was scrolled to. The one scroll listener is replaced.
            final GridLayoutManager layoutManager = recyclerView.getLayoutManager() instanceof GridLayoutManager
                    ? (GridLayoutManager) recyclerView.getLayoutManager() : new GridLayoutManager(recyclerView.getContext(), getSpanCount());
            recyclerView.setLayoutManager(layoutManager);
            // A new adapter is built on each call so it carries the current list, permission flag
            // and card size.
            adapter = new MoreAppRvAdapter(MoreAppActivity.this, apps, hasStoragePermission, cardWidth, cardHeight);
            recyclerView.swapAdapter(adapter, false);

            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    // Asks for the next page once the last item comes into view. Example: 8
                    // visible children starting at position 16 in a list of 24 gives 24 >= 24. The
                    // test on firstVisibleItemPosition skips the -1 reported when no item is laid
                    // out.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0) {
                        // Stops repeated calls while a request is in flight and after the server
                        // has reported the end.
                        if (!noMoreRecords) {
                            loadMoreApps();
                        }
                    }
                }
            });
        } else {
            // Up to five apps are shown in fixed card layouts instead of the grid
            swipeRefreshLayout.setVisibility(View.GONE);
            // Exceptions from inflating or binding a card layout are caught and printed, leaving
            // the screen as it was.
            try {
                // Each case picks the layout with exactly that many cards and calls the binder for
                // the last card, which binds the earlier cards first. A size of 0 matches no case,
                // so no cards are shown while the grid stays hidden.
                switch (apps.size()) {
                    case 5:
                        viewStub.setLayoutResource(R.layout.more_app_five);
                        // A ViewStub loses its parent once it has been inflated. The start of
                        // showApps puts it back, so each call inflates the layout for this size.
                        if (viewStub.getParent() != null) {
                            viewStub.inflate();
                        }
                        bindFifthCard();
                        break;

                    case 4:
                        viewStub.setLayoutResource(R.layout.more_app_four);
                        if (viewStub.getParent() != null) {
                            viewStub.inflate();
                        }

                        bindFourthCard();
                        break;

                    case 3:
                        viewStub.setLayoutResource(R.layout.more_app_three);
                        if (viewStub.getParent() != null) {
                            viewStub.inflate();
                        }

                        bindThirdCard();
                        break;

                    case 2:
                        viewStub.setLayoutResource(R.layout.more_app_two);
                        if (viewStub.getParent() != null) {
                            viewStub.inflate();
                        }

                        bindSecondCard();
                        break;

                    case 1:
                        viewStub.setLayoutResource(R.layout.more_app_one);

                        if (viewStub.getParent() != null) {
                            viewStub.inflate();
                        }

                        bindFirstCard();
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills card 1 and wires the refresh gesture of the inflated layout. The gesture works like
     * the main one, with offset 0 and code 1, so its reply replaces the list. Each larger binder
     * calls this one first, so every card layout gets the gesture.
     */
    private void bindFirstCard() {
        ImageView appImage = findViewById(R.id.iv_app_image_1);
        TextView appName = findViewById(R.id.tv_app_name_1);
        TextView appDescription = findViewById(R.id.tv_app_description_1);
        moreAppSwipeLayout  = findViewById(R.id.swipe_more_app);
        moreAppSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (utils.isNetworkConnected()) {
                    if (utils.isVpnActive()) {
                        utils.showSnackbar(linearLayout, getResources().getString(R.string.vpn_detected));
                    } else {
                        appCount = 0;
                        AppListFetchTask fetchTask = new AppListFetchTask(app.getBaseUrl(), getPackageName(), String.valueOf(AppConstants.pageSize), String.valueOf(appCount), 1);
                        fetchTask.listener = MoreAppActivity.this;
                        fetchTask.execute();
                    }
                } else {
                    // Without network no request is made, so the spinner is stopped here.
                    moreAppSwipeLayout.setRefreshing(false);
                }
            }
        });

        appName.setText(apps.get(firstIndex).getAppName());
        appDescription.setText(apps.get(firstIndex).getDescription());

        // The icon name is resolved against the thumbnail directory. The saved file is loaded only
        // when it exists, lies inside that directory and storage permission is held; otherwise the
        // icon base URL plus the icon name is loaded.
        File filePath = new File(utils.getThumbnailDirectory(), apps.get(firstIndex).getAppIcon());
        if (filePath.exists() && isInsideThumbnailDirectory(filePath)) {
            if (hasStoragePermission) {
                Glide.with(MoreAppActivity.this).
                        load(filePath)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                        .into(appImage);
            } else {
                Glide.with(MoreAppActivity.this).
                        load(AppConstants.GetMoreAppIcon() + apps.get(firstIndex).getAppIcon())
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                        .into(appImage);
            }
        } else {
            // With no usable saved file, the icon is shown from the remote URL and also fetched as
            // a bitmap so it can be written to the thumbnail directory for later visits.
            Glide.with(MoreAppActivity.this)
                    .load(AppConstants.GetMoreAppIcon() + apps.get(firstIndex).getAppIcon())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                    .into(appImage);

            Glide.with(MoreAppActivity.this)
                    .asBitmap()
                    .load(AppConstants.GetMoreAppIcon() + apps.get(firstIndex).getAppIcon())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            // filePath is the one taken when the request was made, so a
                            // list replaced meanwhile neither renames nor breaks the saved icon.
                            if (!isInsideThumbnailDirectory(filePath)) {
                                return;
                            }
                            // An existing file is deleted and recreated so the new bitmap replaces
                            // it. Any failure while writing is caught and printed and does not
                            // affect the icon already on screen.
                            try {
                                if (filePath.exists()) {
                                    filePath.delete();
                                }

                                if (!filePath.exists()) {
                                    filePath.createNewFile();
                                }
                                FileOutputStream outputStream = new FileOutputStream(filePath);
                                bitmap.compress(Bitmap.CompressFormat.PNG, 10, outputStream);
                                outputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Binds card 1 first, then card 2 from apps.get(1) with the same icon rules. It needs at least
     * two apps and a layout with a second card inflated.
     */
    private void bindSecondCard() {
        bindFirstCard();

        ImageView appImage = findViewById(R.id.iv_app_image_2);
        TextView appName = findViewById(R.id.tv_app_name_2);
        TextView appDescription = findViewById(R.id.tv_app_description_2);

        appName.setText(apps.get(secondIndex).getAppName());
        appDescription.setText(apps.get(secondIndex).getDescription());

        // Same lookup as card 1: a saved file is used only with storage permission and a passing
        // directory check.
        File filePath = new File(utils.getThumbnailDirectory(), apps.get(secondIndex).getAppIcon());
        if (filePath.exists() && isInsideThumbnailDirectory(filePath)) {
            if (hasStoragePermission) {
                Glide.with(MoreAppActivity.this).
                        load(filePath)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                        .into(appImage);
            } else {
                Glide.with(MoreAppActivity.this).
                        load(AppConstants.GetMoreAppIcon() + apps.get(secondIndex).getAppIcon())
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                        .into(appImage);
            }
        } else {
            Glide.with(MoreAppActivity.this)
                    .load(AppConstants.GetMoreAppIcon() + apps.get(secondIndex).getAppIcon())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                    .into(appImage);

            Glide.with(MoreAppActivity.this)
                    .asBitmap()
                    .load(AppConstants.GetMoreAppIcon() + apps.get(secondIndex).getAppIcon())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            // Only a path inside the thumbnail directory is written.
                            if (!isInsideThumbnailDirectory(filePath)) {
                                return;
                            }
                            try {
                                if (filePath.exists()) {
                                    filePath.delete();
                                }

                                if (!filePath.exists()) {
                                    filePath.createNewFile();
                                }
                                FileOutputStream outputStream = new FileOutputStream(filePath);
                                bitmap.compress(Bitmap.CompressFormat.PNG, 10, outputStream);
                                outputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Binds cards 1 and 2 through bindSecondCard, then card 3 from apps.get(2). It needs at least
     * three apps.
     */
    private void bindThirdCard() {
        bindSecondCard();

        ImageView appImage = findViewById(R.id.iv_app_image_3);
        TextView appName = findViewById(R.id.tv_app_name_3);
        TextView appDescription = findViewById(R.id.tv_app_description_3);

        appName.setText(apps.get(thirdIndex).getAppName());
        appDescription.setText(apps.get(thirdIndex).getDescription());

        // The icon is chosen by the same saved-file rules as the earlier cards.
        File filePath = new File(utils.getThumbnailDirectory(), apps.get(thirdIndex).getAppIcon());
        if (filePath.exists() && isInsideThumbnailDirectory(filePath)) {
            if (hasStoragePermission) {
                Glide.with(MoreAppActivity.this).
                        load(filePath)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                        .into(appImage);
            } else {
                Glide.with(MoreAppActivity.this).
                        load(AppConstants.GetMoreAppIcon() + apps.get(thirdIndex).getAppIcon())
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                        .into(appImage);
            }
        } else {
            Glide.with(MoreAppActivity.this)
                    .load(AppConstants.GetMoreAppIcon() + apps.get(thirdIndex).getAppIcon())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                    .into(appImage);

            Glide.with(MoreAppActivity.this)
                    .asBitmap()
                    .load(AppConstants.GetMoreAppIcon() + apps.get(thirdIndex).getAppIcon())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            if (!isInsideThumbnailDirectory(filePath)) {
                                return;
                            }
                            try {
                                if (filePath.exists()) {
                                    filePath.delete();
                                }

                                if (!filePath.exists()) {
                                    filePath.createNewFile();
                                }
                                FileOutputStream outputStream = new FileOutputStream(filePath);
                                bitmap.compress(Bitmap.CompressFormat.PNG, 10, outputStream);
                                outputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Binds cards 1 to 3 through the chain, then card 4 from apps.get(3). It needs at least four
     * apps.
     */
    private void bindFourthCard() {
        bindThirdCard();

        ImageView appImage = findViewById(R.id.iv_app_image_4);
        TextView appName = findViewById(R.id.tv_app_name_4);
        TextView appDescription = findViewById(R.id.tv_app_description_4);

        appName.setText(apps.get(fourthIndex).getAppName());
        appDescription.setText(apps.get(fourthIndex).getDescription());

        // The icon is chosen by the same saved-file rules as the earlier cards.
        File filePath = new File(utils.getThumbnailDirectory(), apps.get(fourthIndex).getAppIcon());
        if (filePath.exists() && isInsideThumbnailDirectory(filePath)) {
            if (hasStoragePermission) {
                Glide.with(MoreAppActivity.this).
                        load(filePath)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                        .into(appImage);
            } else {
                Glide.with(MoreAppActivity.this).
                        load(AppConstants.GetMoreAppIcon() + apps.get(fourthIndex).getAppIcon())
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                        .into(appImage);
            }
        } else {
            Glide.with(MoreAppActivity.this)
                    .load(AppConstants.GetMoreAppIcon() + apps.get(fourthIndex).getAppIcon())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                    .into(appImage);
            Glide.with(MoreAppActivity.this)
                    .asBitmap()
                    .load(AppConstants.GetMoreAppIcon() + apps.get(fourthIndex).getAppIcon())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            if (!isInsideThumbnailDirectory(filePath)) {
                                return;
                            }
                            try {
                                if (filePath.exists()) {
                                    filePath.delete();
                                }

                                if (!filePath.exists()) {
                                    filePath.createNewFile();
                                }
                                FileOutputStream outputStream = new FileOutputStream(filePath);
                                bitmap.compress(Bitmap.CompressFormat.PNG, 10, outputStream);
                                outputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Binds cards 1 to 4 through the chain, then card 5 from apps.get(4). It is reached only when
     * the list holds exactly five apps.
     */
    private void bindFifthCard() {
        bindFourthCard();
        ImageView appImage = findViewById(R.id.iv_app_image_5);
        TextView appName = findViewById(R.id.tv_app_name_5);
        TextView appDescription = findViewById(R.id.tv_app_description_5);

        appName.setText(apps.get(fifthIndex).getAppName());
        appDescription.setText(apps.get(fifthIndex).getDescription());

        // The icon is chosen by the same saved-file rules as the earlier cards.
        File filePath = new File(utils.getThumbnailDirectory(), apps.get(fifthIndex).getAppIcon());
        if (filePath.exists() && isInsideThumbnailDirectory(filePath)) {
            if (hasStoragePermission) {
                Glide.with(MoreAppActivity.this).
                        load(filePath)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                        .into(appImage);
            } else {
                Glide.with(MoreAppActivity.this).
                        load(AppConstants.GetMoreAppIcon() + apps.get(fifthIndex).getAppIcon())
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                        .into(appImage);
            }
        } else {
            Glide.with(MoreAppActivity.this)
                    .load(AppConstants.GetMoreAppIcon() + apps.get(fifthIndex).getAppIcon())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                    .into(appImage);

            Glide.with(MoreAppActivity.this)
                    .asBitmap()
                    .load(AppConstants.GetMoreAppIcon() + apps.get(fifthIndex).getAppIcon())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            if (!isInsideThumbnailDirectory(filePath)) {
                                return;
                            }
                            try {
                                if (filePath.exists()) {
                                    filePath.delete();
                                }

                                if (!filePath.exists()) {
                                    filePath.createNewFile();
                                }
                                FileOutputStream outputStream = new FileOutputStream(filePath);
                                bitmap.compress(Bitmap.CompressFormat.PNG, 10, outputStream);
                                outputStream.close();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * The header's back icon behaves like the system back action.
     */
    @OnClick(R.id.iv_back)
    public void setHomeBack() {
        onBackPressed();
    }

    /**
     * The retry button on the state views runs the whole load again, reading the cache before the
     * server.
     */
    @OnClick(R.id.btn_retry)
    public void setRetry() {
        loadApps();
    }

    /**
     * Portrait gives 4 columns and landscape 6, and the value is stored in spanCount. Any other
     * orientation returns the stored value unchanged.
     */
    private int getSpanCount() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            spanCount = 4;
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            spanCount = 6;
        }
        return spanCount;
    }

    /**
     * Returns true only when the file's canonical path lies under the thumbnail directory.
     * Canonical paths resolve ".." and symbolic links, so an icon name like "../x.png" resolves
     * outside and is refused. A separator is appended to the base so a sibling such as "thumbs2"
     * does not pass as inside "thumbs". If either path cannot be resolved, the answer is false.
     */
    private boolean isInsideThumbnailDirectory(File file) {
        try {
            String base = new File(utils.getThumbnailDirectory(), ".").getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Handles clicks on the fixed-layout cards. The clicked view's id picks apps index 0 to 4, and
     * the store link, the rate_us_link string followed by that app's link, is opened with
     * ACTION_VIEW. Any exception, such as no app able to open the link or a missing entry, is
     * caught and printed.
     */
    public void OnCardClick(View v) {
        Intent intent;
        String storeUrl = "";
        try {
            switch (v.getId()) {
                case R.id.card_1:
                    storeUrl = getString(R.string.rate_us_link) + apps.get(0).getAppLink();

                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
                    startActivity(intent);
                    break;

                case R.id.card_2:
                    storeUrl = getString(R.string.rate_us_link) + apps.get(1).getAppLink();

                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
                    startActivity(intent);
                    break;

                case R.id.card_3:
                    storeUrl = getString(R.string.rate_us_link) + apps.get(2).getAppLink();

                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
                    startActivity(intent);
                    break;

                case R.id.card_4:
                    storeUrl = getString(R.string.rate_us_link) + apps.get(3).getAppLink();

                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
                    startActivity(intent);
                    break;

                case R.id.card_5:
                    storeUrl = getString(R.string.rate_us_link) + apps.get(4).getAppLink();

                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
                    startActivity(intent);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The settings screen does not return RESULT_OK, so the permission itself is checked.
        if (utils.hasReadStoragePermission(this)) {
            // This code is used both for the runtime request and for the settings screen opened
            // from the permission dialog. After a grant the list is redrawn so icons can load from
            // saved files.
            if (requestCode == storageRequestCode) {
                hasStoragePermission = true;
                showApps();
            }
        }
    }

    /**
     * A grant sets the flag. A denial where the system gives no rationale, as after the user has
     * chosen not to be asked again, opens a dialog whose OK button leads to this app's details in
     * system settings. The result of that screen returns to onActivityResult.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == storageRequestCode) {
            // A grant only rebinds when apps are already loaded. Otherwise onAppListResult binds
            // them later with the flag set.
            if ((grantResults.length == 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                hasStoragePermission = true;
                // If apps are already loaded, they are redrawn so cards and the new grid adapter
                // pick up the flag.
                if (apps.size() > 0) {
                    showApps();
                }
            } else {
                if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MoreAppActivity.this);
                    builder.setTitle(getString(R.string.permission))
                            .setMessage(getString(R.string.storage_permission))
                            .setCancelable(true)
                            .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The package scheme with this app's package name opens the
                                    // settings screen on this app.
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivityForResult(intent, storageRequestCode);
                                    Toast.makeText(MoreAppActivity.this, getString(R.string.grant_storage), Toast.LENGTH_SHORT).show();
                                }
                            })
                            .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                // Cancel only closes the dialog, and the permission stays denied.
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    builder.show();
                }
            }
        }
    }

    /**
     * Stops the progress dialog and both refresh spinners and reports the error. Only a failed
     * first page swaps the list for the no-data view. A failed further page leaves the list and
     * keeps noMoreRecords true, so paging stays stopped until a later result clears it.
     */
    @Override
    public void onAppListError(String error, int code, SelectionState state) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        swipeRefreshLayout.setRefreshing(false);
        if (moreAppSwipeLayout != null)
            moreAppSwipeLayout.setRefreshing(false);
        utils.reportError(app.getBaseUrl(), error, "OnErrorFind", state);
        if (code == 1) {
            ll_no_data.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the state views and spinners and sets noMoreRecords back to false before parsing, so
     * paging is allowed again unless this reply ends it.
     */
    @Override
    public void onAppListResult(String response, int code, SelectionState state) {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        ll_no_internet.setVisibility(View.GONE);
        ll_no_data.setVisibility(View.GONE);
        ll_no_record.setVisibility(View.GONE);
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        noMoreRecords = false;
        swipeRefreshLayout.setRefreshing(false);
        if (moreAppSwipeLayout != null)
            moreAppSwipeLayout.setRefreshing(false);
        switch (code) {
            case 1:
                try {
                    // The server marks the end with the JSON string literal "no record found",
                    // quotes included, compared without regard to case. For a first page this
                    // shows the no-record view in place of the list.
                    if (response.toLowerCase().equalsIgnoreCase("\"no record found\"")) {
                        noMoreRecords = true;
                        ll_no_record.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                    } else {
                        // A first page replaces everything: a new list, an emptied database table
                        // and a cleared thumbnail cache, so icons are saved again for the new
                        // entries.
                        jsonArray = new JSONArray(response);
                        apps = new ArrayList<>();
                        apps.clear();

                        dbHelper.deleteMoreApps();
                        utils.clearThumbnailCache();

                        // Entries that are not JSON objects are skipped and not counted. Missing
                        // keys give 0 from optInt and empty text from optString.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.optJSONObject(i);
                            if (jsonObject != null) {
                                MoreApp item = new MoreApp();
                                item.assignAppId = jsonObject.optInt("Assignapp_ID");
                                item.assignAppPackage = jsonObject.optString("Assignapp_Package");
                                item.appName = jsonObject.optString("App_Name");
                                item.appPackage = jsonObject.optString("App_Package");
                                item.appLink = jsonObject.optString("App_Link");
                                item.appIcon = jsonObject.optString("App_Icon");
                                item.priorityId = jsonObject.optString("PriorityID");
                                item.description = jsonObject.optString("Description");
                                item.entryDate = jsonObject.optString("EntryDate");

                                // Each kept entry is stored as it is parsed, so the next start can
                                // show it from the cache.
                                dbHelper.insertMoreApp(item.assignAppId, item.assignAppPackage, item.appName, item.appPackage,
                                        item.appLink, item.appIcon, item.priorityId, item.description, item.entryDate);
                                apps.add(item);
                                appCount = appCount + 1;
                            }
                        }
                        if (apps != null) {
                            showApps();
                        }
                    }
                } catch (Exception e) {
                    // A parse failure is reported and the no-data view replaces the list.
                    e.printStackTrace();
                    utils.reportError(app.getBaseUrl(), e.toString(), "OnResultOut", state);
                    ll_no_data.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                }
                break;

            // A further page appends to the list and the cache and then redraws. An end marker
            // sets noMoreRecords so scrolling stops asking.
            case 2:
                try {
                    if (response.toLowerCase().equalsIgnoreCase("\"no record found\"")) {
                        noMoreRecords = true;
                    } else {
                        jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.optJSONObject(i);
                            if (jsonObject != null) {
                                MoreApp item = new MoreApp();
                                item.assignAppId = jsonObject.optInt("Assignapp_ID");
                                item.assignAppPackage = jsonObject.optString("Assignapp_Package");
                                item.appName = jsonObject.optString("App_Name");
                                item.appPackage = jsonObject.optString("App_Package");
                                item.appLink = jsonObject.optString("App_Link");
                                item.appIcon = jsonObject.optString("App_Icon");
                                item.priorityId = jsonObject.optString("PriorityID");
                                item.description = jsonObject.optString("Description");
                                item.entryDate = jsonObject.optString("EntryDate");

                                dbHelper.insertMoreApp(item.assignAppId, item.assignAppPackage, item.appName, item.appPackage,
                                        item.appLink, item.appIcon, item.priorityId, item.description, item.entryDate);
                                apps.add(item);
                                appCount = appCount + 1;
                            }
                        }
                        showApps();
                    }

                } catch (Exception e) {
                    // A parse failure is reported, and entries parsed before it stay in the list
                    // and cache. noMoreRecords stays false, so a later scroll asks again.
                    e.printStackTrace();
                    utils.reportError(app.getBaseUrl(), e.toString(), "OnResultOut", state);
                }
                break;
        }
    }

}
