/*
 * Fills a RecyclerView with FlashTheme items, where an item of type 1011 becomes a title row and
 * every other item an image row. The title row opens the notification-listener settings and then a
 * help screen. An image row loads its picture from the item's category string, its path or its
 * icon resource. A click on it opens PreviewActivity with the theme and shows the shared
 * interstitial ad if one is loaded. The items list and the inflater come from BaseListAdapter.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.R;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.allmainact.ListExtndActivity;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.allmainact.PreviewActivity;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.FlashTheme;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.AppUtils;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.FontLoader;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.ImageLoader;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.PermissionUtils;
import com.makeramen.roundedimageview.RoundedImageView;

public class HomeAdapter extends BaseListAdapter<FlashTheme> {

    private Context context;
    private Activity activity;
    private Handler handler;
    private Display display;
    private boolean isRtl;
    private final int TYPE_TITLE = 1011;
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };

    public HomeAdapter(Context context, Display display){
        super(context);
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException; it is used for
        // image loading and the permission helpers.
        this.activity =(Activity) context;
        this.handler = new Handler();
        // Read once at construction and used to mirror the title image.
        this.isRtl = AppUtils.isRtlLanguage(context);
        this.display = display;
    }

    @Override
    public int getItemViewType(int position) {
        // Only 1011 gets its own view type; types such as 4, 5 and 6 all map to 0 and share the
        // item layout.
        int type = items.get(position).getType();
        if (type == TYPE_TITLE) {
            return TYPE_TITLE;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            return new TitleViewHolder(inflater.inflate(R.layout.jt_launchertitle, parent , false));
        }
            return new ItemViewHolder(inflater.inflate(R.layout.jt_launcher, parent , false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,final int position) {

        // The view type picks the holder class here the same way onCreateViewHolder does, so each
        // cast receives the holder built for that type.
        if (getItemViewType(position) == TYPE_TITLE) {
            TitleViewHolder titleHolder = (TitleViewHolder) holder;
            if (null != titleHolder) {
                titleHolder.clickArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The two calls run in sequence: the settings screen first, then the help
                        // activity.
                        PermissionUtils.openNotificationListenerSettings(activity);
                        PermissionUtils.startHelpActivity(activity);
                    }
                });
                if (this.isRtl) {
                    // Rotation is only ever set, never reset. Since isRtl is fixed for the
                    // adapter, every recycled title holder already carries the same rotation.
                    titleHolder.titleImage.setRotation(180);
                }
            }
        } else {

            final FlashTheme theme = items.get(position);
            ItemViewHolder itemHolder = (ItemViewHolder) holder;

            // Every type except 4 gets an image height of screen height / 2.5, for example 800 px
            // for a 2000 px screen, with dp_4 margins on all sides; type 4 keeps the layout's size.
            if (items.get(position).getType()!= 4) {
                int screenHeight = display.getHeight();
                FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (screenHeight / 2.5));
                linearParams.setMargins((int)context.getResources().getDimension(R.dimen.dp_4),(int)context.getResources().getDimension(R.dimen.dp_4),(int)context.getResources().getDimension(R.dimen.dp_4),(int)context.getResources().getDimension(R.dimen.dp_4));
                itemHolder.imageView.setLayoutParams(linearParams);
            } else {
                itemHolder.imageView.setLayoutParams(itemHolder.layoutParams);
            }

            // Order of choice: a category other than null or "1.0" wins. Otherwise types 6 and 5
            // load the path, with type 6 passing it as an Object, and any other type falls back to
            // its icon resource.
            if ((theme.getCategory() != null) && !"1.0".equals(theme.getCategory())) {
                ImageLoader.loadImage(activity, (Object) theme.getCategory(), itemHolder.imageView);
            } else {
                if (theme.getType()==6) {//这个类型图片是文件路径
                    ImageLoader.loadImage(activity, (Object) theme.getPath(), itemHolder.imageView);
                } else if (theme.getType()==5) {
                    // Type 5 passes the path without the Object cast, so a different loadImage
                    // overload handles it.
                    ImageLoader.loadImage(activity, theme.getPath(), itemHolder.imageView);
                } else {
                    int resId = theme.getIconId();
                    // An icon id of 0 loads no image: the placeholder replaces the recycled
                    // view's previous one.
                    if (resId != 0) {//资源文件图片的
                        ImageLoader.loadImage(activity, resId, itemHolder.imageView);
                    } else {
                        ImageLoader.loadImage(activity, (Object) null, itemHolder.imageView);
                    }

                }
            }


            itemHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PreviewActivity.class);

                    // FlashTheme must be Serializable or Parcelable for this putExtra call to
                    // accept it.
                    intent.putExtra("homeinfo",theme);
                    context.startActivity(intent);
                    // The ad is shown after startActivity, and only when the static interstitial
                    // in ListExtndActivity exists and reports that it is loaded.
                    if ( ListExtndActivity.interstitialAd != null &&  ListExtndActivity.interstitialAd.isLoaded()) {
                        ListExtndActivity.interstitialAd.show();
                    }}
            });
        }

    }

    private class TitleViewHolder extends RecyclerView.ViewHolder{
        private FrameLayout clickArea;
        private TextView titleText;
        private ImageView titleImage;

        public TitleViewHolder(View itemView) {
            super(itemView);
            clickArea = itemView.findViewById(R.id.item_home_title_click);
            titleText = itemView.findViewById(R.id.item_home_title_title);
            titleImage = itemView.findViewById(R.id.item_home_title_image);
            titleText.setTypeface(FontLoader.robotoRegular());
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView imageView;
        // The layout's own size, which type 4 items keep.
        private ViewGroup.LayoutParams layoutParams;

        public ItemViewHolder(View itemView) {
            super(itemView);
            FontLoader.robotoRegular();
            imageView = itemView.findViewById(R.id.item_home_click);
            // Captured before any bind changes it, so later binds of type 4 can restore the
            // original.
            layoutParams = imageView.getLayoutParams();
        }
    }
}
