/*
 * Exercises the Font tab of MainActivity: its Chinese and English list fragments in a view pager,
 * the switch between them, and the row buttons that preview, use or save a font. Rows are reached
 * through the list's child views, and each download click opens a dialog whose use, save or VIP
 * button is clicked next. Saved and used fonts are compared byte for byte with their assets, and
 * the unpaid save goes through the pay dialog before anything is written.
 */
package com.bralerix.fashionfont;

import static com.bralerix.fashionfont.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.bralerix.fashionfont.activity.FontActivity;
import com.bralerix.fashionfont.activity.MainActivity;
import com.bralerix.fashionfont.activity.OrderActivity;
import com.bralerix.fashionfont.fragment.FontFragment;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import bean.FontItem;

/** The Font tab: Chinese and English lists, the switch, use, save and the pay dialog. */
@RunWith(RobolectricTestRunner.class)
public class FontTabTest {
    /**
     * Set by startFontTab, or re-read from the recreated activity, and used by chinese and
     * english.
     */
    private FontFragment font;

    @Before
    public void setUp() throws Exception {
        // Clears FileProvider's static roots so uris from this test resolve against this test's
        // directories.
        clearFileProviderCache();
    }

    private ListView chinese() {
        return font.chineseFragment.listView;
    }

    private ListView english() {
        return font.englishFragment.fontListView;
    }

    private void startFontTab() {
        font = startMain().fontFragment;
    }

    /**
     * getChildAt indexes laid-out child views, not adapter positions; the two agree only while the
     * list sits at its top, which holds right after start.
     */
    private static void clickRow(ListView list, int row, int button) {
        click(list.getChildAt(row).findViewById(button));
    }

    @Test
    public void startsOnTheFontTabWithTheChineseFonts() {
        startFontTab();
        assertTrue(((RadioButton) font.getActivity().findViewById(R.id.tab_font)).isChecked());
        assertEquals(51, chinese().getAdapter().getCount());
        assertEquals("招财楷书", ((FontItem) chinese().getAdapter().getItem(0)).getTitle());
        assertEquals("鸿运手书", ((FontItem) chinese().getAdapter().getItem(1)).getTitle());

        // A second activity is built and recreated as on a configuration change; the fragment must
        // then be read from the new instance, and its Chinese list must again be shown with all 51
        // entries.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate();
        idle();
        font = controller.get().fontFragment;
        assertTrue(chinese().isShown());
        assertEquals(51, chinese().getAdapter().getCount());
    }

    @Test
    public void switchShowsEnglishPageAndPagingBackResetsIt() {
        startFontTab();
        // The switch moves the pager to page 1; paging back to 0 by hand must also turn the label
        // back to its Chinese side.
        click(font.switchView);
        assertEquals(1, font.viewPager.getCurrentItem());
        assertEquals(37, english().getAdapter().getCount());
        assertEquals("ARBEI BERRY", ((FontItem) english().getAdapter().getItem(0)).getTitle());
        assertTrue(font.switchView.getText().toString().endsWith("[English]"));
        font.viewPager.setCurrentItem(0);
        idle();
        assertTrue(font.switchView.getText().toString().startsWith("[中文]"));
    }

    @Test
    public void useCopiesFontToFilesDirAndHandsItToTheSystem() throws Exception {
        startFontTab();
        // Chinese row 0 maps to asset fashion/a1.ttf and English row 1 to eng/2.ttf; use copies
        // each into the external files dir under the font's title and hands it to the system.
        clickRow(chinese(), 0, R.id.tv_download);
        clickInDialog(R.id.tv_use);
        assertCopied("fashion/a1.ttf", new File(externalFiles(), "localFont/招财楷书"));
        assertHandedToSystem("招财楷书");

        clickRow(english(), 1, R.id.tv_download);
        clickInDialog(R.id.tv_use);
        assertCopied("eng/2.ttf", new File(externalFiles(), "localFont/Andromeda"));
        assertHandedToSystem("Andromeda");
    }

    @Test
    public void savePaidCopiesToStorageAtOnce() throws Exception {
        // Paid, the save button in the row dialog copies at once and toasts, for the first row of
        // both lists.
        paid();
        startFontTab();
        for (ListView list : new ListView[]{chinese(), english()}) {
            clickRow(list, 0, R.id.tv_download);
            clickInDialog(R.id.tv_save);
            assertEquals(SAVED, toast());
        }
        assertCopied("fashion/a1.ttf", new File(sdcard(), "localFont/招财楷书"));
        assertCopied("eng/1.ttf", new File(sdcard(), "localFont/ARBEI BERRY"));
    }

    @Test
    public void saveUnpaidOpensPayDialogAndTheAdThenSaves() throws Exception {
        startFontTab();
        // Row 2 of each list: the list, the asset it maps to and the title that becomes the file
        // name.
        Object[][] rows = {{chinese(), "fashion/a3.ttf", "言叶之庭"}, {english(), "eng/3.ttf", "Brilganttyne"}};
        for (Object[] row : rows) {
            clickRow((ListView) row[0], 2, R.id.tv_download);
            clickInDialog(R.id.tv_save);
            File saved = new File(sdcard(), "localFont/" + row[2]);
            // Save opens the pay dialog, recognised by its VIP button Y; nothing is written until
            // its confirm T, after which the dialog closes, the toast shows and the copy matches
            // the asset.
            assertTrue(lastDialog().isShowing());
            assertNotNull(lastDialog().findViewById(R.id.Y));
            assertFalse(saved.exists());
            clickInDialog(R.id.T);
            assertFalse(lastDialog().isShowing());
            assertEquals(SAVED, toast());
            assertCopied((String) row[1], saved);
        }
    }

    @Test
    public void openVipLoggedOutShowsLoginPopupLoggedInStartsOrder() {
        startFontTab();
        // Logged out, the VIP button in the pay dialog opens the login popup, whose WeChat button
        // reports that WeChat is missing.
        for (ListView list : new ListView[]{chinese(), english()}) {
            clickRow(list, 0, R.id.tv_download);
            clickInDialog(R.id.tv_save);
            clickInDialog(R.id.Y);
            assertLoginPopupReachesWeChat(NO_WECHAT);
        }
        loggedIn();
        clickRow(chinese(), 0, R.id.tv_download);
        clickInDialog(R.id.tv_save);
        clickInDialog(R.id.Y);
        assertStarts(OrderActivity.class);
    }

    @Test
    public void previewOpensFontActivityWithRowNameTypeAndPosition() {
        startFontTab();
        // Preview sends the position as row plus one: Chinese row 3 gives position 4 with type 1,
        // English row 1 gives position 2 with type 2.
        clickRow(chinese(), 3, R.id.tv_preview);
        Intent intent = nextStarted();
        assertEquals(FontActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("POP空心体", intent.getStringExtra("name"));
        assertEquals(1, intent.getIntExtra("type", 0));
        assertEquals(4, intent.getIntExtra("position", 0));

        clickRow(english(), 1, R.id.tv_preview);
        intent = nextStarted();
        assertEquals("Andromeda", intent.getStringExtra("name"));
        assertEquals(2, intent.getIntExtra("type", 0));
        assertEquals(2, intent.getIntExtra("position", 0));
    }
}
