/*
 * Drives the community screens against the BackendServer that Backend.start() prepares before each
 * test. It covers the home page's banners, hot comments, category strip and works; the by-category
 * tabs; a user's own works with paging, filtering and deleting; uploading a work with captioned
 * images; and the hot comments list. Each test builds activities with Robolectric, waits through
 * Backend.waitFor until network replies have filled the views, and reads them with the helpers at
 * the bottom. The static counter gives every login a new phone, so users added to the shared
 * server never collide.
 */
package com.nordeza.huaxia.geography;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.nordeza.huaxia.geography.activity.AduActvity;
import com.nordeza.huaxia.geography.activity.EditHotCommentActivity;
import com.nordeza.huaxia.geography.activity.MainActivity;
import com.nordeza.huaxia.geography.activity.MyProductionActivity;
import com.nordeza.huaxia.geography.activity.ProductionClassifyActivity;
import com.nordeza.huaxia.geography.activity.ProductionDetailsViewpagerActivity;
import com.nordeza.huaxia.geography.activity.UploadProductionActivity;
import com.nordeza.huaxia.geography.bean.OpusImagesBean;
import com.nordeza.huaxia.geography.bean.ProductionBean;
import com.nordeza.huaxia.geography.fragment.HomeFragment;
import com.nordeza.huaxia.geography.model.ProductionSaveRequest;
import com.zhihu.matisse.Matisse;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {
    /**
     * Static, so it keeps counting across tests in the JVM; login() increments it before
     * formatting, so the first phone ends in 0001.
     */
    private static int users;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @Test
    public void communityPageShowsBannersHotCommentsCategoriesAndWorks() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get().getView();
        ViewPager pager = home.findViewById(R.id.account_viewpager);
        Backend.waitFor(() -> pager.getAdapter() != null);
        // The adapter must exist before getCount() can be read, hence the wait above; the pager is
        // then moved to its last page.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        home.findViewById(R.id.hotImage1).performClick(); // before the hot comments came: nothing opens
        home.findViewById(R.id.hotImage2).performClick();
        // Taps made before the hot comments arrive must start no activity.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        // Finishes the page change so the views of the selected page are laid out before they are
        // read.
        settle(pager);
        RecyclerView works = home.findViewById(R.id.horizontalRecyc), strip = home.findViewById(R.id.classifyRecyc);
        ViewPager banners = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        // Waits for all four replies: some works, exactly three categories, the banner adapter and
        // the second hot comment's text, which is the one tapped below.
        Backend.waitFor(() -> works.getAdapter().getItemCount() > 0 && strip.getAdapter().getItemCount() == 3
                && banners.getAdapter() != null && text(home, R.id.hottextView2).length() > 0);
        assertEquals(2, banners.getAdapter().getCount());
        // The home strip holds at most four works, however many the server has.
        assertTrue(works.getAdapter().getItemCount() <= 4);
        assertEquals("编辑点评：光线的耐心", text(home, R.id.hottextView1));
        home.findViewById(R.id.hotImage2).performClick();
        Intent hot = shadowOf(main).getNextStartedActivity();
        assertEquals(AduActvity.class.getName(), hot.getComponent().getClassName());
        assertEquals("人文摄影要拍出人与土地的关系。", hot.getStringExtra("content"));
        row(strip, R.id.textView, "人文").performClick();
        // "人文" is the second entry of the strip, so the classify screen is asked to open at index
        // 1.
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("index", -1));
        row(works, R.id.titleTv, "滇金丝猴").performClick();
        Activity details = Robolectric.buildActivity(ProductionDetailsViewpagerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The details page counts images from 1, and its text is the image's title, a newline,
        // four spaces and the content.
        assertEquals("1 / 1", text(details, R.id.index));
        assertEquals("金丝猴\n    觅食", text(details, R.id.contentTv));
    }

    @Test
    public void worksByCategoryOpenOnTheTappedCategoryWithATabEach() throws Exception {
        // Index 1 asks the classify screen to select the second category tab on start.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductionClassifyActivity.class).putExtra("index", 1);
        Activity activity = Robolectric.buildActivity(ProductionClassifyActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.account_viewpager);
        // listed() reads only laid-out rows of attached pages, so it stays empty until the
        // selected tab's list has rows.
        Backend.waitFor(() -> pager.getAdapter() != null && !listed(pager).isEmpty());
        TabLayout tabs = activity.findViewById(R.id.account_tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("人文", tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
        assertTrue(listed(pager).contains("古镇人家"));
        // listed() covers every attached page, so this also shows that works of the other two
        // categories have not been loaded yet.
        assertFalse(listed(pager).contains("雨后的梯田") || listed(pager).contains("滇金丝猴"));
        // Moving to the third tab loads that category; settle ends the scroll so its page is
        // attached before the wait.
        pager.setCurrentItem(2);
        settle(pager);
        Backend.waitFor(() -> listed(pager).contains("滇金丝猴"));
        assertFalse(listed(pager).contains("雨后的梯田"));
    }

    @Test
    public void myWorksFilterByCategoryThroughLoadMoreAndRefreshAndDelete() throws Exception {
        // The activity returned by login hosts the save requests below.
        Activity any = login();
        // With pages of 15, as the waits below show, 16 works in category 1 fill page 1, leave one
        // for page 2 and nothing for page 3; the one category 2 work must never show while
        // category 1 is filtered.
        for (int i = 0; i < 16; i++) {
            save(any, "风光" + i, "1");
        }
        save(any, "人文作品", "2");
        MyProductionActivity mine = myWorks();
        // The unfiltered first page and the spinner's filtered one are in flight together; once both
        // are in, a pull to refresh shows the chosen category alone.
        Backend.waitFor(() -> names(mine).size() == 15);
        // Both looper time and real time pass so the later of the two replies can arrive and post
        // back before the refresh starts.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Thread.sleep(500);
        SmartRefreshLayout pull = mine.findViewById(R.id.refreshLayout);
        // setRefreshing(true) first, so that isRefreshing() turning false later marks the end of
        // this refresh.
        pull.setRefreshing(true);
        mine.onRefresh(pull);
        Backend.waitFor(() -> !pull.isRefreshing() && names(mine).size() == 15 && !names(mine).contains("人文作品"));
        ((RecyclerView) mine.findViewById(R.id.recyclerview)).scrollToPosition(14);
        Backend.waitFor(() -> names(mine).size() == 16);
        // The grid laid out anew still shows its last item and asks for page 3, which is empty: paging ends.
        Backend.waitFor(() -> ReflectionHelpers.<Boolean>getField(pull, "noMoreData"));
        assertFalse(names(mine).contains("人文作品"));
        ((Spinner) mine.findViewById(R.id.spinner)).setSelection(1);
        Backend.waitFor(() -> names(mine).equals(Collections.singletonList("人文作品")));
        RecyclerView grid = mine.findViewById(R.id.recyclerview);
        row(grid, R.id.production_tv, "人文作品").findViewById(R.id.deleteImg).performClick();
        // Deleting the only row empties the data, which brings up the toast and the empty-state
        // text.
        Backend.waitFor(() -> mine.getData().isEmpty());
        assertEquals("删除作品成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.nulllsTv).getVisibility());
    }

    @Test
    public void uploadedWorkWithCaptionedImagesShowsInMyWorks() throws Exception {
        login();
        MyProductionActivity mine = myWorks();
        mine.findViewById(R.id.uploderproduction).performClick();
        Intent toUpload = shadowOf(mine).getNextStartedActivityForResult().intent;
        UploadProductionActivity upload = Robolectric.buildActivity(UploadProductionActivity.class, toUpload).setup().get();
        // Three picked images make four tiles: one per image plus the add tile kept at the end.
        pick(upload, picture("x.png"), picture("a.png"), picture("b.png"));
        RecyclerView tiles = upload.findViewById(R.id.recyclerview);
        assertEquals(4, tiles.getAdapter().getItemCount());
        // The captions run 图-1, 图0, 图1, so once tile 0 is deleted the first remaining tile must
        // read 图0.
        for (int i = 0; i < 3; i++) {
            View tile = tiles.findViewHolderForAdapterPosition(i).itemView;
            ((TextView) tile.findViewById(R.id.titleEdit)).setText("图" + (i - 1));
            ((TextView) tile.findViewById(R.id.contentEdit)).setText("说明" + (i - 1));
        }
        // Deleting the first tile moves the others' captions up with their images.
        tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteImg).performClick();
        // Runs the removal posted by the delete click before the tiles are counted again.
        ShadowLooper.idleMainLooper();
        assertEquals(3, tiles.getAdapter().getItemCount());
        assertEquals("图0", text(tiles.findViewHolderForAdapterPosition(0).itemView, R.id.titleEdit));
        ((TextView) upload.findViewById(R.id.titleEdit)).setText("我的山河");
        // Saving uploads the images and then the work; the screen finishes with result code 200
        // and a toast once both succeed.
        upload.findViewById(R.id.savaInfoTv).performClick();
        Backend.waitFor(upload::isFinishing);
        assertEquals(200, shadowOf(upload).getResultCode());
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
        // Hands the upload screen's result back to My works as the system would, which makes the
        // list load again.
        shadowOf(mine).receiveResult(toUpload, 200, null);
        Backend.waitFor(() -> mine.getData().size() == 1);
        row(mine.findViewById(R.id.recyclerview), R.id.production_tv, "我的山河").performClick();
        Intent shown = shadowOf(mine).getNextStartedActivity();
        List<OpusImagesBean> images = (List<OpusImagesBean>) shown.getSerializableExtra("viewpager_image");
        // Saved images point at the server's files/ path, not at the local cache files that were
        // picked.
        assertTrue(images.get(1).getFileBrowseUrl().startsWith(server.url() + "files/"));
        Activity details = Robolectric.buildActivity(ProductionDetailsViewpagerActivity.class, shown).setup().get();
        // Two images remain after the delete, so the details page counts "1 / 2".
        assertEquals("1 / 2", text(details, R.id.index));
        assertEquals("图0\n    说明0", text(details, R.id.contentTv));
        ViewPager pages = details.findViewById(R.id.viewpager);
        pages.setCurrentItem(1);
        settle(pages);
        assertEquals("2 / 2", text(details, R.id.index));
        assertEquals("图1\n    说明1", text(details, R.id.contentTv));
    }

    @Test
    public void hotCommentsListOpensTheCommentPage() throws Exception {
        // Built without extras; the hot comments list loads on start.
        EditHotCommentActivity activity = Robolectric.buildActivity(EditHotCommentActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The list shows each title behind its issue label, while the opened page below shows the
        // bare title.
        row(list, R.id.production_tv, "【第H2期】编辑点评：人与土地").performClick();
        Activity page = Robolectric.buildActivity(AduActvity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("编辑点评：人与土地", text(page, R.id.titlelTv));
        assertEquals(View.VISIBLE, page.findViewById(R.id.titlelTv).getVisibility());
    }

    @Test
    public void uploadNeedsImagesAndTheServerRefusesAWorkWithoutName() throws Exception {
        login();
        UploadProductionActivity upload = Robolectric.buildActivity(UploadProductionActivity.class).setup().get();
        // With no image picked the save is refused on the device before any request is sent.
        upload.findViewById(R.id.savaInfoTv).performClick();
        assertEquals("请选择图片再上传", ShadowToast.getTextOfLatestToast());
        pick(upload, picture("c.png"));
        // One image but no work name: the server refuses the save, the error toast shows and the
        // screen stays open.
        upload.findViewById(R.id.savaInfoTv).performClick();
        Backend.waitFor(() -> "保存图片信息失败,请重新上传".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(upload.isFinishing());
        // A picked image that can no longer be read stops the upload and says so.
        ReflectionHelpers.<List<Uri>>getField(upload, "pickedUris").set(0, Uri.parse("content://media/external/images/media/404"));
        // The first picked Uri has just been replaced with one that cannot be read, so the upload
        // stops before any request.
        upload.findViewById(R.id.savaInfoTv).performClick();
        assertEquals("读取图片失败,请重新选择", ShadowToast.getTextOfLatestToast());
        // The latest dialog must not be left showing after the read failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void myWorksAreRefusedWhenLoggedOut() throws Exception {
        // No login() here, so the list request has no user behind it and the screen ends with the
        // empty-category text.
        MyProductionActivity mine = myWorks();
        Backend.waitFor(() -> mine.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        assertEquals("此分类下暂未上传作品", text(mine, R.id.nulllsTv));
        assertTrue(mine.getData().isEmpty());
    }

    // ---- helpers ----

    private Activity login() throws Exception {
        // "1376600" plus four digits makes an 11-character phone; the third login gives
        // "13766000003".
        return Backend.logIn("1376600" + String.format("%04d", ++users));
    }

    /**
     * getData() holds plain Objects, cast here to ProductionBean to read their names in list
     * order.
     */
    private static List<String> names(MyProductionActivity mine) {
        List<String> names = new ArrayList<>();
        for (Object work : mine.getData()) {
            names.add(((ProductionBean) work).getName());
        }
        return names;
    }

    /**
     * Creates a work on the server through ProductionSaveRequest without uploading a file, and
     * blocks until its callback runs; typeId picks the category the work is filed under.
     */
    private static void save(Activity activity, String name, String typeId) throws Exception {
        ProductionBean work = new ProductionBean();
        OpusImagesBean image = new OpusImagesBean();
        image.setFileBrowseUrl("x.png");
        work.setActivityId("9");
        work.setName(name);
        work.setTypeId(typeId);
        work.setOpusImages(Collections.singletonList(image));
        Boolean[] done = new Boolean[1];
        // The callback's argument is ignored; any call of it ends the wait.
        new ProductionSaveRequest(saved -> done[0] = true, activity).saveProduction(work, new android.app.ProgressDialog(activity));
        Backend.waitFor(() -> done[0] != null);
    }

    /** My works as Myself opens it, shown once its categories are in the spinner. */
    private static MyProductionActivity myWorks() throws Exception {
        // Only the nickname carries a value; phone and headimg are empty strings.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyProductionActivity.class)
                .putExtra("nickname", "作者").putExtra("phone", "").putExtra("headimg", "");
        MyProductionActivity mine = Robolectric.buildActivity(MyProductionActivity.class, intent).setup().get();
        // Three spinner entries show that the categories reply has been applied.
        Backend.waitFor(() -> ((Spinner) mine.findViewById(R.id.spinner)).getCount() == 3);
        return mine;
    }

    /**
     * Writes a few fixed bytes into the app cache dir, so the picked file exists and can be read.
     */
    private static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        return file;
    }

    /** Taps the add tile and answers the picker as Matisse does, with the files' Uris and paths. */
    private static void pick(Activity upload, File... files) throws Exception {
        // Granted first, so the tap on the add tile goes straight to the picker request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        RecyclerView tiles = upload.findViewById(R.id.recyclerview);
        // Waits for the category spinner, so the screen's startup replies are in before tiles are
        // touched.
        Backend.waitFor(() -> ((Spinner) upload.findViewById(R.id.spinner)).getCount() == 3);
        // The last tile is always the add tile, whatever the number of images picked so far.
        tiles.findViewHolderForAdapterPosition(tiles.getAdapter().getItemCount() - 1).itemView
                .findViewById(R.id.imageView).performClick();
        ShadowLooper.idleMainLooper();
        ArrayList<Uri> uris = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            uris.add(Uri.fromFile(file));
            paths.add(file.getPath());
        }
        Intent picked = new Intent().putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, uris)
                .putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths);
        // Answers the request the add tile started with RESULT_OK and the Uri and path lists, in
        // the same order.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        ShadowLooper.idleMainLooper();
    }

    /** Ends the pager's scroll as the next drawn frames would on a device. */
    private static void settle(ViewPager pager) {
        // A second of looper time lets the scroll animation run out before computeScroll is
        // called.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        pager.computeScroll();
        pager.computeScroll();
        ShadowLooper.idleMainLooper();
    }

    /** The work names the pager's loaded pages list. */
    private static List<String> listed(ViewPager pager) {
        List<String> names = new ArrayList<>();
        for (int p = 0; p < pager.getChildCount(); p++) {
            // Each page keeps its list under recyclerview; only rows currently laid out are read,
            // not the whole adapter.
            RecyclerView list = pager.getChildAt(p).findViewById(R.id.recyclerview);
            for (int i = 0; i < list.getChildCount(); i++) {
                names.add(text(list.getChildAt(i), R.id.titleTv));
            }
        }
        return names;
    }

    private static View row(RecyclerView list, int textId, String text) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // a frame, so the list has laid out its data
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(text(list.getChildAt(i), textId))) {
                return list.getChildAt(i);
            }
        }
        // Fails with the text sought, so a test stops at the first row that is missing.
        throw new AssertionError(text + " is not listed");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
