package com.garvevik.tree;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import java.util.Locale;

/**
 * Base of the app's screens: sets the content view and the action bar, whose Up arrow, shown when
 * a parent screen is reachable, goes back to the first parent class.
 */
public abstract class AndromoActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView();

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            if (!isToolbarEnabled()) {
                actionBar.hide();
            } else {
                actionBar.setDisplayHomeAsUpEnabled(hasParent());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home && hasParent()) {
            try {
                Intent parentIntent = new Intent(this, Class.forName(getParentClassNamesArray()[0]));
                parentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(parentIntent);
                finish();
                return true;
            } catch (ClassNotFoundException e) {
                // no parent to go up to
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean hasParent() {
        return isParentReachable() && getParentClassNamesArray().length > 0;
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /** Called when ads may be loaded again; screens with an ad area override it. */
    public void onDelayedAdLoad() {
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    public static final class ThemeHelper {

        /** True when the app's theme has the given name in its resource entry name, case ignored. */
        public boolean isEnabled(Context context, String name) {
            int theme = context.getApplicationInfo().theme;
            return theme != 0 && context.getResources().getResourceEntryName(theme)
                    .toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT));
        }
    }
}
