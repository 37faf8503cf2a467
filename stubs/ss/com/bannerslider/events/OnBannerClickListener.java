package ss.com.bannerslider.events;

/** Stand-in for the bannerslider library's OnBannerClickListener (not served here): told which slide was tapped. */
public interface OnBannerClickListener {
    void onClick(int position);
}
