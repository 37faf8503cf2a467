/*
 * Robolectric tests for the list of reports this install has sent. The first test stores three
 * reports on the server started by startServer: two under MyApplication.TOKEN and one under
 * another token. It then checks that pages load newest first as the list stops at the bottom, that
 * loading ends after the last page, and that tapping a report opens the detail screen with the
 * office's reply. The second test checks that the empty text shows when no report exists.
 */
package tech.melsavio.dothithuduc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.volley.RequestQueue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;

import tech.melsavio.dothithuduc.Activity.IssueDetailActivity;
import tech.melsavio.dothithuduc.Activity.SentIssueActivity;
import tech.melsavio.dothithuduc.Application.MyApplication;
import tech.melsavio.dothithuduc.Application.VolleySingleton;
import tech.melsavio.dothithuduc.Model.Issue;

public class SentIssueTest extends AppTest {
    @Test
    public void pagesOfThisInstallsReportsLoadUntilTheLastAndOpenInTheDetail() {
        // With 1 as the first argument each page holds one report, as the counts below show: one
        // item after the first load and two after one more page.
        startServer(1, 20);
        storeReport(MyApplication.TOKEN, "12, Kha Vạn Cân", "2", 1);
        storeReport("another-install", "3, Võ Văn Ngân", "2", 1);
        storeReport(MyApplication.TOKEN, "40, Tô Ngọc Vân", "2", 1);
        // Report 1 is this install's "12, Kha Vạn Cân". The reply given here is what the detail
        // screen must show later.
        server.setState(1, 0, "Đã thu gom rác", null);
        SentIssueActivity activity = Robolectric.buildActivity(SentIssueActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_issues);
        waitFor(() -> list.getCount() == 1);
        // Newest first: the last report stored heads the first page, and the other install's
        // report never appears.
        assertEquals("40, Tô Ngọc Vân", ((Issue) list.getItemAtPosition(0)).getAddress());

        AtomicInteger open = new AtomicInteger();
        // Counts requests queued minus requests finished on the app's Volley queue. open returns
        // to 0 once every page request, including any duplicate, has ended.
        VolleySingleton.getInstance(activity).getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                open.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                open.decrementAndGet();
            }
        });
        // A second stop at the bottom while the next page is on its way asks for it once only.
        activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> open.get() == 0);
        // One more item, not two, shows that the second stop asked for nothing.
        assertEquals(2, list.getCount());
        assertEquals("12, Kha Vạn Cân", ((Issue) list.getItemAtPosition(1)).getAddress());
        // The last page's next_page_url is null: scrolling on asks for nothing more.
        activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(2, list.getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_issue).getVisibility());

        // Position 1 holds report 1, the one with the reply.
        shadowOf(list).performItemClick(1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(IssueDetailActivity.class.getName(), detail.getComponent().getClassName());
        IssueDetailActivity detailActivity = Robolectric.buildActivity(IssueDetailActivity.class, detail).setup().get();
        waitFor(() -> detailActivity.findViewById(R.id.formNoiDungTraLoi).getVisibility() == View.VISIBLE);
        assertEquals("Đã thu gom rác", text(detailActivity, R.id.tvNoiDungTraLoi));
        assertEquals("12, Kha Vạn Cân", text(detailActivity, R.id.tv_address));
    }

    @Test
    public void noReportShowsTheEmptyText() {
        startServer(10, 20);
        SentIssueActivity activity = Robolectric.buildActivity(SentIssueActivity.class).setup().get();
        // With no report stored, the empty text shows and the list stays empty.
        waitFor(() -> activity.findViewById(R.id.tv_no_issue).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) activity.findViewById(R.id.lv_issues)).getCount());
    }
}
