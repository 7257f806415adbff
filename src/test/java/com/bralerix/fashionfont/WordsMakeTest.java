/*
 * Robolectric tests for MainActivity's Words tab, a swipeable RecyclerView stack of font cards,
 * and its Make tab, which shows typed text in a font and writes it out as a PNG. Each test starts
 * MainActivity on one tab through the static TestApp helpers and keeps the activity in main, so
 * make() only works after startMainOn. For an unpaid user, save and share first open a dialog:
 * clicking R.id.T there completes the save, and R.id.Y leads to the login popup or to
 * OrderActivity. After paid() the same action runs at once. The AndroidBitmap shadow is registered
 * for every test in the class.
 */
package com.bralerix.fashionfont;

import static com.bralerix.fashionfont.TestApp.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.fashionfont.activity.FontActivity;
import com.bralerix.fashionfont.activity.MainActivity;
import com.bralerix.fashionfont.activity.OrderActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

/** The Words tab (font cards) and the Make tab (a picture of your text). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WordsMakeTest.AndroidBitmap.class)
public class WordsMakeTest {
    /**
     * Robolectric's legacy Bitmap hands back the source itself for a full-size subset even when the
     * source is mutable; Android copies a mutable source (MakeFragment then recycles the drawing cache).
     */
    @Implements(Bitmap.class)
    public static class AndroidBitmap extends ShadowLegacyBitmap {
        @Implementation
        protected static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix m, boolean filter) {
            // Only the identity case is copied: a mutable 100x50 source with x=0, y=0, width 100,
            // height 50 and a null or identity matrix. A 50x50 crop, or any transform, falls
            // through to the legacy shadow.
            if (source.isMutable() && x == 0 && y == 0 && width == source.getWidth() && height == source.getHeight()
                    && (m == null || m.isIdentity())) {
                // Returns a new mutable copy so the result stays valid after MakeFragment recycles
                // the drawing cache it came from.
                return source.copy(source.getConfig(), true);
            }
            return ShadowLegacyBitmap.createBitmap(source, x, y, width, height, m, filter);
        }
    }

    /**
     * Expected toast for a saved picture; a saved font gives SAVED from TestApp instead.
     */
    private static final String PICTURE_SAVED = "保存成功，保存于相册sharePic";

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        clearFileProviderCache();
    }

    private RecyclerView cards() {
        // Side effect: sets main, which later helpers and assertions rely on.
        main = startMainOn(R.id.tab_words);
        return main.wordsFragment.getView().findViewById(R.id.l);
    }

    private static View top(RecyclerView cards) {
        // The top card is the last child because later children draw over earlier ones.
        return cards.getChildAt(cards.getChildCount() - 1);
    }

    private static void swipeTop(RecyclerView cards, boolean left) {
        // Drags from the card's centre across one full RecyclerView width, in ten moves 20 ms
        // apart, and lifts at 220 ms. With a width of 480 and left=true, the moves reach x-48,
        // x-96 and so on up to x-480.
        View top = top(cards);
        float x = top.getLeft() + top.getWidth() / 2f;
        float y = top.getTop() + top.getHeight() / 2f;
        float dx = left ? -cards.getWidth() : cards.getWidth();
        long t = SystemClock.uptimeMillis();
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            cards.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Advances the clock so the swipe's animation and card removal finish before the caller
        // asserts.
        later(1000);
    }

    private static String title(View card) {
        return ((TextView) card.findViewById(R.id.P)).getText().toString();
    }

    @Test
    public void wordsShowsAStackOfAtMostFourCardsWithTheFirstOnTop() {
        RecyclerView cards = cards();
        // The adapter holds all 51 fonts but only four card views are laid out.
        assertEquals(51, cards.getAdapter().getItemCount());
        assertEquals(4, cards.getChildCount());
        assertEquals("招财楷书", title(top(cards)));
        String body = ((TextView) top(cards).findViewById(R.id.Q)).getText().toString();
        // The card body is one of the entries of the string array R.array.b.
        assertTrue(Arrays.asList(app().getResources().getStringArray(R.array.b)).contains(body));
    }

    @Test
    public void swipingRemovesTheTopCardUntilTheListIsClear() {
        RecyclerView cards = cards();
        swipeTop(cards, true);
        // A left swipe removes the top card, taking the count from 51 to 50; the right swipe below
        // removes one too.
        assertEquals(50, cards.getAdapter().getItemCount());
        assertEquals("鸿运手书", title(top(cards)));
        swipeTop(cards, false);
        assertEquals("言叶之庭", title(top(cards)));
        // Loops until the adapter is empty, at which point the fragment toasts "data clear" and no
        // views remain.
        while (cards.getAdapter().getItemCount() > 0) {
            swipeTop(cards, true);
        }
        assertEquals("data clear", toast());
        assertEquals(0, cards.getChildCount());
    }

    @Test
    public void tappingACardSavesItsFontPaidAtOnceUnpaidAfterTheAd() throws Exception {
        RecyclerView cards = cards();
        // Fonts are saved under localFont in external files, named by the card title.
        File saved = new File(externalFiles(), "localFont/招财楷书");
        click(top(cards).findViewById(R.id.x));
        // For an unpaid user the first click only opens the dialog and writes nothing.
        assertFalse(saved.exists());
        clickInDialog(R.id.T);
        assertCopied("fashion/a1.ttf", saved);
        assertEquals(SAVED, toast());

        paid();
        // Once paid, the next card's font is copied straight away, with no dialog step.
        swipeTop(cards, true);
        click(top(cards).findViewById(R.id.x));
        assertCopied("fashion/a2.ttf", new File(externalFiles(), "localFont/鸿运手书"));
    }

    @Test
    public void cardPayDialogOpensLoginPopupOrOrder() {
        RecyclerView cards = cards();
        click(top(cards).findViewById(R.id.x));
        clickInDialog(R.id.Y);
        // Unpaid with no login, Y shows the login popup, checked here with WeChat absent.
        assertLoginPopupReachesWeChat(NO_WECHAT);
        loggedIn();
        click(top(cards).findViewById(R.id.x));
        clickInDialog(R.id.Y);
        assertStarts(OrderActivity.class);
    }

    @Test
    public void cardButtonOpensThePreview() {
        RecyclerView cards = cards();
        click(top(cards).findViewById(R.id.v));
        Intent intent = nextStarted();
        assertEquals(FontActivity.class.getName(), intent.getComponent().getClassName());
        // The preview is opened with type 3 and the card's bundled font asset path.
        assertEquals(3, intent.getIntExtra("type", 0));
        assertEquals("招财楷书", intent.getStringExtra("name"));
        assertEquals("fashion/a1.ttf", intent.getStringExtra("tfPath"));
    }

    private View make(int id) {
        return main.makeFragment.getView().findViewById(id);
    }

    private static void assertPicture(File png) throws Exception {
        assertTrue(png.exists());
        // Arrays.copyOf pads a file shorter than four bytes with zeros, so a short file fails the
        // assertion rather than throwing.
        byte[] head = Arrays.copyOf(Files.readAllBytes(png.toPath()), 4);
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
    }

    @Test
    public void typingShowsTheTextInAFontThatNewFontChanges() {
        main = startMainOn(R.id.tab_make);
        ((EditText) make(R.id.et_input)).setText("你好");
        TextView show = (TextView) make(R.id.tv_show_font);
        assertEquals("你好", show.getText().toString());
        Typeface first = show.getTypeface();
        click(make(R.id.tv_new_font));
        // Only object identity is checked: tv_new_font must set a different Typeface instance.
        assertNotSame(first, show.getTypeface());
    }

    @Test
    public void savePictureUnpaidAfterTheAdPaidAtOnce() throws Exception {
        main = startMainOn(R.id.tab_make);
        File png = new File(externalFiles(), "sharePic/font.png");
        click(make(R.id.tv_save));
        assertFalse(png.exists());
        clickInDialog(R.id.T);
        assertPicture(png);
        assertEquals(PICTURE_SAVED, toast());

        // Deleting the file first means the next assertPicture proves the paid path wrote it
        // again.
        png.delete();
        paid();
        click(make(R.id.tv_save));
        assertPicture(png);
    }

    @Test
    public void sharePaidSendsThePictureUnpaidOpensPayDialog() throws Exception {
        main = startMainOn(R.id.tab_make);
        click(make(R.id.tv_share));
        // An unpaid share only opens the pay dialog and writes no picture.
        assertTrue(lastDialog().isShowing());
        assertFalse(new File(externalFiles(), "sharePic/font.png").exists());

        paid();
        click(make(R.id.tv_share));
        assertPicture(new File(externalFiles(), "sharePic/font.png"));
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent whose stream is a FileProvider content Uri under
        // the app's authority.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.bralerix.fashionfont.fileprovider", stream.getAuthority());
    }

    @Test
    public void makeLoginAndPayDialogOpenLoginPopupOrOrder() {
        main = startMainOn(R.id.tab_make);
        click(make(R.id.rl_login));
        assertLoginPopupReachesWeChat(NO_WECHAT);
        click(make(R.id.tv_save));
        clickInDialog(R.id.Y);
        assertLoginPopupReachesWeChat(NO_WECHAT);
        loggedIn();
        // Once logged in, the same rl_login button opens OrderActivity instead of the popup.
        click(make(R.id.rl_login));
        assertStarts(OrderActivity.class);
    }
}
