package com.alnera.allduaen2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnera.adapter.imageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Checks row binding for the adapter's third argument: 1 for category rows, 2 for sub-category
 * rows.
 */
@RunWith(RobolectricTestRunner.class)
public class imageAdapterTest {

    /**
     * Builds a one-row list from key, value pairs. ("id", "4", "name", "Eating") gives one map of
     * two entries; an odd count throws.
     */
    private ArrayList<HashMap<String, String>> rows(String... keysAndValues) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        list.add(map);
        return list;
    }

    @Test
    public void categoryPage_bindsNameAndFallsBackToAllIcon() {
        // catId 7 has no icon of its own, so the row falls back to R.drawable.all.
        View row = new imageAdapter(RuntimeEnvironment.getApplication(), rows("catName", "Morning", "catId", "7"), 1).getView(0, null, null);
        assertEquals("Morning", ((TextView) row.findViewById(R.id.grid_text)).getText().toString());
        ImageView icon = row.findViewById(R.id.catIcon);
        assertEquals(R.drawable.all, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void subCategoryPage_bindsIdAndName() {
        View row = new imageAdapter(RuntimeEnvironment.getApplication(), rows("id", "4", "name", "Eating"), 2).getView(0, null, null);
        assertEquals("4", ((TextView) row.findViewById(R.id.id)).getText().toString());
        assertEquals("Eating", ((TextView) row.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void setUpdate_toAnotherPage_bindsRowsOfTheNewLayout() {
        imageAdapter adapter = new imageAdapter(RuntimeEnvironment.getApplication(), rows("catName", "Morning", "catId", "7"), 1);
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        list.setAdapter(adapter);
        // The list has no children until measured and laid out; 480 | EXACTLY asks for exactly 480
        // px.
        list.measure(480 | View.MeasureSpec.EXACTLY, 800 | View.MeasureSpec.EXACTLY);
        list.layout(0, 0, 480, 800);
        // setUpdate swaps both rows and layout. The second pass must rebind the child with the
        // sub-category views.
        adapter.setUpdate(RuntimeEnvironment.getApplication(), rows("id", "4", "name", "Eating"), 2);
        list.measure(480 | View.MeasureSpec.EXACTLY, 800 | View.MeasureSpec.EXACTLY);
        list.layout(0, 0, 480, 800);
        assertEquals("Eating", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
    }
}
