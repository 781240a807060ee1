/*
 * Shows one chapter's verses, in Arabic with a translation, and steps between chapters within
 * limits passed in the intent. onCreate reads the starting chapter and the limits, builds the
 * views, then loads. Every load goes through loadVerses, which queries two tables for one sura and
 * replaces the adapter's data. loadVerses never changes currentSura, so the previous and next
 * buttons update it themselves before loading.
 */
package com.dralelia.imuslim.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelia.imuslim.AppContext;
import com.dralelia.imuslim.R;
import com.dralelia.imuslim.adapter.QuranAdapter;
import com.dralelia.imuslim.entities.Quran;
import com.dralelia.imuslim.entities.QuranChapters;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.List;

public class ActivityQuranRead extends BaseActivity {
    public static String EXTRA_SURA_ID = "suid";
    public static String EXTRA_MIN_SURA_ID = "minSuid";
    public static String EXTRA_MAX_SURA_ID = "maxSuid";
    private ListView versesListView;
    private List<Quran> arabicVerses;
    private List<Quran> translationVerses;
    private DbUtils dbManager;
    private TextView subtitleView;
    private ImageView previousButton;
    private ImageView nextButton;
    private int currentSura = 1;
    private int minSura = 1;
    private int maxSura = 1;
    private QuranAdapter versesAdapter;
    private TextView suraTitleView;
    private AppContext appContext;

    /**
     * Both queries filter on the same sura and sort by aya ascending, so the two lists reach the
     * adapter in the same verse order. The chapter row is looked up with sura as its id. If no row
     * is found, the title and subtitle keep their previous text. A DbException is only printed,
     * and the list keeps what it showed before.
     */
    protected void loadVerses(int sura) {
        dbManager = appContext.getQuranDatabase();
        String translationName = appContext.getTranslationFileKey();
        Selector cq = Selector.from(Quran.class)
                .where("sura", "=", sura).orderBy("aya", false);
        // Reads the same entity class from a different table, the one named by the selected
        // translation key. That table is therefore mapped onto Quran objects.
        Selector cqTranslate = Selector.from(Quran.class).table(translationName)
                .where("sura", "=", sura).orderBy("aya", false);
        try {
            arabicVerses = dbManager.findAll(cq);
            translationVerses = dbManager.findAll(cqTranslate);

            QuranChapters chapter = dbManager.findById(QuranChapters.class, sura);
            if (chapter != null) {
                suraTitleView.setText(chapter.nameArabic);
                subtitleView.setText(chapter.nameTransliteration);
            }
            versesAdapter.setVerses(arabicVerses);
            versesAdapter.setTranslations(translationVerses);
            versesListView.setAdapter(versesAdapter);
            versesAdapter.notifyDataSetChanged();
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    protected void initViews() {
        versesListView = findViewById(R.id.read_listview);
        // Reaches into the private fast scroller of AbsListView to replace its thumb drawable. If
        // either field is absent on the running platform, the exception is printed and the default
        // thumb stays.
        try {
            // Swap the fast scroll thumb drawable through reflection
            final Field fastScrollerField = AbsListView.class.getDeclaredField("mFastScroller");
            fastScrollerField.setAccessible(true);
            final Object fastScroller = fastScrollerField.get(versesListView);

            final Field thumbDrawableField = fastScrollerField.getType().getDeclaredField("mThumbDrawable");
            thumbDrawableField.setAccessible(true);

            thumbDrawableField.set(fastScroller, getResources().getDrawable(R.drawable.fast_scoll_bar));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        versesAdapter = new QuranAdapter(this);

        suraTitleView = findViewById(R.id.sura_title_tv);
        suraTitleView.setTypeface(appContext.getFont());
        subtitleView = findViewById(R.id.sura_sub_tv);
        previousButton = findViewById(R.id.read_previous_sura_iv);
        nextButton = findViewById(R.id.read_next_sura_iv);

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pre = currentSura - 1;
                // For example, with currentSura 1 and minSura 1, pre is 0 and the tap is ignored.
                if (pre < minSura || pre > maxSura) return;
                currentSura -= 1;
                loadVerses(pre);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int next = currentSura + 1;
                // When currentSura already equals maxSura, next goes past it and nothing loads.
                if (next < minSura || next > maxSura) return;
                currentSura += 1;
                loadVerses(next);
            }
        });

        findViewById(R.id.title_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    protected void loadCurrentSura() {
        loadVerses(currentSura);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_read);
        // Must be assigned before initViews, which reads the font from it, and before any load,
        // which takes the database and translation key from it.
        appContext = (AppContext) getApplication();
        Intent in = getIntent();
        // If an extra is missing, the field keeps its default of 1.
        currentSura = in.getIntExtra(EXTRA_SURA_ID, currentSura);
        minSura = in.getIntExtra(EXTRA_MIN_SURA_ID, minSura);
        maxSura = in.getIntExtra(EXTRA_MAX_SURA_ID, maxSura);
        initViews();
        loadCurrentSura();
        loadBannerAd();

    }

}
