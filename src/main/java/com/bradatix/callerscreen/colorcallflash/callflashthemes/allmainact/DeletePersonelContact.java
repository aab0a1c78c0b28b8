/*
 * Lists the contacts stored in ThemeDatabase, sorted with InitialComparator, in a
 * ContactRemoveAdapter and lets the user delete a chosen subset. The adapter's selection listener
 * copies each change into selectedContacts and turns the delete row on or off. Tapping that row
 * deletes the selected entries and reloads the list. loadData depends on the adapter and
 * comparator built in initView, so initView has to run first. The screen closes itself whenever
 * the stored list comes back null or empty.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.allmainact;

import android.graphics.Typeface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.R;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.adapter.ContactRemoveAdapter;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.database.ThemeDatabase;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.ContactInfo;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.InitialComparator;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.FontLoader;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeletePersonelContact extends BaseActivity {
  private boolean firstLoad = true;
  private ImageView backButton;
  private TextView titleText;
  private InitialComparator contactComparator;
  private RecyclerView recyclerView;
  private ContactRemoveAdapter contactAdapter;
  /**
   * Starts as an empty list handed to the adapter's constructor; loadData replaces the reference
   * with the database result and passes that to the adapter through setData.
   */
  private List<ContactInfo> contacts = new ArrayList();
  private LinearLayoutManager layoutManager;
  private TextView settingText;
  private FrameLayout settingLayout;
  private Typeface typeface;
  private LinearLayout buttonLayout;
  /**
   * Snapshot of the adapter's current selection, cleared and refilled on every selection change
   * and read by deleteSelected.
   */
  private List<ContactInfo> selectedContacts = new ArrayList();

  @Override
  protected void loadData() {
    this.contacts = ThemeDatabase.getInstance().listAll();
    // An empty result also occurs right after the last contact is deleted, so deleting everything
    // closes the screen instead of showing an empty list.
    if (this.contacts != null && this.contacts.size() > 0) {
      Collections.sort(this.contacts, this.contactComparator);
      this.contactAdapter.setData(this.contacts, true);
      this.contactAdapter.notifyDataSetChanged();
    } else {
      this.finish();
    }
  }

  private void deleteSelected() {
    // Does nothing with no selection. After the delete, the adapter's selectedItems is cleared
    // directly, so the delete row is reset to its disabled background by hand before the list is
    // reloaded.
    if (selectedContacts != null && selectedContacts.size() > 0) {
      Logger.logError("deletecontact", "Activity中要删除的数据：" + selectedContacts.size() + "\n==========================");
      ThemeDatabase.getInstance().deleteAll(selectedContacts);
      contactAdapter.selectedItems.clear();
      settingLayout.setBackgroundResource(R.drawable.settlesforall);
      settingLayout.setEnabled(false);
      loadData();
    }
  }

  @Override
  protected void initView() {
    setContentView(R.layout.jtactivity_setid);
    typeface = FontLoader.robotoRegular();
    contactComparator = new InitialComparator();
    backButton = findViewById(R.id.iv_back);
    titleText = findViewById(R.id.tv_title);
    recyclerView = findViewById(R.id.recyclerView);
    settingLayout = findViewById(R.id.fl_setting);
    settingText = findViewById(R.id.tv_setting);
    buttonLayout = findViewById(R.id.buttonview);

    titleText.setTypeface(FontLoader.brlnsBold());
    settingText.setTypeface(typeface);
    layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    contactAdapter = new ContactRemoveAdapter(this, contacts);
    recyclerView.setAdapter(contactAdapter);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
    contactAdapter.setMode(contactAdapter.MODE_VISIBLE);
    firstLoad = false;
    contactAdapter.setOnSelectionListener(new ContactRemoveAdapter.OnSelectionListener() {
      @Override
      public void onSelectionChanged(View view, int i, List<ContactInfo> list) {
        // The listener's list is the adapter's full selection, so it replaces the old contents
        // rather than being appended. The delete row is enabled only while at least one contact is
        // selected; for example, 0 selected gives the disabled background.
        selectedContacts.clear();
        selectedContacts.addAll(list);
        if (list.size() > 0) {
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
      public void onClick(View view) {
        deleteSelected();
      }
    });
  }
}
