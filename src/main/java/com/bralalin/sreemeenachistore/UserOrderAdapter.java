/*
 * Binds each order into a row_admin_orders row: order id, date, the ordering user's name, grand
 * total, a delivery date and one status label. User names come from userMap keyed by the order's
 * user uid. Only the first entry of the order's delivery map supplies the delivery date, and the
 * status string chooses which one of five labels shows. The view button passes the user name and
 * the whole order, turned into JSON by Gson, to UserViewOrderActivity.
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

public class UserOrderAdapter extends RecyclerView.Adapter<UserOrderAdapter.MyViewHolder> {
    Context context;
    List<Orders> ordersList;
    /**
     * The empty map set here is replaced by the constructor's argument.
     */
    HashMap<String,String> userMap = new HashMap<>();

    public UserOrderAdapter(Context context, List<Orders> ordersList, HashMap<String,String> userMap) {
    this.context = context;
    this.ordersList = ordersList;
    this.userMap = userMap;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_admin_orders,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        // Read again by the click listener below; it is effectively final, so the anonymous class
        // may capture it.
        Orders ordersModel = ordersList.get(position);
        final String uid = ordersModel.getUid();
        final String date = ordersModel.getDate();
        String user_uid = ordersModel.getUser_uid();
        // Null when the user uid has no entry in userMap.
        final String userName = userMap.get(user_uid);
        // A grand total of 250 shows as "₹250".
        final String amount = "₹"+ordersModel.getGrand_total();
        // Each matching status block below sets all five labels, hiding any label left from the
        // order the recycled row showed before. equals is case-sensitive, so the status must match
        // a string exactly; one that matches none of the five changes no label, and the row keeps
        // whatever its view already showed.
        String status = ordersModel.getStatus();
        HashMap<String , Delivery> delivery = ordersModel.getDelivery();
        // Stays empty when the delivery map has no entries.
        String delivery_date = "";
        // only the first delivery entry is shown
        for (Map.Entry<String, Delivery> currentPair : delivery.entrySet()){
            // The break keeps only one entry; with several entries, which one comes first depends
            // on HashMap iteration order, not on how they were stored.
            delivery_date = currentPair.getValue().getDelivery_date();
            break;
        }

        //set data
        holder.rowOrderId.setText(uid);
        holder.rowOrderDate.setText(date);
        holder.rowUserName.setText(userName);
        holder.rowOrderAmount.setText(amount);
        holder.rowDeliveryDate.setText(delivery_date);

        //show only the text for the current order status
        if (status.equals("order placed")){
            holder.orderPlacedText.setVisibility(View.VISIBLE);
            holder.orderReceivedText.setVisibility(View.GONE);
            holder.orderDeliveredText.setVisibility(View.GONE);
            holder.orderCompletedText.setVisibility(View.GONE);
            holder.orderCanceledText.setVisibility(View.GONE);
        }

        if (status.equals("order received")){
            holder.orderPlacedText.setVisibility(View.GONE);
            holder.orderReceivedText.setVisibility(View.VISIBLE);
            holder.orderDeliveredText.setVisibility(View.GONE);
            holder.orderCompletedText.setVisibility(View.GONE);
            holder.orderCanceledText.setVisibility(View.GONE);
        }

        if (status.equals("order delivered")){
            holder.orderPlacedText.setVisibility(View.GONE);
            holder.orderReceivedText.setVisibility(View.GONE);
            holder.orderDeliveredText.setVisibility(View.VISIBLE);
            holder.orderCompletedText.setVisibility(View.GONE);
            holder.orderCanceledText.setVisibility(View.GONE);
        }

        if (status.equals("order completed")){
            holder.orderPlacedText.setVisibility(View.GONE);
            holder.orderReceivedText.setVisibility(View.GONE);
            holder.orderDeliveredText.setVisibility(View.GONE);
            holder.orderCompletedText.setVisibility(View.VISIBLE);
            holder.orderCanceledText.setVisibility(View.GONE);
        }

        if (status.equals("order canceled")){
            holder.orderPlacedText.setVisibility(View.GONE);
            holder.orderReceivedText.setVisibility(View.GONE);
            holder.orderDeliveredText.setVisibility(View.GONE);
            holder.orderCompletedText.setVisibility(View.GONE);
            holder.orderCanceledText.setVisibility(View.VISIBLE);
        }

        //handle open click

        holder.viewOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, UserViewOrderActivity.class);
                intent.putExtra("user_name",userName);
                // The order travels as a JSON string extra, so UserViewOrderActivity gets text
                // rather than an Orders object.
                intent.putExtra("ordersModel",new Gson().toJson(ordersModel));
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // One row per order in the list given to the constructor.
        return ordersList.size();
    }
    //view holder class

    public class MyViewHolder extends RecyclerView.ViewHolder{
        /**
         * Five status labels share one row; onBindViewHolder shows one of them at a time.
         */
        private TextView rowOrderId, rowUserName, rowOrderDate, rowOrderAmount, rowDeliveryDate, orderPlacedText, orderReceivedText, orderDeliveredText, orderCompletedText, orderCanceledText;
        private RelativeLayout orderInfoLayout;
        private TextView viewOrderButton;

        /**
         * Views are found once per inflated row and reused on each bind.
         */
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
            orderInfoLayout = itemView.findViewById(R.id.orderInfoLayout);
            orderCanceledText = itemView.findViewById(R.id.orderCancelText);
            viewOrderButton = itemView.findViewById(R.id.viewOrderButton);
        }
    }
}
