/*
 * Drives MainActivity through setup under Robolectric with native graphics, then prints its action
 * bar title, the subTitle text and each row the list_data_desc adapter builds. Rows are printed as
 * the text of visible TextViews found depth-first. The decor view is then drawn into a bitmap of
 * its laid-out size and written as a lossless PNG.
 */
package com.alnera.allduaen2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: launches MainActivity with the extras id, name and title given as system properties,
 * prints what it shows and saves a picture of the screen as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // id defaults to 1 when its property is absent; name and title are passed as null then.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("id", Integer.parseInt(System.getProperty("id", "1")))
                .putExtra("name", System.getProperty("name"))
                .putExtra("title", System.getProperty("title"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        System.out.println("Subtitle: " + ((TextView) activity.findViewById(R.id.subTitle)).getText());
        ListView list = activity.findViewById(R.id.list_data_desc);
        // A null adapter prints no rows; the count is read again on each pass.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            System.out.println("Row " + i + ":");
            // Passing null makes the adapter build a fresh view for every row, including ones off
            // screen.
            printTexts(list.getAdapter().getView(i, null, list));
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void printTexts(View view) {
        // An invisible or gone view ends the walk for its whole subtree, so text inside it is
        // never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
