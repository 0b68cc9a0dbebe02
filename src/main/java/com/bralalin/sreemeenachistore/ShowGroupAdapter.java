/*
 * Binds each Groups entry into a row_show_group row with its name and image, and makes the whole
 * row open DisplayProductsActivity for that group. The list is set once in the constructor and the
 * adapter does not change it.
 */
package com.bralalin.sreemeenachistore;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalin.sreemeenachistore.Model.Groups;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShowGroupAdapter extends RecyclerView.Adapter<ShowGroupAdapter.MyViewHolder> {
    Context context;
    List<Groups>groupList;

    public ShowGroupAdapter(Context context, List<Groups> groupList) {
        this.context = context;
        this.groupList = groupList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_show_group,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The model, name, uid and image are final so the click listener below can capture them.
        final  Groups model = groupList.get(position);
        final String groupName = model.getName();
        final String groupUid = model.getUid();
        final String image = model.getImage();
        holder.groupName.setText(groupName);

        // The group drawable shows while loading; the catch covers only exceptions thrown while
        // building the Picasso request.
        try {
            Picasso.get().load(image)
                    .placeholder(R.drawable.group)
                    .into(holder.groupImage);
        }catch (Exception e){
            holder.groupImage.setImageResource(R.drawable.group);
        }
        // The listener sits on the row's parent layout, so a tap anywhere in the row opens the
        // group.
        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,DisplayProductsActivity.class);
                // The uid, name and image url travel to the next screen as string extras under
                // these three keys.
                intent.putExtra("groupUid",groupUid);
                intent.putExtra("groupName",groupName);
                intent.putExtra("groupImage",image);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // One row per group in the list passed to the constructor.
        return groupList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView groupName;
        private ImageView groupImage;
        private RelativeLayout parentView;

        /**
         * Views are looked up once here and reused each time the row is bound.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            groupName = itemView.findViewById( R.id.row_group_name);
            groupImage = itemView.findViewById(R.id.ShowGroupImage);
            parentView = itemView.findViewById(R.id.ShowGroupParentLayout);
        }
    }
}
