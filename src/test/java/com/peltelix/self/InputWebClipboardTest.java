/*
 * Tests the text input dialog, opening web pages and the clipboard calls. The activity keeps one
 * InputDialog in mInputDialog and reuses it. Confirming, tapping the layout and cancelling each
 * send one onInputResult with the field's text. The dialog's length and pattern arguments filter
 * what the field accepts. A web page opens in WebActivity, which loads the URL in portrait, while
 * openBrowser uses a plain ACTION_VIEW intent.
 */
package com.peltelix.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.peltelix.library.R;
import com.peltelix.self.activity.WebActivity;
import com.peltelix.self.dialog.InputDialog;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.robolectric.Robolectric;

public class InputWebClipboardTest extends ScriptsTest {

    /**
     * The edit field of whichever dialog the activity currently holds.
     */
    private EditText field() {
        return activity.mInputDialog.findViewById(R.id.edit);
    }

    @Test
    public void inputDialogSendsTheTextToTheScriptsOncePerWayOut() throws Exception {
        // Three-argument form, with initial text "Tom" and hint "your name".
        script(() -> NativeMethod.openInputDialog("1", "Tom", "your name"));
        InputDialog dialog = activity.mInputDialog;
        assertTrue(dialog.isShowing());
        assertEquals("your name", field().getHint().toString());
        dialog.findViewById(R.id.confirm).performClick();
        // The list holds exactly one entry, so confirming sends one result.
        assertEquals("[NativeCallback.onInputResult(\"Tom\");]", Cocos2dxJavascriptJavaBridge.received.toString());
        assertFalse(dialog.isShowing());

        // Five-argument form with limit "0" and an empty pattern, which still keeps the text "7".
        script(() -> NativeMethod.openInputDialog("2", "7", "", "0", ""));
        // A second open reuses the same dialog instance.
        assertSame(dialog, activity.mInputDialog);
        dialog.findViewById(R.id.layout).performClick();
        // Index 0 holds the earlier "Tom" result, and tapping the layout also submits the text.
        assertEquals("NativeCallback.onInputResult(\"7\");", Cocos2dxJavascriptJavaBridge.received.get(1));
        Cocos2dxJavascriptJavaBridge.received.clear();
        script(() -> NativeMethod.openInputDialog("3", "8", "", "0", ""));
        // Cancelling sends the current text as well.
        dialog.cancel();
        assertEquals("[NativeCallback.onInputResult(\"8\");]", Cocos2dxJavascriptJavaBridge.received.toString());
    }

    @Test
    public void inputDialogHoldsItsLengthLimitAndPattern() throws Exception {
        // The initial "abcdef" does not fit the 4-character limit or the digits-only pattern and
        // is not shown.
        script(() -> NativeMethod.openInputDialog("1", "abcdef", "", "4", "[0-9]*"));
        assertEquals("", field().getText().toString());
        // Appending "12345" with a limit of 4 leaves "1234".
        field().append("12345");
        assertEquals("1234", field().getText().toString());
        field().setText("");
        // A letter is rejected by the "[0-9]*" pattern, so the field stays empty.
        field().append("x");
        assertEquals("", field().getText().toString());
        // With a limit of -1 and an empty pattern, the initial text is kept whole.
        script(() -> NativeMethod.openInputDialog("1", "abcdef", "", "-1", ""));
        assertEquals("abcdef", field().getText().toString());
    }

    @Test
    public void webPagesOpenInWebActivityOrTheBrowser() throws Exception {
        // With the second argument "1", the page opens in WebActivity, and the test builds
        // WebActivity from the same intent to check it.
        script(() -> NativeMethod.openWebPage("https://pages.example/help", "1"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The WebView is the first child of the activity's content view.
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://pages.example/help", shadowOf(page).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, web.getRequestedOrientation());

        // The one-argument form with an empty URL starts nothing.
        script(() -> NativeMethod.openWebPage(""));
        assertNull(shadowOf(activity).getNextStartedActivity());
        script(() -> NativeMethod.openBrowser("https://pages.example/"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void clipboardTextGoesBackToTheScriptsWithoutNewlines() throws Exception {
        // Copying empty text returns 0, and copying non-empty text returns 1.
        assertEquals(0, (int) script(() -> NativeMethod.copyText("")));
        assertEquals(1, (int) script(() -> NativeMethod.copyText("line one\nline two")));
        script(NativeMethod::readClipboard);
        // The newline is removed, not replaced with a space, so "line one" and "line two" run
        // together.
        assertEquals("NativeCallback.onClipboard(\"line oneline two\");", heard("onClipboard"));
    }
}
