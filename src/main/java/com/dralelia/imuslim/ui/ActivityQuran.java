/*
 * Lists every Quran chapter from the app's Quran database and opens the reader on the chapter that
 * is tapped. onCreate must run initViews before loadChapters, because loading fills the adapter
 * and list view that initViews creates. The loaded list also gives the lowest and highest chapter
 * numbers, which go to ActivityQuranRead as the limits for its previous and next buttons.
 */
package com.dralelia.imuslim.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dralelia.imuslim.R;
import com.dralelia.imuslim.adapter.SuraAdapter;
import com.dralelia.imuslim.entities.QuranChapters;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class ActivityQuran extends BaseActivity {
    private ListView listView;
    private List<QuranChapters> chapters;
    private SuraAdapter chapterAdapter;
    private DbUtils dbManager;

    /**
     * Both stay 1 until loadChapters replaces them with the first and last chapter numbers. The
     * click handler reads them each time it starts a reader.
     */
    private int firstSura = 1;
    private int lastSura = 1;

    protected void initViews() {
        listView = findViewById(R.id.sura_Listview);

        chapterAdapter = new SuraAdapter(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QuranChapters chapter = chapterAdapter.getChapter(position);
                Intent in = new Intent(ActivityQuran.this, ActivityQuranRead.class);
                in.putExtra(ActivityQuranRead.EXTRA_SURA_ID, chapter.sura);
                in.putExtra(ActivityQuranRead.EXTRA_MIN_SURA_ID, firstSura);
                in.putExtra(ActivityQuranRead.EXTRA_MAX_SURA_ID, lastSura);
                startActivity(in);
            }
        });
    }

    protected void loadChapters() {

        dbManager = app.getQuranDatabase();
        // Sorted ascending by sura, since the false argument means not descending. Index 0
        // therefore holds the lowest chapter number and the last index holds the highest.
        Selector cq = Selector.from(QuranChapters.class).orderBy("sura", false);
        try {
            chapters = dbManager.findAll(cq);

            // Needs at least one row. An empty result would throw an index exception here, and the
            // DbException handler does not catch it.
            firstSura = chapters.get(0).sura;
            lastSura = chapters.get(chapters.size() - 1).sura;

            chapterAdapter.setChapters(chapters);

            listView.setAdapter(chapterAdapter);

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_sura);
        initViews();
        loadChapters();
        initTitle();
        initActions();
    }
}
