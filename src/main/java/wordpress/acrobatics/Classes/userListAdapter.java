/*
 * Lists the level_1 entries of an Acrobatics reply in a RecyclerView, one settings_user row each,
 * showing the IP address as text and tag plus a coloured status badge. onBindViewHolder picks the
 * badge text, background and text colour together from the entry's allow status. Clicks reach the
 * registered listener as the adapter position. As in SettingsAdapter, the listener is captured
 * when a holder is created, and swapList changes the list without notifying the view.
 */
package wordpress.acrobatics.Classes;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import wordpress.acrobatics.R;

public class userListAdapter extends RecyclerView.Adapter<userListAdapter.UserViewHolder>{

    private Context mContext;
    private List<level_1> mUsersList;
    private OnItemClickListner mListner;

    public interface OnItemClickListner{
        void onItemclick(int position);
    }
    public void setOnItemClickListner(OnItemClickListner listner){
        mListner=listner;
    }

    public userListAdapter(Context mContext, List<level_1> firstUsersList){
        this.mContext = mContext;
        this.mUsersList = firstUsersList;
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.settings_user,parent,false);

        return new UserViewHolder(view,mListner);
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        level_1 level_1 = mUsersList.get(position);
        String ip_addpress = level_1.getIp_addpress();
        String allow_status;
            // Only the exact string "true" counts as allowed, so "True", "1" or any other value
            // falls to the else branch. The status must not be null, because equals is called on
            // it.
            if (level_1.getAllow_status().equals("true")){
                allow_status = "Grid Allowed";
                // Background and text colour are set in both branches on every bind, because a
                // recycled holder otherwise keeps the styling of the entry it showed before.
                holder.allowedStatus.setBackgroundResource(R.drawable.rounded_corner_success);
                holder.allowedStatus.setTextColor(Color.parseColor("#155724"));

            }else {
                allow_status = "Grid Not Allowed";
                holder.allowedStatus.setBackgroundResource(R.drawable.alert_danger);
                holder.allowedStatus.setTextColor(Color.parseColor("#721c24"));
            }
        holder.userIp.setText(ip_addpress);
        holder.allowedStatus.setText(allow_status);
        // The tag is the IP string, whereas SettingsAdapter tags each row with an int id.
        holder.itemView.setTag(ip_addpress);
    }

    @Override
    public int getItemCount() {
        return mUsersList.size();
    }


    public class UserViewHolder extends RecyclerView.ViewHolder{
        public TextView userIp,allowedStatus;

        public UserViewHolder(@NonNull View itemView,final userListAdapter.OnItemClickListner listner) {
            super(itemView);
            userIp = itemView.findViewById(R.id.userIp);
            allowedStatus = itemView.findViewById(R.id.allowStatus);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listner != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION ) {
                            listner.onItemclick(position);
                        } } } }); } }

    public void swapList(final List<level_1> list) {
        this.mUsersList = list;
    }
}
