/*
 * Turns a list of RingTone models into rows inflated from ring_item. Each row shows the model's
 * getArName as its title, along with its performer, and tapping it starts PlayRing with that
 * ringtone's two names as extras. The list is held by reference, so getItemCount and the positions
 * RecyclerView asks for follow whatever the caller later puts in it.
 */
package vellelio.dev.ringtones.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vellelio.dev.ringtones.PlayRing;
import vellelio.dev.ringtones.R;
import vellelio.dev.ringtones.models.RingTone;

/**
 * Shows each ringtone's title and performer; tapping a row opens it in PlayRing.
 */
public class RinTonesAdapter extends RecyclerView.Adapter<RinTonesAdapter.ViewHolder> {
    private final ArrayList<RingTone> rings;
    private final Context context;

    public RinTonesAdapter(ArrayList<RingTone> rings, Context context) {
        this.rings = rings;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToParent false gives the row the parent's layout params while
        // leaving attachment to RecyclerView, which adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.ring_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RingTone ring = rings.get(position);
        holder.title.setText(ring.getArName());
        holder.performer.setText(ring.getPerformer());
        // The listener is set again on every bind, so a recycled holder always opens the ringtone
        // now at its position, not the one it first showed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PlayRing requires both extras.
                Intent intent = new Intent(context, PlayRing.class);
                intent.putExtra("arName", ring.getArName());
                intent.putExtra("enName", ring.getEnName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return rings.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView performer;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.ring_title);
            performer = itemView.findViewById(R.id.ring_performer);
        }
    }
}
