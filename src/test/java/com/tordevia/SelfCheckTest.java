/*
 * Robolectric tests cover the self-check screens. Categories are added through a text prompt, each
 * category holds timestamped measurements listed as "dd-MM-yyyy HH:mm -> value", and long clicks
 * delete categories and values. A GraphView maps a category's values onto its width and height.
 * measuredValues counts the rows of category 1 straight from the model, and item reads a list
 * entry's text from the adapter.
 */
package com.tordevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;

import com.tordevia.custom.FirstImageRowListviewAdapter;
import com.tordevia.custom.GraphView;
import com.tordevia.details.GraphicDFragment;
import com.tordevia.models.MeasuredValue;
import com.tordevia.models.MonitoredValue;

import org.junit.Test;

import java.text.SimpleDateFormat;

public class SelfCheckTest extends AppTestBase {

    private String item(int position) {
        return list().getAdapter().getItem(position).toString();
    }

    private int measuredValues() {
        MeasuredValue values = new MeasuredValue(activity);
        // Id 1 belongs to the first category each test creates, which is Weight in the first test.
        values.idMonitoredValue = 1;
        return values.getAllMeasuredValues().size();
    }

    @Test
    public void categoriesAreAddedAndDeletedWithTheirValues() {
        personMenu();
        clickRow(5);
        assertEquals(activity.getString(R.string.selfCheck), activity.getTitle());
        assertTrue(list().getAdapter() instanceof FirstImageRowListviewAdapter);
        right();
        answer("");
        // An empty answer is refused with the insertCategory popup.
        assertPopup(R.string.insertCategory);
        right();
        answer("Weight");
        right();
        answer("Pressure");
        // The newer category is listed first.
        assertEquals("Pressure", row(0));
        assertEquals("Weight", row(1));

        clickRow(1);
        right();
        answer("70");
        assertEquals(1, measuredValues());
        activity.onBackPressed();
        idle();
        longClickRow(1);
        assertEquals(activity.getString(R.string.deleteCategoryQuestion), shadowOf(latestDialog()).getTitle());
        ok();
        assertEquals(1, list().getAdapter().getCount());
        assertEquals("Pressure", row(0));
        assertEquals(0, measuredValues());
    }

    @Test
    public void measurementsAreAddedListedAndDeleted() {
        personMenu();
        clickRow(5);
        right();
        answer("Weight");
        clickRow(0);
        assertEquals("Weight", activity.getTitle());
        right();
        answer("seventy");
        // A non-numeric value is refused with the errorValue popup.
        assertPopup(R.string.errorValue);
        right();
        answer("70.5");
        right();
        answer("71");
        assertEquals(2, list().getAdapter().getCount());
        String now = new SimpleDateFormat("dd-MM-yyyy").format(new java.util.Date());
        // The newest value comes first, stamped with today's date and time.
        assertTrue(item(0), item(0).matches(now + " \\d\\d:\\d\\d -> 71"));
        assertTrue(item(1), item(1).endsWith(" -> 70.5"));
        longClickRow(0);
        assertEquals(activity.getString(R.string.deleteValueQuestion), shadowOf(latestDialog()).getTitle());
        ok();
        assertEquals(1, list().getAdapter().getCount());
        assertTrue(item(0).endsWith(" -> 70.5"));
    }

    @Test
    public void graphMapsTheValuesBetweenTheirMinimumAndMaximum() throws Exception {
        personMenu();
        clickRow(5);
        right();
        answer("Weight");
        clickRow(0);
        right();
        answer("80");
        left();
        // A graph of a single value is refused with the errorGraph popup.
        assertPopup(R.string.errorGraph);

        // Two more values, two days before and after the first: 60, 100, then 80 in between.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        // The first 16 characters of an entry are its "dd-MM-yyyy HH:mm" timestamp.
        long first = format.parse(item(0).substring(0, 16)).getTime();
        long days = 2 * 24 * 60 * 60 * 1000L;
        MeasuredValue value = new MeasuredValue(activity);
        // Values written straight through the model only show once the list is left and reopened.
        value.create(value, new String[]{null, "1", format.format(first + days), "100"});
        value.create(value, new String[]{null, "1", format.format(first - days), "60"});
        activity.onBackPressed();
        idle();
        clickRow(0);
        left();
        assertEquals(activity.getString(R.string.graph), activity.getTitle());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.MenuMFragment) instanceof GraphicDFragment);
        // Gives layout time to run, so the graph has a real width and height.
        idle(100);
        GraphView graph = (GraphView) ((LinearLayout) view(R.id.linearLayoutGraphic)).getChildAt(0);
        assertTrue(graph.getWidth() > 0 && graph.getHeight() > 0);
        // The value axis runs from the smallest to the largest value, 60 to 100, and the date axis
        // from two days before to two days after.
        assertEquals(60f, graph.startValue, 0);
        assertEquals(100f, graph.endValue, 0);
        assertEquals(first - days, graph.startDate.getTime());
        assertEquals(first + days, graph.endDate.getTime());

        // Newest first: 60 at the start, 100 at the end, 80 in the middle of both axes.
        int[] x = graph.getAllXByDate(graph.allDate);
        int[] y = graph.getAllYByValue(graph.values);
        assertTrue(x[0] < x[2] && x[2] < x[1]);
        // 80 lies halfway between 60 and 100 and its date halfway between theirs, so it lands
        // mid-axis within one pixel of integer rounding.
        assertEquals((x[0] + x[1]) / 2, x[2], 1);
        // Screen y grows downward, so the largest value, 100, has the smallest y.
        assertTrue(y[1] < y[2] && y[2] < y[0]);
        assertEquals((y[0] + y[1]) / 2, y[2], 1);
        // The first and last points sit the same margin inside each edge, so their span is the
        // size minus two margins.
        assertEquals(x[1] - x[0], graph.getWidth() - 2 * x[0]);
        assertEquals(y[0] - y[1], graph.getHeight() - 2 * y[1]);

        // A recreated activity shows the same graph again.
        controller.recreate();
        activity = controller.get();
        idle();
        // After the activity is recreated, the same GraphView instance is shown again.
        assertTrue(((LinearLayout) view(R.id.linearLayoutGraphic)).getChildAt(0) == graph);
    }
}
