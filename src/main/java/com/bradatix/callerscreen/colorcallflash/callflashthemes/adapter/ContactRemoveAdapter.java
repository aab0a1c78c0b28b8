/*
 * Binds contacts into rows for a removal screen whose checkboxes appear only when mode is
 * MODE_VISIBLE. setMode stores the mode and rebinds every row. In MODE_HIDDEN a bind hides the
 * checkbox, disables the row and clears the contact's checked flag. Clicks go through onItemClick,
 * which toggles the flag, the icon and membership in the public selectedItems list, then informs
 * the OnSelectionListener. It also implements SectionIndexer by mapping the first character of
 * each label to a position.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.R;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.ContactInfo;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.FontLoader;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ContactRemoveAdapter extends RecyclerView.Adapter implements SectionIndexer {

    private Context context;
    private List<ContactInfo> contacts;
    private Typeface typeface;
    private OnSelectionListener listener;
    /**
     * These two fields are final with constant initialisers, which is what lets them serve as case
     * labels in the switch in onBindViewHolder.
     */
    public final int MODE_HIDDEN = 1;
    public final int MODE_VISIBLE = 0;
    /**
     * Starts hidden, so no checkbox shows until setMode(MODE_VISIBLE) is called.
     */
    public int mode = MODE_HIDDEN;

    /**
     * Public so callers can read the contacts to remove; the listener receives this same list
     * object.
     */
    public List<ContactInfo> selectedItems = new ArrayList<>();

    private String[] colors = {"#689F38","#757575", "#9C27B0", "#673AB7", "#DB4437",
            "#0F9D58", "#0097A7","#FF5722","#4285F4", "#757575", "#9C27B0", "#FF5722", "#673AB7", "#DB4437",
            "#0F9D58", "#689F38", "#0F9D58", "#0097A7", "#FF5722"};


    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public ContactRemoveAdapter(Context context, List<ContactInfo> contacts ) {
        this.context = context;
        this.contacts = contacts;
        this.typeface = FontLoader.robotoRegular();
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.jtactivity_remove, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            ContactInfo contact = contacts.get(position);
            viewHolder.nameText.setText(contact.getName());
            GradientDrawable gradientDrawable = (GradientDrawable) viewHolder.headImage.getBackground();
            gradientDrawable.setColor(Color.parseColor(colors[position % colors.length]));
            // Unlike the contact list adapter, this one hides the note line when the note is empty
            // rather than when it is "1.0".
            if ((contact.getNote() == null) || "".equals(contact.getNote())) {
                viewHolder.themeText.setVisibility(View.GONE);

            } else {
                viewHolder.themeText.setVisibility(View.VISIBLE);
                viewHolder.themeText.setText(contact.getNote());
            }

            // A mode other than the two constants matches neither case, so checkbox visibility and
            // row state stay as the layout or the previous bind left them.
            switch (mode) {
                case MODE_HIDDEN:
                    viewHolder.checkBox.setVisibility(View.INVISIBLE);
                    viewHolder.itemLayout.setEnabled(false);
                    // Because of this, rows bound while hidden come back unchecked when the mode
                    // later switches to visible.
                    if (contact.checked) {
                        contact.checked = false;
                    }
                    break;
                case MODE_VISIBLE:
                    viewHolder.checkBox.setVisibility(View.VISIBLE);
                    viewHolder.itemLayout.setEnabled(true);
                    break;
            }

            if (contact.checked) {
                viewHolder.checkBox.setImageResource(R.drawable.ic_select_blue_24dp);
            } else {
                viewHolder.checkBox.setImageResource(R.drawable.ic_unselect_blue_24dp);
            }

            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v, viewHolder, position);
                }
            });

            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v, viewHolder, position);
                }
            });
        }
    }

    public void setOnSelectionListener(OnSelectionListener onSelectionListener) {
        this.listener = onSelectionListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout itemLayout;
        private ImageView headImage;
        private TextView nameText;
        private TextView themeText;
        private ImageView checkBox;

        public ViewHolder(View view) {
            super(view);
            itemLayout =   view.findViewById(R.id.fl_item);
            headImage =  view.findViewById(R.id.iv_head);
            nameText =  view.findViewById(R.id.tv_name);
            themeText =  view.findViewById(R.id.tv_theme);
            checkBox =  view.findViewById(R.id.iv_checkbox);

            nameText.setTypeface(typeface);
            themeText.setTypeface(typeface);
        }
    }

    /**
     * Example: with two contacts already selected, clicking an unchecked one sets its flag, shows
     * the selected icon and logs a size of 3 before the listener call.
     */
    private void onItemClick(View v, ViewHolder viewHolder, int position) {

        ContactInfo contact = contacts.get(position);

        if (contact.checked) {
            contact.checked = false;
            viewHolder.checkBox.setImageResource(R.drawable.ic_unselect_blue_24dp);
            selectedItems.remove(contact);
        } else {
            contact.checked = true;
            viewHolder.checkBox.setImageResource(R.drawable.ic_select_blue_24dp);
            selectedItems.add(contact);
        }

        Logger.logError("deletecontact","Adapter中要删除的数据：-->"+selectedItems.size());

        if (listener != null) {
            listener.onSelectionChanged(v, position, selectedItems);
        }
    }

    /**
     * Changes the constructor's list in place. A null sources is ignored and nothing is notified.
     */
    public void setData(List<ContactInfo> sources, boolean clear) {
        if (sources != null) {
            if (clear) {
                contacts.clear();
            }
            contacts.addAll(sources);
        }
    }

    /**
     * notifyDataSetChanged rebinds every visible row, so checkbox visibility and the enabled state
     * follow the new mode at once.
     */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Returns the first index whose label, upper-cased, starts with the character whose code
     * equals sectionIndex, or -1 if none does. For example, sectionIndex 'B' matches a label
     * "bob". Labels must be non-empty.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < contacts.size(); i++) {
            String sortKey = contacts.get(i).getLabel();
            char firstChar = sortKey.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the char code of the label's first character as the section number, for example 66
     * for a label starting with 'B'.
     */
    @Override
    public int getSectionForPosition(int position) {
        return contacts.get(position).getLabel().charAt(0);
    }

    public interface OnSelectionListener {

        void onSelectionChanged(View view, int position, List<ContactInfo> selected);
    }
}
