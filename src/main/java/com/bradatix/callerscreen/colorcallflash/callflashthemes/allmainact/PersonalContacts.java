/*
 * Lets the user pick phone contacts and attach the flash theme passed in the intent to them. After
 * the layout is set, initViews runs in a posted decor-view callback and then posts queryContacts,
 * which starts an asynchronous query of phone-number rows sorted by localized sort key.
 * ContactQueryHandler turns each row with a non-empty number into a ContactInfo in the shared
 * contacts list, then a worker thread swaps in any entry ThemeDatabase already holds for that
 * number and hands the merged list to the adapter on the UI thread. Selection changes from the
 * adapter are mirrored into selection, and the setting button writes them to ThemeDatabase and
 * closes the screen.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.allmainact;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.R;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.adapter.ContactListAdapter;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.CallerInfo;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.ContactInfo;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.FlashTheme;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.database.ThemeDatabase;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.AppUtils;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.FontLoader;

import java.util.ArrayList;
import java.util.List;

public class PersonalContacts extends BaseActivity {
    /**
     * Intent extra key for the FlashTheme to attach; PreviewActivity puts the theme under this key
     * when it opens this screen.
     */
    public static String listExtraKey = "list";
    /**
     * Created with no explicit looper, so it binds to the looper of the thread that builds the
     * activity, the main thread, and reloadTask runs there.
     */
    private Handler handler = new Handler();
    private FlashTheme themeInfo;
    /**
     * Filled by onQueryComplete on the main thread and read by the merge thread; the same list
     * object is handed to the adapter's constructor in initViews.
     */
    private List<ContactInfo> contacts = new ArrayList<>();
    /**
     * Wraps queryContacts so it can be posted after initViews has built the adapter.
     */
    private Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            queryContacts();
        }
    };
    private ImageView backButton;
    private TextView titleText;
    private RecyclerView recyclerView;
    private FrameLayout settingLayout;
    private TextView settingText;
    private ProgressBar progressBar;
    private LinearLayout buttonLayout;
    private LinearLayoutManager layoutManager;
    private Typeface typeface;
    private ContactListAdapter contactAdapter;
    /**
     * Replaced by a new handler on every queryContacts call.
     */
    ContactQueryHandler queryHandler;
    /**
     * Themed entries with no existing database row, gathered so saveSelection can insert them in
     * one batch call.
     */
    private List<ContactInfo> newContacts = new ArrayList<>();
    /**
     * Holds the adapter's latest selection and is replaced wholesale on every change;
     * saveSelection reads only this list.
     */
    private List<ContactInfo> selection = new ArrayList<>();

    /**
     * Every lookup here depends on the layout set in initView, so this must run after
     * setContentView; it also creates contactAdapter, which the query results are later written
     * to.
     */
    private void initViews() {
        typeface = FontLoader.robotoRegular();
        backButton = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recyclerView);
        settingLayout = findViewById(R.id.fl_setting);
        settingText = findViewById(R.id.tv_setting);
        progressBar = findViewById(R.id.contactloading);
        buttonLayout = findViewById(R.id.buttonview);

        titleText.setTypeface(FontLoader.brlnsBold());
        settingText.setTypeface(typeface);
        contactAdapter = new ContactListAdapter(this, contacts);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(contactAdapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        contactAdapter.setOnSelectionListener(new ContactListAdapter.OnSelectionListener() {
            @Override
            public void onSelectionChanged(View view, int position, List<ContactInfo> selected) {

                // The setting button is enabled only while at least one contact is chosen, e.g. 0
                // selected gives the disabled background and a disabled view, so saveSelection
                // cannot be reached with nothing picked.
                selection.clear();
                selection.addAll(selected);
                if (selected.size() > 0) {
                    settingLayout.setBackgroundResource(R.drawable.setforall);
                    settingLayout.setEnabled(true);
                } else {
                    settingLayout.setBackgroundResource(R.drawable.settlesforall);
                    settingLayout.setEnabled(false);
                }

            }
        });

        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSelection();
            }
        });

        // isRtl is inherited; in right-to-left layouts the back arrow is turned to point the other
        // way.
        if (isRtl) {
            if (backButton != null) {
                backButton.setRotation(180);
            }
        }
    }

    /**
     * Builds a fresh ContactInfo per selected contact that keeps the contact's id, name, number
     * and label and takes icon, path, type and name (stored as the note) from the theme. Entries
     * for which themeExists is true are saved one by one; the rest go to newContacts for a single
     * insertAll. With themeInfo null no entries are built, but insertAll and finish still run.
     */
    private void saveSelection() {
        for (int i = 0; i < selection.size(); i++) {
            if (themeInfo != null) {
                ContactInfo contactInfo = selection.get(i);
                ContactInfo themed = new ContactInfo();
                themed.setId(contactInfo.getId());
                themed.setIconId(themeInfo.getIconId());
                themed.setName(contactInfo.getName());
                themed.setNumber(contactInfo.getNumber());
                themed.setPath(themeInfo.getPath());
                themed.setNote(themeInfo.getName());
                themed.setType(themeInfo.getType());
                themed.setLabel(contactInfo.getLabel());
                if (ThemeDatabase.getInstance().themeExists(themed)) {
                    ThemeDatabase.getInstance().saveTheme(themed);
                } else {
                    newContacts.add(themed);
                }
            }
        }

        //批量插入新主题
        ThemeDatabase.getInstance().insertAll(newContacts);

        // Closing returns to the preview screen once the writes have been issued.
        finish();
    }

    /**
     * Reads phone data rows, one per number, so a contact with two numbers yields two list
     * entries. Rows are sorted ascending by SORT_KEY_PRIMARY with localized collation, and that
     * order is kept through the merge. Results arrive in ContactQueryHandler.onQueryComplete; an
     * exception while starting the query is only printed and the list stays empty.
     */
    private void queryContacts() {
        String[] projections = {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                ContactsContract.CommonDataKinds.Phone.STARRED,
                ContactsContract.CommonDataKinds.Phone.TYPE};
        try {
            queryHandler = new ContactQueryHandler(this, getContentResolver());
            // Token 0 and the null cookie are not used by onQueryComplete, and the null selection
            // means every phone row is returned.
            queryHandler.startQuery(0, null, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projections, null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED ASC");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        // Views are bound in a callback posted to the decor view, so initViews and the first query
        // run later on the main thread, after the layout set here is in place.
        setContentView(R.layout.jtactivitysc4);
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                initViews();
                handler.post(reloadTask);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is absent themeInfo stays null, and saveSelection then builds no entries.
        if (getIntent() != null) {
            themeInfo = (FlashTheme) getIntent().getSerializableExtra(listExtraKey);
        }
    }

    /**
     * AsyncQueryHandler runs the query on a worker thread and delivers onQueryComplete on the
     * thread that created it, here the main thread. host gives the merge thread access to the
     * activity's list and adapter.
     */
    private class ContactQueryHandler extends AsyncQueryHandler {
        final PersonalContacts host;

        public ContactQueryHandler(PersonalContacts host, ContentResolver cr) {
            super(cr);
            this.host = host;
        }

        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            // A null or empty cursor goes to the else branch, which only closes it, so the list
            // and progress bar stay as they were.
            if (null != cursor && cursor.getCount() > 0) {
                final int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                final int displaynameindex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                final int sortkeyindex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
                while (cursor.moveToNext()) {
                    String number = cursor.getString(numberIndex);
                    if (number != null) {
                        try {
                            // Spaces are stripped so that, e.g., "12 34 56" becomes "123456"; this
                            // stripped form is what getByNumber is later looked up with.
                            number = number.replace(" ", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                            number = "";
                        }
                    }
                    // Rows whose number is null, or empty after stripping, are skipped entirely.
                    if (null != number && !"".equals(number) && !TextUtils.isEmpty(number)) {
                        int id = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                        String displayName = cursor.getString(displaynameindex);
                        String sortKey = cursor.getString(sortkeyindex);
                        String headUri = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));
                        // CallerInfo is an intermediate holder: only its label, name, number and
                        // id are copied into the ContactInfo that reaches the list, so the sort
                        // key, extra and head set here are not carried over.
                        CallerInfo contactsInfo = new CallerInfo();
                        contactsInfo.setId(id);
                        contactsInfo.setSortKey(sortKey);
                        contactsInfo.setNumber(number);
                        contactsInfo.setLabel(AppUtils.getInitial(displayName));
                        contactsInfo.setExtra(AppUtils.toPinyinInfo(sortKey));
                        if (headUri != null && !headUri.equals("")) {
                            contactsInfo.setHead(headUri);
                        }
                        if (displayName != null) {
                            contactsInfo.setName(displayName);
                        }
                        ContactInfo contactInfo = new ContactInfo();
                        contactInfo.setLabel(contactsInfo.getLabel());
                        contactInfo.setName(contactsInfo.getName());
                        // trim also drops leading or trailing whitespace other than plain spaces,
                        // such as tabs or newlines.
                        contactInfo.setNumber(contactsInfo.getNumber().trim());
                        contactInfo.setId(contactsInfo.getId());
                        contacts.add(contactInfo);
                    }
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                // Replace contacts that already have a saved theme with the stored entry
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (host.contacts != null) {
                            if (host.contacts.size() > 0) {
                                // One database lookup per contact runs on this worker thread
                                // instead of the UI thread; a stored entry replaces the queried
                                // one at the same index, so the sorted order is preserved.
                                final List<ContactInfo> merged = new ArrayList<>();
                                for (int i = 0; i < host.contacts.size(); i++) {
                                    ContactInfo contact = ThemeDatabase.getInstance().getByNumber(host.contacts.get(i).getNumber());
                                    if (contact == null) {
                                        contact = host.contacts.get(i);
                                    }

                                    merged.add(contact);
                                }

                                // Adapter updates must happen on the UI thread; the progress bar
                                // is hidden only when the merged list has at least one entry.
                                host.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (merged != null) {
                                            if (merged.size() > 0) {
                                                host.contactAdapter.setData(merged, true);
                                                host.contactAdapter.notifyDataSetChanged();
                                                if (merged.size() != 0) {
                                                    progressBar.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                }).start();
            } else if (cursor != null) {
                cursor.close();
            }
        }
    }
}
