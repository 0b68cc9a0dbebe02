/*
 * Shows one row for each entry of uniqueGroup. The row's title is that uid's name in groupMap, and
 * below it the adapter builds one text line for every order item whose group uid matches. The
 * adapter's item count and row order come only from uniqueGroup. orderItems is scanned again in
 * full for each row, so an item whose group uid appears in no entry of uniqueGroup is never shown.
 */
package com.bralalin.sreemeenachistore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalin.sreemeenachistore.Model.OrderItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One row per group uid of an order: the group's name, then a line for each ordered item of that
 * group with its weight, quantity and sub total.
 */
public class OrderGroupAdapter extends RecyclerView.Adapter<OrderGroupAdapter.MyViewHolder> {

    Context context;
    ArrayList<OrderItems> orderItems;
    /**
     * Maps group uid to display name. A uid missing from it yields null, which the TextView shows
     * as empty text.
     */
    HashMap<String, String> groupMap;
    /**
     * A duplicate uid here gives two identical rows, each listing the same items.
     */
    List<String> uniqueGroup;

    public OrderGroupAdapter(Context context, ArrayList<OrderItems> orderItems, HashMap<String, String> groupMap, List<String> uniqueGroup) {
        this.context = context;
        this.orderItems = orderItems;
        this.groupMap = groupMap;
        this.uniqueGroup = uniqueGroup;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_order_group, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        String groupUid = uniqueGroup.get(position);
        holder.groupName.setText(groupMap.get(groupUid));

        // Rows are recycled, so lines added by an earlier bind are cleared first. Without this, a
        // reused row would also list another group's items.
        holder.items.removeAllViews();
        // Each bind walks the whole list, so binding all rows costs rows times items. Items keep
        // their list order within a row.
        for (OrderItems item : orderItems) {
            if (groupUid.equals(item.getGroup_uid())) {
                TextView line = new TextView(context);
                // For an item Ponni Rice, weight 1 kg, quantity 2 and sub total 120, this line
                // reads "Ponni Rice : 1 kg  x2  ₹120".
                line.setText(item.getItem_name() + " : " + item.getItem_weight()
                        + "  x" + item.getQuantity() + "  \u20B9" + item.getSub_total());
                holder.items.addView(line);
            }
        }
    }

    @Override
    public int getItemCount() {
        return uniqueGroup.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView groupName;
        private LinearLayout items;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            groupName = itemView.findViewById(R.id.rowOrderGroupName);
            items = itemView.findViewById(R.id.rowOrderGroupItems);
        }
    }
}
