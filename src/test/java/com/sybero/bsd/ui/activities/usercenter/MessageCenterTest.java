/*
 * Checks that a message's title switches to the read colour once the message has been opened. The
 * test opens the message list from a logged-in user centre and reads the first row's title and
 * colour. It then opens that row's detail screen, goes back, and delivers the result to the list.
 * Finally it lays the list out again and compares the title colour with the one it had before.
 */
package com.sybero.bsd.ui.activities.usercenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sybero.bsd.R;

import org.junit.Test;

public class MessageCenterTest extends AccountSteps {

    @Test
    public void openedMessageShowsAsRead() {
        MessageCenterActivity list = tap(centre("13800000001"), R.id.ll_message_center, MessageCenterActivity.class);
        awaitCall("person_notice");
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyle_view);
        // The RecyclerView is never attached to a real window, so it is measured and laid out by
        // hand at 480 by 800. getChildAt(0) has a row to return only after this layout.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        assertEquals(2, rv.getAdapter().getItemCount());
        TextView first = (TextView) rv.getChildAt(0).findViewById(R.id.news_title);
        assertEquals("贷款审批通过", first.getText().toString());
        // The unread colour is kept so the last assertion can prove that the colour changed, not
        // merely that it equals color_has_read.
        int unread = first.getCurrentTextColor();

        rv.getChildAt(0).findViewById(R.id.rlly_message_detail).performClick();
        MessageCenterDetailActivity detail = follow(list, MessageCenterDetailActivity.class);
        awaitCall("person_notice_detail");
        assertEquals("您的贷款申请已审批通过。", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("2026-12-02 10:00:00", ((TextView) detail.findViewById(R.id.tv_time)).getText().toString());
        detail.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        // The list gets the result for request code 11 by hand. The measure and layout that follow
        // rebind the first row so its new colour can be read.
        shadowOf(list).receiveResult(detail.getIntent(), 11, null);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        TextView again = (TextView) rv.getChildAt(0).findViewById(R.id.news_title);
        assertEquals(list.getResources().getColor(R.color.color_has_read), again.getCurrentTextColor());
        assertEquals(true, unread != again.getCurrentTextColor());
    }
}
