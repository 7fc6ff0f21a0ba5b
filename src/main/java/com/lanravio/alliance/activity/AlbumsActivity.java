/*
 * Shows the album photos of one user in a grid and returns the chosen photo to the caller.
 * launchForResult passes only the nickname, which is used for the title and returned in the
 * result. The photo list comes from the application cache or from saved state. A tap builds
 * parallel lists of small and big image paths from that list, adds the tapped position, and
 * finishes with RESULT_OK; onSaveInstanceState keeps the list for a re-created screen.
 */
package com.lanravio.alliance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.AlubmAdapter;
import com.lanravio.alliance.api.response.PhotoDetail;
import com.lanravio.alliance.db.DBPersistentHelper;

import java.util.ArrayList;

/**
 * 类说明：相册页
 * 
 */
public class AlbumsActivity extends ActionBarActivity {
    private GridView gridView;
    private String nikeName;
    private AlubmAdapter adapter;
    private ArrayList<PhotoDetail> albums;

    /**
     * One key serves two stores: the application cache entry and the saved-state entry.
     */
    public static String USER_ALBUMS = "useralbnums";
    private static String NIKENAME = "nickname";

    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albums);
        new DBPersistentHelper(this);
        gridView = (GridView) findViewById(R.id.albums_gv);
        nikeName = getIntent().getStringExtra(NIKENAME);
        // The album list is read from the application cache under USER_ALBUMS. launchForResult
        // passes only the nickname, so the caller must put the list in the cache before launching.
        // The cache entry is taken on the first creation; a re-created screen reads its saved state.
        albums = (ArrayList<PhotoDetail>) (savedInstanceState != null ? savedInstanceState
                .getSerializable(USER_ALBUMS) : FansApplaction.getInstance().popCache(USER_ALBUMS));

        // The title is the nickname followed directly by a string resource, with no separator
        // added.
        setTitle(nikeName + getString(R.string.alubm_title_s));
        adapter = new AlubmAdapter(this, albums);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postition, long id) {
                // Both lists are filled in album order, so an index names the same photo in each.
                // Tapping the third cell sends position 2, and the third entry of each list is the
                // tapped photo.
                ArrayList<String> smallimages = new ArrayList<String>();
                ArrayList<String> bigImages = new ArrayList<String>();
                for (int i = 0; i < albums.size(); i++) {
                    smallimages.add(albums.get(i).getWeb_path_s());
                    bigImages.add(albums.get(i).getWeb_path_b());
                }
                Intent data = new Intent();
                data.putStringArrayListExtra("phtogagerstrs", bigImages);
                data.putStringArrayListExtra("smallphtogagerstrs", smallimages);
                data.putExtra("position", postition);
                // These flag values are fixed here, whichever photo is tapped.
                data.putExtra("albumskey", true);
                data.putExtra("albunsisme", false);
                data.putExtra("titlecontentkey", nikeName);
                setResult(RESULT_OK, data);
                finish();

            }
        });

    }

    public static void launchForResult(Activity mContext, String nickName, int requestCode) {
        Intent mIntent = new Intent(mContext, AlbumsActivity.class);
        mIntent.putExtra(NIKENAME, nickName);

        mContext.startActivityForResult(mIntent, requestCode);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a re-created screen would find the cache entry already taken and have no
        // list to show.
        outState.putSerializable(USER_ALBUMS, albums);
    }
}
