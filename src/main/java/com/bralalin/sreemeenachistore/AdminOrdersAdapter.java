/*
 * Binds a list of Orders to admin rows that show the order id, placed date, customer name, grand
 * total, one delivery date and a status label. Customer names come from userMap, a user uid to
 * name map supplied by the caller, since each order holds only the user's uid. Exactly one of five
 * status labels is made visible by matching the status string. Tapping a row opens
 * EditAdminOrderActivity with the customer name and the whole order serialized to JSON with Gson.
 */
package com.bralalin.sreemeenachistore;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.bralalin.sreemeenachistore.Model.Delivery;
import com.bralalin.sreemeenachistore.Model.Orders;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdminOrdersAdapter extends RecyclerView.Adapter<AdminOrdersAdapter.MyViewHolder> {
    /**
     * Used both to inflate rows and to start EditAdminOrderActivity.
     */
    Context context;
    /**
     * The empty map is replaced in the constructor, so the adapter reads the caller's map itself;
     * entries the caller adds later show only when rows are bound again.
     */
    HashMap<String, String> userMap = new HashMap<>();
    /**
     * Kept by reference; getItemCount and onBindViewHolder read the caller's list directly.
     */
    List<Orders> ordersList;

    public AdminOrdersAdapter(Context context, List<Orders> ordersList, HashMap<String, String> userMap) {
        this.context = context;
        this.ordersList = ordersList;
        this.userMap = userMap;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_admin_orders, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Orders ordersModel = ordersList.get(position);

        String uid = ordersModel.getUid();
        String date = ordersModel.getDate();
        String user_uid = ordersModel.getUser_uid();
        // Null when the order's user uid has no entry in userMap.
        String user_name = userMap.get(user_uid);
        // For example a grand total of 250 is shown as "₹250".
        String grand_total = "₹" + ordersModel.getGrand_total();
        String status = ordersModel.getStatus();

        // Stays empty when the order's delivery map has no entries.
        String delivery_date = "";
        // Only the first entry the map's iterator returns is used; the break stops after it.
        for (Map.Entry<String, Delivery> entry : ordersModel.getDelivery().entrySet()) {
            delivery_date = entry.getValue().getDelivery_date();
            break;
        }

        holder.rowOrderId.setText(uid);
        holder.rowOrderDate.setText(date);
        holder.rowUserName.setText(user_name);
        holder.rowOrderAmount.setText(grand_total);
        holder.rowDeliveryDate.setText(delivery_date);

        // Each block sets all five labels, not just one, because a recycled holder still carries
        // the visibility set for the row it showed before. Matching is exact and case-sensitive.
        if(status.equals("order placed") ){
            holder.orderPlacedText.setVisibility(View.VISIBLE);
            holder.orderReceivedText.setVisibility(View.GONE);
            holder.orderDeliveredText.setVisibility(View.GONE);
            holder.orderCompletedText.setVisibility(View.GONE);
            holder.orderCanceledText.setVisibility(View.GONE);
        }
        if(status.equals("order received") ){
            holder.orderPlacedText.setVisibility(View.GONE);
            holder.orderReceivedText.setVisibility(View.VISIBLE);
            holder.orderDeliveredText.setVisibility(View.GONE);
            holder.orderCompletedText.setVisibility(View.GONE);
            holder.orderCanceledText.setVisibility(View.GONE);
        }
        if(status.equals("order delivered") ){
            holder.orderPlacedText.setVisibility(View.GONE);
            holder.orderReceivedText.setVisibility(View.GONE);
            holder.orderDeliveredText.setVisibility(View.VISIBLE);
            holder.orderCompletedText.setVisibility(View.GONE);
            holder.orderCanceledText.setVisibility(View.GONE);
        }
        if(status.equals("order completed") ){
            holder.orderPlacedText.setVisibility(View.GONE);
            holder.orderReceivedText.setVisibility(View.GONE);
            holder.orderDeliveredText.setVisibility(View.GONE);
            holder.orderCompletedText.setVisibility(View.VISIBLE);
            holder.orderCanceledText.setVisibility(View.GONE);
        }

        if(status.equals("order canceled") ){
            holder.orderPlacedText.setVisibility(View.GONE);
            holder.orderReceivedText.setVisibility(View.GONE);
            holder.orderDeliveredText.setVisibility(View.GONE);
            holder.orderCompletedText.setVisibility(View.GONE);
            holder.orderCanceledText.setVisibility(View.VISIBLE);
        }

        // Set again on every bind so the click uses this row's order and name, not those of the
        // row the holder showed before.
        holder.orderInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EditAdminOrderActivity.class);
                intent.putExtra("user_name", user_name);
                // The order travels as a JSON string, so the receiving screen must parse it back
                // into Orders with Gson.
                intent.putExtra("ordersModel", new Gson().toJson(ordersModel));
                context.startActivity(intent);
            }
        });


    }


    @Override
    public int getItemCount() {
        return ordersList.size();
    }

    /**
     * Looks up each row view once per inflated layout so binding only sets values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView rowOrderId, rowUserName, rowOrderDate, rowOrderAmount, rowDeliveryDate;
        private TextView orderPlacedText, orderReceivedText, orderDeliveredText, orderCompletedText, orderCanceledText;
        private RelativeLayout orderInfoLayout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            rowOrderId = itemView.findViewById(R.id.adminOrder_orderId);
            rowUserName = itemView.findViewById(R.id.adminOrder_userName);
            rowOrderDate = itemView.findViewById(R.id.adminOrder_orderPlacedDate);
            rowOrderAmount = itemView.findViewById(R.id.adminOrder_orderAmount);
            rowDeliveryDate = itemView.findViewById(R.id.adminOrder_orderDeliveryDate);
            orderPlacedText = itemView.findViewById(R.id.orderPlacedText);
            orderReceivedText = itemView.findViewById(R.id.orderReceivedText);
            orderDeliveredText = itemView.findViewById(R.id.orderDeliveredText);
            orderCompletedText = itemView.findViewById(R.id.orderCompletedText);
            orderCanceledText = itemView.findViewById(R.id.orderCancelText);
            orderInfoLayout = itemView.findViewById(R.id.orderInfoLayout);
        }
    }


}
