/*
 * Shows one reported issue that arrives as JSON under the "issue" extra. onCreate binds the views
 * and calls setUpViews, which starts the map, loads the state and ward string arrays and parses
 * the issue; once the storage permission request answers, it fills in the photos and text. Photos
 * go either into a before/after slider with optional thumbnail strips or into a banner slider, and
 * a click on either opens PhotoViewerActivity with a list of URLs. A network call fetches the
 * issue's logs to show reply text. imageUrls is shared: the before/after click rebuilds it, the
 * banner path appends to it and the banner click reads it.
 */
package tech.melsavio.dothithuduc.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.developer__.BeforeAfterSlider;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.ralphpina.permissionsmanager.PermissionsManager;
import net.ralphpina.permissionsmanager.PermissionsResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.functions.Action1;

import ss.com.bannerslider.banners.Banner;
import ss.com.bannerslider.banners.RemoteBanner;
import ss.com.bannerslider.events.OnBannerClickListener;
import ss.com.bannerslider.views.BannerSlider;

import tech.melsavio.dothithuduc.Adapter.ImageThumbAdapter;
import tech.melsavio.dothithuduc.Application.MyApplication;
import tech.melsavio.dothithuduc.Helper.APIHelper;
import tech.melsavio.dothithuduc.Model.Issue;
import tech.melsavio.dothithuduc.Model.IssueLog;
import tech.melsavio.dothithuduc.R;

/**
 * Serves as the map-ready callback, the banner click listener and the thumbnail selection
 * listener, so all three route back into this instance.
 */
public class IssueDetailActivity extends AppCompatActivity implements
        OnMapReadyCallback, OnBannerClickListener, ImageThumbAdapter.ThumbSelectedListener {

    /**
     * Set only in setUpViews from the intent extra, then read by the populate methods, both click
     * handlers and onMapReady.
     */
    private Issue issue;

    /**
     * URL list handed to PhotoViewerActivity; its contents depend on which photo view last filled
     * it.
     */
    private ArrayList<String> imageUrls;

    @BindView(R.id.before_after_view)
    BeforeAfterSlider beforeAfterSlider;
    @BindView(R.id.image_slider)
    BannerSlider imagesSlider;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_ward)
    TextView tvWard;
    @BindView(R.id.tv_category)
    TextView tvCategory;
    @BindView(R.id.tv_description)
    TextView tvDescription;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.leftImageList)
    RecyclerView leftImageList;
    @BindView(R.id.rightImageList)
    RecyclerView rightImageList;
    @BindView(R.id.formImageThumb)
    LinearLayout formImageThumb;
    @BindView(R.id.tv_time_finish)
    TextView tvTimeFinish;
    @BindView(R.id.formTimeFinish)
    LinearLayout formTimeFinish;
    @BindView(R.id.tvNoiDungTraLoi)
    TextView tvNoiDungTraLoi;
    @BindView(R.id.formNoiDungTraLoi)
    LinearLayout formNoiDungTraLoi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_issue_detail);

        // Binding has to follow setContentView so the ids resolve, and precede setUpViews, which
        // touches the bound fields.
        ButterKnife.bind(this);

        setUpViews();
    }

    @OnClick(R.id.btn_back)
    public void onBtnBackClick() {
        finish();
    }

    private void setUpViews() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs later, when the map is ready, and reads the issue's location at that
        // time.
        mapFragment.getMapAsync(this);
        // These arrays must be loaded before populateIssueInfo, which looks up the ward name from
        // them.
        states = getResources().getStringArray(R.array.issue_state_array);
        wardIds = Arrays.asList(getResources().getStringArray(R.array.ward_id_array));
        wardNames = Arrays.asList(getResources().getStringArray(R.array.ward_name_array));

        formNoiDungTraLoi.setVisibility(View.GONE);
        imageUrls = new ArrayList<>();
        beforeAfterSlider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared on each click so repeated taps do not pile up URLs; before photos are
                // added first, then after photos.
                imageUrls.clear();
                Intent intent = new Intent(IssueDetailActivity.this, PhotoViewerActivity.class);
                for (String before_photo : issue.getPhotos().getBefore_photo()) {
                    imageUrls.add(String.format(Locale.getDefault(), getString(R.string.issue_url_before), issue.getId(), before_photo));
                }
                for (String after_photo : issue.getPhotos().getAfter_photo()) {
                    imageUrls.add(String.format(Locale.getDefault(), getString(R.string.issue_url_after), issue.getId(), after_photo));
                }
                // FLAG gives the number of before URLs at the head of the list, e.g. 2 before and
                // 3 after photos give 5 URLs with FLAG 2.
                intent.putExtra("FLAG", issue.getPhotos().getBefore_photo().size());
                intent.putStringArrayListExtra("image_urls", imageUrls);
                startActivity(intent);
            }
        });
        imagesSlider.setOnBannerClickListener(this);

        // An empty extra closes the screen instead of showing anything.
        if (!getIntent().getStringExtra("issue").isEmpty()) {
            issue = MyApplication.gson.fromJson(getIntent().getStringExtra("issue"), Issue.class);
            PermissionsManager.get().requestStoragePermission().subscribe(new Action1<PermissionsResult>() {
                @Override
                public void call(PermissionsResult permissionsResult) {
                    // Both a grant and a refusal after asking lead to the same populate call; a
                    // result that is neither leaves the views unfilled.
                    if (permissionsResult.isGranted()) {
                        populateIssueViews();
                    } else if (permissionsResult.hasAskedForPermissions()) {
                        populateIssueViews();
                    }
                }
            });
        } else {
            finish();
        }
    }


    @Override
    public void onClick(int position) {
        // Banner clicks are ignored while the before/after slider is the one showing.
        if (imagesSlider.getVisibility() == View.VISIBLE) {
            Intent intent = new Intent(IssueDetailActivity.this, PhotoViewerActivity.class);
            intent.putStringArrayListExtra("image_urls", imageUrls);
            // Here FLAG is the whole list size, because the banner path holds only before photos.
            intent.putExtra("FLAG", imageUrls.size());
            startActivity(intent);
        }
    }

    private void populateIssueViews() {
        if (issue != null) {
            populateIssueImages();
            populateIssueInfo();
        } else {
            finish();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.addMarker(new MarkerOptions().position(new LatLng(issue.getLocation().getLat(), issue.getLocation().getLng())));
        // Zoom level 16 centres the camera on the same point as the marker.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(issue.getLocation().getLat(), issue.getLocation().getLng()), 16));
    }

    private void populateIssueImages() {
        // With no before photos nothing below runs, so the views keep their layout visibility.
        if (issue.getPhotos().getBefore_photo().size() > 0) {
            // The before/after slider is used only for state 0 with a non-null after list; every
            // other case goes to the banner slider.
            if (issue.getPhotos().getAfter_photo() != null && issue.getState() == 0) {
                // Thumbnail strips appear only when either side has more than one photo, e.g. 1
                // before and 2 after shows them, 1 and 1 hides them.
                if (issue.getPhotos().getBefore_photo().size() > 1 || issue.getPhotos().getAfter_photo().size() > 1) {
                    formImageThumb.setVisibility(View.VISIBLE);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);
                    linearLayoutManager.setReverseLayout(true);
                    leftImageList.setLayoutManager(linearLayoutManager);
                    leftImageList.setAdapter(new ImageThumbAdapter(issue, this, true));
                    rightImageList.setAdapter(new ImageThumbAdapter(issue, this, false));
                } else {
                    formImageThumb.setVisibility(View.GONE);
                }
                beforeAfterSlider.setVisibility(View.VISIBLE);
                beforeAfterSlider.setSliderThumb(ContextCompat.getDrawable(this, R.drawable.ic_thumb));
                imagesSlider.setVisibility(View.GONE);
                // An empty after list falls back to the banner slider of before photos and hides
                // the thumbnails again.
                if (issue.getPhotos().getAfter_photo().size() > 0) {
                    beforeAfterSlider.setAfterImage(String.format(Locale.getDefault(), getString(R.string.issue_url_before), issue.getId(), issue.getPhotos().getBefore_photo().get(0)));
                    beforeAfterSlider.setBeforeImage(String.format(Locale.getDefault(), getString(R.string.issue_url_after), issue.getId(), issue.getPhotos().getAfter_photo().get(0)));
                } else {
                    beforeAfterSlider.setVisibility(View.GONE);
                    formImageThumb.setVisibility(View.GONE);
                    imagesSlider.setVisibility(View.VISIBLE);
                    populateImagesSlider(issue.getPhotos().getBefore_photo());
                }
            } else {
                beforeAfterSlider.setVisibility(View.GONE);
                imagesSlider.setVisibility(View.VISIBLE);
                populateImagesSlider(issue.getPhotos().getBefore_photo());
            }
        }

    }


    /**
     * Builds one banner per photo from the before URL template and appends the same URLs to
     * imageUrls without clearing it first.
     */
    private void populateImagesSlider(ArrayList<String> photos) {
        List<Banner> bannerList = new ArrayList<>();

        for (int i = 0; i < photos.size(); i++) {
            bannerList.add(new RemoteBanner(String.format(Locale.getDefault(), getString(R.string.issue_url_before), issue.getId(), photos.get(i))));
            imageUrls.add(String.format(Locale.getDefault(), getString(R.string.issue_url_before), issue.getId(), photos.get(i)));
        }
        imagesSlider.setBanners(bannerList);
    }

    private void populateIssueInfo() {
        tvAddress.setText(issue.getAddress());
        tvTime.setText(issue.getCreated_at());
        tvCategory.setText(issue.getCategory_name());
        tvDescription.setText(issue.getDescription());
        // wardIds and wardNames are parallel arrays matched by index; an id absent from wardIds
        // gives -1, and get(-1) throws.
        tvWard.setText("Phường " + wardNames.get(wardIds.indexOf(issue.getWard())));

        // The response arrives after this method returns, so its visibility choice for the reply
        // form replaces the GONE set in the last branch below.
        getIssueDetail();

        // State 0 and state 5 both show the finish time, each with its own label and colour; any
        // other state hides both the finish time and the reply form.
        if (issue.getState() == 0) {
            tvState.setText("Đã xử lý");
            tvState.setTextColor(Color.rgb(110, 229, 107));
            tvTimeFinish.setText(issue.getUpdated_at());
            formTimeFinish.setVisibility(View.VISIBLE);
        } else if (issue.getState() == 5) {
            tvState.setText("Phản ánh ảo");
            tvState.setTextColor(Color.parseColor("#ffcc0000"));
            tvTimeFinish.setText(issue.getUpdated_at());
            formTimeFinish.setVisibility(View.VISIBLE);
        } else {
            formNoiDungTraLoi.setVisibility(View.GONE);
            tvState.setText("Đang xử lý");
            tvState.setTextColor(Color.rgb(244, 110, 20));
            formTimeFinish.setVisibility(View.GONE);
        }
    }

    /**
     * Filled from string resources in setUpViews before any populate call reads them.
     */
    private String[] states;
    private List<String> wardIds;
    private List<String> wardNames;

    // Loads the issue's log entries and shows the reply text if one exists
    private void getIssueDetail() {
        APIHelper.getIssueService().getIssueDetail(issue.getId()).enqueue(new Callback<Issue>() {
            @Override
            public void onResponse(Call<Issue> call, Response<Issue> response) {
                // A non-200 code or an empty body hides the reply form.
                if (response.code() == 200 && response.body() != null) {
                    if (response.body().getLog_documents().size() > 0) {
                        formNoiDungTraLoi.setVisibility(View.VISIBLE);
                        // Each log with state 1 or 5 overwrites the text, so the last matching log
                        // in the list is the one shown.
                        for (IssueLog log : response.body().getLog_documents()) {
                            if (log.getState() == 1 || log.getState() == 5) {
                                tvNoiDungTraLoi.setText(log.getDescription());
                            }
                        }
                        // For an issue in state 2 the form is hidden even when logs exist.
                        if (issue.getState() == 2) {
                            formNoiDungTraLoi.setVisibility(View.GONE);
                        }
                    } else {
                        formNoiDungTraLoi.setVisibility(View.GONE);
                    }
                } else {
                    formNoiDungTraLoi.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<Issue> call, Throwable t) {

            }
        });
    }

    @Override
    public void onSelectedThumb(boolean isAfter, String url) {
        // isAfter selects which half of the slider takes the chosen thumbnail's URL.
        if(!isAfter) {
            beforeAfterSlider.setBeforeImage(url);
        } else {
            beforeAfterSlider.setAfterImage(url);
        }
    }
}
