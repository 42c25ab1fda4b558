/*
 * Binds PoiKeywordSearchActivity's keyword field and result list and sends taps on the search
 * button to target.onClick(). This runs inside ButterKnife.inject, after the layout is set.
 */
package com.bellazo.mrs.activity.merchant.map;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.bellazo.mrs.R;

public class PoiKeywordSearchActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PoiKeywordSearchActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_keyword, "field 'etKeyword'");
    target.etKeyword = (EditText) view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = (ListView) view;
    view = finder.findRequiredView(source, R.id.btn_search, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick();
        }
      });
  }
}
