/*
 * Binds a list of ContactInfo into selectable rows showing a section letter, a coloured avatar
 * background, the name and an optional note. Row clicks and checkbox clicks both go through
 * onItemClick. It flips the contact's checked flag, updates the checkbox icon, adds or removes the
 * contact in selectedItems, and then reports the whole selection to the OnSelectionListener. The
 * contacts list is the caller's own list, so setData changes it in place.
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
import android.widget.TextView;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.R;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.ContactInfo;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.FontLoader;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends RecyclerView.Adapter  {

    private Context context;
    private List<ContactInfo> contacts;
    private Typeface typeface;

    private OnSelectionListener listener;
    /**
     * Contacts toggled on since construction; the same list object is passed to the listener on
     * every change.
     */
    private List<ContactInfo> selectedItems = new ArrayList<>();
    /**
     * Avatar background colours, picked by position modulo the 19 entries.
     */
    private String[] colors = {"#689F38","#757575", "#9C27B0", "#673AB7", "#DB4437",
            "#0F9D58", "#0097A7","#FF5722","#4285F4", "#757575", "#9C27B0", "#FF5722", "#673AB7", "#DB4437",
            "#0F9D58", "#689F38", "#0F9D58", "#0097A7", "#FF5722"};

    public ContactListAdapter(Context context, List<ContactInfo> contacts ) {
        this.context = context;
        this.contacts = contacts;
        this.typeface = FontLoader.robotoRegular();
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.jtconlay, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            ContactInfo contact = contacts.get(position);
            String currentLetter = contact.getLabel();
            //第一个首字母的显示
            boolean isFirst = position == 0;
            // The letter shows only on the first row of each run of equal labels. Other rows use
            // INVISIBLE rather than GONE so their space stays and the names line up. Labels must
            // be non-null, since equals is called on the previous one.
            boolean sameAsLast = !isFirst && contacts.get(position - 1).getLabel().equals(currentLetter);

            if (isFirst || !sameAsLast) {
                viewHolder.letterText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.letterText.setVisibility(View.INVISIBLE);
            }

            viewHolder.letterText.setText(contact.getLabel());
            viewHolder.nameText.setText(contact.getName());

            // The avatar's background must be a GradientDrawable or this cast throws. Colour
            // example: position 20 gives 20 % 19 = 1, so "#757575".
            GradientDrawable gradientDrawable = (GradientDrawable) viewHolder.headImage.getBackground();
            gradientDrawable.setColor(Color.parseColor(colors[position % colors.length]));

            // A null note or the "1.0" default hides the line.
            if ((contact.getNote() == null) || "1.0".equals(contact.getNote())) {
                viewHolder.themeText.setVisibility(View.GONE);

            } else {
                viewHolder.themeText.setVisibility(View.VISIBLE);
                viewHolder.themeText.setText(contact.getNote());
            }


            // The icon is set from the model on every bind, so a recycled holder never shows the
            // previous contact's state.
            if (contact.checked) {
                viewHolder.checkBox.setImageResource(R.drawable.ic_select_blue_24dp);
            } else {
                viewHolder.checkBox.setImageResource(R.drawable.ic_unselect_blue_24dp);
            }

            // Both listeners capture the bind-time position, which onItemClick uses to look up the
            // contact.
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
        private TextView letterText;
        private ImageView headImage;
        private TextView nameText;
        private TextView themeText;
        private ImageView checkBox;

        public ViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.fl_item);
            letterText = view.findViewById(R.id.tv_letter);
            headImage = view.findViewById(R.id.iv_head);
            nameText = view.findViewById(R.id.tv_name);
            themeText = view.findViewById(R.id.tv_theme);
            checkBox = view.findViewById(R.id.iv_checkbox);

            letterText.setTypeface(FontLoader.robotoMedium());
            nameText.setTypeface(typeface);
            themeText.setTypeface(typeface);
        }
    }

    /**
     * Toggle example: an unchecked contact becomes checked, gets the selected icon and is appended
     * to selectedItems; a second click reverses all three. Only the clicked holder's icon changes,
     * and no notify call is made.
     */
    private void onItemClick(View v, ViewHolder viewHolder, int position) {
        ContactInfo contact = contacts.get(position);
        Logger.logError("contact","是否勾选："+position +"-->"+contact.checked);
        if (contact.checked) {
            contact.checked = false;
            viewHolder.checkBox.setImageResource(R.drawable.ic_unselect_blue_24dp);
            selectedItems.remove(contact);
        } else {
            contact.checked = true;
            viewHolder.checkBox.setImageResource(R.drawable.ic_select_blue_24dp);
            selectedItems.add(contact);
        }

        if (listener != null) {
            listener.onSelectionChanged(v, position, selectedItems);
        }
    }

    /**
     * Mutates the list given to the constructor, so the caller's list changes too. A null sources
     * is ignored and no notify is issued.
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
     * 结果接口
     */
    public interface OnSelectionListener {

        /**
         * Called after every toggle with the clicked view, its position and the live selectedItems
         * list.
         */
        void onSelectionChanged(View view, int position, List<ContactInfo> selected);
    }
}
