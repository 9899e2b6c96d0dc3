/*
 * Builds the rows of a list or grid from one of two data sets, using one of four row layouts
 * chosen by the page number given at construction or by setUpdate. Pages 1 to 3 read string maps
 * from list, and page 4 reads plain strings from listArray. The page also serves as the row view
 * type, which keeps each recycled row and its ViewHolder with its own layout. Page 3 rows read the
 * text size and audio state from shared preferences on every bind. They report taps on their
 * settings, share and audio buttons through the registered customButtonListener, and the owner
 * answers by calling setSelectedIndex or setSelectedTextSize to redraw.
 */
package com.alnera.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnera.allduaen2.R;
import com.sqldb.PMSharedPrefUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class imageAdapter extends BaseAdapter {

    /**
     * The page selects the layout in getView: 1 is a category grid cell, 2 a subcategory row, 3 a
     * dua detail row and 4 a text-size option. Any other value inflates nothing, so getView
     * returns convertView as it was given, which may be null.
     */
    private int page = 0;
    /**
     * -1 means no row is selected. Only the row at this index shows its audio icon from the global
     * "audioPlaying" preference, and every other row shows whether its file is already downloaded.
     */
    private int selectedIndex = -1;
    private int selectedColor_null = Color.TRANSPARENT;
    customButtonListener customListner;
    private Context context;
    /**
     * Read by pages 1 to 3. getCount prefers it over listArray when both are set.
     */
    public ArrayList<HashMap<String, String>> list;
    /**
     * Read only by page 4. It is filled only by the four-argument constructor, which leaves list
     * null so that getCount falls through to this list.
     */
    public ArrayList<String> listArray;

    /**
     * Leaves listArray null, so pages 1 to 3 must be used with this constructor.
     */
    public imageAdapter(Context context, ArrayList<HashMap<String, String>> list, int page) {
        this.context = context;
        this.list = list;
        this.page = page;
    }

    /**
     * The unused argument only gives this constructor a signature distinct from the map-list
     * one.
     */
    public imageAdapter(Context context, ArrayList<String> listArray, int page, int unused) {
        this.context = context;
        this.listArray = listArray;
        this.page = page;
    }

    /**
     * The position argument carries the row index for "share" and "audio". For "settings" it
     * carries the button's view id, and the receiver does not use it for that action.
     */
    public interface customButtonListener {
        void onButtonClickListner(int position, String value);
    }

    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }

    /**
     * Replaces data and page in place and redraws; the page is the row view type, so a row
     * recycled under the old page is not handed to the new one.
     */
    public void setUpdate(Context context, ArrayList<HashMap<String, String>> list, int page) {
        this.context = context;
        this.list = list;
        this.page = page;
        this.notifyDataSetChanged();
    }

    /**
     * Redraws every visible row, because both the newly selected row and the previously selected
     * row must change their audio icon.
     */
    public void setSelectedIndex(int ind) {
        selectedIndex = ind;
        notifyDataSetChanged();
    }

    /**
     * Only triggers a redraw. Page 3 rows re-read the "textSize" preference on each bind, so a
     * size saved beforehand takes effect here.
     */
    public void setSelectedTextSize() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 when neither list is set, so the view shows no rows instead of failing.
        if (list != null) {
            return list.size();
        } else if (listArray != null) {
            return listArray.size();
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Returns 5 so that view types 0 to 4 are allowed. getItemViewType returns page, so page
        // must stay between 0 and 4.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has the same type, namely the current page. A row inflated for one page is
        // therefore never recycled into another page's branch, where its tag would lack the views
        // that branch expects.
        return page;
    }

    @Override
    public Object getItem(int position) {
        // Always returns null, so callers take row data from list or listArray by position, as
        // MainActivity does with its own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //category part
        if (page == 1) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dua_gridview_category, null);
                holder = new ViewHolder();
                holder.name = convertView.findViewById(R.id.grid_text);
                holder.icon = convertView.findViewById(R.id.catIcon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            HashMap<String, String> mSet = list.get(position);
            holder.name.setText(mSet.get("catName"));
            // Looks up a drawable named after the category id. For example, catId "7" looks for
            // cat_7. getIdentifier returns 0 when no such drawable exists, and the row then falls
            // back to the generic icon.
            int imageId = context.getResources().getIdentifier("cat_" + mSet.get("catId"), "drawable", context.getPackageName());
            if (imageId == 0) {
                holder.icon.setImageResource(R.drawable.all);
            } else {
                holder.icon.setImageResource(imageId);
            }
        }//sub category part
        else if (page == 2) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dua_listclassview, null);
                holder = new ViewHolder();
                holder.id = convertView.findViewById(R.id.id);
                holder.name = convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            HashMap<String, String> map = list.get(position);
            holder.id.setText(map.get("id"));
            holder.name.setText(map.get("name"));
        }//Dua or desc
        else if (page == 3) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dua_desc_listview, null);
                holder = new ViewHolder();
                holder.arabicLayout = convertView.findViewById(R.id.arabicLayout);
                holder.translatorLayout = convertView.findViewById(R.id.translatorLayout);
                holder.meaningLayout = convertView.findViewById(R.id.meaningLayout);
                holder.audioLayout = convertView.findViewById(R.id.audioLayout);
                holder.referanceLayout = convertView.findViewById(R.id.referanceLayout);
                holder.number = convertView.findViewById(R.id.id);
                holder.arabic = convertView.findViewById(R.id.arabicText);
                holder.english_tran = convertView.findViewById(R.id.Transliteration);
                holder.meaning = convertView.findViewById(R.id.meaning);
                holder.referance = convertView.findViewById(R.id.referance);
                holder.setting = convertView.findViewById(R.id.settings);
                holder.share = convertView.findViewById(R.id.Share);
                holder.audio = convertView.findViewById(R.id.Audio);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final HashMap<String, String> map = list.get(position);
            // Both typefaces are loaded from assets again on every bind of a page 3 row.
            final Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/b2.TTF");
            final Typeface arabictf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto_Regular.ttf");
            holder.arabic.setTypeface(arabictf);
            holder.number.setTypeface(tf);
            holder.english_tran.setTypeface(tf);
            holder.meaning.setTypeface(tf);
            holder.referance.setTypeface(tf);


            // The "textSize" preference holds a dimension resource id, not a size. getDimension
            // turns it into pixels, so setTextSize uses COMPLEX_UNIT_PX. The Arabic text is 30 px
            // larger than the rest: for example, a dimension of 20 px gives 50 px for the Arabic
            // text and 20 px for the other fields.
            float arabicSize = context.getResources().getDimension(PMSharedPrefUtil.getIntSetting(context.getApplicationContext(), "textSize", 0)) + 30;
            float textSize = context.getResources().getDimension(PMSharedPrefUtil.getIntSetting(context.getApplicationContext(), "textSize", 0));


            holder.arabic.setTextSize(TypedValue.COMPLEX_UNIT_PX, arabicSize);
            holder.number.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            holder.english_tran.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            holder.meaning.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            holder.referance.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            // A boolean preference is stored per audio file, keyed by the trimmed file name.
            // MainActivity starts a download when this flag is false, so false gives the "not yet
            // downloaded" icon below. The value is never null here because MainActivity builds it
            // as "" + column.
            boolean audioStatus = PMSharedPrefUtil.getBooleanSetting(context.getApplicationContext(), map.get("audio").trim(), false);
            // The selected row shows pause while audio is playing and play otherwise. Unselected
            // rows show one of two play icons, depending on whether their file is already stored.
            if (selectedIndex != -1 && position == selectedIndex) {
                boolean status = PMSharedPrefUtil.getBooleanSetting(context.getApplicationContext(), "audioPlaying", false);
                if (status == true) {
                    holder.audio.setImageResource(R.drawable.pause_down);
                } else {
                    holder.audio.setImageResource(R.drawable.play_after);
                }
            } else {
                if (audioStatus == true) {
                    holder.audio.setImageResource(R.drawable.play_after);
                } else {
                    holder.audio.setImageResource(R.drawable.play_before);
                }
            }

            holder.number.setText(map.get("duaID"));
            holder.arabic.setText(map.get("aracik"));
            // Removes every backslash from the stored text. For example, don\'t becomes don't.
            holder.english_tran.setText(map.get("trans").replace("\\", ""));
            holder.meaning.setText(map.get("meaning").replace("\\", ""));
            holder.referance.setText(map.get("referance").replace("\\", ""));

            // Each section is hidden when its text is empty or is the literal "null". MainActivity
            // produces "null" for a NULL column through "" + value.
            if (isEmptyString(map.get("aracik"))) {
                holder.arabicLayout.setVisibility(View.GONE);
            } else {
                holder.arabicLayout.setVisibility(View.VISIBLE);
            }

            if (isEmptyString(map.get("trans"))) {
                holder.translatorLayout.setVisibility(View.GONE);
            } else {
                holder.translatorLayout.setVisibility(View.VISIBLE);
            }

            if (isEmptyString(map.get("meaning"))) {
                holder.meaningLayout.setVisibility(View.GONE);
            } else {
                holder.meaningLayout.setVisibility(View.VISIBLE);
            }

            if (isEmptyString(map.get("referance"))) {
                holder.referanceLayout.setVisibility(View.GONE);
            } else {
                holder.referanceLayout.setVisibility(View.VISIBLE);
            }

            // The audio controls appear only when the file name contains ".mp3". For example, ""
            // or "null" hides them.
            if (map.get("audio").contains(".mp3")) {
                holder.audioLayout.setVisibility(View.VISIBLE);
            } else {
                holder.audioLayout.setVisibility(View.GONE);
            }

            // The listeners are set again on every bind, whether the row is new or recycled.
            // Because the handlers capture this call's final position, a recycled row reports its
            // current index and not the one it was first built for.
            holder.setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (customListner != null) {
                        customListner.onButtonClickListner(holder.setting.getId(), "settings");
                    }
                }
            });


            holder.share.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (customListner != null) {
                        customListner.onButtonClickListner(position, "share");
                    }
                }
            });

            holder.audio.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (customListner != null) {
                        customListner.onButtonClickListner(position, "audio");
                    }
                }
            });

        }//change size text size
        else if (page == 4) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.text_size_listview, null);
                holder = new ViewHolder();
                holder.title = convertView.findViewById(R.id.testName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The option text is taken from listArray at the same position, so page 4 requires the
            // four-argument constructor.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/b2.TTF");
            holder.title.setTypeface(tf);
            holder.title.setText(listArray.get(position));

        }

        // For pages 1 to 4 this is the inflated or recycled row. For any other page it is the
        // convertView that was passed in.
        return convertView;
    }

    /**
     * A single holder type serves all pages. Each page fills only the fields its layout has and
     * leaves the rest null, so a holder must only be read by the page that filled it.
     */
    private class ViewHolder {
        TextView id, name, number, arabic, english_tran, meaning, referance, title;
        ImageView icon;
        LinearLayout arabicLayout, translatorLayout, meaningLayout, audioLayout, referanceLayout;
        ImageButton setting, share, audio;
    }

    /**
     * Treats null, blank text and the literal "null" (after trimming) as empty. For example, "
     * null " returns true and " a " returns false.
     */
    public boolean isEmptyString(String string) {
        if (string == null || string.trim().equals("null") || string.trim().length() <= 0) {
            return true;
        }
        return false;
    }
}
