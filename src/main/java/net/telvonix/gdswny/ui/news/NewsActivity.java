package net.telvonix.gdswny.ui.news;

import net.telvonix.gdswny.ui.base_activity.PlainTitledActivity;

/**
 * The "新闻中心" module screen.
 */
public class NewsActivity extends PlainTitledActivity {

    public NewsActivity() {
        super("新闻中心");
    }
}
