/*
 * Robolectric tests of the calendar, schedule and alarm screens against a StandInBand connected
 * through bind. Each edit is checked both in the list shown on screen and in the frames the band
 * recorded, looked up by header byte with band.written. Activities are built by hand: plus, row
 * and editor open EditScheduleActivity from the intent the screen started, and saveTo clicks a
 * button and hands the editor's result back with receiveResult. Band writes pass through
 * ScheduleManager's queue, so idleQueue and waitFor hold each assertion until that writing is
 * done. hex builds the expected payload bytes from year minus 2000, month, day, hour and minute.
 */
package com.galnelor.abroad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelor.abroad.SQLiteTable.TB_Alarmstatue;
import com.galnelor.abroad.SQLiteTable.TB_schedulestatue;
import com.galnelor.abroad.activity.EditScheduleActivity;
import com.galnelor.abroad.activity.EditScheduleRepetitionActivity;
import com.galnelor.abroad.activity.ScheduleActivity;
import com.galnelor.abroad.activity.VoiceAlarmActivity;
import com.galnelor.abroad.manager.ScheduleManager;
import com.galnelor.abroad.view.CalendarMonthView;
import com.galnelor.abroad.view.SelectinfoView;
import com.galnelor.abroad.view.TosGallery;
import com.galnelor.abroad.widgets.dialog.DatetimePickerView;
import com.galnelor.abroad.widgets.dialog.ScheduleAlarmDlg;
import com.galnelor.standin.StandInBand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calendar with its schedules and alarms, written to the stand-in band. */
@RunWith(RobolectricTestRunner.class)
public class SchedJobsTest extends TestApp {

    @Before
    public void signedIn() {
        // User id 7 matches the UID "7" given to every stored schedule and alarm row in these
        // tests.
        signIn(7, null);
        // The clock runs not much faster than the band's writes (240 ms each, real time), so that
        // the schedule queue's 8 s reply timeout holds.
        waitStep = 50;
    }

    /**
     * Binds a band with this name and address. Tests that need band options set them on their own
     * StandInBand before calling bind.
     */
    private void connect() throws Exception {
        bind(new StandInBand("I7S1", "C1:00:00:00:00:45"));
    }

    /** With a new band the screen asks its schedule room, rewrites it and shows alarms and a tapped day's schedules. */
    @Test
    public void calendarShowsSchedulesAndAlarms() throws Exception {
        // Next month keeps the stored schedule in the future. m adds 1 because Calendar.MONTH
        // counts from 0.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        int y = next.get(Calendar.YEAR), m = next.get(Calendar.MONTH) + 1;
        TB_schedulestatue s = new TB_schedulestatue();
        s.setUID("7"); s.setYear(y); s.setMonth(m); s.setDay(10); s.setHour(10); s.setMinute(30); s.setText("Dentist");
        s.save();
        TB_Alarmstatue alarm = new TB_Alarmstatue();
        alarm.setUID("7"); alarm.setAc_Idx(2); alarm.setAc_Conf(-1); alarm.setAc_Hour(7); alarm.setAc_Minute(15); alarm.setAc_String("Wake");
        alarm.save();
        connect();
        ScheduleActivity screen = openSchedule();
        // Waits until two 0x1D frames have been written, then lets the schedule queue settle
        // before the recorded frames are compared.
        waitFor(() -> band.written(0x1D).size() == 2);
        idleQueue();
        // Expected order: one 0x1E frame with an empty payload, a 0x1D frame with 02, then a 0x1D
        // frame with 00, the schedule's date and time bytes from hex, and the text bytes.
        assertEquals("[1E [], 1D [02], 1D [00 " + hex(y - 2000, m, 10, 10, 30) + " 44 65 6E 74 69 73 74]]",
                band.written().stream().filter(f -> f.header == 0x1E || f.header == 0x1D).collect(Collectors.toList()).toString());
        // Once the writes are done, the latest dialog the screen opened must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ListView list = screen.findViewById(R.id.listScheduleView);
        Calendar today = Calendar.getInstance();
        // Before any day is tapped, the list shows the current year and month as yyyy-MM.
        assertTrue(shown(list).contains(String.format("%d-%02d", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1)));
        assertTrue(shown(list).contains("Alarms|07:15|Wake|Repeat Every day |Schedules|"));
        screen.findViewById(R.id.btnCalendarNext).performClick();
        tapDay(screen, y, m, 10);
        assertTrue(shown(list).contains(String.format("%d-%02d", y, m)));
        // After moving to next month and tapping day 10, the list ends with that day's single
        // schedule.
        assertTrue(shown(list).endsWith("Schedules|10:30|Dentist||"));
    }

    /** Add a schedule on a day of next month, change its text, delete it; each goes to the band. */
    @Test
    public void scheduleAddEditDeleteWritesTheBand() throws Exception {
        connect();
        ScheduleActivity screen = openSchedule();
        idleQueue();
        screen.findViewById(R.id.btnCalendarNext).performClick();
        // The editor is opened after moving to next month, and the date read back from its date
        // field is what the expected frame is built from.
        EditScheduleActivity editor = plus(screen, R.id.schedule_btn_schedule);
        ((EditText) editor.findViewById(R.id.schedule_item)).setText("Dentist");
        pickTime(editor, 9, 30);
        // The date text is split on "-" into year, month and day, and the year is stored minus
        // 2000 as in the frame.
        String[] date = ((SelectinfoView) editor.findViewById(R.id.schedule_date)).getMessageText().split("-");
        String when = hex(Integer.parseInt(date[0]) - 2000, Integer.parseInt(date[1]), Integer.parseInt(date[2]), 9, 30);
        saveTo(screen, editor, R.id.schedule_btn_save);
        // Opening the screen with no stored schedules writes one 0x1D frame, so the add is the
        // second one, at index 1.
        waitFor(() -> band.written(0x1D).size() == 2);
        assertEquals("1D [00 " + when + " 44 65 6E 74 69 73 74]", band.written(0x1D).get(1).toString());
        ListView list = screen.findViewById(R.id.listScheduleView);
        assertTrue(shown(list).endsWith("Schedules|09:30|Dentist| |"));

        // Row 2 is list position 3, which is the first schedule after the calendar, the Alarms
        // title and the Schedules title.
        editor = row(screen, 2);
        assertEquals("Dentist", text(editor, R.id.schedule_item));
        ((EditText) editor.findViewById(R.id.schedule_item)).setText("Doctor");
        saveTo(screen, editor, R.id.schedule_btn_save);
        waitFor(() -> band.written(0x1D).size() == 4);
        // An edit is written as a 01 frame carrying only the time, followed by a 00 frame with the
        // time and the new text.
        assertEquals("[1D [01 " + when + "], 1D [00 " + when + " 44 6F 63 74 6F 72]]", band.written(0x1D).subList(2, 4).toString());
        assertTrue(shown(list).endsWith("Schedules|09:30|Doctor| |"));

        // The editor's cancel button on an existing schedule deletes it: one 01 frame is written,
        // and the schedule table ends up empty.
        saveTo(screen, row(screen, 2), R.id.schedule_btn_cancel);
        waitFor(() -> band.written(0x1D).size() == 5);
        assertEquals("1D [01 " + when + "]", band.written(0x1D).get(4).toString());
        assertTrue(shown(list).endsWith("Schedules|"));
        assertEquals(0, DataSupport.count(TB_schedulestatue.class));
    }

    /** Add an alarm, switch it off, set it to repeat on Mondays, delete it; each goes to the band. */
    @Test
    public void alarmAddSwitchEditDeleteWritesTheBand() throws Exception {
        connect();
        ScheduleActivity screen = openSchedule();
        idleQueue();
        EditScheduleActivity editor = plus(screen, R.id.schedule_btn_alarm);
        pickTime(editor, 6, 45);
        saveTo(screen, editor, R.id.schedule_btn_save);
        waitFor(() -> band.written(0x14).size() == 1);
        // A new alarm is written with slot 00, FF, the hour 06 and the minute 2D, which is 45.
        assertEquals("14 [00 00 FF 06 2D 00]", band.written(0x14).get(0).toString());
        ListView list = screen.findViewById(R.id.listScheduleView);
        assertTrue(shown(list).contains("Alarms|06:45||Repeat Every day |Schedules|"));

        // The switch on the alarm row turns it off, and the frame becomes slot 00 followed by
        // zeros.
        list.findViewById(R.id.btnOpen).performClick();
        waitFor(() -> band.written(0x14).size() == 2);
        assertEquals("14 [00 00 00 00 00 00]", band.written(0x14).get(1).toString());

        editor = row(screen, 1);
        editor.findViewById(R.id.schedule_repetition).performClick();
        Intent sent = shadowOf(editor).getNextStartedActivity();
        // The repetition screen is built from the intent the editor started, and its result is
        // handed back by hand on the next lines.
        Activity repeat = Robolectric.buildActivity(EditScheduleRepetitionActivity.class, sent).setup().visible().get();
        ((CheckBox) repeat.findViewById(R.id.checkAlarmRepeat)).setChecked(true);
        ((CheckBox) repeat.findViewById(R.id.checkAlarmMon)).setChecked(true);
        repeat.findViewById(R.id.btnAlarmSave).performClick();
        shadowOf(editor).receiveResult(sent, shadowOf(repeat).getResultCode(), shadowOf(repeat).getResultIntent());
        saveTo(screen, editor, R.id.schedule_btn_save);
        waitFor(() -> band.written(0x14).size() == 3);
        // With only Monday ticked, the frame's third byte changes from FF to C0; hour and minute
        // stay the same.
        assertEquals("14 [00 00 C0 06 2D 00]", band.written(0x14).get(2).toString());
        assertTrue(shown(list).contains("Alarms|06:45||Repeat Mon |Schedules|"));

        // Deleting the alarm writes the same all-zero frame for slot 00 as switching it off did.
        saveTo(screen, row(screen, 1), R.id.schedule_btn_cancel);
        waitFor(() -> band.written(0x14).size() == 4);
        assertEquals("14 [00 00 00 00 00 00]", band.written(0x14).get(3).toString());
        assertTrue(shown(list).contains("Alarms|Schedules|"));
    }

    /** A tap on the calendar above the list opens nothing; an alarm row bound again for another alarm switches that alarm. */
    @Test
    public void alarmRowsActOnTheAlarmTheyShow() throws Exception {
        // Two switched-on alarms are stored in slots 0 and 1, at 7:00 and 8:00.
        for (int slot = 0; slot < 2; slot++) {
            TB_Alarmstatue alarm = new TB_Alarmstatue();
            alarm.setUID("7"); alarm.setAc_Idx(slot); alarm.setAc_Conf(-1); alarm.setAc_Hour(7 + slot); alarm.setOpenState(1);
            alarm.save();
        }
        connect();
        ScheduleActivity screen = openSchedule();
        idleQueue();
        ListView list = screen.findViewById(R.id.listScheduleView);
        // Clears the application's started intents so the check below sees only what the item
        // click started.
        shadowOf(app).clearNextStartedActivities();
        // Position 0 is the calendar above the list, and clicking it must start no activity.
        shadowOf(list).performItemClick(0);
        assertNull(shadowOf(screen).getNextStartedActivity());
        shown(list);
        // The count of 0x14 frames is taken before the switch is clicked, so the check below finds
        // exactly the one new frame.
        int writes = band.written(0x14).size();
        View reused = list.getAdapter().getView(3, list.getChildAt(2), list); // the first alarm's row, for the second
        // Rebinding the first alarm's row for position 3 shows the second alarm's time, 08:00.
        assertEquals("08:00", ((TextView) reused.findViewById(R.id.textTime)).getText().toString());
        reused.findViewById(R.id.btnOpen).performClick();
        waitFor(() -> band.written(0x14).size() == writes + 1);
        // The switch writes slot 01, so the row acts on the alarm it was rebound to and not on the
        // one it first showed.
        assertEquals("14 [01 00 00 00 00 00]", band.written(0x14).get(writes).toString());
    }

    /** From the voice alarm screen: add two alarms, delete the first; the switch of the one left turns off its own slot. */
    @Test
    public void voiceAlarmScreenWritesTheBand() throws Exception {
        connect();
        VoiceAlarmActivity screen = Robolectric.buildActivity(VoiceAlarmActivity.class,
                new Intent(app, VoiceAlarmActivity.class)).setup().visible().get();
        // Adds a 7:00 alarm and then an 8:00 alarm; they are written to slots 00 and 01.
        for (int hour : new int[] {7, 8}) {
            screen.findViewById(R.id.btnVoiceAlarmAdd).performClick();
            EditScheduleActivity editor = editor(screen);
            pickTime(editor, hour, 0);
            saveTo(screen, editor, R.id.schedule_btn_save);
        }
        ListView list = screen.findViewById(R.id.listVoiceAlarm);
        // Taps the first alarm, and its editor's cancel button deletes it, which writes the zero
        // frame for slot 00.
        shadowOf(list).performItemClick(0);
        saveTo(screen, editor(screen), R.id.schedule_btn_cancel);
        waitFor(() -> band.written(0x14).size() == 3);
        assertEquals("[14 [00 00 FF 07 00 00], 14 [01 00 FF 08 00 00], 14 [00 00 00 00 00 00]]", band.written(0x14).toString());
        assertEquals("08:00|Repeat Every day |", shown(list));
        // The remaining row's switch writes slot 01, the slot of the 8:00 alarm, and not slot 0.
        list.findViewById(R.id.btnVoiceAlarmOpen).performClick();
        waitFor(() -> band.written(0x14).size() == 4);
        assertEquals("14 [01 00 00 00 00 00]", band.written(0x14).get(3).toString());
    }

    /** Without a band nothing can be added or saved, and the screen asks the band nothing. */
    @Test
    public void schedulesNeedAConnectedBand() throws Exception {
        ScheduleActivity screen = openSchedule();
        for (int button : new int[] {R.id.schedule_btn_alarm, R.id.schedule_btn_schedule}) {
            // Each '+' menu choice shows the not-connected toast and starts no editor.
            menu(screen, button);
            assertEquals("The band is not connected", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
        // The editor is also opened directly with these extras; its save button must neither close
        // it nor store an alarm.
        Intent add = new Intent(app, EditScheduleActivity.class).putExtra("requestmode", 12).putExtra("ID", 0);
        EditScheduleActivity editor = Robolectric.buildActivity(EditScheduleActivity.class, add).setup().visible().get();
        editor.findViewById(R.id.schedule_btn_save).performClick();
        assertFalse(editor.isFinishing());
        assertEquals(0, DataSupport.count(TB_Alarmstatue.class));
    }

    /** A band without schedules still takes alarms, up to six. */
    @Test
    public void bandWithoutSchedulesTakesOnlyAlarms() throws Exception {
        band = new StandInBand("I7S1", "C1:00:00:00:00:45");
        // With schedules turned off, the band still answers the 0x1E request, but the screen never
        // writes a 0x1D frame.
        band.schedules = false;
        bind(band);
        ScheduleActivity screen = openSchedule();
        waitFor(() -> !band.written(0x1E).isEmpty());
        idleQueue();
        assertTrue(band.written(0x1D).isEmpty());
        menu(screen, R.id.schedule_btn_schedule);
        assertEquals("This band does not support schedules", ShadowToast.getTextOfLatestToast());
        // The first alarm editor is opened with ID 0, the first slot.
        assertEquals(0, plus(screen, R.id.schedule_btn_alarm).getIntent().getIntExtra("ID", -1));
        // Stores slots 0 to 5, six alarms in all, after which adding one more is refused.
        for (int slot = 0; slot < 6; slot++) {
            TB_Alarmstatue alarm = new TB_Alarmstatue();
            alarm.setUID("7");
            alarm.setAc_Idx(slot);
            alarm.save();
        }
        menu(screen, R.id.schedule_btn_alarm);
        assertEquals("No more alarms can be added", ShadowToast.getTextOfLatestToast());
    }

    /** Past days, a second schedule at the same time (on add and on edit) and a full day are refused. */
    @Test
    public void scheduleEditorRefusesPastClashesAndFullDays() throws Exception {
        band = new StandInBand("I7S1", "C1:00:00:00:00:45");
        // Caps the band at three schedules per day for this test.
        band.maxSchedulesPerDay = 3;
        bind(band);
        ScheduleActivity screen = openSchedule();
        idleQueue();
        // One step back reaches last month, whose days are in the past. Two steps forward then
        // reach next month.
        screen.findViewById(R.id.btnCalendarUp).performClick();
        menu(screen, R.id.schedule_btn_schedule);
        assertEquals("Cannot add a schedule before today", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.btnCalendarNext).performClick();
        screen.findViewById(R.id.btnCalendarNext).performClick();
        addAt(screen, 9);
        addAt(screen, 10);
        // Adding a second schedule at 9:00 is refused as the same schedule.
        EditScheduleActivity editor = plus(screen, R.id.schedule_btn_schedule);
        pickTime(editor, 9, 0);
        editor.findViewById(R.id.schedule_btn_save).performClick();
        assertEquals("The same schedule already exists", ShadowToast.getTextOfLatestToast());
        // Row 3 is the 10:00 schedule; moving it to 9:00 is refused, and the editor stays open.
        editor = row(screen, 3);
        pickTime(editor, 9, 0);
        editor.findViewById(R.id.schedule_btn_save).performClick();
        assertEquals("A schedule already exists at this time", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // Three 0x1D frames: one from opening the screen and one for each of the two adds. The
        // refused saves added none.
        assertEquals(3, band.written(0x1D).size());
        // Changing only the text of the 10:00 schedule is accepted and written as a delete frame
        // and an add frame.
        editor = row(screen, 3);
        ((EditText) editor.findViewById(R.id.schedule_item)).setText("Lunch");
        saveTo(screen, editor, R.id.schedule_btn_save);
        waitFor(() -> band.written(0x1D).size() == 5);
        assertTrue(shown(screen.findViewById(R.id.listScheduleView)).contains("|10:00|Lunch|"));
        // A third schedule fills the day, so the menu then refuses with the per-day limit.
        addAt(screen, 11);
        menu(screen, R.id.schedule_btn_schedule);
        assertEquals("At most 3 schedules per day", ShadowToast.getTextOfLatestToast());
    }

    private static void addAt(ScheduleActivity screen, int hour) throws Exception {
        // Adds a schedule at the given hour on the shown day and waits for the queue, so the next
        // step starts from a settled band.
        EditScheduleActivity editor = plus(screen, R.id.schedule_btn_schedule);
        pickTime(editor, hour, 0);
        saveTo(screen, editor, R.id.schedule_btn_save);
        idleQueue();
    }

    /** A write the band refuses opens the error dialog; its button rewrites all schedules to the band. */
    @Test
    public void refusedWriteIsRewrittenFromTheErrorDialog() throws Exception {
        connect();
        ScheduleActivity screen = openSchedule();
        idleQueue();
        screen.findViewById(R.id.btnCalendarNext).performClick();
        // A status of 1 makes the band refuse the next schedule write, which brings up
        // ScheduleAlarmDlg.
        band.scheduleStatus = 1;
        EditScheduleActivity editor = plus(screen, R.id.schedule_btn_schedule);
        ((EditText) editor.findViewById(R.id.schedule_item)).setText("Gym");
        saveTo(screen, editor, R.id.schedule_btn_save);
        idleQueue();
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error instanceof ScheduleAlarmDlg && error.isShowing());
        assertEquals("Writing to the band failed.", ((TextView) error.findViewById(R.id.schedule_update_text)).getText().toString().trim());
        // The status is reset before the dialog's update button is clicked, so the rewrite
        // succeeds. The rewrite ends with a 02 frame followed by the stored schedule's frame.
        band.scheduleStatus = 0;
        error.findViewById(R.id.schedule_update_btn_update).performClick();
        waitFor(() -> !error.isShowing());
        List<StandInBand.Frame> frames = band.written(0x1D);
        assertEquals("1D [02]", frames.get(frames.size() - 2).toString());
        assertTrue(frames.get(frames.size() - 1).toString().endsWith(" 47 79 6D]"));
    }

    /** In Chinese the calendar writes the lunar day under each date, the month's name on its first day. */
    @Test
    @Config(qualifiers = "zh")
    public void calendarShowsLunarDaysInChinese() throws Exception {
        ScheduleActivity screen = openSchedule();
        Calendar today = Calendar.getInstance();
        // Counts how many months the current month lies after January of the year named in the
        // expression; a negative count means it lies before.
        int months = today.get(Calendar.YEAR) * 12 + today.get(Calendar.MONTH) - 2026 * 12;
        // Steps one month at a time until the count is reached. For a current month 14 months
        // later, Up is clicked 14 times; for a count of 0, nothing is clicked.
        for (int i = 0; i != months; i += months > 0 ? 1 : -1) {
            screen.findViewById(months > 0 ? R.id.btnCalendarUp : R.id.btnCalendarNext).performClick();
        }
        shown(screen.findViewById(R.id.listScheduleView));
        CalendarMonthView calendar = screen.findViewById(R.id.calendarView);
        // Drawing onto a bitmap canvas lets the ShadowCanvas record each drawn text, in drawing
        // order.
        Canvas canvas = new Canvas(Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888));
        calendar.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        StringBuilder texts = new StringBuilder();
        // The drawn texts are joined with spaces, so the assertions can look for runs of date and
        // lunar-day pairs.
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            texts.append(drawn.getDrawnTextEvent(i).text).append(' ');
        }
        assertTrue(texts.toString(), texts.toString().contains(" 28 初九 29 初十 30 十一 31 十二 1 十三 2 十四 "));
        assertTrue(texts.toString(), texts.toString().contains(" 19 腊月 20 初二 "));
    }

    private ScheduleActivity openSchedule() {
        // Each call builds a fresh, visible ScheduleActivity.
        return Robolectric.buildActivity(ScheduleActivity.class, new Intent(app, ScheduleActivity.class))
                .setup().visible().get();
    }

    private static void idleQueue() throws Exception {
        // Runs pending main-looper work first, then waits until ScheduleManager reports that it is
        // no longer writing.
        ShadowLooper.idleMainLooper();
        waitFor(() -> !ScheduleManager.getInstance().getIsBusyWriting());
    }

    /** The screen's '+' button, then the dialog's alarm or schedule button. */
    private static void menu(ScheduleActivity screen, int button) {
        // The right title button opens the add dialog, and the requested button is then found in
        // the latest dialog.
        screen.findViewById(R.id.button_right_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** The editor that '+' and the dialog's button open. */
    private static EditScheduleActivity plus(ScheduleActivity screen, int button) {
        menu(screen, button);
        return editor(screen);
    }

    /** Taps the list row (0 is the alarm title) and returns the editor it opens. */
    private static EditScheduleActivity row(ScheduleActivity screen, int row) {
        // The +1 skips the calendar at position 0, so row 1 is the first alarm and row 2 is the
        // first schedule when there are no alarms.
        shadowOf((ListView) screen.findViewById(R.id.listScheduleView)).performItemClick(row + 1);
        return editor(screen);
    }

    private static EditScheduleActivity editor(Activity from) {
        // Takes, and thereby removes, the next intent the screen started, and builds the editor
        // from it.
        Intent sent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(EditScheduleActivity.class, sent).setup().visible().get();
    }

    /** Clicks the editor's button and hands its result back to the screen that opened it. */
    private static void saveTo(Activity from, EditScheduleActivity editor, int button) {
        editor.findViewById(button).performClick();
        // The editor must have finished. Its own intent is passed as the request, together with
        // its result code and data.
        assertTrue(editor.isFinishing());
        shadowOf(from).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(),
                shadowOf(editor).getResultIntent());
    }

    /** Opens the time dialog, turns the hour and minute wheels and confirms. */
    private static void pickTime(EditScheduleActivity editor, int hour, int minute) {
        // Opens the time dialog and finds the picker in it. The picker's second child holds the
        // hour wheel followed by the minute wheel.
        editor.findViewById(R.id.schedule_starttime).performClick();
        DatetimePickerView picker = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), DatetimePickerView.class);
        ViewGroup wheels = (ViewGroup) picker.getChildAt(1);
        for (int i = 0; i < 2; i++) {
            TosGallery wheel = (TosGallery) wheels.getChildAt(i);
            // Each wheel's selection is set to the value, and onEndFling then lets the picker take
            // that wheel's selection.
            wheel.setSelection(i == 0 ? hour : minute);
            picker.onEndFling(wheel);
        }
        ((ViewGroup) ((ViewGroup) picker.getParent()).getChildAt(1)).getChildAt(1).performClick();
    }

    /** Lays the calendar out and taps the day's cell. */
    private static void tapDay(ScheduleActivity screen, int year, int month, int day) {
        shown(screen.findViewById(R.id.listScheduleView));
        CalendarMonthView calendar = screen.findViewById(R.id.calendarView);
        calendar.draw(new Canvas(Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888)));
        Calendar first = Calendar.getInstance();
        first.set(year, month - 1, 1);
        // The cell index counts from the first cell of the grid: the weekday of day 1 (Sunday
        // gives 0) plus day − 1. If day 1 falls on a Wednesday, day 10 is cell 3 + 9 = 12, which
        // is column 5 of row 1.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
        Resources res = calendar.getResources();
        int title = res.getDimensionPixelOffset(R.dimen.calendar_weektitle_height);
        // Below the weekday title, the calendar's height is divided into 6 rows; the tap goes to
        // the middle of the cell.
        int rowHeight = (res.getDimensionPixelOffset(R.dimen.calendar_height) - title) / 6;
        float x = (cell % 7 + 0.5f) * calendar.getWidth() / 7;
        float y = title + (cell / 7 + 0.5f) * rowHeight;
        // A DOWN followed by an UP at the same point is what the calendar receives as a tap.
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, and the view itself is checked before its children; the first match is
        // returned, or null if there is none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String hex(int... values) {
        StringBuilder sb = new StringBuilder();
        for (int v : values) {
            // Each value is written as upper-case hex with at least two digits and separated by
            // single spaces, so hex(10, 30) gives "0A 1E".
            sb.append(sb.length() == 0 ? "" : " ").append(String.format("%02X", v));
        }
        return sb.toString();
    }
}
