package com.lordavex.mobile.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.demohlistview.DzItemScrollView;
import com.example.demohlistview.MyHScrollView;
import com.lordavex.mobile.framework.doublelink.adapter.doubleLinkAdapter;
import com.lordavex.mobile.unicom.jl.rich.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The two-part tables (README "Library parts"): a fixed left column beside right columns that
 * scroll sideways; dragging the right part of one row (or of the header) moves the header and
 * every other row with it.
 */
@RunWith(RobolectricTestRunner.class)
public class TwoPartTablesTest {

    private static final String[] MONTHS = {"一月", "二月", "三月", "四月"};
    private static final String[] CITIES = {"长春", "吉林", "延吉"};

    private Activity screen;

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aLinkedTableScrollsTheHeaderAndTheOtherRowsWithTheDraggedRow() {
        doubleLinkView table = new doubleLinkView(screen);
        screen.setContentView(table, new ViewGroup.LayoutParams(480, 800));
        table.setAdapter(new doubleLinkAdapter(screen) {
            public View getHeadLeftItemView() { return text("城市"); }
            public View getHeadRightItemView(int i) { return text(MONTHS[i]); }
            public int getLeftWidth() { return 120; }
            public int getRightItemCount() { return MONTHS.length; }
            public int getRightItemWidth(int i) { return 200; }
            public View getItemLeftItemView(int row) { return text(""); }
            public View getItemRightItemView(int row, int column) { return text(""); }
            public void setItemLeftItemViewData(int row, View view) { ((TextView) view).setText(CITIES[row]); }
            public void setItemRightItemViewData(int row, int column, View view) { ((TextView) view).setText(row + "-" + column); }
            public int getCount() { return CITIES.length; }
            public Object getItem(int row) { return CITIES[row]; }
            public long getItemId(int row) { return row; }
        });
        settle();

        ListView rows = table.findViewById(R.id.listView1);
        assertEquals(3, rows.getChildCount());
        assertEquals("吉林", ((TextView) ((ViewGroup) rows.getChildAt(1)).getChildAt(0)).getText().toString());
        ViewGroup cells = rows.getChildAt(1).findViewById(R.id.item_center_ll);
        assertEquals("1-3", ((TextView) cells.getChildAt(3)).getText().toString());

        DzItemScrollView row1 = rows.getChildAt(1).findViewById(R.id.horizontalScrollView);
        drag(row1, 300);
        MyHScrollView header = table.findViewById(R.id.head_horizontalScrollView);
        int x = row1.getScrollX();
        assertTrue(x > 0);
        assertEquals(x, header.getScrollX());
        assertEquals(x, ((HorizontalScrollView) rows.getChildAt(0).findViewById(R.id.horizontalScrollView)).getScrollX());
        assertEquals(x, ((HorizontalScrollView) rows.getChildAt(2).findViewById(R.id.horizontalScrollView)).getScrollX());
    }

    @Test
    public void aTableWithAHeaderTreeScrollsItsRowsTogetherAndReportsTheTappedCell() {
        DoubleDoubleListViewNormal table = new DoubleDoubleListViewNormal(screen);
        screen.setContentView(table, new ViewGroup.LayoutParams(480, 800));
        DoubleDoubleListViewAdapter adapter = new DoubleDoubleListViewAdapter(1, screen);
        List<List<Map<String, String>>> body = new ArrayList<>();
        for (int row = 0; row < CITIES.length; row++) {
            List<Map<String, String>> cells = new ArrayList<>();
            for (int column = 0; column <= MONTHS.length; column++) {
                Map<String, String> cell = new HashMap<>();
                cell.put(DoubleDoubleListViewAdapter.bodyTextKey, column == 0 ? CITIES[row] : row + "-" + column);
                cells.add(cell);
            }
            body.add(cells);
        }
        adapter.setBodyDataInfor(body);
        // the header: 城市 over the left column, 上半年 over the four months
        List<DoubleDoubleListViewNormal.ManyLineListViewAdapter.HeaderItemModel> months = new ArrayList<>();
        for (String month : MONTHS) {
            months.add(header(month));
        }
        DoubleDoubleListViewNormal.ManyLineListViewAdapter.HeaderItemModel half = header("上半年");
        half.setSubModels(months);
        adapter.setHeaderDataInfor(Arrays.asList(header("城市"), half), Arrays.asList(120, 200, 200, 200, 200));
        adapter.setBodyInfor(1, 60, 0);
        final List<String> tapped = new ArrayList<>();
        table.setOnItemClickListener((row, column) -> tapped.add(row + "," + column));
        table.setAdapter(adapter);
        settle();

        List<HorizontalScrollView> parts = scrollViews(table);
        assertEquals("the header's and the three rows' right parts", 4, parts.size());
        drag(parts.get(2), 300);
        int x = parts.get(2).getScrollX();
        assertTrue(x > 0);
        for (HorizontalScrollView part : parts) {
            assertEquals(x, part.getScrollX());
        }
        assertEquals("上半年", ((TextView) find(table, "上半年")).getText().toString());
        assertEquals(200, find(table, "三月").getWidth());
        TextView cell = (TextView) find(table, "2-3");
        ((View) cell.getParent().getParent()).performClick();
        assertEquals(Arrays.asList("2,3"), tapped);
    }

    @Test
    public void aTableFromRowsOfTextScrollsItsRowsTogether() {
        DoubleDoubleListView table = new DoubleDoubleListView(screen);
        screen.setContentView(table, new ViewGroup.LayoutParams(480, 800));
        List<Object> header = new ArrayList<>(Arrays.asList("城市", "一月", "二月", "三月", "四月"));
        List<List<String>> body = new ArrayList<>();
        for (int row = 0; row < CITIES.length; row++) {
            body.add(Arrays.asList(CITIES[row], row + "-1", row + "-2", row + "-3", row + "-4"));
        }
        table.setAdapter(new DoubleDoubleListView.ManyLineListViewAdapter(screen, header, body) {
            public int getleftColumnsCount() { return 1; }
            public int getWidthOfColumn(int column) { return column == 0 ? 120 : 200; }
            public int getheaderEachLineHeight() { return 60; }
        });
        settle();

        assertEquals("延吉", ((TextView) find(table, "延吉")).getText().toString());
        List<HorizontalScrollView> parts = scrollViews(table);
        assertEquals(4, parts.size());
        drag(parts.get(0), 300);
        int x = parts.get(0).getScrollX();
        assertTrue(x > 0);
        for (HorizontalScrollView part : parts) {
            assertEquals(x, part.getScrollX());
        }
    }

    @Test
    public void aHeaderGroupOverTheLeftColumnsLeavesTheNextTitleToTheRightPart() {
        DoubleDoubleListView table = new DoubleDoubleListView(screen);
        screen.setContentView(table, new ViewGroup.LayoutParams(480, 800));
        Map<String, Object> place = new HashMap<>();
        place.put("地区", Arrays.asList("省", "市", "县"));
        List<List<String>> body = Arrays.asList(Arrays.asList("吉林", "长春", "农安", "0-1"));
        table.setAdapter(new DoubleDoubleListView.ManyLineListViewAdapter(screen, Arrays.<Object>asList(place, "一月"), body) {
            public int getleftColumnsCount() { return 3; }
            public int getWidthOfColumn(int column) { return 100; }
            public int getheaderEachLineHeight() { return 60; }
        });
        settle();

        View rightHeader = scrollViews(table).get(0);
        assertEquals("一月", ((TextView) find(rightHeader, "一月")).getText().toString());
        assertNull(find(rightHeader, "县"));
    }

    private static DoubleDoubleListViewNormal.ManyLineListViewAdapter.HeaderItemModel header(String title) {
        DoubleDoubleListViewNormal.ManyLineListViewAdapter.HeaderItemModel model =
                new DoubleDoubleListViewNormal.ManyLineListViewAdapter.HeaderItemModel();
        model.setData(title);
        return model;
    }

    private TextView text(String s) {
        TextView t = new TextView(screen);
        t.setText(s);
        t.setHeight(60);
        return t;
    }

    /** A finger drags the view to the left by the distance, slowly (no fling). */
    private void drag(View view, int distance) {
        long down = SystemClock.uptimeMillis();
        int y = 20;
        int x = 400;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x - distance * step / 10f, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                x - distance, y, 0));
        settle();
    }

    /** Lets layout, pending scrolls and their animations finish (drawing runs computeScroll). */
    private void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            View decor = screen.getWindow().getDecorView();
            decor.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        }
    }

    private static List<HorizontalScrollView> scrollViews(View root) {
        List<HorizontalScrollView> found = new ArrayList<>();
        if (root instanceof HorizontalScrollView) {
            found.add((HorizontalScrollView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(scrollViews(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
