/*
 * Shows saved settings in a RecyclerView, with one settings_item row per Authentication. Each row
 * displays the settings name and carries its settings_id as the row view's tag. A click reaches
 * the registered listener as the row's adapter position, which the caller maps back to its own
 * list. The list is held by reference, and swapList replaces it without notifying the
 * RecyclerView, so a notify call must follow before the rows refresh.
 */
package wordpress.acrobatics.Classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import wordpress.acrobatics.R;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingsViewHolder>{

    private Context mContext;
    private List<Authentication> mauthenticationList;
    private OnItemClickListner mListner;

    public interface OnItemClickListner{
        void onItemclick(int position);
    }
    /**
     * Set this before any rows are created. Each view holder captures whatever listener is current
     * in onCreateViewHolder, so holders made earlier keep the old listener or null.
     */
    public void setOnItemClickListner(OnItemClickListner listner){
        mListner=listner;
    }

    public SettingsAdapter(Context mContext, List<Authentication> firstSettingsList){
        this.mContext = mContext;
        this.mauthenticationList = firstSettingsList;
    }

    @NonNull
    @Override
    public SettingsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.settings_item,parent,false);

        return new SettingsViewHolder(view,mListner);
    }

    @Override
    public void onBindViewHolder(@NonNull SettingsViewHolder holder, int position) {
        Authentication authentication = mauthenticationList.get(position);
        String settingsName = authentication.getSettings_name();
        int settingsId = authentication.getSettings_id();
        holder.settingsName.setText(settingsName);
        // The int id is boxed to an Integer tag.
        holder.itemView.setTag(settingsId);
    }

    @Override
    public int getItemCount() {
        return mauthenticationList.size();
    }


    public class SettingsViewHolder extends RecyclerView.ViewHolder{
        public TextView settingsName,settingsUrl,settingsId;

        public SettingsViewHolder(@NonNull View itemView,final SettingsAdapter.OnItemClickListner listner) {
            super(itemView);
            settingsName = itemView.findViewById(R.id.settingsName);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listner != null) {
                        // NO_POSITION is returned while the row is being removed or is waiting for
                        // layout, and such clicks are dropped.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION ) {
                            listner.onItemclick(position);
                        } } } }); } }

    public void swapList(final List<Authentication> list) {
        this.mauthenticationList = list;
    }
}
