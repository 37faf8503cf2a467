package ss.com.bannerslider.banners;

/** Stand-in for the bannerslider library's RemoteBanner (not served here): a slide loaded from a URL. */
public class RemoteBanner extends Banner {
    private final String url;

    public RemoteBanner(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
