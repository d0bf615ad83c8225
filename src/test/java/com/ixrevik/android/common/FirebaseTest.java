/*
 * Checks the analytics, remote config and messaging wrappers in Utilities against a launched app.
 * Events are watched in two ways. The tracker installed at launch logs each call under the
 * FirebaseAnalytics tag, while capture swaps in a tracker subclass that records event names and
 * parameter bundles in two parallel lists. Topic subscriptions finish as task callbacks, so the
 * test idles the main looper before reading their log lines.
 */
package com.ixrevik.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixrevik.quizcommon.AppStartTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** Analytics, remote config and notification topics, from the started app. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {
    /**
     * Grows together with sent, so index i in both lists describes the same event.
     */
    private final List<String> names = new ArrayList<>();
    private final List<Bundle> sent = new ArrayList<>();

    @Before
    public void start() {
        // Launch wires Utilities to the tracker; clearing logs afterwards drops start-up lines, so
        // the log counts in the tests start at zero.
        AppStartTest.launch();
        ShadowLog.clear();
    }

    /** Some log line of tag holds every part. */
    static void assertLogged(String tag, String... parts) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            boolean all = true;
            for (String part : parts) {
                all &= item.msg.contains(part);
            }
            if (all) {
                return;
            }
        }
        throw new AssertionError(tag + " logged no line with " + String.join(", ", parts));
    }

    private void capture() {
        // Replaces the launch tracker, so later events skip the analytics log and land only in the
        // two lists.
        Utilities.initAppTracker(new FirebaseAnalytics() {
            @Override
            public void logEvent(String name, Bundle params) {
                names.add(name);
                sent.add(params);
            }
        });
    }

    @Test
    public void analyticsEventsReachTheTracker() {
        Utilities.logScreen("MenuLayer");
        Utilities.logEvent("quiz", "animals", "menu", "play");
        Utilities.logEvent("quiz", "colors", "play");
        Utilities.logEvent("item7", "Lion");
        Bundle stars = new Bundle();
        stars.putLong("stars", 3);
        Utilities.sendFBAEvent("level", stars);
        Utilities.setUserProperty("age", "5");

        String tag = "FirebaseAnalytics";
        // Six calls give seven lines: logEvent("item7", "Lion") produces both a view_item event
        // and an item7 event, and the user property is logged as its own line.
        assertEquals(7, ShadowLog.getLogsForTag(tag).size());
        assertLogged(tag, "event: screen_view ", "screen_name=MenuLayer", "screen_class=AppActivity");
        assertLogged(tag, "event: quiz ", "eventName=animals", "sourceQuiz=menu", "targetQuiz=play");
        assertLogged(tag, "event: quiz ", "eventName=colors", "targetQuiz=play");
        assertLogged(tag, "event: view_item ", "item_id=item7", "item_name=Lion", "content_type=Lion");
        assertLogged(tag, "event: item7 ", "item_id=item7");
        assertLogged(tag, "event: level ", "stars=3");
        assertLogged(tag, "user property: age=5");
    }

    @Test
    public void logScreenGroupsScreensAndWaitsForTheTracker() {
        capture();
        // Each pair is a raw screen name and the screen_name the tracker must receive; for example
        // SnailActivity_2 becomes SnailActivity, and LadyBugActivityMazeGame becomes
        // LadyBugActivityV2.
        String[][] cases = {
                {"XylophoneActivityLayer_LadyBugActivityV2_SnailActivity", "XylophoneActivityLayer"},
                {"LadyBugActivityV2", "LadyBugActivityV2"},
                {"LadyBugActivityPageLayerV2_1", "LadyBugActivityV2"},
                {"LadyBugActivityMazeGame", "LadyBugActivityV2"},
                {"LadyBugActivityFindLadybug", "LadyBugActivityV2"},
                {"SnailActivity_2", "SnailActivity"},
                {"MenuLayer", "MenuLayer"},
        };
        for (String[] c : cases) {
            Utilities.logScreen(c[0]);
            // The raw name is the failure message, so a failing case names itself; only the newest
            // bundle is read.
            assertEquals(c[0], c[1], sent.get(sent.size() - 1).getString(FirebaseAnalytics.Param.SCREEN_NAME));
        }
        assertEquals(Collections.nCopies(cases.length, FirebaseAnalytics.Event.SCREEN_VIEW), names);

        // Once the tracker is null, none of the calls below may throw or reach the capturing
        // tracker, so sent keeps exactly one entry per case.
        Utilities.initAppTracker(null);
        Utilities.logScreen("MenuLayer");
        Utilities.logEvent("quiz", "animals", "menu", "play");
        Utilities.logEvent("quiz", "colors", "play");
        Utilities.logEvent("item7", "Lion");
        assertEquals(cases.length, sent.size());
    }

    @Test
    public void sendFBAEventSendsWholeNumbersAsLong() {
        capture();
        HashMap<String, String> props = new HashMap<>();
        props.put("score", "42");
        props.put("ratio", "4.2");
        props.put("none", null);
        Utilities.sendFBAEvent("quiz_done", props);

        assertEquals(List.of("quiz_done"), names);
        Bundle params = sent.get(0);
        // The whole number must arrive as a Long 42, not as a String; "4.2" stays a String, and a
        // null value still leaves its key in the bundle.
        assertEquals(42L, params.get("score"));
        assertEquals("4.2", params.get("ratio"));
        assertTrue(params.containsKey("none"));
    }

    @Test
    public void remoteConfigGivesTheConfiguredValue() {
        HashMap<String, Object> defaults = new HashMap<>();
        defaults.put("quiz_level", "hard");
        // Only defaults are set here, so the wrapper must read through them; a key with no value
        // at all gives an empty string.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaults);

        assertEquals("hard", Utilities.getStringFromFirebaseRemoteConfig("quiz_level"));
        assertEquals("", Utilities.getStringFromFirebaseRemoteConfig("not_set"));
    }

    @Test
    public void topicsAreSubscribedAndUnsubscribed() {
        Utilities.subscribeToTopicForNotifications("news");
        // This name is expected to fail to subscribe, and the wrapper must log that failure rather
        // than throw.
        Utilities.subscribeToTopicForNotifications("bad topic!");
        // Subscription results come back as task callbacks on the main looper, so the success and
        // failure lines exist only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("news"));
        assertLogged(Utilities.TAG, "Successfully Subscribed to news");
        assertLogged(Utilities.TAG, "Subscription Failed for bad topic!");

        Utilities.unsubscribeToTopicForNotifications("news");
        // Unsubscribing is checked without idling, so the topic must be gone from getTopics at
        // once.
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("news"));
    }
}
