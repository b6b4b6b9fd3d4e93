/*
 * Robolectric tests for four adapters that show AppList entries, each built from a name, an image
 * URI and a link. The splash adapter is hosted in a real RecyclerView and a row is clicked, and
 * the test checks that the resulting intent carries that entry's link. The three exit BaseAdapters
 * are asked directly for views, and their name text is checked. AppList_AdapterExit2 is also
 * checked for its rating text and star image under a German default locale.
 */
package com.valvatia.videopopup.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatia.videopopup.R;
import com.valvatia.videopopup.parser.AppList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppListAdaptersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Two entries, so a mix-up between position 0 and position 1 shows up in both the name and the
     * link checks.
     */
    private final ArrayList<AppList> apps = new ArrayList<>(Arrays.asList(
            new AppList("Editor", "file:///editor.png", "https://example.com/editor"),
            new AppList("Camera", "file:///camera.png", "https://example.com/camera")));

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void splashListBindsAppsAndOpensTheTappedOne() {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(activity));
        list.setAdapter(new AppLIstAdapterSplash(activity, apps));
        activity.setContentView(list);
        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // these calls findViewHolderForAdapterPosition(1) would return null; 2000 px of height
        // leaves room for both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Camera", text(second, R.id.txtName));
        // The click goes to the card_view child, not the row root, and the expected data is the
        // second entry's link.
        second.findViewById(R.id.card_view).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.com/camera", intent.getDataString());
    }

    @Test
    public void exitListsBindNames() {
        for (BaseAdapter adapter : new BaseAdapter[]{new AppList_AdapterExit(activity, apps),
                new AppList_AdapterExit1(activity, apps), new AppList_AdapterExit2(activity, apps)}) {
            assertEquals(2, adapter.getCount());
            // Passing null as the convertView makes each call inflate a new row instead of
            // recycling one.
            assertEquals("Editor", text(adapter.getView(0, null, new FrameLayout(activity)), R.id.txtname));
            assertEquals("Camera", text(adapter.getView(1, null, new FrameLayout(activity)), R.id.txtname));
        }
    }

    @Test
    public void everyRatingLandsOnABranchInAnyLocale() {
        // In the German locale the decimal separator is a comma, so a rating formatted with the
        // default locale would read "4,5" and fail the contains check. The finally block resets
        // the default to US, not to whatever it was before the test.
        Locale.setDefault(Locale.GERMANY);
        try {
            List<String> ratings = Arrays.asList("4.3", "4.4", "4.5", "4.6", "4.7", "4.8");
            AppList_AdapterExit2 adapter = new AppList_AdapterExit2(activity, apps);
            // getView is called 30 times for the same position, and every returned row must show
            // one of the six listed ratings and have a non-null star drawable.
            for (int i = 0; i < 30; i++) {
                View row = adapter.getView(0, null, new FrameLayout(activity));
                assertTrue(ratings.contains(text(row, R.id.txtRating)));
                assertTrue(((ImageView) row.findViewById(R.id.ivStar)).getDrawable() != null);
            }
        } finally {
            Locale.setDefault(Locale.US);
        }
    }
}
