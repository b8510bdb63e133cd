/*
 * Robolectric checks of where each button on MoreActivity leads. For every test, setUp calls
 * Host.start() and then builds a fully set-up MoreActivity. Each test clicks one button and
 * inspects either the intent the shadow recorded as started or the latest alert dialog. The help
 * test goes further: it builds HelpActivity from the recorded intent so it can walk the activity's
 * view tree.
 */
package davis.ninjatactics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import davis.Host;
import davis.levels.TutorialsActivity;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
    private MoreActivity more;

    @Before
    public void setUp() {
        Host.start();
        // setup() drives the activity through create, start and resume, so its buttons exist and
        // have their listeners before any click.
        more = Robolectric.buildActivity(MoreActivity.class).setup().get();
    }

    @Test
    public void tutorialsOpensTheTutorialsScreen() {
        more.findViewById(R.id.customButton).performClick();
        // getNextStartedActivity takes the recorded intent off the shadow's queue, so only the
        // intent from this click is compared.
        assertEquals(TutorialsActivity.class.getName(),
                shadowOf(more).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpOpensTheHelpScreenWithEachInstructionBesideItsImage() {
        more.findViewById(R.id.helpButton).performClick();
        Intent intent = shadowOf(more).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        // The content frame's first child is a container whose own first child holds the rows,
        // which is why list is reassigned once more below.
        ViewGroup list = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        list = (ViewGroup) list.getChildAt(0);
        assertEquals(help.getString(R.string.short_instructions), ((TextView) list.getChildAt(0)).getText().toString());
        // One heading text view plus fourteen image-and-text rows gives 15 children.
        assertEquals(15, list.getChildCount());
        // Starting at 1 skips the heading; every row must pair a drawable in child 0 with
        // non-empty text in child 1.
        for (int i = 1; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            assertTrue(((ImageView) row.getChildAt(0)).getDrawable() != null);
            assertTrue(((TextView) row.getChildAt(1)).getText().length() > 0);
        }
        View playRow = list.getChildAt(1);
        assertEquals(help.getString(R.string.play_instructions),
                ((TextView) ((ViewGroup) playRow).getChildAt(1)).getText().toString());
    }

    @Test
    public void aboutShowsTheCredits() {
        more.findViewById(R.id.aboutButton).performClick();
        // The dialog is taken from the shadow's record of the latest alert dialog, so it has to be
        // the one this click showed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(more.getString(R.string.more_about), shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains(more.getString(R.string.about_information7)));
    }

    @Test
    public void videoOpensTheVideoAddress() {
        more.findViewById(R.id.videoButton).performClick();
        Intent intent = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.youtube.com/watch?v=Y9wqBP6vEiA", intent.getDataString());
    }
}
