/*
 * Screen for choosing which server address the app uses. loadUrls builds the list from four fixed
 * entries plus ServerUrls.getUrlList, marks any entry matching the stored "url" preference, and
 * binds the list through the delegate. Ticking a row stores that row's url and imgurl in
 * preferences, and the add button appends the typed text as a new row. initViews must call
 * loadUrls last, because loadUrls needs recyclerView and sets both prefs and adapter, which the
 * click handlers use.
 */
package com.nordeza.huaxia.geography.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.adapter.BaseListAdapter;
import com.nordeza.huaxia.geography.adapter.CommonViewHolder;
import com.nordeza.huaxia.geography.utils.Preferences;
import com.nordeza.huaxia.geography.utils.ServerUrls;

import java.util.ArrayList;
import java.util.List;

public class UrlChangeActivity extends Activity {
    private ImageView backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private Button addUrlButton;
    private EditText urlEdit;
    private BaseListAdapter adapter;
    private Preferences prefs;

    /**
     * One row of the list; selected drives the row's checkbox.
     */
    private class UrlEntry {
        public String url;
        public String imgUrl;
        public boolean selected;

        public UrlEntry(String url, String imgUrl, boolean selected) {
            this.url = url;
            this.selected = selected;
            this.imgUrl = imgUrl;
        }
    }

    private ArrayList<UrlEntry> urls = new ArrayList<>();
    /**
     * Reads straight from urls, so any change to an entry shows on the next adapter.notifyDataSetChanged().
     */
    BaseListAdapter.ItemProvider delegate = new BaseListAdapter.ItemProvider() {
        @Override
        public List<UrlEntry> getData() {
            return urls;
        }

        // Binds by index into urls rather than from the passed item. It replaces the checkbox
        // listener on every bind, so a reused view acts on its current position.
        @Override
        public <T> void bindItem(CommonViewHolder holder, final int position, T item) {
            holder.setText(R.id.url, urls.get(position).url);
            CheckBox urlCheck = (CheckBox) holder.getView(R.id.urlCheck);
            urlCheck.setChecked(urls.get(position).selected);
            urlCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing every entry first keeps a single row selected. Since the clicked
                    // row is then false, the flip selects it and its url and imgurl are saved.
                    for (int i = 0; i < urls.size(); i++) {
                        urls.get(i).selected = false;
                    }
                    urls.get(position).selected = !urls.get(position).selected;
                    if (urls.get(position).selected) {
                        prefs.setString("url", urls.get(position).url);
                        prefs.setString("imgurl", urls.get(position).imgUrl);
                    }
                    // The list redraws 500 ms after the click, which is when other rows lose their
                    // ticks on screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    }, 500);
                }
            });
            urlCheck.setTag(position);
        }

        @Override
        public int getLayoutId(ViewGroup parent, int viewType) {
            return R.layout.item_url_request;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_change);
        initViews();
    }

    public void loadUrls() {
        // Stored as a field because the checkbox listener writes to it.
        prefs = Preferences.getInstance().init(this);
        String url = prefs.getString("url");
        // Fixed entries carry an empty image URL; entries from ServerUrls use the same string for
        // both.
        urls.add(new UrlEntry("http://wap.geo.example/", "", false));
        urls.add(new UrlEntry("http://wap2.geo.example/", "", false));
        urls.add(new UrlEntry("http://www2.geo.example/", "", false));
        urls.add(new UrlEntry("http://10.11.22.219:9080/wap-front/", "", false));
        ArrayList<String> extraUrls = ServerUrls.getUrlList();
        for (int i = 0; i < extraUrls.size(); i++) {
            urls.add(new UrlEntry(extraUrls.get(i), extraUrls.get(i), false));
        }

        // Every entry equal to the saved url is marked, so duplicates are all ticked; with no
        // match, none is.
        for (int i = 0; i < urls.size(); i++) {
            if (urls.get(i).url.equals(url)) {
                urls.get(i).selected = true;
            }
        }

        adapter = new BaseListAdapter<>(this, delegate);
        recyclerView.setAdapter(adapter);
    }

    public void initViews() {
        backButton = ((ImageView) findViewById(R.id.back_btn));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("切换服务器");
        addUrlButton = (Button) findViewById(R.id.addUrl);
        urlEdit = (EditText) findViewById(R.id.url);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        addUrlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed text becomes both url and imgUrl, unselected. Nothing checks the
                // text, so an empty field adds an empty row.
                urls.add(new UrlEntry(urlEdit.getText().toString().trim(), urlEdit.getText().toString().trim(), false));
                adapter.notifyDataSetChanged();
            }
        });
        loadUrls();
    }
}
