/*
 * Binds the two annotated views of CompanySelectActivity. inject looks up the header and the list
 * by resource id and casts each into its field, and findRequiredView fails if a view is missing.
 * reset nulls both fields so the activity no longer holds the views.
 */
package net.telvonix.gdswny.ui.power.factorytarget;

import android.view.View;

import butterknife.ButterKnife;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.ui.view.xlist.XListView;

public class CompanySelectActivity$$ViewInjector<T extends net.telvonix.gdswny.ui.power.factorytarget.CompanySelectActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headerLayout, "field 'title'");
    target.title = finder.castView(view, R.id.headerLayout, "field 'title'");
    view = finder.findRequiredView(source, R.id.multi_select_listview, "field 'xListView'");
    target.xListView = finder.castView(view, R.id.multi_select_listview, "field 'xListView'");
  }

  @Override public void reset(T target) {
    target.title = null;
    target.xListView = null;
  }
}
