/*
 * Lists game categories as rows, each with a title, a grid filled by a new GameItemAdapter, and an
 * ad slot. Only the first row fills its slot, with a banner or a native ad chosen by the value
 * GameListManager holds for config id 1. The other rows empty their slot, because a recycled view
 * may still hold the first row's ad. updateItems swaps in a new category list and redraws.
 */
package hx.ad.game;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.o.ads.v2.ads.banner.BannerAD;
import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.ads.nativ.NativeAD;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.m.GameInfo;
import com.qq.e.o.simpl.HxGridView;
import com.qq.e.o.utils.DisplayUtil;

import hx.ad.util.AdLog;
import hx.ad.game.message.GameCategory;

import java.util.List;

public class GameListAdapter extends BaseAdapter {

    private Context context;
    private List<GameCategory> categories;

    public GameListAdapter(Context context, List<GameCategory> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int i) {
        return categories.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        CategoryViewHolder holder;
        if(v == null) {
            holder = new CategoryViewHolder();
            // With a null parent, the layout_ attributes on the row layout's root are not applied.
            v = LayoutInflater.from(context).inflate(getResourceId(context,"hx_item_game_list", "layout"), null);
            holder.titleView = v.findViewById(getResourceId(context,"tv_title", "id"));
            holder.gridView = v.findViewById(getResourceId(context,"gv_game", "id"));
            holder.adContainer = v.findViewById(getResourceId(context,"_fl_native_ad", "id"));
            v.setTag(holder);
        } else {
            holder = (CategoryViewHolder) v.getTag();
        }

        // 首项按配置值加载Banner广告(1)或原生广告(4)，其他行清空复用来的广告位
        if (i == 0) {
            // getValueById gives -1 until the list has loaded, so then neither ad is requested;
            // once it has loaded, a new ad is requested each time row 0 is bound.
            if (GameListManager.getInstance().getValueById(1) == 1 ) {
                loadBannerAd(holder);

            } else if (GameListManager.getInstance().getValueById(1) == 4 ) {
                loadNativeAd(holder);
            }

        } else {
            holder.adContainer.removeAllViews();
        }

        GameCategory category = categories.get(i);
        holder.titleView.setText(category.getName());

        List<GameInfo> items = category.getGames();
        // A new grid adapter is built on every bind, so a recycled row always shows the games of
        // its current category.
        GameItemAdapter adapter = new GameItemAdapter(context, items);
        holder.gridView.setAdapter(adapter);

        return v;
    }

    /**
     * A null list is ignored and the current rows stay.
     */
    public void updateItems(List<GameCategory> items) {
        if(items != null) {
            this.categories = items;
            notifyDataSetChanged();
        }
    }

    /**
     * The ad width is the screen width less 32 dp converted by AdLog.dpToPx, sized through
     * AdLog.adSize. The context must be an Activity, and every event is only logged.
     */
    private void loadNativeAd(CategoryViewHolder holder) {
        AdLog.log("小游戏原生申请");
        int width = DisplayUtil.getScreenWidth(context) - AdLog.dpToPx(context, 32);
        NativeAD na = new NativeAD((Activity)context, holder.adContainer, AdLog.adSize(context, width), 0, 5, new NativeADListener() {
            @Override
            public void onADClicked() {
                AdLog.log("小游戏原生点击");
            }

            @Override
            public void onADClosed() {
                AdLog.log("小游戏原生关闭");
            }

            @Override
            public void onADPresent() {
                AdLog.log("小游戏原生曝光");
            }

            @Override
            public void onFailed(int i, AdError adError) {
                AdLog.log("小游戏原生加载失败："+adError.toString());
            }

            @Override
            public void onPreload() {
                AdLog.log("原生:小游戏预加载成功");
            }

            @Override
            public void onSuccess(int i, View view) {
                AdLog.log("小游戏原生加载成功");
            }
        });

        na.loadAD();
    }

    private int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private void loadBannerAd(CategoryViewHolder holder) {
        AdLog.log("Banner 小游戏:申请");
        // The banner is held in no field, and its listener ignores every event.
        BannerAD bannerAd = new BannerAD((Activity)context, holder.adContainer, 0, new BannerADListener() {
            @Override
            public void onADClicked() { //点击

            }

            @Override
            public void onADClosed() {//关闭

            }

            @Override
            public void onADPresent() {//曝光

            }

            @Override
            public void onFailed(int i, AdError adError) {

            }

            @Override
            public void onSuccess(int i) {

            }
        });
        bannerAd.loadAD();
    }

    /**
     * Views of one row, cached in the row's tag so recycled rows skip findViewById.
     */
    static class CategoryViewHolder {
        TextView titleView;
        HxGridView gridView;
        FrameLayout adContainer;
    }
}
