/*
 * Tests the live line's speech and language switches, and which sound a change of live line value
 * plays. Before each test, Robolectric's ShadowMediaPlayer is set to record every player created.
 * started() reads the raw resource ids of those still playing. Preferences in the PREFERENCE file
 * choose whether speech is on and whether English is used. The fragment itself comes from
 * LiveLineTest's helpers, and db writes new values under match 101.
 */
package com.sky.exchange;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 7: the speech and language switches, and the sound a new live line value plays. */
public class SpeechTest extends HostTest {

    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void listenForPlayers() {
        // Every source reports a 600,000 ms duration and no preparation delay, so a started sound
        // stays STARTED for the whole test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private static SharedPreferences preferences() {
        // Mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", 0);
    }

    /**
     * Setting first_launch to true is expected to make the fragment use the stored switches
     * instead of its first-launch defaults; commit writes before the fragment reads.
     */
    private static void speak(boolean speech, boolean english) {
        preferences().edit().putBoolean("first_launch", true).putBoolean("speech_ISon", speech)
                .putBoolean("lang_ISon", english).commit();
    }

    private List<Integer> started() {
        List<Integer> sounds = new ArrayList<>();
        for (ShadowMediaPlayer player : players) {
            // Only players still in STARTED count, and each one is listed by its raw resource id.
            if (player.getState() == ShadowMediaPlayer.State.STARTED) sounds.add(player.getSourceResId());
        }
        return sounds;
    }

    @Test
    public void switchesStartAtTheirFirstLaunchDefaultsAndPersistTheirState() throws Exception {
        // No preferences are set here, so the first-launch defaults apply: speech off and English
        // on.
        View view = LiveLineTest.fragment(LiveLineTest.liveLine(LiveLineTest.MATCH));
        Switch speech = view.findViewById(R.id.speech);
        Switch language = view.findViewById(R.id.language);
        assertFalse(speech.isChecked());
        assertEquals("OFF", speech.getText().toString());
        assertTrue(language.isChecked());
        assertEquals("ENGLISH", language.getText().toString());
        assertTrue(started().isEmpty());

        speech.performClick();
        language.performClick();
        assertEquals("ON", speech.getText().toString());
        assertEquals("HINDI", language.getText().toString());
        assertTrue(preferences().getBoolean("speech_ISon", false));
        assertFalse(preferences().getBoolean("lang_ISon", true));
        // The first launch is marked as done once the switches have been used.
        assertTrue(preferences().getBoolean("first_launch", false));
    }

    @Test
    public void englishPlaysTheFemaleSetAndTheOtherLanguageItsOwn() throws Exception {
        speak(true, true);
        View view = LiveLineTest.fragment(LiveLineTest.liveLine(LiveLineTest.MATCH));
        // With speech on, the value present when the fragment loads already plays its sound.
        assertEquals(List.of(R.raw.four_female), started());
        db("Featured/101/live_line", "'WICKET'");
        waitFor(() -> started().size() == 2);
        // The English set uses the female recordings.
        assertEquals(R.raw.wicket_female, (int) started().get(1));

        ((Switch) view.findViewById(R.id.language)).performClick();
        db("Featured/101/live_line", "'BALL IN THE AIR'");
        waitFor(() -> started().size() == 3);
        assertEquals(R.raw.hawa_me, (int) started().get(2));
    }

    @Test
    public void speechOffOrAnUnchangedValuePlaysNothing() throws Exception {
        speak(false, true);
        View view = LiveLineTest.fragment(LiveLineTest.liveLine(LiveLineTest.MATCH));
        // The value change must still reach the screen, which proves that silence comes from the
        // switch.
        db("Featured/101/live_line", "'6'");
        waitFor(() -> text(view, R.id.live_line).equals("6"));
        assertTrue(started().isEmpty());

        ((Switch) view.findViewById(R.id.speech)).performClick();
        // Speech is now on, but only the runs change; the live line value stays the same, so no
        // sound is due.
        db("Featured/101/team_1_runs", "'190'");
        // There is nothing to poll for, so the test lets pending work finish and then checks for
        // silence.
        settle();
        assertTrue(started().isEmpty());
    }
}
