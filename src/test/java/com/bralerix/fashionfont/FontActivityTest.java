/*
 * Drives the font preview activity through intents that carry a type, a name, a position and an
 * optional asset path, then clicks its buttons and checks the sample line, the pay and permission
 * dialogs, the copied font files and the intents it starts. Each test builds the activity through
 * TestApp.start, so the main looper has idled before any assertion runs. Payment and login come
 * from preferences that TestApp.paid and loggedIn write before the activity opens. All-files
 * access is set through the shadowed AppOpsManager before the activity opens.
 */
package com.bralerix.fashionfont;

import static com.bralerix.fashionfont.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Environment;
import android.provider.Settings;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bralerix.fashionfont.activity.FontActivity;
import com.bralerix.fashionfont.activity.MainActivity;
import com.bralerix.fashionfont.activity.OrderActivity;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import dialog.PermissionDialog;

/** The font preview, started with the extras that the lists and the cards give it. */
@RunWith(RobolectricTestRunner.class)
public class FontActivityTest {
    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the roots of earlier tests in a static cache, so without clearing it
        // a uri could resolve against another test's storage directories.
        clearFileProviderCache();
    }

    /**
     * tfPath may be null, as it is for the list entries of types 1 and 2; start returns the
     * activity after setup and an idle looper.
     */
    private static FontActivity open(int type, String name, int position, String tfPath) {
        Intent intent = new Intent(app(), FontActivity.class).putExtra("type", type)
                .putExtra("name", name).putExtra("position", position).putExtra("tfPath", tfPath);
        return start(FontActivity.class, intent);
    }

    /**
     * Type 1 at position 1 is the entry the other tests reuse; for it the saved file is named
     * after the position, localFont/1.
     */
    private static FontActivity openChinese() {
        return open(1, "招财楷书", 1, null);
    }

    /**
     * Adds an external storage dir so Environment has one, then sets the MANAGE_EXTERNAL_STORAGE
     * app op for this app's uid; MODE_ALLOWED makes Environment.isExternalStorageManager report
     * true, as the paid test checks.
     */
    private static void allFilesAccess(int mode) {
        ShadowEnvironment.addExternalDir("emulated");
        AppOpsManager appOps = app().getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app().getApplicationInfo().uid, app().getPackageName(), mode);
    }

    @Test
    public void showsNameAndSampleLineInTheFont() {
        // Each row holds type, name, position, asset path and the string array that must contain
        // the sample line: types 1 and 3 draw from R.array.b, type 2 from R.array.a, and only type
        // 3 passes an asset path.
        Object[][] kinds = {{1, "招财楷书", 1, null, R.array.b}, {2, "Andromeda", 2, null, R.array.a},
                {3, "福星高照", 0, "fashion/a5.ttf", R.array.b}};
        for (Object[] kind : kinds) {
            FontActivity font = open((int) kind[0], (String) kind[1], (int) kind[2], (String) kind[3]);
            assertEquals(kind[1], ((TextView) font.findViewById(R.id.P)).getText().toString());
            TextView sample = font.findViewById(R.id.Q);
            assertTrue(Arrays.asList(app().getResources().getStringArray((int) kind[4])).contains(sample.getText().toString()));
            assertNotNull(sample.getTypeface());
            // A typeface other than the default shows that a font file was loaded for the sample
            // line.
            assertNotEquals(Typeface.DEFAULT, sample.getTypeface());
        }
    }

    @Test
    public void refreshPicksOtherLinesAndCloseFinishes() {
        FontActivity font = openChinese();
        TextView sample = font.findViewById(R.id.Q);
        Set<String> seen = new HashSet<>();
        // The line is picked again on each refresh, so 20 clicks are expected to yield more than
        // one distinct line; a single repeated line fails the size check.
        for (int i = 0; i < 20; i++) {
            click(font.findViewById(R.id.h));
            seen.add(sample.getText().toString());
        }
        assertTrue(seen.size() > 1);
        click(font.findViewById(R.id.d));
        assertTrue(font.isFinishing());
    }

    @Test
    public void unpaidDownloadAndUseOpenPayDialogAndTheAdSaves() throws Exception {
        // Without all-files access the unpaid path must stop at the permission dialog: the pay
        // dialog's confirm R.id.T writes nothing and shows no toast.
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        FontActivity font = openChinese();
        click(font.findViewById(R.id.O));
        clickInDialog(R.id.T);
        assertFalse(new File(sdcard(), "localFont/1").exists());
        assertNull(toast());
        assertTrue(lastDialog() instanceof PermissionDialog && lastDialog().isShowing());

        // With access granted, the download click alone still writes nothing; only the pay
        // dialog's confirm copies the font into localFont on shared storage and shows the saved
        // toast.
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        click(font.findViewById(R.id.O));
        assertFalse(new File(sdcard(), "localFont/1").exists());
        clickInDialog(R.id.T);
        assertCopied("1", new File(sdcard(), "localFont/1"));
        assertEquals(SAVED, toast());

        // Use goes through the same pay dialog, copies into the app's external files dir instead,
        // and then opens the system chooser.
        click(font.findViewById(R.id.e0));
        clickInDialog(R.id.T);
        assertCopied("1", new File(externalFiles(), "localFont/1"));
        assertHandedToSystem("1");
    }

    @Test
    public void paidWithAllFilesAccessSavesAndUsesAtOnce() throws Exception {
        paid();
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        assertTrue(Environment.isExternalStorageManager());
        // With an asset path the saved file takes the asset's last segment, a5.ttf, rather than
        // the position.
        FontActivity font = open(3, "福星高照", 0, "fashion/a5.ttf");
        // Paid, so the copy follows the click with no dialog in between.
        click(font.findViewById(R.id.O));
        assertCopied("fashion/a5.ttf", new File(sdcard(), "localFont/a5.ttf"));
        assertEquals(SAVED, toast());
        click(font.findViewById(R.id.e0));
        assertCopied("fashion/a5.ttf", new File(externalFiles(), "localFont/a5.ttf"));
        assertHandedToSystem("a5.ttf");
    }

    @Test
    public void paidWithoutAllFilesAccessSendsToTheSetting() {
        paid();
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        FontActivity font = openChinese();
        click(font.findViewById(R.id.O));
        assertFalse(new File(sdcard(), "localFont/1").exists());
        // Paid but without access, the download click opens a dialog whose confirm starts the
        // all-files access setting for this package.
        clickInDialog(R.id.tv_confirm);
        Intent setting = nextStarted();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, setting.getAction());
        assertEquals("package:com.bralerix.fashionfont", setting.getDataString());
    }

    @Test
    public void makeOpensTheMakeTabWithTheSampleLine() {
        FontActivity font = openChinese();
        click(font.findViewById(R.id.U));
        Intent intent = nextStarted();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The sample line travels as the fontText extra; starting MainActivity with that same
        // intent must check the make tab and show the line in its preview.
        assertEquals(font.text, intent.getStringExtra("fontText"));
        MainActivity main = start(MainActivity.class, intent);
        assertTrue(((RadioButton) main.findViewById(R.id.tab_make)).isChecked());
        assertFalse(((RadioButton) main.findViewById(R.id.tab_font)).isChecked());
        assertTrue(main.makeFragment.isVisible());
        assertEquals(font.text, ((TextView) main.makeFragment.getView().findViewById(R.id.tv_show_font)).getText().toString());
    }

    @Test
    public void joinVipShowsLoginPopupOrStartsOrder() {
        FontActivity font = openChinese();
        click(font.findViewById(R.id.A));
        // Logged out, the button shows the login popup; on this screen the toast read after its
        // WeChat button is expected to be empty.
        assertLoginPopupReachesWeChat("");
        loggedIn();
        click(font.findViewById(R.id.A));
        assertStarts(OrderActivity.class);
    }

    @Test
    public void showsAnInterstitialAboutTwoSecondsAfterOpening() {
        openChinese();
        // Nothing is logged under UMUnionApi at open; advancing the main looper's clock by 2000 ms
        // runs the delayed task, and exactly one entry shows the interstitial was requested once.
        assertTrue(ShadowLog.getLogsForTag("UMUnionApi").isEmpty());
        later(2000);
        assertEquals(1, ShadowLog.getLogsForTag("UMUnionApi").size());
    }
}
