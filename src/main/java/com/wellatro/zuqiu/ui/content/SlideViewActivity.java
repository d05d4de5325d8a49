/*
 * Shows an article's pictures as a swipeable slideshow. It reads the article and the tapped
 * picture's URL from the intent and closes at once if either is missing. It then finds that
 * picture's position in the article's image list, wires a ViewPager to an adapter and a page
 * listener that both get this activity, and opens on that position.
 */
package com.wellatro.zuqiu.ui.content;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseActivity;

import java.util.List;

import unnamed.NewsItem;
import unnamed.SlideViewPageListener;
import unnamed.SlideViewPagerAdapter;

/**
 * The article's pictures as a slideshow (extras card: the article, url: the tapped picture, count), opened at the
 * tapped picture; a tap on a picture closes it.
 */
public class SlideViewActivity extends HipuBaseActivity implements View.OnClickListener {
    public NewsItem card = null;
    public String imageUrl = null;
    public List<String> imageUrls = null;
    public int imageCount = 0;
    public int currentIndex = 0;
    public TextView pageIndicator = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide_view_layout);
        card = (NewsItem) getIntent().getSerializableExtra("card");
        imageUrl = getIntent().getStringExtra("url");
        if (card == null || imageUrl == null) {
            finish();
            return;
        }
        imageUrls = card.imageUrls;
        // A missing extra gives the default 1, and a zero or negative count is raised to 1.
        imageCount = Math.max(1, getIntent().getIntExtra("count", 1));
        // indexOf gives -1 for a URL not in the list, which is clamped to 0. For a list [a, b, c],
        // url b opens page 1 and url d opens page 0.
        currentIndex = imageUrls == null ? 0 : Math.max(0, imageUrls.indexOf(imageUrl));
        pageIndicator = (TextView) findViewById(R.id.page_indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        SlideViewPageListener listener = new SlideViewPageListener(this);
        pager.setAdapter(new SlideViewPagerAdapter(this));
        pager.setOnPageChangeListener(listener);
        pager.setCurrentItem(currentIndex);
        // Calling the listener directly makes sure it runs for the opening page, even when
        // setCurrentItem reports no change, as for index 0.
        listener.onPageSelected(currentIndex);
    }

    @Override
    public void onClick(View v) {
        // Any view with this activity as its click listener closes the slideshow.
        finish();
    }
}
