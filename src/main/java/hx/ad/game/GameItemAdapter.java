/*
 * Fills the grid of one game category. Each cell shows a GameInfo's icon, name and player count. A
 * tap records the game through GameReporter and opens ActivityMiniGame with the game's url and id.
 * Cells are reused through ItemViewHolder, and layouts and view ids are looked up by name at
 * runtime.
 */
package hx.ad.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.qq.e.o.d.m.GameInfo;

import hx.ad.util.AdLog;

import java.util.List;
import java.util.Locale;

public class GameItemAdapter extends BaseAdapter {

    private Context context;
    private List<GameInfo> items;

    private AQuery query;

    /**
     * The context must be an Activity, because getView casts it to load icons.
     */
    GameItemAdapter(Context context, List<GameInfo> items) {
        this.context = context;
        this.items = items;

        query = new AQuery(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        ItemViewHolder holder;
        // A cell is inflated only when no recycled view is given; a recycled view brings its
        // holder back through its tag.
        if(v == null) {
            holder = new ItemViewHolder();
            v = LayoutInflater.from(context).inflate(getResourceId(context,"hx_item_game", "layout"), viewGroup, false);
            holder.icon = v.findViewById(getResourceId(context,"iv_game_icon", "id"));
            holder.nameView = v.findViewById(getResourceId(context,"tv_name", "id"));
            holder.peopleView = v.findViewById(getResourceId(context,"tv_people", "id"));
            v.setTag(holder);
        } else {
            holder = (ItemViewHolder) v.getTag();
        }

        final GameInfo item = items.get(i);

        String icon = item.getGiu();
        String name = item.getGn();
        // The count is shown in units of 10000, cut down by integer division: 125000 players give
        // "12W人在玩", and 9999 give "0W人在玩".
        String people = String.format(Locale.CHINA,"%dW人在玩", item.getGun() / 10000);

        if (!TextUtils.isEmpty(icon)) {
            AdLog.loadImage((Activity)context, holder.icon, icon, true);
        }

        if (!TextUtils.isEmpty(name)) {
            query.id(holder.nameView).text(name);
        }

        if (!TextUtils.isEmpty(people)) {
            query.id(holder.peopleView).text(people);
        }

        // The listener is set again on every bind, so a recycled cell opens the game now shown in
        // it.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GameReporter.saveGame(context, item);
                Intent i = new Intent(context, ActivityMiniGame.class);
                i.putExtra("url", item.getGu());
                i.putExtra("id", item.getGd());
                context.startActivity(i);
            }
        });

        return v;
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists in the app package.
     */
    private int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    static class ItemViewHolder {
        ImageView icon;
        TextView nameView;
        TextView peopleView;
    }
}
