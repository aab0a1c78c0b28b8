/*
 * Drives the contact-picking screen, the stored-contact removal screen, the theme database and the
 * initial-letter helpers under Robolectric, with FakeContacts answering the contacts queries. Each
 * test starts from empty databases and an empty provider. It seeds contacts through
 * FakeContacts.add or stored rows through ThemeDatabase.insertAll. It then builds an activity,
 * waits with Idle.until for the rows to bind, clicks views, and checks both the rendered rows and
 * what ThemeDatabase ends up holding. PipelineTest also uses the stored helper to seed a contact's
 * theme.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.allmainact.DeletePersonelContact;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.allmainact.PersonalContacts;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.database.ThemeDatabase;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.ContactInfo;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.FlashTheme;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.AppUtils;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.InitialComparator;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.PinyinResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Native graphics makes the bitmaps that backgroundColor samples hold rendered pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactsTest {

    /**
     * The database singletons and the provider's static row list both outlive a test, so both are
     * reset before each one.
     */
    @Before
    public void setUp() {
        Databases.clear();
        // install also clears the rows, so contacts must be added after it runs.
        FakeContacts.install();
    }

    /**
     * Builds a row as ThemeDatabase holds it: the note carries the theme name and the path is
     * derived from it, so stored(3, "Bob", "5550103", "B", "Old") gets the path "/Old.mp4". The
     * type is fixed at 5, and PipelineTest expects that value back as the type of the theme shown
     * for a stored contact.
     */
    static ContactInfo stored(int id, String name, String number, String label, String theme) {
        ContactInfo contact = new ContactInfo();
        contact.setId(id);
        contact.setName(name);
        contact.setNumber(number);
        contact.setLabel(label);
        contact.setNote(theme);
        contact.setPath("/" + theme + ".mp4");
        contact.setType(5);
        return contact;
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out yet, and
     * this then throws, so tests wait for the positions they need through Idle.until first.
     */
    private static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    /**
     * Samples the centre pixel of the background bitmap; the cast fails unless the background is a
     * BitmapDrawable.
     */
    private static int backgroundColor(View view) {
        Bitmap bitmap = ((BitmapDrawable) view.getBackground()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void pickedContactsGetTheThemeAndKeepTheirStoredOnesUpdated() {
        // Four contacts, the last one without a number; the list is expected to show only the
        // three that have numbers.
        FakeContacts.add(1, "Adam", "555 0101", null);
        FakeContacts.add(2, "Alice", "555 0102", null);
        FakeContacts.add(3, "Bob", "555 0103", null);
        FakeContacts.add(4, "Nobody", null, null);
        // Bob is already stored under his number without spaces, and his row is expected to show
        // the stored theme "Old" even though the provider lists "555 0103".
        ThemeDatabase.getInstance().insertAll(new ArrayList<>(Arrays.asList(stored(3, "Bob", "5550103", "B", "Old"))));
        FlashTheme neon = PreviewTest.theme("Neon", 3, "android.resource://x/raw/neon");
        neon.setIconId(R.drawable.thumb_neon);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalContacts.class)
                .putExtra(PersonalContacts.listExtraKey, neon);
        PersonalContacts screen = Robolectric.buildActivity(PersonalContacts.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Waits for exactly three rows with the third one bound, since the list fills after setup
        // returns.
        Idle.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(2) != null);
        // Rows sort as Adam, Alice, Bob. The letter header shows on the first row of each initial
        // and is INVISIBLE, keeping its space, on Alice, who shares Adam's "A".
        assertEquals("A", text(list, 0, R.id.tv_letter));
        assertEquals(View.INVISIBLE, row(list, 1, R.id.tv_letter).getVisibility());
        assertEquals("B", text(list, 2, R.id.tv_letter));
        assertEquals(View.VISIBLE, row(list, 2, R.id.tv_letter).getVisibility());
        // Adam has no stored theme, so his theme label is GONE, while Bob's label shows "Old".
        assertEquals(View.GONE, row(list, 0, R.id.tv_theme).getVisibility());
        assertEquals("Old", text(list, 2, R.id.tv_theme));

        // Picking a row enables the save button and paints it in the first colour; unpicking the
        // only picked row disables it again and paints it in the second colour.
        View save = screen.findViewById(R.id.fl_setting);
        row(list, 0, R.id.fl_item).performClick();
        assertTrue(save.isEnabled());
        assertEquals(0xFFFF4081, backgroundColor(save));
        row(list, 0, R.id.fl_item).performClick();
        assertFalse(save.isEnabled());
        assertEquals(0xFF9E9E9E, backgroundColor(save));

        // Adam is picked by his row and Bob by his checkbox, so both entry points select a
        // contact; saving then finishes the screen.
        row(list, 0, R.id.fl_item).performClick();
        row(list, 2, R.id.iv_checkbox).performClick();
        save.performClick();
        assertTrue(screen.isFinishing());

        // Adam is newly stored under his number with the spaces removed. His label comes from his
        // initial, and his note, path, type 3 and icon come from the Neon theme.
        ContactInfo adam = ThemeDatabase.getInstance().getByNumber("5550101");
        assertEquals("Adam", adam.getName());
        assertEquals("A", adam.getLabel());
        assertEquals("Neon", adam.getNote());
        assertEquals(neon.getPath(), adam.getPath());
        assertEquals(3, adam.getType());
        assertEquals(R.drawable.thumb_neon, adam.getIconId());
        // Bob's stored row now carries Neon's name, path and icon in place of "Old".
        ContactInfo bob = ThemeDatabase.getInstance().getByNumber("5550103");
        assertEquals("Neon", bob.getNote());
        assertEquals(neon.getPath(), bob.getPath());
        assertEquals(R.drawable.thumb_neon, bob.getIconId());
        // Alice was never picked, so nothing is stored for her.
        assertNull(ThemeDatabase.getInstance().getByNumber("5550102"));
    }

    @Test
    public void removeScreenListsByInitialAndDeletesPickedRowsUntilNoneRemain() {
        // Stored in the order Bob, 9 Lives, Ann, but shown as Ann, Bob, 9 Lives: rows follow their
        // labels, with the "#" label last.
        ThemeDatabase.getInstance().insertAll(new ArrayList<>(Arrays.asList(
                stored(1, "Bob", "1", "B", "Fire"), stored(2, "9 Lives", "2", "#", "Neon"), stored(3, "Ann", "3", "A", "Water"))));
        DeletePersonelContact screen = Robolectric.buildActivity(DeletePersonelContact.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        Idle.until(() -> list.findViewHolderForAdapterPosition(2) != null);
        assertEquals("Ann", text(list, 0, R.id.tv_name));
        assertEquals("Water", text(list, 0, R.id.tv_theme));
        assertEquals("Bob", text(list, 1, R.id.tv_name));
        assertEquals("9 Lives", text(list, 2, R.id.tv_name));

        // The delete button is enabled only while a row is picked. After Ann is deleted the button
        // is disabled again, the database holds two rows and the list rebinds with Bob first.
        View delete = screen.findViewById(R.id.fl_setting);
        row(list, 0, R.id.fl_item).performClick();
        assertTrue(delete.isEnabled());
        delete.performClick();
        assertFalse(delete.isEnabled());
        assertEquals(2, ThemeDatabase.getInstance().listAll().size());
        Idle.until(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Bob", text(list, 0, R.id.tv_name));

        // Deleting the last remaining rows finishes the screen and empties the database.
        row(list, 0, R.id.fl_item).performClick();
        row(list, 1, R.id.fl_item).performClick();
        delete.performClick();
        assertTrue(screen.isFinishing());
        assertTrue(ThemeDatabase.getInstance().listAll().isEmpty());
    }

    @Test
    public void themeDatabaseInsertsUpdatesByIdFindsByNumberAndDeletes() {
        ThemeDatabase themes = ThemeDatabase.getInstance();
        themes.insertAll(new ArrayList<>(Arrays.asList(stored(1, "Ann", "111", "A", "Fire"), stored(2, "Bob", "222", "B", "Neon"))));
        ContactInfo ann = stored(1, "Ann", "111", "A", "Water");
        // themeExists is true for Ann, whose id and number match a stored row, and false for id 9
        // with number 999, which match nothing.
        assertTrue(themes.themeExists(ann));
        assertFalse(themes.themeExists(stored(9, "New", "999", "N", "Water")));
        // Saving Ann again replaces her stored values: her path moves from "/Fire.mp4" to
        // "/Water.mp4" and her note to "Water", while Bob keeps "/Neon.mp4".
        themes.saveTheme(ann);
        assertEquals("/Water.mp4", themes.getByNumber("111").getPath());
        assertEquals("Water", themes.findByNumber("111").getNote());
        assertEquals("/Neon.mp4", themes.getByNumber("222").getPath());
        // A number with no stored row gives null.
        assertNull(themes.getByNumber("333"));

        // deleteAll removes only Ann's row and leaves Bob's.
        themes.deleteAll(Arrays.asList(ann));
        assertNull(themes.getByNumber("111"));
        assertEquals(1, themes.listAll().size());
    }

    @Test
    public void initialsSortWithHashLast() {
        // getInitial upper-cases a leading Latin letter; a leading digit, a non-Latin character or
        // null all give "#".
        assertEquals("A", AppUtils.getInitial("alice"));
        assertEquals("#", AppUtils.getInitial("1st"));
        assertEquals("#", AppUtils.getInitial("张三"));
        assertEquals("#", AppUtils.getInitial(null));
        // The space and the non-Latin character add nothing. The initials are the first letters of
        // "ab" and "cd", giving "ac", and the pinyin joins the letters into "abcd".
        PinyinResult pinyin = AppUtils.toPinyinInfo("ab 中cd");
        assertEquals("ac", pinyin.initials);
        assertEquals("abcd", pinyin.pinyin);

        List<ContactInfo> contacts = new ArrayList<>(Arrays.asList(
                stored(1, "x", "1", "#", "t"), stored(2, "y", "2", "C", "t"), stored(3, "z", "3", "A", "t")));
        // InitialComparator puts labels in alphabetical order with "#" after the letters, so #, C,
        // A sorts to A, C, #; two "#" labels compare as equal.
        contacts.sort(new InitialComparator());
        assertEquals("A", contacts.get(0).getLabel());
        assertEquals("C", contacts.get(1).getLabel());
        assertEquals("#", contacts.get(2).getLabel());
        assertEquals(0, new InitialComparator().compare(contacts.get(2), stored(4, "w", "4", "#", "t")));
    }
}
