/*
 * Drives the live activity's menus end to end under Robolectric. Each test launches the activity
 * through LiveHost against the stream server that setUp starts, sends key presses, and checks what
 * the menu controllers show, which stream the player switches to, and which dialogs and toasts
 * appear. The helpers texts, wheelTitle and wheelTo read and steer the menu through the manager's
 * controllers and the static MenuController.wheel, so they only work once a launch has set the
 * field a. Tests that switch ComponentContext.isCM on rely on tearDown to switch it back.
 */
package com.brivelia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.update.UpgradeTask;
import com.brivelia.live.db.ChannelInfo;
import com.brivelia.live.db.RecordHelper;
import com.brivelia.player.controller.MenuController;
import com.xw.app.main.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Set by each test, or by feedback, through LiveHost.launch; every helper that reads the
     * manager dereferences it, so calling a helper before a launch fails.
     */
    private LiveActivity a;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each launch finds the stream server up and the streams
        // registered on the application.
        LiveHost.startServer();
        LiveHost.registerStreams(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // isCM is static, so a test that turns it on would otherwise leave the CM menu in place
        // for the tests that run after it.
        ComponentContext.isCM = false;
    }

    /** The texts the menus show (not the popups around them). */
    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        // Both menu controllers are collected, so the list holds the texts of whichever menu was
        // built; the fresh third list is not kept.
        LiveHost.collect(a.manager.getController(LiveControllerManager.MENU), texts, new ArrayList<>());
        LiveHost.collect(a.manager.getController(LiveControllerManager.MENU_CM), texts, new ArrayList<>());
        return texts;
    }

    private String wheelTitle() {
        // Reads the child at the wheel's selected index, which must be a TextView, from the static
        // wheel of the menu now shown.
        return ((TextView) MenuController.wheel.getChildAt(MenuController.wheel.getSelected())).getText().toString();
    }

    /** Turns the live menu's wheel up to the setting titled title. */
    private void wheelTo(String title) {
        // At most eight DPAD_UP presses, so a title missing from the wheel makes the assertion
        // below fail instead of looping forever.
        for (int i = 0; i < 8 && !title.equals(wheelTitle()); i++) {
            LiveHost.key(a, "DPAD_UP");
        }
        assertEquals(title, wheelTitle());
    }

    private String playing() {
        // Path of the player's current video source, used to tell which stream a choice switched
        // to.
        return a.manager.getVideoPlayer().getVideoSource().getPath();
    }

    @Test
    public void liveMenuShowsTheWheelAppliesAChoiceRefusesATooQuickDecodeSwitchAndHidesOnBack() throws Exception {
        a = LiveHost.launch();
        LiveHost.press(a, "MENU");
        assertTrue(a.manager.isShowing(LiveControllerManager.MENU));
        // The wheel opens on its first setting, whose values are the channel's two sources.
        assertEquals("直播选源", wheelTitle());
        assertTrue(texts().containsAll(List.of("源1 HD", "源2 SD")));

        // Right moves from the first source to the second and centre applies it, so the player
        // must reopen on the SD stream.
        LiveHost.key(a, "DPAD_RIGHT");
        LiveHost.key(a, "DPAD_CENTER");
        assertTrue(playing().endsWith("cctv1/sd.m3u8"));

        wheelTo("视频解码");
        assertTrue(texts().containsAll(List.of("硬解", "软解", "智能解码")));
        a.manager.isChangeDecode = true; // the stream reopened by a switch is not prepared yet
        // Recorded before the press so the test can prove that the refused switch left the decode
        // type unchanged.
        int decode = a.manager.getVideoPlayer().getDecodeType();
        LiveHost.press(a, "DPAD_RIGHT", "DPAD_CENTER");
        // With isChangeDecode set, the switch is refused with this toast instead of being applied.
        assertEquals("切换解码方式过快，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(decode, a.manager.getVideoPlayer().getDecodeType());

        LiveHost.press(a, "BACK");
        assertFalse(a.manager.isShowing(LiveControllerManager.MENU));
    }

    /**
     * Launches, opens the menu, turns the wheel to the feedback entry and confirms it; the menu
     * must close, and the latest shadow dialog is the one that confirmation opened.
     */
    private Dialog feedback() throws Exception {
        a = LiveHost.launch();
        LiveHost.key(a, "MENU");
        wheelTo("问题反馈");
        LiveHost.press(a, "DPAD_CENTER");
        assertFalse(a.manager.isShowing(LiveControllerManager.MENU));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void feedbackUploadsTheLogAndShowsTheTicketNumber() throws Exception {
        Dialog d = feedback();
        // The upload completes asynchronously, so the test polls until the after-upload layout is
        // visible before reading its fields.
        LiveHost.await(() -> d.findViewById(R.id.llyout_after_upload).getVisibility() == View.VISIBLE);
        // The shown number must be FB followed by exactly five digits, for example FB01234.
        assertTrue(((TextView) d.findViewById(R.id.txt_ticket_number)).getText().toString().matches("FB\\d{5}"));
        assertEquals("日志上传成功!", ((TextView) d.findViewById(R.id.txt_postlog)).getText().toString());
    }

    @Test
    public void feedbackShowsTheReasonTheLogServiceGives() throws Exception {
        // A 70000-byte log of zeros is placed in the cache log directory before launching, so the
        // upload that feedback sends is answered with a failure reason.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "log");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "live.log"))) {
            out.write(new byte[70000]);
        }
        Dialog d = feedback();
        TextView fail = d.findViewById(R.id.txt_upload_fail_hint);
        LiveHost.await(() -> fail.getVisibility() == View.VISIBLE);
        // The hint prefixes the service's reason, and the loading layout must be gone once the
        // failure shows.
        assertEquals("上传失败：log too large", fail.getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.rlayout_load).getVisibility());
    }

    @Test
    public void aFeedbackListOfOneChoiceStillBuildsTheMenu() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The channel metadata is set to live_one before launch, so the app reads that value when
        // it builds the feedback choices.
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "live_one");
        a = LiveHost.launch();
        LiveHost.key(a, "MENU");
        wheelTo("问题反馈");
        // subList keeps only the last collected text, which must be the single choice.
        assertEquals(List.of("其它问题"), texts().subList(texts().size() - 1, texts().size()));
    }

    /** Focuses the CM menu row titled title (which loads its values) and clicks it. */
    private void cmRow(String title) {
        // Every window is searched, because the CM menu's rows are not only in the activity's own
        // view tree.
        for (View root : LiveHost.windows()) {
            View row = find(root, title);
            if (row != null) {
                ((View) row.getParent()).requestFocus();
                LiveHost.idle(100);
                ((View) row.getParent()).performClick();
                LiveHost.idle(500);
                return;
            }
        }
        // The title that could not be found becomes the failure message.
        throw new AssertionError(title);
    }

    /**
     * Depth-first search that returns the first shown TextView whose text matches exactly; a view
     * that is not shown is skipped but its children are still searched, and null means no match.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        // The instanceof test sits in the loop condition, so a plain View runs zero iterations.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void cmMenuListsItsRowsAppliesAValueAndRunsItsActions() throws Exception {
        ComponentContext.isCM = true;
        a = LiveHost.launch();
        LiveHost.press(a, "MENU");
        assertTrue(a.manager.isShowing(LiveControllerManager.MENU_CM));
        // The CM menu lists its row titles in this order, followed by the version text; startsWith
        // allows further texts after them.
        assertTrue(String.join(",", texts()).startsWith("直播选源,视频解码,画面比例,频道收藏,直播省份,开机直播,自建频道,隐藏频道,清除自建,软件优化,检查更新,V1.0"));
        // Left, down and centre choose the second source in the CM source row, which again must
        // play the SD stream.
        LiveHost.key(a, "DPAD_LEFT");
        LiveHost.key(a, "DPAD_DOWN");
        LiveHost.key(a, "DPAD_CENTER");
        assertTrue(playing().endsWith("cctv1/sd.m3u8"));

        cmRow("自建频道");
        Dialog wifi = ShadowDialog.getLatestDialog();
        // The form is the first child of the dialog content, and its first three children are the
        // name field, the URL field and the confirm button.
        ViewGroup form = (ViewGroup) ((ViewGroup) wifi.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("我的台");
        ((EditText) form.getChildAt(1)).setText("http://stream.invalid/mine.m3u8");
        form.getChildAt(2).performClick();
        // A new RecordHelper reads the stored custom channels, which proves the channel was saved
        // and not only shown.
        List<ChannelInfo> custom = new RecordHelper(a).getCustomChannels();
        assertEquals("我的台", custom.get(0).name);

        LiveHost.press(a, "MENU");
        cmRow("隐藏频道");
        Dialog filter = ShadowDialog.getLatestDialog();
        // Clicking the group's box removes every channel of that group from the manager's list,
        // and clicking it again brings at least one back.
        CheckBox satellite = (CheckBox) find(filter.getWindow().getDecorView(), "卫视");
        satellite.performClick();
        for (ChannelInfo c : a.manager.channels) {
            assertFalse(c.name, "卫视".equals(c.group));
        }
        satellite.performClick();
        assertTrue(a.manager.channels.stream().anyMatch(c -> "卫视".equals(c.group)));
        // Kept and dismissed so that the later update dialog can be told apart by comparing it
        // with this one.
        filter.dismiss();

        LiveHost.press(a, "MENU");
        cmRow("清除自建");
        assertTrue(new RecordHelper(a).getCustomChannels().isEmpty());
        assertEquals("自建频道已清空", ShadowToast.getTextOfLatestToast());

        File junk = new File(a.getCacheDir(), "junk.bin");
        // An empty file in the cache; the optimisation must delete it but keep the log directory.
        new FileOutputStream(junk).close();
        cmRow("软件优化");
        LiveHost.await(() -> texts().stream().anyMatch(t -> t.startsWith("优化完成")));
        assertFalse(junk.exists());
        assertTrue(new File(a.getCacheDir(), "log").exists());

        LiveHost.press(a, "MENU");
        cmRow("检查更新");
        // Waits until a dialog other than the filter dialog is the latest, meaning the update
        // dialog has opened.
        LiveHost.await(() -> ShadowDialog.getLatestDialog() != filter);
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已是最新版本!") != null);
    }

    @Test
    public void updateCheckAnnouncesANewerVersionInsteadOfTheLatestDialog() throws Exception {
        File data = new File(RuntimeEnvironment.getApplication().getCacheDir(), "stub");
        data.mkdirs();
        // Writes a properties file that names a newer version and a download path, and points the
        // stubs.data system property at its directory before the check runs.
        java.nio.file.Files.writeString(new File(data, "menu.properties").toPath(), "latest.version=1.0.1\nlatest.url=/app/live.apk\n");
        System.setProperty("stubs.data", data.getPath());
        try {
            boolean[] latest = {false};
            UpgradeTask task = new UpgradeTask(RuntimeEnvironment.getApplication());
            // The runnable must stay uncalled when a newer version is found, which the flag array
            // records.
            task.setRunnable(() -> latest[0] = true);
            task.run();
            // Runs the work posted to the main looper, so the toast exists before it is read.
            LiveHost.idle(0);
            assertFalse(latest[0]);
            assertEquals("发现新版本 1.0.1：/app/live.apk", ShadowToast.getTextOfLatestToast());
        } finally {
            // Cleared in finally so that later tests do not read the stub file.
            System.clearProperty("stubs.data");
        }
    }
}
