/*
 * Shows a fixed help screen. After ButterKnife binds the header, search icon and list,
 * setupHelpList sets the header title and hides the search icon. It then initialises AppUtils2
 * with this activity and fills lv_help through HelpListAdapter with four string resources, help_1
 * to help_4 in that order. The back icon only calls onBackPressed.
 */
package com.BrabeRel.Adele.Activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BrabeRel.Adele.Adapters.HelpListAdapter;
import com.BrabeRel.Adele.Application.BaseActivity;
import com.BrabeRel.Adele.R;
import com.BrabeRel.Adele.UtilityClass.AppUtils2;

import java.util.ArrayList;

public class HelpActivity extends BaseActivity {

    @BindView(R.id.tv_header_name)    TextView tv_header_name;
    @BindView(R.id.iv_search) ImageView iv_search;
    @BindView(R.id.lv_help)
    ListView lv_help;

    ArrayList<String> helpItems;

    HelpListAdapter adapter;
    Context context;

    private void setupHelpList()
    {
        context = this;
        // The title is a literal here, not a string resource.
        tv_header_name.setText("Help");
        iv_search.setVisibility(View.GONE);
        lv_help.setDivider(null);

        AppUtils2.initialize(context);

        helpItems = new ArrayList<>();
        helpItems.add(getString(R.string.help_1));
        helpItems.add(getString(R.string.help_2));
        helpItems.add(getString(R.string.help_3));
        helpItems.add(getString(R.string.help_4));

        adapter = new HelpListAdapter(context,helpItems);
        lv_help.setAdapter(adapter);
    }

    @OnClick(R.id.iv_back_home)
    public void SetBack()
    {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Must run before setupHelpList, which uses all three bound views.
        ButterKnife.bind(HelpActivity.this);

        setupHelpList();
    }
}
