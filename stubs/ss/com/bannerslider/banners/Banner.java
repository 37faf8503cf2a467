package ss.com.bannerslider.banners;

/** Stand-in for the bannerslider library's Banner (not served here): base type of one slide. */
public abstract class Banner {
}
