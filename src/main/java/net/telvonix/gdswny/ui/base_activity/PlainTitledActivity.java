package net.telvonix.gdswny.ui.base_activity;

import android.os.Bundle;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.view.HeaderLayout;

/**
 * A module screen that this program holds nothing of: its header shows the module's title.
 */
public abstract class PlainTitledActivity extends BaseActivity {
    private final String title;

    protected PlainTitledActivity(String title) {
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_titled);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(title);
    }
}
