/*
 * Shows a paged list of issues sent by the user, loaded with Volley from a URL built from a string
 * resource and the stored token. onCreate binds the views, puts an adapter over the issues list,
 * registers the activity as scroll and item-click listener and requests the first page. Each
 * response appends its page to the adapter and records next_page_url. onScrollStateChanged uses
 * that URL and the progress bar's visibility to decide whether to load another page. Tapping a row
 * hands that issue, as Gson JSON, to IssueDetailActivity.
 */
package tech.melsavio.dothithuduc.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tech.melsavio.dothithuduc.Adapter.IssueAdapter;
import tech.melsavio.dothithuduc.Application.MyApplication;
import tech.melsavio.dothithuduc.Application.VolleySingleton;
import tech.melsavio.dothithuduc.Model.Issue;
import tech.melsavio.dothithuduc.R;

public class SentIssueActivity extends AppCompatActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    @BindView(R.id.lv_issues)
    ListView lvIssues;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.tv_no_issue)
    TextView tvNoIssue;

    private IssueAdapter issueAdapter;

    /**
     * The same list object is handed to the adapter, which the list view shows.
     */
    private ArrayList<Issue> issues;

    /**
     * Holds the next page's URL; the text "null" marks that no page follows, which org.json's
     * getString returns for a JSON null.
     */
    private String nextPageUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_sent_issue);

        // Must follow setContentView, because binding looks the fields up in the layout just set.
        ButterKnife.bind(this);

        issues = new ArrayList<>();
        issueAdapter = new IssueAdapter(this, issues);
        lvIssues.setAdapter(issueAdapter);
        lvIssues.setOnScrollListener(this);
        lvIssues.setOnItemClickListener(this);

        // The first page URL is the resource string with MyApplication.TOKEN appended directly.
        getSentIssue(getString(R.string.sent_issues_url) + MyApplication.TOKEN);
    }

    @OnClick(R.id.btn_back)
    public void onBtnBackClick() {
        finish();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Fetches the next page only when scrolling stops with the last row visible, another
        // page exists and no page is on its way (the progress bar shows while one is).
        if (scrollState == SCROLL_STATE_IDLE && lvIssues.getLastVisiblePosition() == issueAdapter.getCount() - 1 && !nextPageUrl.equalsIgnoreCase("null") && progressBar.getVisibility() != View.VISIBLE) {
            getSentIssue(nextPageUrl);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(this, IssueDetailActivity.class);
        // The issue travels as a JSON string in the "issue" extra, so the detail screen must parse
        // it back with the same Gson model.
        intent.putExtra("issue", MyApplication.gson.toJson(issueAdapter.getItem(position)));
        startActivity(intent);
    }

    private void getSentIssue(String uri) {
        // The visible progress bar doubles as the in-flight flag that the scroll handler checks
        // before requesting more.
        progressBar.setVisibility(View.VISIBLE);
        Log.d("URL", uri);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Hidden first so that every path below, including an empty or unparseable
                        // body, clears the in-flight flag.
                        progressBar.setVisibility(View.GONE);
                        // A null or "{}" body changes neither the list nor the no-issue text.
                        if (response == null || response.equals("{}")) {
                            return;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The "data" array is turned back into text and parsed by Gson into
                            // Issue objects; a missing "data" key throws JSONException, caught
                            // below.
                            List<Issue> list = Arrays.asList(MyApplication.gson.fromJson(jsonObject.getJSONArray("data").toString(), Issue[].class));
                            if (list.size() > 0) {
                                issueAdapter.addAll(list);
                                issueAdapter.notifyDataSetChanged();

                                // Only updated for a non-empty page, so an empty page keeps the
                                // previous URL.
                                nextPageUrl = jsonObject.getString("next_page_url");
                                tvNoIssue.setVisibility(View.GONE);
                            } else {
                                tvNoIssue.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            // A parse failure only logs; the list keeps its rows and the progress
                            // bar is already hidden.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        // Any network or HTTP error shows the no-issue text while the list is empty.
                        if (issueAdapter.getCount() == 0) {
                            tvNoIssue.setVisibility(View.VISIBLE);
                        }
                    }
                });
        // Volley delivers both listeners on the main thread, so they may touch the views directly.
        VolleySingleton.getInstance(this).getRequestQueue().add(stringRequest);
    }
}
