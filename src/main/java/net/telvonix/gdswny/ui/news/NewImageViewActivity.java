/*
 * Shows one news-page picture filling the screen: onCreate inflates the layout, makes a tap on the
 * image finish the activity, and then asks the shared ImageLoader to fetch the "url" extra into
 * that view.
 */
package net.telvonix.gdswny.ui.news;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;

/**
 * An image of a news page (extra "url"), enlarged to the whole screen; a tap closes it.
 */
public class NewImageViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_image_view);
        ImageView image = (ImageView) findViewById(R.id.news_image);
        // Set before loading starts, so a tap closes the screen even while the picture is still
        // downloading.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // ImageLoader.getInstance() must already have been configured by the app before this
        // activity opens.
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("url"), image);
    }
}
