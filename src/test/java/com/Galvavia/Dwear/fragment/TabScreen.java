package com.Galvavia.Dwear.fragment;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.widget.ListView;

import com.Galvavia.Dwear.Linked;
import com.Galvavia.Dwear.Screens;
import com.Galvavia.Dwear.activity.MainTabActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.band.Band;

/** The main tabs with the band linked, driven as a user drives them, for the tab tests. */
class TabScreen {

    final Band band = Linked.connect();
    final ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
    final MainTabActivity main = controller.get();

    /** Epoch seconds at hour:00 local, with the calendar field moved by amount from today. */
    static int at(int field, int amount, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(field, amount);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return (int) (c.getTimeInMillis() / 1000);
    }

    void click(int id) {
        main.findViewById(id).performClick();
        Screens.idle(300);
    }

    void tap(int listId, int row) {
        ((ListView) main.findViewById(listId)).performItemClick(null, row, row);
        Screens.idle(300);
    }

    void back() {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        Screens.idle(300);
    }

    /** Idles until done holds, for at most 10 s (the app loads in AsyncTasks). */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Screens.idle(100);
        }
    }

    /** Asserts that the shown texts from index from on begin with expected, once they do or 10 s passed. */
    void expect(int from, String... expected) {
        await(() -> shown(from, expected.length).equals(Arrays.asList(expected)));
        assertEquals(Arrays.asList(expected), shown(from, expected.length));
    }

    private List<String> shown(int from, int count) {
        List<String> texts = Screens.texts(main);
        return texts.subList(Math.min(from, texts.size()), Math.min(from + count, texts.size()));
    }
}
