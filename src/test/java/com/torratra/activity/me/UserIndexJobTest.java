package com.torratra.activity.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.text.TextUtils;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torratra.Harness;
import com.torratra.R;
import com.torratra.activity.HomeActivity2;
import com.torratra.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.BackendServer;

/**
 * A neighbour's page from the neighbours tab: UserIndexActivity with the details (IF2_18) in
 * UserIndexInfoFragment and the action flow (IF2_56) in UserIndexDymicFragment, where liking
 * the neighbour's post (IF2_14) changes its count.
 */
@RunWith(RobolectricTestRunner.class)
public class UserIndexJobTest {

    /** Li Qiang's bookshelf post in the seed. */
    private static final int SHELF_POST = 6;

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = Harness.startBackend();
    }

    @After
    public void stopBackend() throws Exception {
        Harness.stop(server);
    }

    @Test
    public void neighboursPageShowsDetailsAndFlowAndTakesALike() throws Exception {
        // On his own phone Li Qiang creates a channel (his posts and the glass he broke at Zhang
        // Min's are in the seed)
        Harness.Neighbour.signIn().createsChannel(server, "周末羽毛球", "运动");

        HomeActivity2 home = Harness.signIn();
        UserIndexActivity page = openLiQiang(home);
        assertEquals("李强", Harness.text(page, R.id.tv_userName));
        assertEquals("这个家伙很懒什么也没有留下", Harness.text(page, R.id.tv_xinqing));
        assertEquals(View.GONE, page.findViewById(R.id.iv_userHeaderVip).getVisibility());
        assertEquals(Arrays.asList("清凉山花园", "未认证", "浙江省-杭州市", "IT/互联网", "摄影"), Arrays.asList(
                Harness.text(page, R.id.tv_village), Harness.text(page, R.id.tv_villagevip),
                Harness.text(page, R.id.tv_guxiang), Harness.text(page, R.id.tv_hangye),
                TextUtils.join(" ", Harness.texts(page.findViewById(R.id.ll_xiangqulist)))));

        // Newest first: the channel, his posts (bookshelf, ladder), the glass, his notice
        ListView flow = flowList(page);
        assertEquals("李强 [ 创建了频道   周末羽毛球 ]", rowText(flow, 0, R.id.tv_userName, R.id.tv_content));
        assertEquals("二手闲置 九成新书架转让，50元自提。 0", rowText(flow, 1, R.id.tv_channelName,
                R.id.tv_msgcontent, R.id.tv_zanNum));
        assertEquals("借一把梯子", rowText(flow, 2, R.id.tv_pbtitle));
        assertEquals("[ 用石头砸烂了   张敏 家的玻璃~~~]", rowText(flow, 3, R.id.tv_content));
        assertEquals("小区公告 1", rowText(flow, 4, R.id.tv_channelName, R.id.tv_zanNum));

        // Zhang Min likes the post; a second tap by mistake takes the like back, a third gives it
        View post = rows(flow).getView(1, null, flow);
        TextView count = (TextView) post.findViewById(R.id.tv_zanNum);
        tapLike(post, "点赞成功", 1);
        assertEquals("1", count.getText().toString());
        tapLike(post, "取消成功", 0);
        assertEquals("0", count.getText().toString());
        tapLike(post, "点赞成功", 1);

        // Opened again, the page shows the stored like
        page.finish();
        ListView again = flowList(openLiQiang(home));
        View liked = rows(again).getView(1, null, again);
        assertEquals("1", Harness.text(liked, R.id.tv_zanNum));
        ImageView icon = (ImageView) liked.findViewById(R.id.iv_zan);
        assertEquals(R.drawable.praised, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** Opens the neighbours tab, waits for Li Qiang's row and taps it. */
    private static UserIndexActivity openLiQiang(HomeActivity2 home) throws Exception {
        home.findViewById(R.id.radio1).performClick();
        final ListView list = (ListView) home.findViewById(R.id.list_users);
        Harness.waitFor("neighbours", () -> list.getAdapter().getCount() == 3);
        list.performItemClick(null, 1, 1);
        final UserIndexActivity page = Harness.follow(home, UserIndexActivity.class);
        Harness.waitFor("details", () -> Harness.text(page, R.id.tv_village).length() > 0
                && Harness.text(page, R.id.tv_userName).length() > 0);
        return page;
    }

    /** The action flow's list, once its five entries came. */
    private static ListView flowList(UserIndexActivity page) throws Exception {
        final ListView list = ((PullToRefreshListView) page.findViewById(R.id.lv_dymic)).getRefreshableView();
        Harness.waitFor("action flow", () -> rows(list).getCount() == 5);
        return list;
    }

    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The texts of these views of a row as the adapter builds it, joined by spaces. */
    private static String rowText(ListView list, int position, int... ids) {
        View row = rows(list).getView(position, null, list);
        String[] texts = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            texts[i] = ((TextView) row.findViewById(ids[i])).getText().toString();
        }
        return TextUtils.join(" ", texts);
    }

    /** Taps the row's like, waits for its toast and for the post to have that many likes. */
    private void tapLike(View row, String toast, final int likes) throws Exception {
        row.findViewById(R.id.ll_zan).performClick();
        Harness.waitForToast(toast);
        Harness.waitFor(likes + " likes stored", () -> {
            synchronized (server.store()) {
                return server.store().likeCount(server.store().posts.get(SHELF_POST)) == likes;
            }
        });
    }
}
