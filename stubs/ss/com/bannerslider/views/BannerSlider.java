/*
 * Shows banners as ViewPager pages. setBanners copies the list into an adapter that builds one
 * center-cropped ImageView per page. Only RemoteBanner images load, through a Volley queue shared
 * by all sliders, capped at screen width and silently ignoring failures. Taps report the page
 * position to the listener.
 */
package ss.com.bannerslider.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import ss.com.bannerslider.banners.Banner;
import ss.com.bannerslider.banners.RemoteBanner;
import ss.com.bannerslider.events.OnBannerClickListener;

/**
 * Stand-in for the bannerslider library's BannerSlider (not served here): a swipeable pager that
 * shows one banner image at a time, loaded with Volley, and reports taps with the shown position.
 */
public class BannerSlider extends ViewPager {
    /** One queue for all sliders: each queue starts its own threads, which are never stopped. */
    private static RequestQueue queue;
    private OnBannerClickListener listener;

    public BannerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    public void setBanners(List<Banner> banners) {
        setAdapter(new BannerAdapter(new ArrayList<>(banners)));
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    private class BannerAdapter extends PagerAdapter {
        private final List<Banner> banners;

        BannerAdapter(List<Banner> banners) {
            this.banners = banners;
        }

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(position);
                }
            });
            Banner banner = banners.get(position);
            if (banner instanceof RemoteBanner) {
                int maxWidth = getResources().getDisplayMetrics().widthPixels;
                queue.add(new ImageRequest(((RemoteBanner) banner).getUrl(), image::setImageBitmap,
                        maxWidth, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565, error -> { }));
            }
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
