/*
 * Builds a four-tab CMS screen in which each tab's indicator comes from TabHostUtils with a label
 * string and an icon. The frontpage and popular tabs both open CmsEntriesList and differ only in
 * the intent action they carry. The categories and sections tabs open their own list activities
 * with plain intents.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.ixvetec.R;
import com.ixvetec.util.TabHostUtils;

/**
 * Main CMS tab activity
 */
public class CmsTab extends BaseTabActivity {

  private static final String TAG = CmsTab.class.getSimpleName();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.cms_tab);
    TabHost tabHost = getTabHost();

    TabHost.TabSpec spec;
    // Tabs appear in the order addTab is called, so the frontpage tab comes first; the tag strings
    // only identify tabs inside the TabHost.
    spec = tabHost.newTabSpec("recent").setIndicator(
        TabHostUtils.createTabIndicator(this, tabHost, R.string.cms_frontpage_tab_text, R.drawable.ic_tab_recententries))
        .setContent(getCmsEntriesIntent("LIST_CMS_FRONTPAGE_ACTION"));
    tabHost.addTab(spec);

    spec = tabHost.newTabSpec("popular").setIndicator(
        TabHostUtils.createTabIndicator(this, tabHost, R.string.cms_popular_tab_text, R.drawable.ic_tab_bestentries)).setContent(
        getCmsEntriesIntent("LIST_CMS_POPULAR_ACTION"));
    tabHost.addTab(spec);

    // Unlike the first two tabs, these intents carry no action, only the target class.
    spec = tabHost.newTabSpec("categories")
        .setIndicator(
            TabHostUtils.createTabIndicator(this, tabHost, R.string.cms_categories_tab_text, R.drawable.ic_tab_categories))
        .setContent(new Intent().setClass(this, CmsCategoriesList.class));
    tabHost.addTab(spec);

    spec = tabHost.newTabSpec("sections")
        .setIndicator(TabHostUtils.createTabIndicator(this, tabHost, R.string.cms_sections_tab_text, R.drawable.pm_tab_folders))
        .setContent(new Intent().setClass(this, CmsSectionList.class));
    tabHost.addTab(spec);

  }

  /**
   * Generates an intent to launch the CMS entries list activity
   *
   * @param action the action that the activity will need to perform
   * @return the intent
   */
  private Intent getCmsEntriesIntent(String action) {
    // The action string is the only data passed; no extras are set, so the two entries tabs are
    // told apart by getAction alone.
    Intent intent = new Intent().setClass(this, CmsEntriesList.class);
    intent.setAction(action);
    return intent;
  }
}
