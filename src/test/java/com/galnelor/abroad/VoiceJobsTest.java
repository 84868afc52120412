/*
 * Drives the voice assistant end to end under Robolectric: every test signs in, opens the main
 * screen, and builds the voice service by hand from the intent that screen started. Some tests
 * then open the chat screen and bind the band object. Canned results set on the speech recognizer
 * and understander before each action decide what is "heard" and "understood". The helpers read
 * the chat's list adapter, and tests poll on it because replies land after the click returns. The
 * opened screens, the service and the inherited band and backend are shared per test, and tearDown
 * releases them.
 */
package com.galnelor.abroad;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelor.abroad.activity.ViWaIntroduceActivity;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.abroad.util.ScheduleUtil;
import com.galnelor.abroad.voice.CheckRobotVoiceLib;
import com.galnelor.abroad.voice.moldel.ChatMsgEntity;
import com.galnelor.abroad.voice.service.VoiceChatService;
import com.galnelor.standin.StandInBand;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.TextUnderstander;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The voice assistant, run from the main screen with the speech stand-ins and the stand-in band. */
@RunWith(RobolectricTestRunner.class)
public class VoiceJobsTest extends TestApp {
    /**
     * Canned understander reply for the chat service with rc 0; the chat shows its text with a
     * leading space, which is why assertions compare against " Nice to meet you".
     */
    private static final String CHAT_ANSWER = "{\"rc\":0,\"service\":\"chat\",\"answer\":{\"text\":\"Nice to meet you\"}}";
    /**
     * Controllers of every screen opened through start, in opening order, so index 0 is the main
     * screen whenever openMain ran first.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Built by openMain from the intent the main screen started; stays null until then, and
     * usageLogIsUploaded resets it to null after destroying it itself.
     */
    private ServiceController<VoiceChatService> service;

    @Before
    public void setUp() throws Exception {
        backend();
        // Reports external storage as mounted for every test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The canned results are static, so a value left by an earlier test is cleared before
        // anything can consume it.
        SpeechRecognizer.setNextResult(null);
        TextUnderstander.setNextResult(null);
        signIn(account("ann@example.com", "pw"), "{\"nickName\":\"Ann\"}");
    }

    @After
    public void tearDown() {
        // Destroys the newest screens first, so each screen closes before the one that opened it.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).destroy();
        // The null check covers tests that never opened the main screen and usageLogIsUploaded,
        // which already destroyed its service.
        if (service != null) service.destroy();
    }

    /** A typed question goes to the understander; its answer is shown, spoken and kept for the next visit. */
    @Test
    public void chatByText() throws Exception {
        Activity chat = openChat();
        TextUnderstander.setNextResult(CHAT_ANSWER);
        send(chat, "Hello there");
        // The answer appears only after the send click returns, so the test polls until it is
        // shown.
        waitFor(() -> lines(chat).contains(" Nice to meet you"));
        // Index -2 is the message just before the answer, which must be the user's own typed text.
        assertEquals("Hello there", line(chat, -2));
        assertEquals(" Nice to meet you", SpeechSynthesizer.getLastSpokenText());
        chat.findViewById(R.id.btnVoiceChatHelp).performClick();
        // The help button shows a popup whose list must hold one row per entry of the robot_help
        // array.
        ListView help = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listVoiceChatHelp);
        assertEquals(app.getResources().getStringArray(R.array.robot_help).length, help.getAdapter().getCount());
        // Closes the chat, which was the last screen opened, so reopening it from the main screen
        // must rebuild the history from what was kept.
        opened.remove(opened.size() - 1).destroy();
        Activity main = (Activity) opened.get(0).get();
        main.findViewById(R.id.buttom_voicechat).performClick();
        // The first two messages of the reopened chat are the earlier exchange, showing that it
        // survived the close.
        assertEquals(Arrays.asList("Hello there", " Nice to meet you"), lines(next(main)).subList(0, 2));
    }

    /** Holding the voice button on the main screen and speaking opens the chat with the answer. */
    @Test
    public void speakOnTheMainScreen() throws Exception {
        Activity main = openMain();
        SpeechRecognizer.setNextResult("Hello there");
        TextUnderstander.setNextResult(CHAT_ANSWER);
        // Holds the voice button for 2.5 seconds, during which the recognizer hands back the
        // canned phrase.
        hold(main.findViewById(R.id.buttom_voicechat), 2500);
        // The main screen itself starts the chat once the answer is in, so the test waits for that
        // start.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity chat = next(main);
        assertEquals(Arrays.asList("Hello there", " Nice to meet you"), lines(chat));
    }

    /** Band questions are answered from what the band sent; screen commands open the screen. */
    @Test
    public void askBandDataAndOpenScreens() throws Exception {
        Activity chat = openChat();
        connectBand();
        // Asks how many steps were walked today; the expected reply uses the 4321 steps and 123.4
        // kcal set in connectBand.
        send(chat, "今天走了多少步");
        waitFor(() -> lines(chat).contains("Today you walked 4321 steps and burned 123.4 kcal."));
        send(chat, "手环电量");
        waitFor(() -> lines(chat).contains("Band battery: 77%"));
        // The command for message push must open that screen rather than answer in the chat.
        send(chat, "消息推送");
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        assertEquals("com.galnelor.abroad.activity.MessagePushActivity", next(chat).getClass().getName());
    }

    /** An alarm asked for by voice goes to the band and shows in the voice alarms. */
    @Test
    public void setAnAlarmByVoice() throws Exception {
        Activity chat = openChat();
        connectBand();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // %tF formats tomorrow as yyyy-MM-dd, so the understander's alarm lands on the next day.
        TextUnderstander.setNextResult(clock(String.format("%tF", tomorrow)));
        send(chat, "明天早上七点半叫我起床");
        String reply = "闹钟设置完成，明天07:30提醒您，您可以在闹钟设置查看详细信息。";
        waitFor(() -> lines(chat).contains(reply));
        waitFor(() -> !band.written(0x14).isEmpty());
        byte[] alarm = band.written(0x14).get(0).payload;
        // Payload bytes 0, 3 and 4 are read as slot, hour and minute; 07:30 gives 7 and 30, and
        // the prefixed "0" makes "07".
        assertEquals("slot 0 at 07:30", "slot " + alarm[0] + " at 0" + alarm[3] + ":" + alarm[4]);
        // The first link in the confirmation opens the voice alarm list.
        link(chat, reply, 0).onClick(chat.findViewById(R.id.listview));
        Activity alarms = next(chat);
        ListView list = alarms.findViewById(R.id.listVoiceAlarm);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("07:30", ((TextView) row.findViewById(R.id.textVoiceAlarmTime)).getText().toString());
    }

    /** An alarm for tomorrow goes to the band on tomorrow's weekday also where the week starts on Monday. */
    @Test
    public void alarmWeekdayWhereTheWeekStartsOnMonday() throws Exception {
        Locale locale = Locale.getDefault();
        // The German locale makes the week start on Monday, which shifts Calendar's first day and
        // tests that the weekday byte follows tomorrow's actual day.
        Locale.setDefault(Locale.GERMANY);
        try {
            Activity chat = openChat();
            connectBand();
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DATE, 1);
            TextUnderstander.setNextResult(clock(String.format("%tF", tomorrow)));
            send(chat, "叫我起床");
            waitFor(() -> !band.written(0x14).isEmpty());
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0 to 6;
            // for a Wednesday, 4 becomes 3.
            assertEquals(ScheduleUtil.getWeekByte(tomorrow.get(Calendar.DAY_OF_WEEK) - 1, true), band.written(0x14).get(0).payload[2]);
        } finally {
            // Restores the default locale so later tests see the original one.
            Locale.setDefault(locale);
        }
    }

    /** On a later visit the chat opens with reminders; the step reminder goes to the band once a day, not again later that day. */
    @Test
    public void remindersWhenTheChatOpens() throws Exception {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Picks the whole-hour offset that puts local time in the 18:00 hour. For a UTC hour of
        // 10, 44 % 24 − 12 = 8, giving GMT+08. For a UTC hour of 3, 51 % 24 − 12 = −9, giving
        // GMT−09. The result stays within −12 to +11.
        int offset = (18 - utcHour + 36) % 24 - 12;
        // %+03d always writes a sign and two digits, e.g. "+08" or "-09", as the GMT id format
        // needs.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        UserConfig.getInstance(app).setTaget_step("3000");
        UserConfig.getInstance(app).save(app);
        Activity main = openMain();
        connectBand();
        main.findViewById(R.id.buttom_voicechat).performClick();
        // The first visit opens with the greeting as the first message.
        assertEquals("Hello, I am your assistant.", line(next(main), 0));
        main.findViewById(R.id.buttom_voicechat).performClick();
        // The second visit opens with reminders instead.
        List<String> shown = lines(next(main));
        assertTrue(shown.contains("You have not reached 10000 steps today. Time for a walk!"));
        assertTrue(shown.contains("You have not updated your weight for several days."));
        waitFor(() -> !band.written(0x31).isEmpty());
        // The reminder text sent to the band under 0x31 is UTF-8 and must end with the walk
        // sentence.
        assertTrue(new String(band.written(0x31).get(0).payload, StandardCharsets.UTF_8).endsWith("Time for a walk!"));
        // Keeps the stored date's first 11 characters and sets the rest to 00:00, moving the
        // recorded visit back within the same day so the once-a-day rule must hold.
        V3_userConfig.getInstance(app).setDate(V3_userConfig.getInstance(app).getDate().substring(0, 11) + "00:00");
        main.findViewById(R.id.buttom_voicechat).performClick();
        assertFalse(lines(next(main)).contains("You have not reached 10000 steps today. Time for a walk!"));
        // Still exactly one write under 0x31, so the third visit sent no second step reminder.
        assertEquals(1, band.written(0x31).size());
    }

    /** The spoken word for voices lists them; tapping one changes the voice, tapping the header stops the prompt. */
    @Test
    public void changeTheVoice() throws Exception {
        Activity chat = openChat();
        SpeechRecognizer.setNextResult("声音");
        // The spoken word for "voice" is recognized while the record button is held.
        hold(chat.findViewById(R.id.voice_btn_record), 1500);
        // Waits until the voice list is shown as the fourth message.
        waitFor(() -> lines(chat).size() == 4);
        assertTrue(line(chat, -1).startsWith(" Choose a voice:\n Voice: Xiaoyang\n Voice: Xiaoyan"));
        // In the voice list, link 0 is the header and links 1 and 2 are the voices in order, so 2
        // picks Xiaoyan, stored as "vixy".
        link(chat, line(chat, -1), 2).onClick(chat.findViewById(R.id.listview));
        assertEquals("声音设置成功！", line(chat, -1));
        assertEquals("vixy", CheckRobotVoiceLib.getIFlySound(app));
        assertTrue(CheckRobotVoiceLib.isPromptNewFuction(app));
        // After the success message the voice list is second to last; its header link turns off
        // the new-feature prompt.
        link(chat, line(chat, -2), 0).onClick(chat.findViewById(R.id.listview));
        assertFalse(CheckRobotVoiceLib.isPromptNewFuction(app));
    }

    /** The band's voice key starts the background assistant, which hears the question and speaks the answer. */
    @Test
    public void bandKeyWakesTheAssistant() throws Exception {
        openMain();
        connectBand();
        SpeechRecognizer.setNextResult("今天走了多少步");
        // The band object must accept key 3, which starts the background assistant without any
        // screen action.
        assertTrue(band.pressKey(3));
        waitFor(() -> "Today you walked 4321 steps and burned 123.4 kcal.".equals(SpeechSynthesizer.getLastSpokenText()));
    }

    /** The links the user picked are logged when the assistant stops and uploaded at the next start. */
    @Test
    public void usageLogIsUploaded() throws Exception {
        Activity chat = openChat();
        // Asking for weight and heart rate gets a reply carrying links; link 1 needs the band,
        // hence the not-connected message.
        send(chat, "体重和心率");
        waitFor(() -> lines(chat).size() == 4);
        link(chat, line(chat, -1), 1).onClick(chat.findViewById(R.id.listview));
        assertEquals("The band is not connected.", line(chat, -1));
        // Closing every screen must stop the voice service, checked on the next stopped service.
        for (int i = opened.size() - 1; i >= 0; i--) opened.remove(i).destroy();
        assertEquals(VoiceChatService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Releasing the old service and nulling it lets openMain build a fresh one and keeps
        // tearDown from destroying it twice.
        service.destroy();
        service = null;
        openMain();
        waitFor(() -> !backend.robotLogs("ann@example.com").isEmpty());
        // The uploaded log holds the picked question followed by " 110" and a CRLF line end.
        assertTrue(new String(backend.robotLogs("ann@example.com").get(0), StandardCharsets.UTF_8).contains("体重和心率 110\r\n"));
    }

    /** The intro page shows its text after its animation; its buttons open the chat and the band search. */
    @Test
    public void introPage() throws Exception {
        openMain();
        Activity intro = start(ViWaIntroduceActivity.class, null);
        // Five seconds of main-looper time let the intro animation finish before the text is
        // checked.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, intro.findViewById(R.id.textIntruduce).getVisibility());
        intro.findViewById(R.id.btnIntroduceUse).performClick();
        assertEquals("Hello, I am your assistant.", line(next(intro), 0));
        // The bind button opens the device search screen.
        intro.findViewById(R.id.btnIntroduceBind).performClick();
        assertEquals("com.galnelor.abroad.activity.SearchDeviceActivity",
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    /** Without the band, band questions and alarms are refused; a text nobody understands, or an empty or failed answer, gets a failure text. */
    @Test
    public void withoutTheBandOrAnAnswer() throws Exception {
        Activity chat = openChat();
        send(chat, "今天走了多少步");
        waitFor(() -> "The band is not connected.".equals(line(chat, -1)));
        // A fixed future date makes the alarm request valid apart from the missing band.
        TextUnderstander.setNextResult(clock("2030-01-02"));
        send(chat, "叫我起床");
        // Each exchange adds two messages, so the refused alarm is confirmed by six shown messages
        // ending in the not-connected text.
        waitFor(() -> lines(chat).size() == 6 && "The band is not connected.".equals(line(chat, -1)));
        send(chat, "xyz");
        waitFor(() -> lines(chat).size() == 8);
        List<String> failures = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // The failure reply is one of ten strings, robot_analysis_libs_fail0 to 9, looked up
            // by name.
            failures.add(app.getString(app.getResources().getIdentifier("robot_analysis_libs_fail" + i, "string", app.getPackageName())));
        }
        assertTrue(failures.contains(line(chat, -1)));
        // Both an empty answer and an answer with rc 4 must fall back to a failure text.
        for (String answer : Arrays.asList("", "{\"rc\":4,\"service\":\"chat\"}")) {
            // Computed before sending, because the question and its reply together add two
            // messages.
            int count = lines(chat).size() + 2;
            TextUnderstander.setNextResult(answer);
            send(chat, "xyz");
            waitFor(() -> lines(chat).size() == count);
            assertTrue(failures.contains(line(chat, -1)));
        }
    }

    /** Silence gets the no-speech reply; offline the local library still answers typed text and the record button refuses. */
    @Test
    public void noSpeechAndOffline() throws Exception {
        Activity chat = openChat();
        // setUp left no recognizer result, so the hold hears nothing and the chat shows the
        // no-speech reply.
        hold(chat.findViewById(R.id.voice_btn_record), 1500);
        waitFor(() -> "您好像没有说话哦!".equals(line(chat, -1)));
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Even offline, the step question is answered locally, here with the not-connected text.
        send(chat, "今天走了多少步");
        waitFor(() -> "The band is not connected.".equals(line(chat, -1)));
        chat.findViewById(R.id.voice_btn_voice).performClick();
        // Switches to voice mode first, so the long press hits the record button and is refused
        // with the no-network message.
        chat.findViewById(R.id.voice_btn_record).performLongClick();
        assertEquals("No network. Please check your connection.", line(chat, -1));
    }

    /** A seventh alarm is refused; schedules need a band that keeps them. */
    @Test
    public void alarmLimitAndSchedules() throws Exception {
        Activity chat = openChat();
        connectBand();
        // Seven alarm requests dated 2030-01-01 to 07; after request i the chat shows 2 + 2i
        // messages, so 4 after the first and 16 after the seventh.
        for (int i = 1; i <= 7; i++) {
            TextUnderstander.setNextResult(clock("2030-01-0" + i));
            send(chat, "叫我起床");
            int count = 2 + 2 * i;
            waitFor(() -> lines(chat).size() == count);
        }
        // Only six alarms reach the band; the seventh is refused.
        waitFor(() -> band.written(0x14).size() == 6);
        // The seventh reply says six alarms are already set.
        assertTrue(line(chat, -1).startsWith("您已经设置了6个闹钟"));
        // Renaming the slot from clock to reminder turns the request into a schedule, which this
        // band refuses.
        TextUnderstander.setNextResult(clock("2030-01-09").replace("\"clock\"", "\"reminder\""));
        send(chat, "提醒我开会");
        waitFor(() -> "您的设备不支持日程！".equals(line(chat, -1)));
    }

    /**
     * Builds an understander reply that creates a wake-up alarm at 07:30 on the given date.
     */
    private static String clock(String date) {
        return "{\"rc\":0,\"service\":\"schedule\",\"operation\":\"CREATE\",\"semantic\":{\"slots\":{\"name\":\"clock\","
                + "\"datetime\":{\"date\":\"" + date + "\",\"time\":\"07:30:00\"},\"content\":\"起床\"}}}";
    }

    private Activity openMain() {
        Activity main = start(MainActivity.class, null);
        // One second of main-looper time lets the main screen start its services.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent started = shadowOf(app).getNextStartedService();
        // Skips any other started services until the voice service's intent turns up.
        while (!started.getComponent().getClassName().equals(VoiceChatService.class.getName())) {
            started = shadowOf(app).getNextStartedService();
        }
        // Robolectric does not run started services on its own, so the service is created and
        // given one start command from that intent.
        service = Robolectric.buildService(VoiceChatService.class, started).create().startCommand(0, 1);
        return main;
    }

    private Activity openChat() throws Exception {
        Activity main = openMain();
        main.findViewById(R.id.buttom_voicechat).performClick();
        return next(main);
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup runs create, start and resume, and visible attaches the window so clicks and
        // popups work.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup().visible();
        opened.add(controller);
        return controller.get();
    }

    /** Opens the screen that from started, as Android would. */
    private Activity next(Activity from) throws Exception {
        // Takes the next intent the screen started and removes it from the queue, so each call
        // moves on to a later start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** The stand-in band with 4321 steps today and 77% battery, bound on the search screen as the user does it. */
    private void connectBand() throws Exception {
        band = new StandInBand("I7S1-A", "C1:22:33:44:55:66");
        // Only the 4321 steps, 123.4 kcal and 77% battery are checked by the tests.
        band.setToday(4321, 2500, 123.4f, 0);
        band.battery = 77;
        bind(band);
        // Drops the screens started while binding, so next() sees only starts caused by the test.
        shadowOf(app).clearNextStartedActivities();
    }

    private void send(Activity chat, String text) {
        // Switches to keyboard mode so the text field and send button are the ones in use.
        chat.findViewById(R.id.voice_btn_keyboard).performClick();
        ((EditText) chat.findViewById(R.id.voice_edit_inputtext)).setText(text);
        chat.findViewById(R.id.voice_btn_send).performClick();
    }

    /** The user presses the button long, speaks for ms milliseconds and lets go. */
    private static void hold(View button, long ms) throws InterruptedException {
        // The long click starts recording, the sleep lets real time pass while the recognizer
        // listens, and the up event ends it.
        button.performLongClick();
        Thread.sleep(ms);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Runs what the release posted to the main thread before the test checks the chat.
        ShadowLooper.idleMainLooper();
    }

    /** The chat's messages as shown, oldest first. */
    private static List<String> lines(Activity chat) {
        // Runs pending main-thread work so newly posted messages are in the adapter.
        ShadowLooper.idleMainLooper();
        ListView list = chat.findViewById(R.id.listview);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            lines.add(((ChatMsgEntity) list.getAdapter().getItem(i)).getMessage().toString());
        }
        return lines;
    }

    /** Message i of the chat; negative counts from the end. */
    private static String line(Activity chat, int i) {
        List<String> lines = lines(chat);
        // −1 is the last message; an empty chat gives "" so the waitFor conditions can compare
        // without throwing.
        return lines.isEmpty() ? "" : lines.get(i < 0 ? lines.size() + i : i);
    }

    /** Link n of the shown message with this text. */
    private static ClickableSpan link(Activity chat, String text, int n) {
        ListView list = chat.findViewById(R.id.listview);
        // Searches from the newest message, so the latest one with this text wins.
        for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
            CharSequence message = ((ChatMsgEntity) list.getAdapter().getItem(i)).getMessage();
            if (message.toString().equals(text)) {
                return ((Spanned) message).getSpans(0, message.length(), ClickableSpan.class)[n];
            }
        }
        // Fails the test when no shown message has this text.
        throw new AssertionError("not shown: " + text);
    }
}
